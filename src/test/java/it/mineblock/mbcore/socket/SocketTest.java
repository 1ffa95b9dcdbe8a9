/*
 * Tests the socket package over loopback. A SocketServer runs on its own thread, and a
 * SocketClient sends one Packet and receives the reply in its execute method. A Logs handler stays
 * on the proxy logger for the whole test, so the test can wait for server messages and inspect
 * warnings. The BUNGEECORD mode sends those messages to that logger. Each test picks a port that
 * was free just before.
 */
package it.mineblock.mbcore.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import it.mineblock.mbcore.Hosts;
import it.mineblock.mbcore.Logs;
import it.mineblock.mbcore.Reference;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A server and its clients on a free port of this machine's loopback.
 */
class SocketTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own recorded lines.
     */
    private final Logs logs = new Logs();
    /**
     * The reply may arrive on another thread; the blocking queue lets the test wait for it with a
     * timeout.
     */
    private final BlockingQueue<Packet> replies = new LinkedBlockingQueue<>();
    private int port;

    @BeforeEach
    void findAFreePort() throws Exception {
        Hosts.start();
        Reference.mode = Reference.BUNGEECORD;
        Hosts.PROXY.getLogger().addHandler(logs);
        // Binding port 0 and closing the socket yields a port that nothing listens on when the
        // server starts.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
    }

    @AfterEach
    void stopLogging() {
        // Removing the handler keeps later tests' lines out of this test's list.
        Hosts.PROXY.getLogger().removeHandler(logs);
        Reference.mode = null;
    }

    /**
     * Starts the server on a thread of its own, and waits until it serves.
     */
    private Thread serve(SocketServer server) throws InterruptedException {
        // start keeps running while the server serves, so it gets a thread of its own.
        Thread thread = new Thread(server::start);
        thread.start();
        // Waits up to ten seconds for the start line, so the client does not connect before the
        // server listens.
        logs.await("started on port " + port);
        return thread;
    }

    private void send(Packet packet) {
        // An anonymous subclass queues each reply it receives in execute.
        new SocketClient("localhost", port) {
            @Override
            public void execute(Packet input) {
                replies.add(input);
            }
        }.connect(packet);
    }

    @Test
    void theServerAnswersEachCommandThatAClientSends() throws Exception {
        SocketServer server = new SocketServer(port) {
            @Override
            public Packet execute(Packet input) {
                SocketCommand command = (SocketCommand) input.getData();
                // The reply carries a SocketCommandException whose cause is the command and its
                // first argument, here "kick Steve".
                return new Packet("hub", new SocketCommandException("No such player", command.getCommand() + " " + command.getArguments()[0]));
            }
        };
        serve(server);
        send(new Packet("lobby", new SocketCommand("kick", "Steve")));
        // poll waits up to ten seconds for the reply.
        Packet reply = replies.poll(10, TimeUnit.SECONDS);
        server.stop();

        assertEquals("exception", reply.getDataType());
        assertEquals("kick Steve", ((SocketCommandException) reply.getData()).getCause());
    }

    @Test
    void packetsNameTheTypeOfTheirData() {
        // The map keeps insertion order; (byte) 1, (short) 1, 1 and 1L are four separate keys
        // because boxed values of different types are never equal.
        Map<Object, String> types = new LinkedHashMap<>();
        types.put((byte) 1, "byte");
        types.put((short) 1, "short");
        types.put(1, "integer");
        types.put(1L, "long");
        types.put(1f, "float");
        types.put(1d, "double");
        types.put(true, "boolean");
        types.put('c', "character");
        types.put("text", "string");
        // Timestamp extends java.util.Date, yet it must be named "timestamp" while a plain Date is
        // named "date".
        types.put(new Timestamp(0), "timestamp");
        types.put(UUID.randomUUID(), "uuid");
        types.put(List.of(), "list");
        types.put(new Date(1), "date");
        types.put(mock(ProxiedPlayer.class), "proxiedplayer");
        types.put(mock(Player.class), "player");
        types.put(new SocketCommand("list"), "command");
        types.put(new SocketCommandException("No such player"), "exception");
        // A type with no name of its own gives "unknown".
        types.put(new Object(), "unknown");
        types.forEach((data, type) -> assertEquals(type, new Packet("lobby", data).getDataType()));
    }

    @Test
    void aReplyOutsideTheFilterIsRefused() throws Exception {
        SocketServer server = new SocketServer(port) {
            @Override
            public Packet execute(Packet input) {
                // A File is none of the types that Packet names, so this reply falls outside the
                // filter.
                return new Packet("hub", new File("plugins"));
            }
        };
        serve(server);
        send(new Packet("lobby", "ping"));
        // Waits for the REJECTED line before stopping, so the warning has been logged before the
        // checks.
        logs.await("REJECTED");
        server.stop();

        assertTrue(logs.lines.stream().anyMatch(line -> line.startsWith("WARNING There's an error in your socket connection")), logs.lines.toString());
        // The refused reply never reaches the client, so nothing was queued.
        assertNull(replies.poll());
    }

    @Test
    void stopEndsTheServerAndFreesThePort() throws Exception {
        // A plain SocketServer with no execute override, used only to start and stop.
        SocketServer server = new SocketServer(port);
        Thread thread = serve(server);
        server.stop();
        // Waits up to ten seconds for start to return after stop.
        thread.join(10000);

        assertFalse(thread.isAlive());
        // Binding the same port again only succeeds once the server socket is closed; otherwise it
        // throws.
        new ServerSocket(port).close();
        // No "Cannot start server socket" line may appear when the server is stopped.
        assertFalse(logs.lines.stream().anyMatch(line -> line.contains("Cannot start server socket")), logs.lines.toString());
    }
}
