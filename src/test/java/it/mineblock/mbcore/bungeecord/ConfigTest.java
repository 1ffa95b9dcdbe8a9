/*
 * Tests Config with BungeeCord's Configuration. The default is copied once and later autoloads
 * keep the saved values. A secondary config gets its folder and file created. A malformed file
 * gives null and one logged error. Hosts is started first so that logging reaches the proxy
 * logger.
 */
package it.mineblock.mbcore.bungeecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import it.mineblock.mbcore.Hosts;
import it.mineblock.mbcore.Logs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @TempDir
    File folder;

    @BeforeAll
    static void startHosts() {
        Hosts.start();
    }

    /**
     * Builds a default-config stream from text; getBytes uses the platform charset, which is
     * enough for the ASCII text used here. ConfigManagerTest uses it too.
     */
    static InputStream yaml(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    void autoloadCopiesTheDefaultOnceThenLoadsWhatWasSaved() {
        Plugin plugin = mock(Plugin.class);
        when(plugin.getDataFolder()).thenReturn(new File(folder, "MBCore"));
        File file = new File(folder, "MBCore/config.yml");
        Config config = new Config();

        // The first autoload finds no file and copies the default, so sid reads 0.
        Configuration loaded = config.autoloadConfig(plugin, "MBCore", yaml("sid: 0"), file, "config.yml");
        assertEquals(0, loaded.getInt("sid"));
        loaded.set("sid", 1234567);
        config.saveConfig(loaded, file);
        // The second autoload gets the same default but reads 1234567, so the saved file wins.
        assertEquals(1234567, config.autoloadConfig(plugin, "MBCore", yaml("sid: 0"), file, "config.yml").getInt("sid"));
    }

    @Test
    void autoloadSecondaryCreatesTheFolderAndTheFile() {
        File file = new File(folder, "lang/en_US.yml");
        // Neither the lang folder nor the file exists before this call.
        Configuration loaded = new Config().autoloadSecondaryConfig(file.getParentFile(), "Lang", yaml("hello: Ciao"), file, "en_US.yml");
        assertEquals("Ciao", loaded.getString("hello"));
        // The copied default must be on disk, not only in memory.
        assertTrue(file.exists());
    }

    @Test
    void aMalformedFileLogsAndGivesNull() throws Exception {
        File file = new File(folder, "config.yml");
        // The unclosed bracket makes the YAML unreadable.
        Files.writeString(file.toPath(), "sid: [1234567\n");
        List<String> logs = Logs.of(Hosts.PROXY.getLogger(), () -> assertNull(new Config().loadConfig(file)));
        // The failure is logged on the proxy logger as "Config reading failed!".
        assertTrue(logs.contains("SEVERE §4MBCore caught an exception: Config reading failed!"), logs.toString());
    }
}
