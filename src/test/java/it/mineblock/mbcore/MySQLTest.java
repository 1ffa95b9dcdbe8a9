/*
 * Tests of the MySQL table helper, run against the database that TestDatabase names; a reachable
 * server is required. Before each test, mb_users is rebuilt through the helper itself with two
 * rows: Steve, online, with 5 coins, and Alex, offline, with 7. Reference.mode is set to
 * BUNGEECORD so the helper's log lines reach the proxy logger held by Hosts. The mode is cleared
 * after each test because it is static.
 */
package it.mineblock.mbcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Against the database that TestDatabase names.
 */
class MySQLTest {

    /**
     * Column order used by every addLine here; each Object array lists its values in this same
     * order.
     */
    private static final String[] COLUMNS = {"uuid", "name", "online", "coins"};
    /**
     * Steve's UUID is kept so the value read back by getLastUUID can be compared with it.
     */
    private final UUID steve = UUID.randomUUID();
    /**
     * The SQL in these tests names the table mb_users, so the helper joins "mb_" and "users" into
     * the table name.
     */
    private final MySQL mysql = new MySQL("mb_", "users");

    @BeforeEach
    void createUsers() {
        // Loads Hosts so that ProxyServer and Bukkit return its instances before the helper logs
        // anything.
        Hosts.start();
        Reference.mode = Reference.BUNGEECORD;
        mysql.connect(TestDatabase.setting("host"), Integer.parseInt(TestDatabase.setting("port")), TestDatabase.setting("database"),
                TestDatabase.setting("username"), TestDatabase.setting("password"));
        // Dropping the table first gives each test the same two rows and fresh column types.
        assertTrue(mysql.executeUpdate("DROP TABLE IF EXISTS mb_users"));
        mysql.createTable(new String[] {"uuid VARCHAR(36)", "name VARCHAR(16)", "online TINYINT(1)", "coins SMALLINT"});
        // Holds a UUID, a boolean and an int as plain objects; the helper turns each one into a
        // column value, with true going into the TINYINT(1) column.
        mysql.addLine(COLUMNS, new Object[] {steve, "Steve", true, 5});
        mysql.addLine(COLUMNS, new Object[] {UUID.randomUUID(), "Alex", false, 7});
    }

    @AfterEach
    void clearMode() {
        Reference.mode = null;
    }

    @Test
    void keepsATableOfLines() {
        // A second Steve with 9 coins means a name filter of Steve now matches two rows, 5 and
        // then 9, in insertion order.
        mysql.addLine(COLUMNS, new Object[] {UUID.randomUUID(), "Steve", false, 9});
        assertTrue(mysql.lineExists(new String[] {"name", "coins"}, new Object[] {"Alex", 7}));
        // The index counts matches from 1: of the matches 5 and 9, index 2 gives 9.
        assertEquals(9, mysql.getInt("name", "Steve", "coins", 2));
        assertEquals(List.of(5, 9), mysql.getArrayList("name", "Steve", "coins"));
        assertEquals(9, mysql.getLastInt("name", "Steve", "coins"));
        // A row whose name is NULL; a null filter value must find it, and the test expects 3
        // coins.
        mysql.addLine(COLUMNS, new Object[] {UUID.randomUUID(), null, false, 3});
        assertEquals(3, mysql.getInt("name", null, "coins"));

        // Both filter columns must match, so only Alex's row with 7 coins becomes 10.
        mysql.set("coins", 10, new String[] {"name", "coins"}, new Object[] {"Alex", 7});
        assertEquals(10, mysql.getInt("name", "Alex", "coins"));
        // Removes every row named Steve, both the first and the one added above.
        mysql.removeLine("name", "Steve");
        assertFalse(mysql.lineExists("name", "Steve"));
        assertTrue(mysql.lineExists("name", "Alex"));
    }

    @Test
    void aFailedStatementLeavesTheAttemptsOfTheNext() {
        // A failed update returns false and a failed query returns null; neither throws.
        assertFalse(mysql.executeUpdate("UPDATE nosuch SET x=1"));
        assertNull(mysql.executeQuery("SELECT x FROM nosuch"));
        // After the two failures getTimeout still gives 3, so the next statement starts with the
        // full count.
        assertEquals(3, mysql.getTimeout());
        assertTrue(mysql.executeUpdate("UPDATE mb_users SET coins = 8 WHERE name = 'Alex'"));
        assertEquals(8, mysql.getInt("name", "Alex", "coins"));
    }

    @Test
    void aDroppedLinkIsReopenedForRawStatements() throws Exception {
        // CONNECTION_ID() returns the id of the helper's own server session.
        ResultSet id = mysql.executeQuery("SELECT CONNECTION_ID()");
        id.next();
        try (Connection admin = TestDatabase.connect()) {
            // KILL from a second connection ends that session on the server side, so the helper's
            // next statement meets a dropped link.
            admin.createStatement().execute("KILL " + id.getLong(1));
        }
        // The update must still succeed after the kill, which means the helper reconnects on its
        // own.
        assertTrue(mysql.executeUpdate("UPDATE mb_users SET coins = 8 WHERE name = 'Alex'"));
        assertEquals(8, mysql.getInt("name", "Alex", "coins"));
    }

    @Test
    void withoutAnyConnectionOperationsFailAndAreLogged() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket gives a port that was free a moment ago, so
        // nothing is listening there.
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        MySQL down = new MySQL("mb_", "users");
        // Connecting to the closed port must not throw; the failures show up in the later calls.
        down.connect(TestDatabase.setting("host"), closedPort, "mbcore", "mbcore", "mbcore");
        List<String> logs = Logs.of(Hosts.PROXY.getLogger(), () -> {
            assertFalse(down.executeUpdate("DELETE FROM mb_users"));
            assertNull(down.getString("name", "Steve", "coins"));
        });
        // Each of the two failed calls logs one "caught an exception" warning, so the count is
        // exactly 2.
        assertEquals(2, logs.stream().filter(line -> line.startsWith("WARNING §4MBCore caught an exception")).count(), logs.toString());
    }

    @Test
    void booleanFiltersMatchTheirRows() {
        // True finds Steve and false finds Alex, so boolean filters match the values stored in the
        // TINYINT(1) column.
        assertEquals("Steve", mysql.getString("online", true, "name"));
        assertEquals("Alex", mysql.getString("online", false, "name"));
        mysql.set("coins", 1, "online", false);
        mysql.removeLine("online", true);
        // Only Alex is left after rows with online = true are removed, and his coins are now 1.
        assertEquals(List.of(1), mysql.getArrayList("name", "Alex", "coins"));
        assertFalse(mysql.lineExists("online", true));
    }

    @Test
    void getLastConvertsShortsAndUuids() {
        // Steve's 5 coins come back as the short value 5.
        assertEquals((short) 5, mysql.getLastShort("name", "Steve", "coins"));
        // The text in the uuid column is parsed back into a UUID equal to the one that was
        // written.
        assertEquals(steve, mysql.getLastUUID("name", "Steve", "uuid"));
    }

    @Test
    void arraysOfUnequalLengthAreLoggedAndNothingIsWritten() throws Exception {
        // Two column names but only one value.
        List<String> logs = Logs.of(Hosts.PROXY.getLogger(), () -> mysql.addLine(new String[] {"name", "coins"}, new Object[] {"Herobrine"}));
        // The mismatch produces exactly one SEVERE line holding the ARRAYS_LENGTH text and nothing
        // else.
        assertEquals(List.of("SEVERE §4MBCore caught an exception: " + Errors.ARRAYS_LENGTH.getError()), logs);
        // Nothing was written, so no Herobrine row exists.
        assertFalse(mysql.lineExists("name", "Herobrine"));
    }
}
