package vellalia.http;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Listener thread. The constructor binds the port and starts accepting at once, so a constructed
 * server is already running.
 */
public class HTTPServer extends Thread {
    /** Default TCP Port to listen for incoming connections on. */
    public static final int DEFAULT_PORT = 80;

    /**
     * Every connection thread is given this priority.
     */
    int PRIORITY = Thread.NORM_PRIORITY;

    protected ServerSocket listen_socket;
    protected ThreadGroup threadgroup;

    String name;

    Hashtable connPool = new Hashtable();

    int port;
    HTTPCallback callback;

    public HTTPServer(String name,
                      HTTPCallback callback,
		      int port) throws IOException
    {
        this.name = name;
        this.callback = callback;
        this.port = port;
        this.threadgroup = new ThreadGroup("HTTP Connections");

        // Now, start the httpd
        acceptConnections();
    }

    public HTTPServer(HTTPCallback callback, int port) throws IOException {
        // A null name makes toString fall back to "[HTTP Server]".
        this(null, callback, port);
    }

    public HTTPServer(HTTPCallback callback) throws IOException {
        this(null, callback, HTTPServer.DEFAULT_PORT);
    }

    public HTTPCallback getCallback() {
        return this.callback;
    }

    /**
     * Launch a connection acceptor listening for HTTP requests
     * on the configured port.
     */
    public void acceptConnections() throws IOException {
	// Binding runs on the caller's thread, so a port that cannot be bound surfaces as an
	// IOException from the constructor rather than inside run.
	this.listen_socket = new ServerSocket(this.port);
	start();
    }

    /**
     * Continually accept HTTP connections.
     */
    public void run() {
	// An IOException from accept ends the loop and this thread, and the port is released.
	try {
	    while (true) {
		// Wait for a connection.
		Socket socket = this.listen_socket.accept();

		// Create an HTTPConnection object to handle the connection.
		new HTTPConnection(this, socket,
                                   this.threadgroup,
                                   PRIORITY);
	    }
	} catch (IOException e) {
	    System.err.println(this +
                               " Exception while listening for connections:"
                               + e);
	    try {
		this.listen_socket.close();
	    } catch (IOException ce) {
	    }
	}
    }

    public String toString() {
        if (this.name != null) return this.name;
        return "[HTTP Server]";
    }
}
