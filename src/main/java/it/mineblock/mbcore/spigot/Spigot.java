package it.mineblock.mbcore.spigot;

import it.mineblock.mbcore.Reference;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Spigot extends JavaPlugin {

    @Override
    public void onEnable() {
        // Set before anything else so that shared code switching on Reference.mode, such as
        // Reference.getLogger, routes to Spigot.
        Reference.mode = Reference.SPIGOT;
        FileConfiguration config = new Config().autoloadConfig(this, Reference.CONFIG_NAME, new File(getDataFolder(), Reference.CONFIG_NAME));
        Reference.debug = config.getBoolean(Reference.DEBUG_MODE);
        Reference.mysqlLogging = config.getBoolean(Reference.MYSQL_LOGGING);

        Chat.getLogger("&2MBCore &aloaded!", "info");
    }

    @Override
    public void onDisable() {
        Chat.getLogger("&2MBCore &cunloaded!", "info");
    }
}
