package it.mineblock.mbcore.socket;

import it.mineblock.mbcore.Errors;
import it.mineblock.mbcore.Reference;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts one thread per accepted connection. Each thread reads one Packet and writes one reply.
 */
public class SocketServer {

    /**
     * Must match the client's filter, or packets one side sends are refused by the other.
     */
    private static final ObjectInputFilter PACKET_FILTER = ObjectInputFilter.Config.createFilter(
            "it.mineblock.mbcore.socket.*;java.lang.*;java.util.*;java.sql.Timestamp;!*");

    private int port;
    private volatile boolean enabled;
    private boolean verbose;
    private volatile ServerSocket server;

    /**
     * A socket server which other clients can connect to.
     *
     * @param port Port
     * @param verbose Defines whenever you want to log connections
     */
    public SocketServer(int port, boolean verbose) {
        this.port = port;
        this.verbose = verbose;
    }

    /**
     * A socket server which other clients can connect to.
     *
     * @param port Port
     */
    public SocketServer(int port) {
        this.port = port;
        this.verbose = false;
    }

    /**
     * Starts the socket server, and serves until stop() is called.
     */
    public void start() {
        // This blocks the calling thread in the accept loop, until stop() closes the server
        // socket and accept throws.
        enabled = true;
        // The server socket is closed however the loop ends, so the port is freed.
        try (ServerSocket server = new ServerSocket(port)) {
            this.server = server;
            Reference.getLogger("&2Server socket successfully started on port " + port, "info");
            while(enabled) {
                Socket srvSocket = server.accept();
                ServerThread thread = new ServerThread(srvSocket, verbose);
                thread.start();
            }
        } catch(IOException e) {
            // Any IOException reaches here, including one from accept after a successful start,
            // and it ends the loop. The one that stop() causes is not logged.
            if(enabled) {
                Reference.getLogger("&4Cannot start server socket on port " + port, "warning");
                if(Reference.debug) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops the socket server, freeing its port.
     */
    public void stop() {
        enabled = false;
        try {
            server.close();
        } catch(IOException e) {
            Reference.getLogger(Errors.SOCKET_ERROR.getError(e), "warning");
        }
    }

    /**
     * Executes an event when socket client send informations.
     *
     * @param input Input from client
     *
     * @return Output to client
     */
    public Packet execute(Packet input) {
        // By default the received packet is echoed unchanged. Overrides run on per-connection
        // threads, so they may run concurrently.
        return input;
    }

    private class ServerThread extends Thread {

        private final Socket clientSocket;
        private boolean verbose;

        private ServerThread(Socket clientSocket, boolean verbose) {
            this.clientSocket = clientSocket;
            this.verbose = verbose;
        }

        public void run() {
            if(verbose) {
                Reference.getLogger("Accepted Client: Address = " + clientSocket.getInetAddress().getHostName(), "info");
            }
            // The client socket is closed however the exchange ends.
            try (clientSocket) {
                // Created before the input stream so its header reaches the client, whose
                // ObjectInputStream constructor waits for it.
                ObjectOutputStream out = new ObjectOutputStream(clientSocket.getOutputStream());
                ObjectInputStream in = new ObjectInputStream(clientSocket.getInputStream());
                in.setObjectInputFilter(PACKET_FILTER);
                Packet input = (Packet) in.readObject();
                Packet output = execute(input);
                // A null returned by execute is written as null, and the client then passes null
                // to its execute.
                out.writeObject(output);
                clientSocket.close();
                if(verbose) {
                    Reference.getLogger("Closed connection with client", "info");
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
