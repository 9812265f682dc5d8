/*
 * Writes a DOM tree built from DocumentImpl nodes as XML text to a PrintWriter, either plain,
 * indented with tabs, or in canonical form. The static helpers take a node or parse one from a
 * URI, set up a writer over standard output or a StringWriter, and pass the node to print, which
 * walks the tree recursively through print(Node, int). A writer carries state from one element to
 * the next: the namespace-to-prefix table is built once from the first element printed, and xmlns
 * declarations go only on that element. As a result, printing a second tree with the same writer
 * keeps the first tree's table and declares nothing.
 */
package vellalia.xml.dom;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Prints a DOM tree in the form of an XML document.
 */
public class DOMWriter {

	// MEMBERS

	/** The output printer. */
	protected PrintWriter out;

	/**
	 * Canonical mode drops the XML declaration, writes the children of an entity reference in
	 * place of the reference, writes CDATA content as escaped text, and escapes CR and LF.
	 */
	protected boolean canonical;
	/** Whether to print an indented DOM tree. */
	boolean autoIndent = false;

	/**
	 * Insert xmlns:prefix parameters, if true
	 */
	private boolean insertNamespaces = true;

	/**
	 * Table mapping namespace to prefix
	 */
	private Hashtable namespaces = null;



	// CONSTRUCTORS

	public DOMWriter(PrintWriter out) {
		this(out, false);
	}

	public DOMWriter(boolean canon) {
		this(new PrintWriter(new OutputStreamWriter(System.out)), canon);
	}

	public DOMWriter() {
		this(false);
	}

	protected DOMWriter(PrintWriter out, boolean canon) {
		this.out = out;
		this.canonical = canon;
	}

	// STATIC

	/**
	 * Parses the file URI as XML file and
	 * prints the document to the standard
	 * output.
	 */
	public static void print(String uri, boolean canon) {
		try {
			DOMWriter out = new DOMWriter(canon);
			// The URI is opened as a URL, so it needs a scheme such as file:; a malformed one
			// lands in the generic catch below.
			InputSource src = new InputSource(new URL(uri).openStream());
			out.print(new DOMParser().parse(src));
		} catch (SAXException se) {
			// Prints the exception wrapped in the SAXException when there is one, otherwise the
			// SAXException itself.
			Exception cause = se.getException() != null ? se.getException() : se;
			cause.printStackTrace(System.err);
		} catch (Exception e) {
			System.err.println("DOMWriter: " + e.getClass());
			e.printStackTrace(System.err);
		}
	}
	
	public static String prettyPrint(String uri) throws Exception{
		// Unlike print(String, boolean), this passes the URI to the parser as a system identifier
		// instead of opening it here.
		InputSource src = new InputSource(uri);
		return DOMWriter.prettyPrint(new DOMParser().parse(src));
	}

	/** Print pretty. */
	public static String prettyPrint(Node node) {
		if(node == null) return(null);
		StringWriter sw = new StringWriter();
		DOMWriter out = new DOMWriter(new PrintWriter(sw, true));
		out.setAutoIndent(true);
		out.print(node);
		return sw.toString();
	}

	public void setAutoIndent(boolean v) {
		this.autoIndent = v;
	}

	public static String serialize(Node node) {
		if(node == null) return(null);
		StringWriter sw = new StringWriter();
		DOMWriter out = new DOMWriter(new PrintWriter(sw, true));
		out.print(node);
		return sw.toString();
	}

	public void print(Node node) {
		noIndent = true;
		print(node, 0);
	}

	/**
	 * Set by a text node with content and at the start of each public print; cleared when an
	 * element finishes. While it is set, the next closing tag stays on the same line as the
	 * content before it.
	 */
	boolean noIndent = false;
	/**
	 * Suppresses the newline before the first tag this writer prints, so indented output does not
	 * begin with an empty line.
	 */
	boolean firstIndent = true;

	/**
	 * Has a visible effect only with auto-indent on; amount is the nesting depth, so depth 2 gives
	 * a newline and two tabs.
	 */
	void indent(int amount) {
		if (autoIndent && !firstIndent) {
			out.print('\n');
			while (amount-- > 0) {
				out.print('\t');
			}
		}
		firstIndent = false;
	}

	void print(Node node, int indent) {

		if (node == null) {
			return;
		}

		int type = node.getNodeType();
		switch (type) {
			case Node.DOCUMENT_NODE: {
					if (!canonical)
						out.println("<?xml version=\"1.0\"?>");

					print(((Document) node).getDocumentElement());
					out.flush();
					break;
				}

			case Node.ELEMENT_NODE: {
					// The table is built once, from the first element printed and all its
					// descendants, and is then reused for every later element.
					if (namespaces == null) {
						namespaces = ((DocumentImpl) node.getOwnerDocument()).getNamespaces((Element)node);
					}

					indent(indent);
					out.print('<');
					// getShort turns a full name such as "ns#item" into "a:item"; the same short
					// form is reused for the end tag.
					String elementStem = ((DocumentImpl) node.getOwnerDocument()).getShort(namespaces, node.getNodeName());
					out.print(elementStem);

					// Clearing the flag on first use puts the xmlns declarations only on the first
					// element, in the table's enumeration order.
					if (insertNamespaces) {
						insertNamespaces = false;
						Enumeration e = namespaces.keys();
						while (e.hasMoreElements()) {
							String ns = (String) e.nextElement();
							String sh = (String) namespaces.get(ns);

							out.print(" xmlns:");
							out.print(sh);
							out.print("=\"");
							out.print(ns);
							out.print('"');
						}
					}

					// print attributes
					Attr[] attributes = sortAttributes(node.getAttributes());
					// Attributes come out sorted by full name, with names shortened like the
					// element name and values escaped by normalize.
					for (int i = 0; i < attributes.length; i++) {
						Attr attr = attributes[i];
						out.print(' ');
						out.print(((DocumentImpl) node.getOwnerDocument()).getShort(namespaces, attr.getNodeName()));
						out.print("=\"");
						out.print(normalize(attr.getNodeValue()));
						out.print('"');
					}

					// print children
					NodeList children = node.getChildNodes();
					int len = children.getLength();
					if (len > 0) {
						out.print('>');
						for (int i = 0; i < len; i++) {
							print(children.item(i), indent + 1);
						}

						if (!noIndent) {
							indent(indent);
						}
						out.print("</");
						// use the short element name for the end tag
						out.print(elementStem);
						out.print('>');
					} else {
						out.print("/>");
					}
					// Clearing it here means that, with auto-indent on and no text after this
					// element, the parent's closing tag goes on a new line.
					noIndent = false;
					break;
				}

			case Node.ENTITY_REFERENCE_NODE: {
					// Canonical output writes the reference's expansion, that is its children,
					// instead of the &name; form.
					if (canonical) {
						NodeList children = node.getChildNodes();
						if (children != null) {
							int len = children.getLength();
							for (int i = 0; i < len; i++) {
								print(children.item(i), indent + 1);
							}
						}
					} else {
						out.print('&');
						out.print(node.getNodeName());
						out.print(';');
					}
					break;
				}

			case Node.CDATA_SECTION_NODE: {
					if (canonical) {
						out.print(normalize(node.getNodeValue()));
					} else {
						out.print("<![CDATA[");
						out.print(node.getNodeValue());
						out.print("]]>");
					}
					break;
				}

			case Node.TEXT_NODE: {
					String v = normalize(node.getNodeValue());
					// special handling for indented documents.
					if (autoIndent) {
						// With auto-indent on, surrounding whitespace is dropped, so a
						// whitespace-only node prints nothing and leaves noIndent unchanged.
						v = v.trim();
						if (v.length() > 0) {
							noIndent = true;
						}
					}
					out.print(v);
					break;
				}

			case Node.PROCESSING_INSTRUCTION_NODE: {
					out.print("<?");
					out.print(node.getNodeName());
					String data = node.getNodeValue();
					if (data != null && data.length() > 0) {
						out.print(' ');
						out.print(data);
					}
					out.print("?>");
					break;
				}

		}

		// Output is flushed after every node; node types without a case above, such as comments,
		// print nothing.
		out.flush();
	}




	/**
	 * True when a ';' comes at or after index i before any whitespace: at 1 in "&amp; x", but not
	 * in "a & b" or a trailing "AT&T".
	 */
	boolean isEntityRef(String str, int i) {
		for (int n = str.length(); i < n;) {
			char c = str.charAt(i++);
			if (c == ';') {
				return true;
			} else if (Character.isWhitespace(c)) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Normalizes the given string.
	 */
	protected String normalize(String s) {
		// A null value gives an empty string; a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		StringBuffer str = new StringBuffer();
		int len = (s != null) ? s.length() : 0;
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '<': {
						str.append("&lt;");
						break;
					}
				case '>': {
						str.append("&gt;");
						break;
					}
				case '&': {
						// Values hold plain text, so every '&' is escaped.
						str.append("&amp;");
						break;
					}
				case '"': {
						str.append("&quot;");
						break;
					}
				case '\r':
				case '\n': {
						// In canonical mode '\n' becomes "&#10;" and '\r' becomes "&#13;".
						if (canonical) {
							str.append("&#");
							str.append(Integer.toString((int) ch));
							str.append(";");
						} else {
							str.append(ch);
						}
						break;
					}
				default: {
					str.append(ch);
				}
			}
		}
		return str.toString();
	}

	protected Attr[] sortAttributes(NamedNodeMap attrs) {

		int len = (attrs != null) ? attrs.getLength() : 0;
		Attr array[] = new Attr[len];
		for (int i = 0; i < len; i++) {
			array[i] = (Attr) attrs.item(i);
		}
		// Selection sort by node name with String.compareTo, so uppercase names sort before
		// lowercase. Names z, a, m become a, z, m after the first pass and a, m, z after the
		// second.
		for (int i = 0; i < len - 1; i++) {
			String name = array[i].getNodeName();
			int index = i;
			for (int j = i + 1; j < len; j++) {
				String curName = array[j].getNodeName();
				if (curName.compareTo(name) < 0) {
					name = curName;
					index = j;
				}
			}
			if (index != i) {
				Attr temp = array[i];
				array[i] = array[index];
				array[index] = temp;
			}
		}

		return array;

	}

	//
	// MAIN
	//

	/** Main program entry point. */
	public static void main(String argv[]) {
		if (argv.length == 0) {
			printUsage();
			System.exit(1);
		}

		boolean canon = false;
		for (int i = 0; i < argv.length; i++) {
			String arg = argv[i];
			// Only -c and -h are recognized, and any other argument, including an unknown option,
			// is treated as a URI. -c affects only the URIs that follow it.
			if (arg.startsWith("-")) {
				if (arg.equals("-c")) {
					canon = true;
					continue;
				} else if (arg.equals("-h")) {
					printUsage();
					System.exit(1);
				}
			}

			// The URI and a blank line go to standard error, while the XML itself goes to standard
			// output.
			System.err.println(arg + ':');
			DOMWriter.print(arg, canon);
			System.err.println();
		}

	} // main(String)

	//
	// PRIVATE STATIC METHODS
	//

	private static void printUsage() {
		System.err.println("usage: java VELLALIA.util.DOMWriter (options) uri ...");
		System.err.println();
		System.err.println("options:");
		System.err.println("  -c       Canonical XML output.");
		System.err.println("  -h       This help screen.");
	} // printUsage()

}
