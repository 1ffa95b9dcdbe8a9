package org.bukkit.plugin;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for Spigot's Plugin: a plug-in's name, data folder and main config.
 */
public interface Plugin {

    File getDataFolder();

    FileConfiguration getConfig();

    String getName();
}
