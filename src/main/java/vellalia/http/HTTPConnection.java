package vellalia.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One thread per accepted socket. It starts itself from the constructor and always closes the
 * socket when processing ends.
 */
public class HTTPConnection extends Thread {
    HTTPServer http;
    Socket socket;
    InputStream in;
    OutputStream out;

    /**
     * Create an HTTP Connection object for the specified Socket, running
     * in the specified server, with the specified ThreadGroup and priority.
     */
    HTTPConnection(HTTPServer http,
                   Socket socket,
                   ThreadGroup group,
                   int priority)
    {
	super(group, "HTTP Connection");
        this.http = http;

	// Set this thread's priority
	setPriority(priority);

        // Save our socket for later.
	this.socket = socket;

        // Get the input and output stream from the socket.
        // If something goes wrong, just give up and abort.
        try {
            this.in = socket.getInputStream();
	    this.out = socket.getOutputStream();
        }
        catch (IOException e) {
            // If the streams cannot be obtained, the socket is closed here and the thread is never
            // started, since run would have no streams to use.
            try { socket.close(); } catch (IOException e2) { ; }
            System.err.println(http +
                               " Exception while getting socket streams: " +
                               e);
            return;
        }

        // Finally, create the thread and let it rip.
        this.start();
    }

    /**
     * Access method to the input stream.
     */
    public InputStream getInputStream() {
	return this.in;
    }

    /**
     * Access method to the output stream.
     */
    public OutputStream getOutputStream() {
	return this.out;
    }

    /**
     * Run the thread.
     */
     public void run() {
	// Any exception from the callback is only logged. The finally block closes the socket whether
	// or not processing succeeded.
	try {
	    // Process this connection.
            this.http.getCallback().process(this.socket, this.in, this.out);
	} catch (Exception e) {
	    System.err.println(this + " ERROR: " + e);
            e.printStackTrace(System.err);
	} finally {
	    // Close our connection.
	    try { this.socket.close(); } catch (IOException e) { ; }
	}
    }
}
