/*
 * Provides static helpers for walking DOM elements: the first or all matching direct children, the
 * first matching descendant, and the text of an element's first child. It also writes bytes as
 * base64 text inside an element with a fixed namespaced tag and reads them back. createTextNode
 * builds that element, and the decoders accept only an element with that exact tag.
 */
package vellalia.xml.dom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.tools.codec.Base64Decoder;
import org.w3c.tools.codec.Base64Encoder;
import org.w3c.tools.codec.Base64FormatException;

public class DOMUtil {
    
    public static void base64Decode(Element elt, OutputStream out)
        throws IOException, Base64FormatException
    {
        // The tag must match the namespace and local name joined together, as DOMParser builds
        // element names.
        if (!"http://interlib.org/VELLALIA/1.0#base64".equals(elt.getTagName()))
            throw new Base64FormatException(
                "Invalid tag name: " + elt.getTagName() + ". " +
                "Expected: " + "http://interlib.org/VELLALIA/1.0#base64"
            );
        // Only the first child's value is decoded, so the element must have a child.
        String src = elt.getFirstChild().getNodeValue();
        byte [] barr = new byte[src.length()];
        // This getBytes keeps the low eight bits of each char, which is enough for base64's ASCII
        // characters.
        src.getBytes(0, barr.length, barr, 0);
        InputStream is = new ByteArrayInputStream(barr);
        Base64Decoder dec = new Base64Decoder(is, out);
        dec.process();
    }

    public static byte[] base64Decode(Element elt)
        throws IOException, Base64FormatException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        base64Decode(elt, out);
        return out.toByteArray();
    }
    
    public static Element base64Encode(Document doc, InputStream in)
        throws IOException
    {
        ByteArrayOutputStream obs = new ByteArrayOutputStream();
        Base64Encoder enc = new Base64Encoder(in, obs);
        enc.process();
        // The encoder's output is base64 ASCII, so toString with the default charset gives the
        // same characters.
        return createTextNode(doc, "http://interlib.org/VELLALIA/1.0#base64", obs.toString());
    }

    public static Element base64Encode(Document doc, byte[] barr)
        throws IOException
    {
        return base64Encode(doc, new ByteArrayInputStream(barr));
    }
    
    public static Document createDocument() {
        return new DocumentImpl();
    }

    public static Element createTextNode(Document doc, String tagName, String text) {
        Element elt = doc.createElement(tagName);
        elt.appendChild(doc.createTextNode(text));
        return elt;
    }
    
    public static Element getChild(Element parent, String tagName) {
        if (parent == null) return null;
        Node child = parent.getFirstChild();
        while (null != child) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // "*" matches any element; the first match in document order is returned, or null
                // when nothing matches or parent is null.
                if (("*".equals(tagName)) || (child.getNodeName().equals(tagName))) return (Element) child;
            }
            child = child.getNextSibling();
        }
        return null;
    }
    
    public static NodeList getChildElements(Element parent, String tagName) {
        NodeListImpl children = new NodeListImpl();
        Node child = parent.getFirstChild();
        while (null != child) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // Matches are collected in sibling order; text and other non-element children are
                // skipped.
                if (("*".equals(tagName)) || (child.getNodeName().equals(tagName))) children.addElement(child);
            }
            child = child.getNextSibling();
        }
        return children;
    }

    public static String getChildText(Element parent, String tagName) {
        return getText(getChild(parent, tagName));
    }

    public static Element getDescendant(Element doc, String tagName) {
        // Searches the whole subtree, and item(0) is null when nothing matches.
        return (Element) doc.getElementsByTagName(tagName).item(0);
    }

    public static String getDescendantText(Element doc, String tagName) {
        return getText(getDescendant(doc, tagName));
    }

    public static String getText(Element elt) {
        if (elt != null) {
            Node child = elt.getFirstChild();
            // Only the first child is read; null comes back for a missing element or a childless
            // one.
            if (child != null) return child.getNodeValue();
        }
        return null;
    }
  
}
