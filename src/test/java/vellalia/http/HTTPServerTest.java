/*
 * Runs an HTTPServer with a callback that answers each connection with the byte it read and a
 * running count. The test checks that each connection gets its own answer and that the socket is
 * closed after process returns or throws.
 */
package vellalia.http;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class HTTPServerTest {

	static String answer(int port) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(5000);
			s.getOutputStream().write('x');
			// Reading to the end of the stream shows the server closed the socket.
			return new String(s.getInputStream().readAllBytes(), "US-ASCII");
		}
	}

	@Test(timeout = 20000)
	public void callbackAnswersEachConnectionAndSocketIsClosed() throws Exception {
		int port;
		// Port 0 lets the system pick a free port, which is closed again so that the server can
		// bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		HTTPServer server = new HTTPServer(new HTTPCallback() {
			int count;

			public void process(Socket socket, InputStream in, OutputStream out) throws Exception {
				out.write(("got " + (char) in.read() + " " + ++count).getBytes("US-ASCII"));
				// The second call throws after writing, yet its answer arrives and the stream
				// ends, so a failing callback still gets its connection closed.
				if (count == 2)
					throw new Exception("failed after answering");
			}
		}, port);
		try {
			assertEquals("got x 1", answer(port));
			assertEquals("got x 2", answer(port));
		} finally {
			// Closes the server's listening socket so that the port is released after the test.
			server.listen_socket.close();
		}
	}
}
