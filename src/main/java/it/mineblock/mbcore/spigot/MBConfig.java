/*
 * Runs the same folder, file and load steps as Config, but reads and writes files through
 * ConfigurationProvider with the YamlConfiguration class from this project's config package. New
 * files are always copied from a stream, never from plugin defaults. Both autoload methods create
 * the folder if it is missing, then the file if it is missing, then load it. Errors are logged,
 * with stack traces in debug mode, and not rethrown, and no state is kept between calls.
 */
package it.mineblock.mbcore.spigot;

import it.mineblock.mbcore.Errors;
import it.mineblock.mbcore.Reference;
import it.mineblock.mbcore.spigot.config.Configuration;
import it.mineblock.mbcore.spigot.config.ConfigurationProvider;
import it.mineblock.mbcore.spigot.config.YamlConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.plugin.Plugin;

public class MBConfig {

    public boolean folderExists(Plugin plugin) {
        return plugin.getDataFolder().exists();
    }

    public boolean folderExists(File folder) {
        return folder.exists();
    }

    public void createFolder(Plugin plugin) {
        try {
            // Only the last directory level is made, and mkdir's false result on failure is not
            // read.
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

    public void createConfig(File file, InputStream is) {
        try {
            // Throws FileAlreadyExistsException, which is logged below, if the file exists; the
            // stream stays open and belongs to the caller.
            Files.copy(is, file.toPath());
        } catch(IOException e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_CREATION.getError(e)), "severe");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
    }

    public Configuration loadConfig(File file) {
        Configuration config = null;
        try {
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch(IOException e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_READING.getError(e)), "severe");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
        // config stays null when load threw IOException, which is the case this second log line
        // marks. Any other exception from load is not caught here and reaches the caller.
        if(config == null) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_READING.getError()), "severe");
        }
        return config;
    }

    public void saveConfig(Configuration config, File file) {
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
        } catch(IOException e) {
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_SAVING.getError(e)), "severe");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pluginName is used only in log lines. The existence check uses fileName under the plugin's
     * data folder, while creation and loading use file, so both must point at the same path.
     */
    public Configuration autoloadConfig(Plugin plugin, String pluginName, InputStream is, File file, String fileName) {
        if(!folderExists(plugin)) {
            Chat.getLogger("&c" + pluginName + "'s folder missing, creating a new one...", "warning");
            createFolder(plugin);
        }
        if(!configExists(plugin, fileName)) {
            Chat.getLogger("&c" + pluginName + " config missing, creating a new one...", "warning");
            createConfig(file, is);
        }
        return loadConfig(file);
    }

    public Configuration autoloadSecondaryConfig(File datafolder, String pluginName, InputStream is, File file, String fileName) {
        if(!folderExists(datafolder)) {
            Chat.getLogger("&c" + pluginName + "'s folder missing, creating a new one...", "warning");
            createFolder(datafolder);
        }
        // Unlike autoloadConfig, the check here uses file itself, so fileName is not read.
        if(!configExists(file)) {
            Chat.getLogger("&c" + pluginName + " config missing, creating a new one...", "warning");
            createConfig(file, is);
        }
        return loadConfig(file);
    }

}
