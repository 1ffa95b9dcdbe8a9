package it.mineblock.mbcore.bungeecord;

import it.mineblock.mbcore.Errors;
import it.mineblock.mbcore.Reference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Folder and YAML file helpers. Failures are logged, never thrown, so the only error signal a
 * caller gets is a null from loadConfig.
 */
public class Config {
    /**
     * Check for the existence of the plugin's dataFolder.
     *
     * @param plugin
     * @return true or false
     */
    public boolean folderExists(Plugin plugin) {
        return plugin.getDataFolder().exists();
    }

    /**
     * Check for the existence of the folder passed.
     *
     * @param folder
     * @return true or false
     */
    public boolean folderExists(File folder) {
        return folder.exists();
    }

    /**
     * Create dataFolder used to store plugin's configs.
     *
     * @param plugin
     */
    public void createFolder(Plugin plugin) {
        // mkdir creates only the last path level. Only a thrown exception reaches the log, not a
        // false return.
        try {
            plugin.getDataFolder().mkdir();
        } catch (Exception e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_FOLDER_CREATION.getError(e)), "severe");
            if (Reference.debug)
                e.printStackTrace();
        }
    }

    /**
     * Create the folder passed
     *
     * @param folder
     */
    public void createFolder(File folder) {
        try {
            folder.mkdir();
        } catch (Exception e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_FOLDER_CREATION.getError(e)), "severe");
            if (Reference.debug)
                e.printStackTrace();
        }
    }

    /**
     * Check for the existence of the given config file
     * inside the plugin's dataFolder.
     *
     * @param plugin
     * @param configFileName
     * @return true or false
     */
    public boolean configExists(Plugin plugin, String configFileName) {
        File file = new File(plugin.getDataFolder(), configFileName);
        return file.exists();
    }

    /**
     * Check for the existence of the config passed.
     *
     * @param file
     * @return true or false
     */
    public boolean configExists(File file) {
        return file.exists();
    }

    /**
     * Make a copy of the inputstream. The copy will be saved
     * on disk on the location set using the File parameter.
     *
     * @param file
     * @param input
     */
    public void createConfig(File file, InputStream input) {
        // Without options, Files.copy throws FileAlreadyExistsException if the file exists, so
        // callers check configExists first. The parent folder must already exist and input must be
        // non-null.
        try {
            Files.copy(input, file.toPath());
        } catch (IOException e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_CREATION.getError(e)), "severe");
            if (Reference.debug)
                e.printStackTrace();
        }
    }

    /**
     * Read the config file and load it
     * in memory to be used.
     *
     * @param file
     * @return the loaded config, or null if reading failed
     */
    public Configuration loadConfig(File file) {
        // Stays null if loading fails, so callers must handle a null result.
        Configuration config = null;

        try {
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException | RuntimeException e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_READING.getError(e)), "severe");
            if (Reference.debug)
                e.printStackTrace();
        }

        //Log an error if the config could not be loaded
        if (config == null) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_READING.getError()), "severe");
        }

        return config;
    }

    /**
     * Save the given config changes.
     *
     * @param config
     * @param file
     */
    public void saveConfig(Configuration config, File file) {
        // Errors are only logged, so the caller is never told a change went unsaved.
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
        } catch (IOException e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_SAVING.getError(e)), "severe");
            if (Reference.debug)
                e.printStackTrace();
        }
    }

    /**
     * Create the plugin's dataFolder and config file
     * if missing, then load the config.
     *
     * @param plugin
     * @param pluginName
     * @param input
     * @param file
     * @param fileName
     * @return the loaded config
     */
    public Configuration autoloadConfig(Plugin plugin, String pluginName, InputStream input, File file, String fileName) {
        // The folder is created first because the copy below needs its parent directory.
        if (!folderExists(plugin)) {
            Chat.getLogger("&c" + pluginName + "'s folder missing, creating a new one...", "warning");
            createFolder(plugin);
        }
        // Existence is checked at dataFolder/fileName but the copy goes to file, so both must name
        // the same path.
        if (!configExists(plugin, fileName)) {
            Chat.getLogger("&c" + pluginName + " config missing, creating a new one...", "warning");
            createConfig(file, input);
        }
        return loadConfig(file);
    }

    /**
     * Create the given folder and config file if missing,
     * then load the config. Used for additional config files.
     *
     * @param folder
     * @param name
     * @param input
     * @param file
     * @param fileName
     * @return the loaded config
     */
    public Configuration autoloadSecondaryConfig(File folder, String name, InputStream input, File file, String fileName) {
        // folder must be the parent of file, or the copy fails when that directory is missing.
        if (!folderExists(folder)) {
            Chat.getLogger("&c" + name + "'s folder missing, creating a new one...", "warning");
            createFolder(folder);
        }
        if (!configExists(file)) {
            Chat.getLogger("&c" + name + " config missing, creating a new one...", "warning");
            createConfig(file, input);
        }
        return loadConfig(file);
    }
}
