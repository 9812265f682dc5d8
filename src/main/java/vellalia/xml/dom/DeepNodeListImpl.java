package vellalia.xml.dom;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Warning: this list is not synchronized to its
 * document; there are *no guarantees* as to
 * the consistency of the returned list --
 * it may report false matches or miss true ones
 * after structural changes to the tree.
 */
public class DeepNodeListImpl implements NodeList {
	protected NodeImpl rootNode;
	protected String tagName;
	protected int changes;
	protected Vector nodes;

	protected DeepNodeListImpl(NodeImpl rootNode, String tagName) {
		this.rootNode = rootNode;
		this.tagName = tagName;
		this.nodes = new Vector();
	}

	/**
	 * Forces the walk to the end, so the first call costs a full traversal of the subtree.
	 */
	public int getLength() {
		// Enumerate all remaining nodes
		item(Integer.MAX_VALUE);

		return nodes.size();
	}

	/**
	 * Matches are found lazily and cached. A later call resumes from the last match, which works
	 * because preorder continues with that match's children. An index past the end returns null.
	 */
	public Node item(int i) {
		if (i < nodes.size()) {
			return (Node) nodes.elementAt(i);
		}

		// Continue walking from the last node found so far
		Node currentNode;
		if (nodes.size() == 0) {
			currentNode = rootNode;
		} else {
			currentNode = (NodeImpl) nodes.lastElement();
		}

		while (currentNode != null && i >= nodes.size()) {
			currentNode = nextMatchingElementAfter(currentNode);
			if (currentNode != null) {
				nodes.addElement(currentNode);
			}
		}

		// Either we've located the desired item, or we've run out of
		// nodes to iterate over
		return currentNode;
	}

	/**
	 * Preorder walk that never climbs above rootNode and never returns rootNode itself. "*"
	 * matches every element, and matching elements must be ElementImpl.
	 */
	private Node nextMatchingElementAfter(Node currentNode) {
		while (currentNode != null) {
			Node next;
			// Deep-descent, first 
			if (currentNode.hasChildNodes()) {
				currentNode = currentNode.getFirstChild();
			} // If no children, try siblings INSTEAD, but when going up parent
			// be careful not to go back to the siblings we've already checked!
			else if (currentNode == rootNode || (null == (next =
				currentNode.getNextSibling())))
			{
				Node n = null;
				for (;
					currentNode != rootNode;
					currentNode = currentNode.getParentNode())
				{
					n = currentNode.getNextSibling();
					if (n != null) {
						break;
					}
				}
				currentNode = n;
			} else {
				currentNode = next;
			}

			// Does this one meet the qualifications?
			// If so, return it, if not, advance again
			if (currentNode != rootNode && currentNode != null &&
				currentNode.getNodeType() == Node.ELEMENT_NODE &&
				(tagName.equals("*") || ((ElementImpl) currentNode).getTagName().equals(tagName)))
			{
				return currentNode;
			}
		}

		// We have run out of nodes. 
		return null;
	}
}
