/*
 * Proxy plugin entry point. On enable it sets Reference.mode to the proxy value and loads
 * config.yml through Config, copying the bundled default when the file is missing. It then copies
 * the debug, query-logging and MySQL settings into Reference's static fields, registers a reload
 * command and reports the proxy's details. The report reads or creates a stored server id, then on
 * a background task gathers listener, version and plugin data into an ordered map passed to
 * CoreUtils.registerServer. Reload runs onDisable then onEnable, so every enable step repeats.
 */
package it.mineblock.mbcore.bungeecord;

import it.mineblock.mbcore.CoreUtils;
import it.mineblock.mbcore.Reference;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;

public class Bungee extends Plugin {
    private Configuration config;
    private Config configuration = new Config();

    @Override
    public void onEnable() {
        // Set before anything routes through Reference.getLogger or User.isOnline, which switch on
        // this value.
        Reference.mode = Reference.BUNGEECORD;
        InputStream input = getResourceAsStream(Reference.CONFIG_NAME);
        File file = new File(getDataFolder(), Reference.CONFIG_NAME);
        config = configuration.autoloadConfig(this, "MBCore", input, file, Reference.CONFIG_NAME);
        Reference.debug = config.getBoolean(Reference.DEBUG_MODE);
        Reference.mysqlLogging = config.getBoolean(Reference.MYSQL_LOGGING);
        Reference.mysqlHost = config.getString("mysql.host");
        Reference.mysqlPort = config.getInt("mysql.port");
        Reference.mysqlDatabase = config.getString("mysql.database");
        Reference.mysqlUsername = config.getString("mysql.username");
        Reference.mysqlPassword = config.getString("mysql.password");
        registerCommands();
        registerServer();

        Chat.getLogger("&2MBCore &aloaded!", "info");
    }

    @Override
    public void onDisable() {
        // onEnable registers the commands again, so a reload leaves one of each.
        getProxy().getPluginManager().unregisterCommands(this);
        Chat.getLogger("&2MBCore &cunloaded!", "info");
    }

    private void registerCommands() {
        getProxy().getPluginManager().registerCommand(this, new Command("mbcreload", "mbcore.reload", "mbcr") {
            @Override
            public void execute(CommandSender sender, String[] args) {
                // onDisable unregisters this plugin's commands, this one included, before onEnable
                // registers a fresh set. The reply is sent only after both finish.
                Bungee.this.onDisable();
                Bungee.this.onEnable();
                Chat.send("MBCore reloaded!", sender);
            }
        });
    }

    private void registerServer() {
        int sid = config.getInt("sid");
        // Zero is taken as no id yet. nextInt(9000000) gives 0..8999999, so the new id falls
        // in 1000000..9999999, always seven digits. It is saved before the task starts, so that
        // a reload reads it back.
        if (sid == 0) {
            sid = new Random().nextInt(9000000) + 1000000;
            config.set("sid", sid);
            configuration.saveConfig(config, new File(getDataFolder(), Reference.CONFIG_NAME));
        }
        // Copied into a local that is never reassigned, so the async lambda can capture it.
        int id = sid;
        // Runs off the calling thread, so the listener and plugin data are read when the task
        // runs, not at enable time.
        getProxy().getScheduler().runAsync(this, () -> {
            Map<String, Object> params = new LinkedHashMap<>();

            // Parsing depends on the exact toString text of the listener list. A fixed-length
            // prefix and two trailing characters are cut, then entries are split at each ", " that
            // a new "key=" follows, and each entry at its first "=".
            String rawListeners = new ArrayList<>(getProxy().getConfig().getListeners()).toString();
            rawListeners = rawListeners.substring(14, rawListeners.length() - 2);
            // For "motd=A, b, queryPort=25577" the split gives "motd=A, b" and "queryPort=25577",
            // because the first ", " is not followed by word characters and "=".
            String[] listenersArray = rawListeners.split(", (?=\\w+=)");
            Map<String, String> listeners = new LinkedHashMap<>();
            for (String listener : listenersArray) {
                // Limit 2 keeps any later "=" inside the value: "motd=a=b" gives key motd and
                // value a=b.
                String[] rawListener = listener.split("=", 2);
                listeners.put(rawListener[0], rawListener[1]);
            }

            params.put("mode", Reference.mode);
            params.put("id", id);
            try {
                // When the host can't be resolved, the ip key is left out and registration still
                // goes ahead.
                params.put("ip", InetAddress.getLocalHost().toString());
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            params.put("port", Integer.parseInt(listeners.get("socketAddress").split(":")[1]));
            params.put("version", getProxy().getVersion());
            params.put("onlineMode", CoreUtils.parseBoolean(getProxy().getConfig().isOnlineMode()));
            params.put("queryEnabled", CoreUtils.parseBoolean(listeners.get("queryEnabled")));
            params.put("queryPort", Integer.parseInt(listeners.get("queryPort")));
            params.put("maxPlayers", getProxy().getConfig().getPlayerLimit());
            params.put("motd", listeners.get("motd"));
            // Strips the brackets from the list's text, so "[lobby, hub]" becomes "lobby, hub".
            params.put("fallbackServer", listeners.get("serverPriority").replace("[", "").replace("]", ""));
            params.put("forceDefault", CoreUtils.parseBoolean(listeners.get("forceDefault")));
            params.put("localAddress", listeners.get("setLocalAddress"));
            // Sends the collections' toString text as is, not as structured lists.
            params.put("plugins", getProxy().getPluginManager().getPlugins().toString());
            params.put("servers", getProxy().getServers().keySet().toString());

            CoreUtils.registerServer(params);
        });
    }
}
