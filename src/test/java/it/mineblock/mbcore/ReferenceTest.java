/*
 * Tests that Reference.getLogger writes to the logger of the host that Reference.mode names, with
 * & codes turned into §. It also checks the errors logged when the level or the mode is unknown.
 * The mode is static, so it is reset to null after each test.
 */
package it.mineblock.mbcore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReferenceTest {

    private static final String GETLOGGER = "SEVERE §4MBCore caught an exception: " + Errors.GETLOGGER.getError();

    @AfterEach
    void clearMode() {
        Reference.mode = null;
    }

    @Test
    void logsToTheHostOfTheModeWithColours() throws Exception {
        Reference.mode = Reference.BUNGEECORD;
        assertEquals(List.of("INFO §2MBCore §aloaded!"), Logs.of(Hosts.PROXY.getLogger(), () -> Reference.getLogger("&2MBCore &aloaded!", "info")));
        Reference.mode = Reference.SPIGOT;
        assertEquals(List.of("WARNING §cmissing"), Logs.of(Hosts.SERVER.getLogger(), () -> Reference.getLogger("&cmissing", "warning")));
    }

    @Test
    void anUnknownLevelLogsGetlogger() throws Exception {
        Reference.mode = Reference.BUNGEECORD;
        // "fine" is none of severe, warning or info, so the GETLOGGER error is logged in place of
        // the message.
        assertEquals(List.of(GETLOGGER), Logs.of(Hosts.PROXY.getLogger(), () -> Reference.getLogger("lost", "fine")));
    }

    @Test
    void anUnknownModeLogsServerTypeInsteadOfTheMessage() throws Exception {
        Reference.mode = "velocity";
        // An unknown mode gives two SEVERE lines on the proxy logger, the SERVER_TYPE error and
        // CONTACT, and the message "lost" is not logged.
        assertEquals(List.of("SEVERE " + Errors.EXCEPTION.getError(Errors.SERVER_TYPE.getError()), "SEVERE " + Errors.CONTACT.getError()),
                Logs.of(Hosts.PROXY.getLogger(), () -> Reference.getLogger("lost", "info")));
    }
}
