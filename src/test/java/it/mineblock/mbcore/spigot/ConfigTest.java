package it.mineblock.mbcore.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.mineblock.mbcore.Hosts;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    /**
     * JUnit gives each test method a new empty directory here, so files written by one test never
     * reach another.
     */
    @TempDir
    File folder;

    @BeforeAll
    static void startHosts() {
        Hosts.start();
    }

    @Test
    void autoloadWritesThePluginDefaultsOnceThenLoadsWhatWasSaved() throws Exception {
        JavaPlugin plugin = new JavaPlugin() {
        };
        plugin.init("MBCore", new File(folder, "MBCore"));
        File file = new File(folder, "MBCore/config.yml");
        Config config = new Config();

        FileConfiguration loaded = config.autoloadConfig(plugin, "config.yml", file);
        assertFalse(loaded.getBoolean("query-logging"));
        assertTrue(Files.readString(file.toPath()).contains("database: mbcore"));
        // Replacing the whole file drops the written defaults, so the true read below can only
        // come from this text surviving the second autoload and the save.
        Files.writeString(file.toPath(), "query-logging: true\n");
        config.saveConfig(config.autoloadConfig(plugin, "config.yml", file), file);
        assertTrue(config.loadConfig(file).getBoolean("query-logging"));
    }

    @Test
    void autoloadSecondaryCopiesTheStream() {
        JavaPlugin plugin = new JavaPlugin() {
        };
        File file = new File(folder, "lang/en_US.yml");
        FileConfiguration loaded = new Config().autoloadSecondaryConfig(file.getParentFile(), plugin, new ByteArrayInputStream("hello: Hi".getBytes()), file);
        assertEquals("Hi", loaded.get("hello"));
    }

    @Test
    void aMalformedFileGivesNull() throws Exception {
        File file = new File(folder, "config.yml");
        // The unclosed flow sequence makes SnakeYAML throw while parsing.
        Files.writeString(file.toPath(), "debug-mode: [true\n");
        assertNull(new Config().loadConfig(file));
    }
}
