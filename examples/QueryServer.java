import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import vellalia.VELLALIAException;
import vellalia.helpers.QueryUtil;
import vellalia.http.HTTPCallback;
import vellalia.http.HTTPServer;
import vellalia.xml.dom.DOMWriter;
import vellalia.xml.dom.XMLObject;

/**
 * Example of the library: an HTTP server that answers each request, whose body is a WebDAV
 * boolean query, with the query's canonical DNF.
 */
public class QueryServer implements HTTPCallback {

    @SuppressWarnings("deprecation")
    public void process(Socket socket, InputStream in, OutputStream out) throws Exception {
        // The request line and the headers, up to the blank line.
        DataInputStream din = new DataInputStream(in);
        int length = 0;
        String line;
        while ((line = din.readLine()) != null && line.length() > 0) {
            if (line.toLowerCase().startsWith("content-length:"))
                length = Integer.parseInt(line.substring(15).trim());
        }
        String answer;
        try {
            XMLObject query = new XMLObject(new String(din.readNBytes(length), "UTF-8"));
            answer = "HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\n\r\n"
                + DOMWriter.prettyPrint(QueryUtil.canonicalDNF(query.getElement())) + "\n";
        } catch (VELLALIAException e) {
            answer = "HTTP/1.0 " + e.code + " " + e.getMessage() + "\r\n\r\n";
        }
        out.write(answer.getBytes("UTF-8"));
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        new HTTPServer("QueryServer", new QueryServer(), Integer.parseInt(args[0]));
    }
}
