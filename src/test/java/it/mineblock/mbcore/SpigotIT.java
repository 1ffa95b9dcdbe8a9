/*
 * Integration test that loads MBCore.jar into SpigotStandIn from an empty plugins folder, with
 * "stop" as the only console line, and then checks the full log and the config file that is
 * written.
 */
package it.mineblock.mbcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.SpigotStandIn;

/**
 * MBCore.jar in the plugins folder of the Spigot stand-in.
 */
class SpigotIT {

    @TempDir
    File plugins;

    @Test
    void enablesWithThePluginDefaultsAndDisablesOnStop() throws Exception {
        Files.copy(Path.of("target/MBCore.jar"), plugins.toPath().resolve("MBCore.jar"));
        SpigotStandIn server = new SpigotStandIn();
        List<String> logs = Logs.of(server.getLogger(), () -> server.run(plugins, new BufferedReader(new StringReader("stop\n"))));
        // The full list must match: the missing folder, then the missing config, then load and
        // unload, and no other line.
        assertEquals(List.of("WARNING §cMBCore's folder missing, creating a new one...", "WARNING §cMBCore config missing, creating a new one...",
                "INFO §2MBCore §aloaded!", "INFO §2MBCore §cunloaded!"), logs);
        // The config created from the defaults must hold debug-mode: false.
        assertTrue(Files.readString(plugins.toPath().resolve("MBCore/config.yml")).contains("debug-mode: false"));
    }
}
