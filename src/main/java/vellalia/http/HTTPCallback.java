package vellalia.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Processes one accepted connection; the socket is closed when process returns or throws.
 */
public interface HTTPCallback {

    public void process(Socket socket, InputStream in, OutputStream out) throws Exception;
}
