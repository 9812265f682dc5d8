/*
 * Implements a DOM Level 1 document node whose root element is simply its first child. It creates
 * elements, text nodes and attributes, and most other factories and Level 2 and 3 methods throw
 * NOT_SUPPORTED_ERR. It also maps namespaces to short prefixes, where a namespace is the part of a
 * name up to its last '#', ':' or '/'. registerNamespace fills a table kept on the document.
 * getNamespaces instead builds a separate table for one element's subtree, which DOMWriter passes
 * to getShort to turn full names into prefix:local form.
 */
package vellalia.xml.dom;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class DocumentImpl extends NodeImpl implements Document {

	public DocumentImpl() {
		super(null, null, null);
		ownerDocument = this;
	}

	public DocumentType getDoctype() {
		return null;
	}

	public DOMImplementation getImplementation() {
		return null;
	}


	public Element getDocumentElement() {
		// Assumes the first child is an element; a document with no children gives null.
		return (Element) getFirstChild();
	}

	protected void setDocumentElement(Element docEl) {
		if (getFirstChild() != null) {
			removeChild(getFirstChild());
		}
		appendChild(docEl);
	}

	public Element createElement(String tagName) throws DOMException {
		return new ElementImpl(this, tagName);
	}

	public short getNodeType() {
		return DOCUMENT_NODE;
	}

	public String getNodeName() {
		return "#document";
	}

	public DocumentFragment createDocumentFragment() {
		// Like createComment, createCDATASection, createProcessingInstruction and
		// createEntityReference, this always throws NOT_SUPPORTED_ERR.
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR,
				null);
	}

	public Text createTextNode(String data) {
		return new TextImpl(this, data);
	}

	public Comment createComment(String data) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR,
				null);
	}

	public CDATASection createCDATASection(String data) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR,
				null);
	}

	public ProcessingInstruction createProcessingInstruction(String
			target, String data)
			throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR,
				null);
	}

	public Attr createAttribute(String name) throws DOMException {
		return new AttrImpl(this, name);
	}

	public EntityReference
			createEntityReference(String name)
			throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR,
				null);
	}

	public NodeList getElementsByTagName(String s) {
		// The list fills lazily as items are requested and holds only elements, never the document
		// itself.
		return new DeepNodeListImpl(this, s);
	}



	// DOM Level 2 and 3, not supported by this Level 1 implementation

	public Node importNode(Node importedNode, boolean deep) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public Element getElementById(String elementId) {
		return null;
	}

	public String getInputEncoding() {
		return null;
	}

	public String getXmlEncoding() {
		return null;
	}

	public boolean getXmlStandalone() {
		return false;
	}

	public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public String getXmlVersion() {
		return null;
	}

	public void setXmlVersion(String xmlVersion) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public boolean getStrictErrorChecking() {
		// Reports strict checking as on, while the setter throws.
		return true;
	}

	public void setStrictErrorChecking(boolean strictErrorChecking) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public String getDocumentURI() {
		return null;
	}

	public void setDocumentURI(String documentURI) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public Node adoptNode(Node source) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public DOMConfiguration getDomConfig() {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public void normalizeDocument() {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	Hashtable namespaces = new Hashtable();
	/**
	 * Index of the next generated shortcut for registerNamespace. It moves past shortcuts already
	 * taken, so if another namespace holds "a", the next generated shortcut is "b".
	 */
	int nscounter;

	/**
	 * Null or empty namespaces are ignored, and the first registration of a namespace wins. The
	 * proposed shortcut is used unless another namespace already holds it (Hashtable.contains
	 * checks values); otherwise the next shortcut that no namespace holds is handed out.
	 */
	public void registerNamespace(String namespace, String proposedShortcut) {
		if (namespace == null || namespace.length() == 0)
			return;
		if (namespaces.containsKey(namespace))
			return;
		if (proposedShortcut != null && proposedShortcut.length() != 0 && !namespaces.contains(proposedShortcut)) {
			namespaces.put(namespace, proposedShortcut);
		} else {
			String shortcut;
			do
				shortcut = getShortcut(nscounter++);
			while (namespaces.contains(shortcut));
			namespaces.put(namespace, shortcut);
		}
	}

	public void registerNamespace(String namespace) {
		registerNamespace(namespace, null);
	}

	protected Hashtable getNamespaces(Element el) {
		// Each call builds a new table, which does not include namespaces given to
		// registerNamespace.
		Hashtable namespaces = new Hashtable();
		getNamespaces(namespaces, el);
		return namespaces;
	}

	/**
	 * Collects the tag and attribute names of el and of all its descendants. Each distinct
	 * namespace gets the next shortcut.
	 */
	void getNamespaces(Hashtable namespaces, Element el) {
		NodeList nl = el.getElementsByTagName("*");
		// Starting at -1 handles el itself before its descendants; the first getLength call walks
		// the whole subtree.
		for (int i = -1; i < nl.getLength(); i++) {
			Element ch = i < 0 ? el : (Element) nl.item(i);
			extractNS(namespaces, ch.getTagName());
			NamedNodeMap nnm = ch.getAttributes();
			for (int j = 0; j < nnm.getLength(); j++) {
				String attrName = ((Attr) nnm.item(j)).getName();
				extractNS(namespaces, attrName);
			}
		}
	}

	/** Returns the index just past the last '#', ':' or '/' in the tag, or 0. */
	int getNSEnd(String tag) {
		// For "ns#item" the scan stops at index 2 and returns 3. For "item" it runs down to -1 and
		// returns 0, meaning no namespace.
		int i = tag.length() - 1;
		char c;
		do {
			c = tag.charAt(i);
		} while (c != '#' && c != ':' && c != '/' && --i >= 0);
		return i + 1;
	}


	void extractNS(Hashtable namespaces, String tag) {
		int idx = getNSEnd(tag);
		// A name without a separator adds nothing. Shortcuts follow the table's size, so the first
		// namespace found gets "a" and the second "b", whatever nscounter holds.
		if (idx > 0) {
			String ns = tag.substring(0, idx);
			if (!namespaces.containsKey(ns)) {
				namespaces.put(ns, getShortcut(namespaces.size()));
			}
		}
	}

	/**
	 * 0 gives "a", 25 gives "z", 26 gives "n1" and 27 gives "n2".
	 */
	String getShortcut(int i) {
		if (i < 26) {
			return String.valueOf((char)('a' + i));
		} else {
			return "n" + (i - 26 + 1);
		}
	}

	public String getShort(Hashtable namespaces, String tag) {

		String ns = null;
		// The exact namespace part of the name is tried first.
		int index = getNSEnd(tag);
		if (index > 0) {
			ns = tag.substring(0, index);

			String short_tag = (String) namespaces.get(ns);
			if (short_tag != null) {
				return short_tag + ":" + tag.substring(index);
			}
		}
		// Otherwise any namespace that is a string prefix of the name is used: with only "b/"
		// mapped to "a", the name "b/c#x" becomes "a:c#x". Hashtable order decides when several
		// match.
		for (Enumeration e = namespaces.keys(); e.hasMoreElements();) {
			String nameSpace = (String) e.nextElement();
			if (tag.startsWith(nameSpace)) {
				return (String) namespaces.get(nameSpace) + ":" + tag.substring(nameSpace.length());
			}
		}
		// A name with a separator that no namespace covers raises an error, while a plain name
		// such as "item" comes back unchanged.
		if (ns != null) {
			throw new RuntimeException("DocumentImpl: unknown namespace of " + tag);
		}
		return tag;
	}



	public String toString() {
		return "[#document: " + Integer.toHexString(hashCode()) + "]";
	}
}
