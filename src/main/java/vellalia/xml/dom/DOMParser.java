/*
 * Builds a DOM tree from SAX1 events, acting as its own entity resolver, DTD handler, document
 * handler and error handler. parse installs this object on a parser made by ParserFactory and runs
 * it. startDocument clears the state, startElement pushes one namespace table and one element per
 * open tag, characters adds text to the innermost open element, and endElement pops both stacks.
 * Element and attribute names are the resolved namespace string joined directly to the local name.
 * After the parse, the first element becomes the document element.
 */
package vellalia.xml.dom;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;

public class DOMParser implements EntityResolver, DTDHandler, DocumentHandler, ErrorHandler {
    /**
     * Name of the SAX driver class used when parse is given no parser name; ParserFactory must be
     * able to load it.
     */
    static String DEFAULT_PARSER = "com.microstar.xml.SAXDriver";

    DocumentImpl document;

    ElementImpl root;

    public DOMParser() {
    }

    /**
     * Creates a parser that builds into the given document.
     */
    protected DOMParser(DocumentImpl doc) {
        this.document = doc;
    }

    /**
     * Parses the input with the default SAX parser and returns the root element.
     */
    public Element parse(InputSource in)
        throws Exception
    {
        return parse(in, DEFAULT_PARSER);
    }

    /**
     * Parses the input with the named SAX parser class and returns the root element.
     */
    public Element parse(InputSource in,
                         String clas)
        throws Exception
    {
        // The parser reports every event back to this object, so the four setters must run before
        // p.parse.
        Parser p = ParserFactory.makeParser(clas);
        p.setEntityResolver(this);
        p.setDTDHandler(this);
        p.setDocumentHandler(this);
        p.setErrorHandler(this);
        p.parse(in);
        // root was set by the first startElement during p.parse; it is normalized and then
        // registered as the document element.
        root.normalize();
        document.setDocumentElement(root);
        return root;
    }

    // ErrorHandler method implementation

    public void warning(SAXParseException e) {
    }

    /**
     * Warnings and recoverable errors are dropped, so parsing continues past them.
     */
    public void error(SAXParseException e) {
    }

    public void fatalError(SAXParseException e)
        throws SAXException
    {
        // Rethrowing ends p.parse, and the exception propagates out of parse.
        throw e;
    }

    /**
     * Formats the exception's location as file:line:column.
     */
    public static String getLocationString(SAXParseException e) {
        StringBuffer buf = new StringBuffer();
        String tmp = e.getSystemId();
        if (tmp != null) {
            int slashPos = tmp.lastIndexOf('/');
            if (slashPos != -1) {
                tmp = tmp.substring(slashPos + 1);
            }
            buf.append(tmp);
        }
        buf.append(':');
        buf.append(e.getLineNumber());
        buf.append(':');
        buf.append(e.getColumnNumber());
        return buf.toString();
    }

    // EntityResolver and DTDHandler implementation

    /**
     * External entities are never loaded; they resolve to empty content.
     */
    public InputSource resolveEntity(String publicId,
                                     String systemId) {
        return new InputSource(new StringReader(""));
    }

    public void notationDecl(String name,
                             String publicId,
                             String systemId) {
    }

    public void unparsedEntityDecl(String name,
                                   String publicId,
                                   String systemId,
                                   String notationName) {
    }

    // SAX DocumentHandler implementation

    public void setDocumentLocator(Locator loc) {
    }

    /**
     * Runs at the start of each p.parse, before any element event.
     */
    public void startDocument() {
        // A document passed to the constructor is kept, so parsing adds to it; each parse starts a
        // new root, with nothing left over from a parse that failed.
        root = null;
        m_elementStack.clear();
        m_namespaceStack.clear();
        if (document == null) {
            document = new DocumentImpl();
        }
    }

    public void endDocument()
        throws SAXException
    {
    }

    public void doctype(String name,
                        String publicId,
                        String systemId) {
    }


    /**
     * Pushes the namespace declarations of this element, then creates the
     * element and its attributes with namespace-qualified names.
     */
    public void startElement(String name,
                             AttributeList attrs)
        throws SAXException
    {
        // Starts with the shared empty table; addNamespace swaps in a new table on the first
        // declaration, so HT_EMPTY itself is never filled.
        Hashtable ht1 = HT_EMPTY;
        int na = attrs.getLength();
        for (int i = 0; i < na; i++) {
            String id = attrs.getName(i);
            // The default namespace declaration is stored under the key "xmlns" itself.
            if (id.equals(XMLNS)) {
                String v = attrs.getValue(id);
                // When source is non-null, an empty declaration value is replaced by it.
                if (v != null && v.length() == 0 && source != null) {
                    v = source;
                }
                ht1 = addNamespace(ht1, id, v);
            } else if (id.startsWith(XMLNS + ":")) {
                String v = attrs.getValue(id);
                if (v != null && v.length() == 0 && source != null) {
                    v = source;
                }
                // Drops the six characters of "xmlns:", so "xmlns:d" is stored under the key "d".
                ht1 = addNamespace(ht1, id.substring(6), v);
            }
        }
        // A table is pushed even when the element declares nothing, so every endElement pop
        // matches a push.
        m_namespaceStack.push(ht1);

        String elementNamespace = null;
        // Declarations are already pushed, so a prefix declared on this element resolves here.
        // Only j > 0 counts as a prefix: with d mapped to "urn:x#", "d:item" becomes "urn:x#item".
        int j = name.indexOf(':');
        String ns = null;
        if (j > 0) {
            ns = name.substring(0, j);
            elementNamespace = namespace(ns);
            name = name.substring(j + 1);
        } else {
            // An unprefixed element takes the default namespace, or "" when none is declared.
            elementNamespace = namespace(XMLNS);
        }
        document.registerNamespace(elementNamespace);

        ElementImpl e = new ElementImpl(document, elementNamespace + name);
        for (int i = 0; i < na; i++) {
            String id = attrs.getName(i);
            // Skips every name beginning with "xmlns", which covers the declarations handled
            // above.
            if (!id.startsWith(XMLNS)) {
                String value = attrs.getValue(id);
                j = id.indexOf(':');
                ns = null;
                String attrNamespace = null;
                if (j > 0) {
                    ns = id.substring(0, j);
                    attrNamespace = namespace(ns);
                    id = id.substring(j + 1);
                } else if (elementNamespace == null) {
                    attrNamespace = namespace(XMLNS);
                } else {
                    // An unprefixed attribute takes the element's namespace, so "id" on
                    // "urn:x#item" is stored as "urn:x#id".
                    attrNamespace = elementNamespace;
                }
                document.registerNamespace(attrNamespace);

                e.setAttribute(attrNamespace + id, value);
            }
        }
        if (root == null) {
            root = e;
        }
        // The stack is empty only for the first element, which has no parent to join.
        if (!m_elementStack.empty()) {
            Element parent = (Element)m_elementStack.peek();
            parent.appendChild(e);
        }
        m_elementStack.push(e);
    }

    public void endElement(String name)
        throws SAXException
    {
        // Pops both stacks in step with startElement's pushes; the name is not checked against the
        // open element.
        m_elementStack.pop();
        m_namespaceStack.pop();
    }

    public void characters(char ch[],
                           int start,
                           int length)
        throws SAXException
    {
        // Each chunk becomes its own text node on the innermost open element; parse later calls
        // normalize on the root.
        Node parent = (Element)m_elementStack.peek();
        String str = new String(ch, start, length);
        parent.appendChild(document.createTextNode(str));
    }

    public void ignorableWhitespace(char ch[],
                                    int start,
                                    int length) {
    }

    public void processingInstruction(String target,
                                      String data) {
    }


    static final String XMLNS = "xmlns";
    static final String XML_PREFIX = "xml";

    /**
     * One prefix-to-namespace table per open element, with the innermost on top.
     */
    private Stack m_namespaceStack = new Stack();
    private Stack m_elementStack = new Stack();

    /**
     * Resolves a prefix to its namespace, searching the innermost
     * declarations first.
     */
    private String namespace(String name) {
        if (name == null) {
            name = XMLNS;
        }
        Hashtable ht = null;
        // Searches from the top of the stack down, so an inner declaration hides an outer one with
        // the same prefix.
        for (int i = m_namespaceStack.size() - 1; i >= 0; i--) {
            ht = (Hashtable) m_namespaceStack.elementAt(i);
            String ns = (String) ht.get(name);
            if (ns != null) {
                return ns;
            }
        }
        // An undeclared "xml" prefix resolves to "xml" itself.
        if (name.equals(XML_PREFIX)) {
            return XML_PREFIX;
        }
        if (name.equals(XMLNS)) {
            return "";
        }
        // An unknown prefix is logged and resolves to "", so the name keeps only its local part.
        System.err.println("Unresolved namespace prefix " + name);
        return "";
    }


    /** Shared empty table, replaced by a new one on the first declaration. */
    final static Hashtable HT_EMPTY = new Hashtable();

    /**
     * Returns the table to keep using: a new one when given HT_EMPTY, otherwise the same table
     * with the entry added.
     */
    Hashtable addNamespace(Hashtable ht,
                           String name,
                           String namespace) {
        if (ht == HT_EMPTY) {
            ht = new Hashtable();
        }
        ht.put(name, namespace);
        return ht;
    }

    Hashtable names = new Hashtable();
    /**
     * Namespace used for an empty xmlns declaration when non-null.
     */
    String source = null;
}
