/*
 * Keeps an element's attributes in a Vector that is searched linearly by node name, so every
 * lookup, replacement and removal goes through indexOf and costs time in proportion to the
 * attribute count. A replaced node takes over the old one's slot, so order stays that of first
 * setting, while a removal shifts the later nodes down by one. The namespace-aware methods are not
 * backed by the vector: getNamedItemNS always gives null and the other two throw
 * NOT_SUPPORTED_ERR.
 */
package vellalia.xml.dom;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The attributes of an element, by name, in the order they were first set.
 */
public class NamedNodeMapImpl implements NamedNodeMap {

	protected DocumentImpl ownerDocument;
	protected Vector nodes = new Vector();

	public NamedNodeMapImpl(DocumentImpl ownerDocument) {
		this.ownerDocument = ownerDocument;
	}

	/**
	 * The match is exact and case-sensitive. Since setNamedItem and cloneMap never store two nodes
	 * of one name, the first match is the only one.
	 */
	int indexOf(String name) {
		for (int i = 0; i < nodes.size(); i++) {
			if (((Node) nodes.elementAt(i)).getNodeName().equals(name))
				return i;
		}
		return -1;
	}

	public Node getNamedItem(String name) {
		int i = indexOf(name);
		return i < 0 ? null : (Node) nodes.elementAt(i);
	}

	/** Returns the node replaced, or null. */
	public Node setNamedItem(Node arg) throws DOMException {
		int i = indexOf(arg.getNodeName());
		if (i < 0) {
			nodes.addElement(arg);
			return null;
		}
		Node old = (Node) nodes.elementAt(i);
		nodes.setElementAt(arg, i);
		return old;
	}

	public Node removeNamedItem(String name) throws DOMException {
		int i = indexOf(name);
		if (i < 0)
			throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR, null);
		Node old = (Node) nodes.elementAt(i);
		nodes.removeElementAt(i);
		return old;
	}

	public Node item(int index) {
		// An index at or past the end gives null, e.g. item(2) when two attributes are held.
		return index < nodes.size() ? (Node) nodes.elementAt(index) : null;
	}

	public int getLength() {
		return nodes.size();
	}

	/** A copy holding a deep clone of every node, so that no node is shared. */
	public NamedNodeMapImpl cloneMap() {
		// The copy shares ownerDocument but no node, so changing a copied attribute's value cannot
		// reach this map.
		NamedNodeMapImpl copy = new NamedNodeMapImpl(ownerDocument);
		for (int i = 0; i < nodes.size(); i++)
			copy.nodes.addElement(((Node) nodes.elementAt(i)).cloneNode(true));
		return copy;
	}

	public Node getNamedItemNS(String namespaceURI, String localName) {
		return null;
	}

	public Node setNamedItemNS(Node arg) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}

	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
		throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
	}
}
