package vellalia.xml.dom;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A plain list of nodes, filled with addElement; item past the end gives null.
 */
public class NodeListImpl extends Vector implements NodeList {

	public Node item(int i) {
		return i < size() ? (Node) elementAt(i) : null;
	}

	public int getLength() {
		return size();
	}
}
