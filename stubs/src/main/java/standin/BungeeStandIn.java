/*
 * Its helper objects are JDK dynamic proxies that answer by method name alone, so overloads share
 * one answer and any method not listed throws.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Stand-in for the BungeeCord proxy program, which is not served: it loads the jars in a plugins
 * folder with the real PluginManager, dispatches each console line as a console command, and
 * disables the plug-ins on "end" or at the end of input. It holds one listener and two servers and
 * lets no player connect; its callers add online players to {@link #players}. The members that
 * plug-ins call answer for real, the others throw UnsupportedOperationException.
 */
public class BungeeStandIn extends ProxyServer {

    public final Collection<ProxiedPlayer> players = new CopyOnWriteArrayList<>();
    private final Logger logger = Logger.getLogger("BungeeCord");
    private final ListenerInfo listener = new ListenerInfo(new InetSocketAddress(25577), "&1A stand-in proxy, for tests", 100, 60,
            List.of("lobby", "hub"), false, Map.of("pvp.example.net", "hub"), "GLOBAL_PING", true, false, 25577, false, false);
    private final Map<String, ServerInfo> servers = new TreeMap<>();
    private final ProxyConfig config = answering(ProxyConfig.class, (name, args) -> switch (name) {
        case "getListeners" -> List.of(listener);
        case "isOnlineMode" -> true;
        case "isLogCommands" -> true;
        // These answers are fixed, where BungeeCord reads them from its config.yml.
        case "getPlayerLimit" -> -1;
        default -> throw new UnsupportedOperationException(name);
    });
    private final CommandSender console = answering(CommandSender.class, (name, args) -> switch (name) {
        case "getName" -> "CONSOLE";
        case "hasPermission" -> true;
        case "sendMessage" -> {
            logger.info(args[0] instanceof BaseComponent[] ? BaseComponent.toLegacyText((BaseComponent[]) args[0]) : String.valueOf(args[0]));
            yield null;
        }
        default -> throw new UnsupportedOperationException(name);
    });
    private final TaskScheduler scheduler = answering(TaskScheduler.class, (name, args) -> {
        if (!name.equals("runAsync"))
            throw new UnsupportedOperationException(name);
        // The task starts at once on the pool and null is returned, where BungeeCord's runAsync
        // returns a ScheduledTask the caller can cancel.
        this.tasks.execute((Runnable) args[1]);
        return null;
    });
    private File pluginsFolder;
    private PluginManager pluginManager;
    private ExecutorService tasks;

    /**
     * Each server answers only getName, where BungeeCord builds full ServerInfo objects, with
     * addresses, from its config.
     */
    public BungeeStandIn() {
        for (String server : listener.getServerPriority())
            servers.put(server, answering(ServerInfo.class, (name, args) -> {
                if (!name.equals("getName"))
                    throw new UnsupportedOperationException(name);
                return server;
            }));
    }

    public static void main(String[] args) throws Exception {
        BungeeStandIn proxy = new BungeeStandIn();
        ProxyServer.setInstance(proxy);
        proxy.run(new File("plugins"), new BufferedReader(new InputStreamReader(System.in)));
    }

    /**
     * Loads and enables the plug-ins in the folder, dispatches each input line until "end" or the
     * end of input, then disables the plug-ins and waits for the tasks they started.
     */
    public void run(File pluginsFolder, BufferedReader input) throws IOException, InterruptedException {
        this.pluginsFolder = pluginsFolder;
        pluginManager = new PluginManager(this);
        tasks = Executors.newCachedThreadPool();
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
        for (String line; (line = input.readLine()) != null && !line.equals("end"); )
            if (!pluginManager.dispatchCommand(console, line))
                logger.info("Command not found");
        for (Plugin plugin : pluginManager.getPlugins())
            plugin.onDisable();
        tasks.shutdown();
        tasks.awaitTermination(1, TimeUnit.MINUTES);
    }

    /**
     * An object of the interface whose methods answer by their name through answers.
     */
    private static <T> T answering(Class<T> type, BiFunction<String, Object[], Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> answers.apply(method.getName(), args)));
    }

    @Override
    public String getVersion() {
        return "stand-in 1.16-R0.4";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Gives back the key, where BungeeCord looks it up in its message bundle and formats it
        // with the args.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players;
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return servers;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    // Not called by the plug-ins this stand-in runs.
    @Override public String getName() { throw new UnsupportedOperationException(); }
    /**
     * Throws, unlike BungeeCord, which returns the server of that name.
     */
    @Override public ServerInfo getServerInfo(String name) { throw new UnsupportedOperationException(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void stop() { throw new UnsupportedOperationException(); }
    @Override public void stop(String reason) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
    @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
    @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
    @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getDisabledCommands() { throw new UnsupportedOperationException(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }
}
