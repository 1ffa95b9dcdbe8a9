package it.mineblock.mbcore.socket;

import it.mineblock.mbcore.Errors;
import it.mineblock.mbcore.Reference;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Each connect call opens a new socket and thread for exactly one request and one reply.
 */
public class SocketClient {

    /**
     * Only the listed packages and classes are deserialized, and "!*" rejects the rest. A reply
     * holding a Player is therefore refused.
     */
    private static final ObjectInputFilter PACKET_FILTER = ObjectInputFilter.Config.createFilter(
            "it.mineblock.mbcore.socket.*;java.lang.*;java.util.*;java.sql.Timestamp;!*");

    private String host;
    private int port;
    private boolean verbose;

    /**
     * A socket client which connects to a server socket.
     *
     * @param host    Host address
     * @param port    Port
     * @param verbose Defines whenever you want to log connections
     */
    public SocketClient(String host, int port, boolean verbose) {
        this.host = host;
        this.port = port;
        this.verbose = verbose;
    }

    /**
     * A socket client which connects to a server socket.
     *
     * @param host Host address
     * @param port Port
     */
    public SocketClient(String host, int port) {
        this.host = host;
        this.port = port;
        this.verbose = false;
    }

    /**
     * Connects to the socket.
     *
     * @param packet Packet
     */
    public void connect(Packet packet) {
        // A connection failure is logged and not rethrown. The caller gets no signal, and execute
        // is not called.
        try {
            Socket client = new Socket(host, port);
            ClientThread thread = new ClientThread(client, packet, verbose);
            thread.start();
        } catch(IOException e) {
            Reference.getLogger(Errors.SOCKET_ERROR.getError(e), "warning");
            if(Reference.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Executes an event when socket server sends back informations.
     *
     * @param input Object incoming from socket server
     */
    public void execute(Packet input) {
    }

    /**
     * Runs the exchange off the caller's thread, so execute runs on this thread.
     */
    private class ClientThread extends Thread {

        private final Socket socket;
        private Packet packet;
        private boolean verbose;

        private ClientThread(Socket socket, Packet packet, boolean verbose) {
            this.socket = socket;
            this.packet = packet;
            this.verbose = verbose;
        }

        public void run() {
            if(verbose) {
                Reference.getLogger("Connected to host " + socket.getInetAddress().getHostName() + " on port " + socket.getPort(), "info");
            }
            // The socket is closed however the exchange ends.
            try (socket) {
                // The output stream is built first because the ObjectInputStream constructor
                // blocks until the peer's stream header arrives. The server also builds its output
                // first, so neither side waits on the other.
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.writeObject(packet);
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                // The filter has to be set before readObject to take effect.
                in.setObjectInputFilter(PACKET_FILTER);
                Packet input = (Packet) in.readObject();
                execute(input);
                socket.close();
                if(verbose) {
                    // The host and port are read after close. A socket that was connected keeps
                    // reporting its remote address once closed.
                    Reference.getLogger("Closed connection with host " + socket.getInetAddress().getHostName() + " on port " + socket.getPort(), "info");
                }
            } catch(IOException | ClassNotFoundException e) {
                Reference.getLogger(Errors.SOCKET_ERROR.getError(e), "warning");
                if(Reference.debug) {
                    e.printStackTrace();
                }
            }
        }

    }

}
