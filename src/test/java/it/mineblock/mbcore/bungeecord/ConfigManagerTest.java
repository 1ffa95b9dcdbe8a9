/*
 * Tests ConfigManager with BungeeCord's Configuration. Autoload copies the default when the file
 * is missing, keeps a saved value on the next autoload, creates secondary configs in their own
 * folder, and loadConfig returns null for a malformed file.
 */
package it.mineblock.mbcore.bungeecord;

import static it.mineblock.mbcore.bungeecord.ConfigTest.yaml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import it.mineblock.mbcore.Hosts;

import java.io.File;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    @TempDir
    File folder;

    @BeforeAll
    static void startHosts() {
        Hosts.start();
    }

    @Test
    void autoloadsMainAndSecondaryConfigsAndSaves() {
        Plugin plugin = mock(Plugin.class);
        // The data folder is inside the empty temporary folder, so autoload must create MBCore
        // itself.
        when(plugin.getDataFolder()).thenReturn(new File(folder, "MBCore"));
        File file = new File(folder, "MBCore/config.yml");
        ConfigManager manager = new ConfigManager();

        Configuration loaded = manager.autoloadConfig(plugin, "MBCore", yaml("debug-mode: false"), file, "config.yml");
        loaded.set("debug-mode", true);
        manager.saveConfig(loaded, file);
        // The default still says false, yet true comes back, so an existing file is not
        // overwritten by the default.
        assertEquals(true, manager.autoloadConfig(plugin, "MBCore", yaml("debug-mode: false"), file, "config.yml").getBoolean("debug-mode"));

        File lang = new File(folder, "MBCore/lang/it_IT.yml");
        // The lang folder does not exist yet; the secondary autoload creates it and copies the
        // default.
        assertEquals("Ciao", manager.autoloadSecondaryConfig(lang.getParentFile(), "Lang", yaml("hello: Ciao"), lang, "it_IT.yml").getString("hello"));
    }

    @Test
    void aMalformedFileGivesNull() throws Exception {
        File file = new File(folder, "config.yml");
        Files.writeString(file.toPath(), "debug-mode: {true\n");
        // The unclosed brace makes the YAML unreadable, and loadConfig returns null instead of
        // throwing.
        assertNull(new ConfigManager().loadConfig(file));
    }
}
