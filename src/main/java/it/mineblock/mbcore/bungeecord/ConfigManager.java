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
 * Helpers that create, load and save YAML configuration files for a BungeeCord plugin. Failures
 * are logged through Chat instead of thrown, and stack traces are printed only when
 * Reference.debug is set.
 */
public class ConfigManager {

    public boolean folderExists(Plugin plugin){
        return plugin.getDataFolder().exists();
    }

    public boolean folderExists(File folder){
        return folder.exists();
    }

    /**
     * Creates a folder executing a .mkdir()
     * @param  plugin  requires the plugin to retrieve the folder
     */
    public void createFolder(Plugin plugin){
        try{
            // mkdir makes only the last path element and reports failure by returning false, not
            // by throwing. The catch therefore sees only runtime exceptions, such as a
            // SecurityException.
            plugin.getDataFolder().mkdir();
        } catch (Exception ex){
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_FOLDER_CREATION.getError(ex)), "severe");
            if(Reference.debug) ex.printStackTrace();
        }

    }

    /**
     * Creates a folder executing a .mkdir()
     * @param  folder  requires the folder to be created
     */
    public void createFolder(File folder){
        try{
            folder.mkdir();
        } catch (Exception ex){
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_FOLDER_CREATION.getError(ex)), "severe");
            if(Reference.debug) ex.printStackTrace();
        }

    }

    public boolean configExists(Plugin plugin, String configFileName){
        File file = new File(plugin.getDataFolder(), configFileName);
        return file.exists();
    }

    public boolean configExists(File file){
        return file.exists();
    }

    /**
     * Creates a config by copying an InputStream
     * @param  file  requires the file to save the config at
     * @param  input  requires the source of the input stream
     */
    public void createConfig(File file, InputStream input){
        try{
            // With no copy options, Files.copy throws FileAlreadyExistsException when the target
            // exists, so call this only for a missing file. The stream is read to its end but left
            // open for the caller to close.
            Files.copy(input, file.toPath());
        } catch(IOException ex){
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_CREATION.getError(ex)), "severe");
            if(Reference.debug) ex.printStackTrace();
        }

    }

    /**
     * Loads an existing config
     * @param  file  requires the file from which to load the config
     * @return returns the loaded config
     */
    public Configuration loadConfig(File file){
        // Stays null when reading throws, so callers must be ready for a null result.
        Configuration config = null;
        try{
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException | RuntimeException ex){
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_READING.getError(ex)), "severe");
            if(Reference.debug) ex.printStackTrace();
        }

        // Logs the null result as well, so a failed read produces two messages.
        if(config == null) Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_READING.getError()), "severe");

        return config;
    }

    /**
     * Saves the given config to the given file
     * @param config  requires the config to be saved
     * @param  file  requires the file destination
     */
    public void saveConfig(Configuration config, File file){
        try{
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
        } catch (IOException ex){
            Chat.getLogger(Errors.EXCEPTION.getError(Errors.CONFIG_SAVING.getError(ex)), "severe");
            if(Reference.debug) ex.printStackTrace();
        }

    }

    /**
     * Loads the given config, or creates a new one
     * @param  plugin  requires the plugin to retrievve the data folder to create the config to
     * @param  pluginName  requires a plugin name
     * @param input require the InputStream to load the config to
     * @param  file  requires the file required to load
     * @param  fileName  requires the filename to check for config existency
     * @return returns the loaded config
     *
     */
    public Configuration autoloadConfig(Plugin plugin, String pluginName, InputStream input, File file, String fileName){
        // The folder must exist before the copy below, because Files.copy does not create parent
        // directories.
        if(!folderExists(plugin)){
            Chat.getLogger("&c" + pluginName + "'s folder missing, creating a new one...", "warning");
            createFolder(plugin);
        }
        // Existence is checked at the data folder plus fileName, but the copy and load use file,
        // so both must name the same path.
        if(!configExists(plugin, fileName)) {
            Chat.getLogger("&c" + pluginName + " config missing, creating a new one...", "warning");
            createConfig(file, input);
        }
        return loadConfig(file);
    }

    /**
     * Loads the given config, or creates a new one
     * @param  folder  requires the folder used to save the config
     * @param  name  requires a name
     * @param input require the InputStream to load the config to
     * @param  file  requires the file required to load
     * @param  fileName  requires the filename to check for config existency
     * @return returns the loaded config
     *
     */
    public Configuration autoloadSecondaryConfig(File folder, String name, InputStream input, File file, String fileName){
        // Only folder itself is made, so it must be file's direct parent for the copy below to
        // succeed.
        if(!folderExists(folder)){
            Chat.getLogger("&c" + name + "'s folder missing, creating a new one...", "warning");
            createFolder(folder);
        }
        if(!configExists(file)) {
            Chat.getLogger("&c" + name + " config missing, creating a new one...", "warning");
            createConfig(file, input);
        }
        return loadConfig(file);
    }

}
