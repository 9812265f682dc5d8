/*
 * Implements a DOM element whose attributes live in a NamedNodeMapImpl, and every attribute method
 * works through that map by attribute name. getElementsByTagName returns a lazily filled list over
 * this element's descendants. cloneNode gives the copy its own attribute map, and normalize merges
 * neighbouring text children throughout the subtree. The element has no value, and its namespace
 * and ID methods throw NOT_SUPPORTED_ERR.
 */
package vellalia.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * An element node; besides its children it maintains
 * a map of the attributes possessed by that Element.
 */
public class ElementImpl extends NodeImpl implements Element {


	// data

	/**	
	 * Attributes of this element.
	 */
	protected NamedNodeMapImpl attributes;



	public ElementImpl(DocumentImpl doc, String tagName) {
		super(doc, tagName, null);
		// The map is created with the owning document.
		attributes = new NamedNodeMapImpl(doc);
	}

	public short getNodeType() {
		return ELEMENT_NODE;
	}

	/** Returns null. */
	public String getNodeValue() {
		return null;
	}

	/** Throws a DOMExceptionImpl. */
	public void setNodeValue(String value) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				null);
	}


	/**
	 * Returns the field itself, so changes made through the map change this element's attributes.
	 */
	public NamedNodeMap getAttributes() {
		return attributes;
	}

	/** DevNote: Cloning also clones attributes! */
	public Node cloneNode(boolean deep) {

		ElementImpl newNode = (ElementImpl) super.cloneNode(deep);

		// Attributes are never shared with the clone; it gets
		// a complete copy of our own attributes.
		newNode.attributes = attributes.cloneMap();

		return newNode;
	}

	/** Returns null. */
	public String getValue() {
		return null;
	}

	/// ATTRIBUTES

	/**
	 * If attribute doesn't exist, returns an empty string. */
	public String getAttribute(String name) {
		Attr attr = (Attr) attributes.getNamedItem(name);
		return (attr == null) ? "" : attr.getValue();
	}

	public Attr getAttributeNode(String name) {
		return (Attr) attributes.getNamedItem(name);
	}

	public NodeList getElementsByTagName(String s) {
		// The element itself never matches; only its descendants do.
		return new DeepNodeListImpl(this, s);
	}

	public String getTagName() {
		return name;
	}

	public void normalize() {
		Node sib;
		// After a merge, sib is set back to child so the same node is compared with its new next
		// sibling; text children "a", "b", "c" become "ab" and then "abc".
		for (Node child = getFirstChild(); child != null; child = sib) {
			sib = child.getNextSibling();
			if (sib != null && child.getNodeType() == TEXT_NODE && sib.getNodeType() == TEXT_NODE) {
				child.setNodeValue(child.getNodeValue() + sib.getNodeValue());
				removeChild(sib);
				sib = child;
			} else if (child.getNodeType() == ELEMENT_NODE) {
				((Element) child).normalize();
			}
		}
	}

	public void removeAttribute(String name) {
		AttrImpl attr = (AttrImpl) attributes.getNamedItem(name);
		// Removing a name that is not present does nothing.
		if (attr == null) {
			return;
		} else {
			attributes.removeNamedItem(name);
			return;
		}
	}

	public Attr removeAttributeNode(Attr oldAttr)
			throws DOMException {
		AttrImpl a = (AttrImpl) attributes.getNamedItem(oldAttr.getName());
		// The match is by identity, so a different node with the same name counts as not found and
		// raises NOT_FOUND_ERR.
		if (a == oldAttr) {
			attributes.removeNamedItem(oldAttr.getName());
			return a;
		} else {
			throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR, null);
		}
	}

	public void setAttribute(String name, String value) {
		// Each call creates a new attribute node rather than changing the value of an existing
		// one.
		AttrImpl attr = (AttrImpl) getOwnerDocument().createAttribute(name);
		attr.setNodeValue(value);
		attributes.setNamedItem(attr);
	}

	public boolean hasAttribute(String name) {
		return attributes.getNamedItem(name) != null;
	}

	public Attr setAttributeNode(Attr newAttr)
			throws DOMException {
		// Only attributes of this implementation are accepted; any other kind raises
		// WRONG_DOCUMENT_ERR.
		if (!(newAttr instanceof AttrImpl)) {
			throw new DOMExceptionImpl(DOMException.WRONG_DOCUMENT_ERR, null);
		}
		// The old attribute is looked up before the new one is stored, so the caller gets whatever
		// held that name before, or null.
		AttrImpl oldAttr = (AttrImpl) attributes.getNamedItem(newAttr.getName());
		attributes.setNamedItem(newAttr);
		return oldAttr;
	}

	// DOM Level 2 and 3, not supported by this Level 1 implementation

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public String getAttributeNS(String namespaceURI, String localName) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public void removeAttributeNS(String namespaceURI, String localName) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public Attr getAttributeNodeNS(String namespaceURI, String localName) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public Attr setAttributeNodeNS(Attr newAttr) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public TypeInfo getSchemaTypeInfo() {
		return null;
	}

	public void setIdAttribute(String name, boolean isId) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId) {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

}
