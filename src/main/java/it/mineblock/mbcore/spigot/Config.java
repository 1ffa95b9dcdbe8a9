/*
 * Finds, creates, loads and saves a Bukkit plugin's YAML config files. Each autoload method runs
 * the same steps in order: create the data folder if it is missing, create the file if it is
 * missing, then load it, so the file exists before anything reads it. Failures are logged, with
 * stack traces in debug mode, and never rethrown, so loading can return null and callers have to
 * check. The static config field is written only by createConfig(Plugin, File) and is shared by
 * every instance.
 */
package it.mineblock.mbcore.spigot;

import it.mineblock.mbcore.Errors;
import it.mineblock.mbcore.Reference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Config {

    private static FileConfiguration config;

    public boolean folderExists(Plugin plugin) {
        return plugin.getDataFolder().exists();
    }

    public boolean folderExists(File folder) {
        return folder.exists();
    }

    public void createFolder(Plugin plugin) {
        try {
            // mkdir makes only the last directory level and reports failure through its return
            // value, which is not read, so only a thrown exception is logged.
            plugin.getDataFolder().mkdir();
        } catch(Exception e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_FOLDER_CREATION.getError(e)), "severe");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
    }

    public void createFolder(File folder) {
        try {
            folder.mkdir();
        } catch(Exception e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_FOLDER_CREATION.getError(e)), "severe");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
    }

    public boolean configExists(Plugin plugin, String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        return file.exists();
    }

    public boolean configExists(File file) {
        return file.exists();
    }

    public void createConfig(Plugin plugin, File file) {
        config = plugin.getConfig();
        // With copyDefaults on, save also writes the defaults held by the plugin's config, so the
        // new file gets every default key.
        config.options().copyDefaults(true);
        try {
            config.save(file);
        } catch(IOException e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_CREATION.getError(e)), "severe");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
    }

    public void createConfig(File file, InputStream is) {
        try {
            // Files.copy throws FileAlreadyExistsException if the target exists, so the autoload
            // methods call configExists first. The stream is read but left open for the caller to
            // close.
            Files.copy(is, file.toPath());
        } catch(IOException e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_CREATION.getError(e)), "severe");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
    }

    public FileConfiguration loadConfig(File file) {
        FileConfiguration config = null;
        try {
            config = YamlConfiguration.loadConfiguration(file);
        } catch(Exception e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_READING.getError(e)), "severe");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
        // config is still null only when loadConfiguration threw, because the value assigned
        // inside the try is never reset.
        if(config == null) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_READING.getError()), "severe");
        }
        return config;
    }

    public void saveConfig(FileConfiguration config, File file) {
        try {
            config.save(file);
        } catch(IOException e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_SAVING.getError(e)), "severe");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The existence check looks for fileName in the plugin's data folder, but the file created and
     * loaded is file, so both must name the same path. For example, fileName "config.yml" goes
     * with new File(plugin.getDataFolder(), "config.yml").
     */
    public FileConfiguration autoloadConfig(Plugin plugin, String fileName, File file) {
        if(!folderExists(plugin)) {
            Chat.getLogger("&c" + plugin.getName() + "'s folder missing, creating a new one...", "warning");
            createFolder(plugin);
        }
        if(!configExists(plugin, fileName)) {
            Chat.getLogger("&c" + plugin.getName() + " config missing, creating a new one...", "warning");
            createConfig(plugin, file);
        }
        return loadConfig(file);
    }

    /**
     * plugin is used here only for its name in the log; the folder and file checked are the ones
     * passed in, and the new file's content comes from is.
     */
    public FileConfiguration autoloadSecondaryConfig(File datafolder, Plugin plugin, InputStream is, File file) {
        if(!folderExists(datafolder)) {
            Chat.getLogger("&c" + plugin.getName() + "'s folder missing, creating a new one...", "warning");
            createFolder(datafolder);
        }
        if(!configExists(file)) {
            Chat.getLogger("&c" + plugin.getName() + " config missing, creating a new one...", "warning");
            createConfig(file, is);
        }
        return loadConfig(file);
    }

}
