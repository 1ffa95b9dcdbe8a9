/*
 * Integration tests that load the built MBCore.jar into the BungeeStandIn proxy and then check its
 * log lines, its config file and its row in the servers table. Each test copies the jar into an
 * empty temporary plugins folder. It then passes console text to PROXY.run through a reader and
 * collects the proxy logger's records with Logs, as "LEVEL message" lines whose & codes are
 * already § codes. A single PROXY instance serves every test and becomes the ProxyServer instance
 * when the class loads.
 */
package it.mineblock.mbcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.BungeeStandIn;

/**
 * MBCore.jar in the plugins folder of the BungeeCord stand-in.
 */
class BungeeIT {

    /**
     * Static, so all tests share the proxy that the plugin reaches through
     * ProxyServer.getInstance().
     */
    private static final BungeeStandIn PROXY = new BungeeStandIn();

    static {
        // Runs when the class loads, so the instance is in place before any test starts the
        // plugin.
        ProxyServer.setInstance(PROXY);
    }

    /**
     * JUnit makes a new empty folder for each test, so a run has no MBCore/config.yml unless the
     * test writes one first.
     */
    @TempDir
    File plugins;

    @BeforeEach
    void install() throws Exception {
        // The jar must already be built into target; Files.copy throws if it is absent, and the
        // test then fails before the proxy starts.
        Files.copy(Path.of("target/MBCore.jar"), plugins.toPath().resolve("MBCore.jar"));
    }

    /**
     * Runs the proxy over the given console text and returns the lines logged during that run; an
     * empty string enables the plugin and disables it again once the input is used up.
     */
    private List<String> start(String console) throws Exception {
        return Logs.of(PROXY.getLogger(), () -> PROXY.run(plugins, new BufferedReader(new StringReader(console))));
    }

    @Test
    void startsWithTheDefaultConfigAndStops() throws Exception {
        List<String> logs = start("end\n");
        // The first start writes the default config, and that default must hold query-logging:
        // false.
        assertTrue(Files.readString(plugins.toPath().resolve("MBCore/config.yml")).contains("query-logging: false"));
        // The enable line must come before the disable line; logs.toString() is the failure
        // message, so the whole run is shown when the check fails.
        assertTrue(logs.indexOf("INFO §2MBCore §aloaded!") < logs.indexOf("INFO §2MBCore §cunloaded!"), logs.toString());
    }

    @Test
    void mbcreloadReloadsFromTheConsoleOnly() throws Exception {
        // A Mockito mock answers false to boolean calls such as permission checks, and its
        // messages can be verified afterwards.
        CommandSender player = mock(CommandSender.class);
        // A player tries the command after the console's reload, before the proxy stops.
        List<String> logs = Logs.of(PROXY.getLogger(), () -> PROXY.run(plugins, new BufferedReader(new StringReader("mbcreload\n")) {
            @Override
            public String readLine() throws IOException {
                // The console input ends after "mbcreload", so the null read marks the moment
                // between the console's reload and the proxy's stop.
                String line = super.readLine();
                // The player's "mbcr" is dispatched at that moment, while the plugin is still
                // enabled.
                if (line == null) PROXY.getPluginManager().dispatchCommand(player, "mbcr");
                return line;
            }
        }));
        // Expected order: first load, the reload's unload, load and "reloaded" line, then the
        // unload at stop; a single reload here shows that the player's command triggered none.
        assertEquals(List.of("INFO §2MBCore §aloaded!", "INFO §2MBCore §cunloaded!", "INFO §2MBCore §aloaded!", "INFO §fMBCore reloaded!", "INFO §2MBCore §cunloaded!"),
                logs.stream().filter(line -> line.startsWith("INFO §")).toList());
        // The refusal reaches the player as the plain "no_permission" text, and no component
        // message is sent to them.
        verify(player).sendMessage("no_permission");
        verify(player, never()).sendMessage(any(BaseComponent[].class));
    }

    @Test
    void registersTheProxyInOneRowThatARestartUpdates() throws Exception {
        Files.createDirectories(plugins.toPath().resolve("MBCore"));
        // The password is wrapped in single quotes so that YAML reads it as a string whatever
        // characters it holds.
        Files.writeString(plugins.toPath().resolve("MBCore/config.yml"), "query-logging: true\nmysql:\n  host: " + TestDatabase.setting("host")
                + "\n  port: " + TestDatabase.setting("port") + "\n  database: " + TestDatabase.setting("database")
                + "\n  username: " + TestDatabase.setting("username") + "\n  password: '" + TestDatabase.setting("password") + "'\n");
        try (Connection connection = TestDatabase.connect(); Statement statement = connection.createStatement()) {
            // Dropping the table makes the plugin create it, so the CREATE statement shows up in
            // the log.
            statement.executeUpdate("DROP TABLE IF EXISTS servers");
            List<String> logs = start("");
            // With query-logging on, each statement is logged with a "MySQL:" prefix and its text.
            assertTrue(logs.stream().anyMatch(line -> line.startsWith("INFO §dMySQL: §5CREATE TABLE IF NOT EXISTS servers")), logs.toString());
            ResultSet row = statement.executeQuery("SELECT * FROM servers");
            assertTrue(row.next());
            // The id is set by the plugin, not by the test, and is kept to compare with the config
            // and the second run.
            int id = row.getInt("id");
            assertEquals("bungeecord", row.getString("mode"));
            assertEquals(25577, row.getInt("port"));
            assertEquals("&1A stand-in proxy, for tests", row.getString("motd"));
            assertEquals("lobby, hub", row.getString("fallbackServer"));
            assertEquals("[hub, lobby]", row.getString("servers"));
            // The first start writes exactly one row.
            assertFalse(row.next());
            // The plugin stores its id in config.yml as sid, and that is what lets the next start
            // reuse it.
            assertTrue(Files.readString(plugins.toPath().resolve("MBCore/config.yml")).contains("sid: " + id));

            // CoreUtils.registerServer deletes the row with the same id and then inserts it again,
            // so a restart that reads the saved sid updates that row and adds no second one.
            start("");
            row = statement.executeQuery("SELECT id FROM servers");
            assertTrue(row.next());
            assertEquals(id, row.getInt("id"));
            // After the restart there is still exactly one row, and it keeps the first id.
            assertFalse(row.next());
        }
    }
}
