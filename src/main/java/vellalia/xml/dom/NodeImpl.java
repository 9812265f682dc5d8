/*
 * Implements the tree behaviour shared by all DOM Level 1 nodes: each parent keeps first and last
 * child pointers, and its children form a doubly linked sibling chain. insertBefore is the one
 * path that links a node in. appendChild, replaceChild and deep cloneNode all go through it, and
 * it first unlinks the node from any old parent through removeChild. Each node also serves as its
 * own child NodeList by walking the sibling chain. Many Level 2 and 3 members just return null or
 * false, or throw NOT_SUPPORTED_ERR.
 */
package vellalia.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public abstract class NodeImpl
implements Node, NodeList, Cloneable {

    protected String name, value;
    protected Document ownerDocument;
    protected NodeImpl parentNode,
                       previousSibling, nextSibling,
		       firstChild, lastChild;

    protected NodeImpl(Document doc, String name, String value) {
        // A null doc makes the node its own owner, so only a node that is itself a Document may
        // pass null; any other subclass would fail this cast.
        this.ownerDocument=doc!=null?doc:(Document)this;
        this.name=name;
	this.value=value;
    }

    public String getNodeName() {
        return name;
    }

    public void setNodeValue(String value) {
        this.value=value;
    }

    public String getNodeValue() {
        return value;
    }

    public Node appendChild(Node newChild) throws DOMException {
        return insertBefore(newChild, null);
    }

    public Node cloneNode(boolean deep) {
	NodeImpl copy;
        try {
            copy=(NodeImpl)clone();
        } catch (CloneNotSupportedException e) {
	    return null;
	}
	// clone() copies the link fields as they are, so the copy would still point into the source
	// tree; clearing them leaves a detached node with no children.
	copy.parentNode=null;
        copy.previousSibling=null;
        copy.nextSibling=null;
        copy.firstChild=null;
        copy.lastChild=null;
	if (deep) {
	    // Each child is deep-cloned and appended in turn, so the copied subtree keeps the original
	    // order.
	    for (Node n=getFirstChild(); n!=null; n=n.getNextSibling())
                copy.appendChild(n.cloneNode(true));
	}
	return copy;
    }

    public abstract short getNodeType();

    public Document getOwnerDocument() {
        return ownerDocument;
    }

    public Node getParentNode() {
        return parentNode;
    }

    public Node getNextSibling() {
        return nextSibling;
    }

    public Node getPreviousSibling() {
        return previousSibling;
    }

    public NamedNodeMap getAttributes() {
        return null;
    }

    public boolean hasChildNodes() {
        // Child count is never stored, so emptiness is judged by firstChild alone.
        return firstChild==null?false:true;
    }

    public NodeList getChildNodes() {
        // The node itself is returned, so the list is live and follows later inserts and removals.
        return this;
    }

    public Node getFirstChild() {
        return firstChild;
    }

    public Node getLastChild() {
        return lastChild;
    }

    public Node insertBefore(Node newChild, Node refChild)
    throws DOMException {
// The new child must share this node's owner document, except when this node is the Document that
// owns it.
Document newDoc = newChild.getOwnerDocument();
        if (newDoc != ownerDocument
        && (getNodeType() != Node.DOCUMENT_NODE || newDoc != this))
                throw new DOMExceptionImpl(DOMException.WRONG_DOCUMENT_ERR, null);

boolean ok;
NodeImpl n;
        // is newChild this or an ancestor of this ?
        ok=true;
        // Walks from this node up through its parents; if newChild is any of them, linking it here
        // would create a cycle.
        for (n=this; ok && n!=null; n=n.parentNode)
                ok = newChild != n;
        if (!ok) throw new DOMExceptionImpl(DOMException.HIERARCHY_REQUEST_ERR, null);

        if (refChild!=null && refChild.getParentNode()!=this)
                throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR, null);
        // A fragment's children move over one at a time before refChild. Each insert unlinks one
        // child from the fragment, so the loop ends when the fragment is empty, and that empty
        // fragment is returned.
        if (newChild.getNodeType()==Node.DOCUMENT_FRAGMENT_NODE) {
            while (newChild.hasChildNodes())
                insertBefore(newChild.getFirstChild(), refChild);
            return newChild;
        }
	Node n1;
        // The node is unlinked first so its old parent's chain stays consistent, even when the old
        // parent is this node.
        if ((n1=newChild.getParentNode())!=null) n1.removeChild(newChild);

	// find the node that the new node will follow under this parent
        NodeImpl newNode=(NodeImpl)newChild,
        prev=refChild==null?lastChild:((NodeImpl)refChild).previousSibling;
	// insert newNode in right place w.r.t. this parent
	// and update its parent fields
	newNode.parentNode=this;
        // With children A and C, inserting B before C gives prev = A; then A.next = B, B.next = C
        // and C.prev = B.
        newNode.previousSibling=prev;
	if (prev==null) firstChild=newNode;
	else prev.nextSibling=newNode;
        newNode.nextSibling=(NodeImpl)refChild;
	if (refChild==null) lastChild=newNode;
	else ((NodeImpl)refChild).previousSibling=newNode;
        return newChild;
    }

    public Node removeChild(Node child) throws DOMException {
        if (child==null) return null;
	// Only a direct child can be removed; any deeper descendant gets NOT_FOUND_ERR.
	if (child.getParentNode()!=this)
            throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR, null);
	NodeImpl n=(NodeImpl)child,prev,next;
	prev=n.previousSibling;
	next=n.nextSibling;
	// update parent stuff
	if (prev!=null) prev.nextSibling=next;
	else firstChild=next;
	if (next!=null) next.previousSibling=prev;
	else lastChild=prev;
	// detach it from parent
	n.parentNode=null;
	// Clearing the links lets the detached node be inserted anywhere later.
	n.nextSibling=n.previousSibling=null;
        return child;
    }

    public Node replaceChild(Node newChild, Node oldChild)
    throws DOMException {
        // newChild is linked just before oldChild, and then oldChild is unlinked, so newChild
        // takes its place; oldChild is returned.
        insertBefore(newChild, oldChild);
	return removeChild(oldChild);
    }

    // NodeList interface

    public int getLength() {
	int i=0;
	// The length is counted on each call by walking the whole sibling chain.
	for (NodeImpl n=firstChild; n!=null; i++,n=n.nextSibling);
	return i;
    }

    public Node item(int index) {
        NodeImpl n;
	int i;
        // Steps at most index times; with three children, index 2 gives the third, and index 3 or
        // more gives null.
        for (n=firstChild,i=0; i<index && n!=null; i++,n=n.nextSibling);
	return n;
    }

    // DOM Level 2 and 3, not supported by this Level 1 implementation

    public void normalize() {
    }

    public boolean isSupported(String feature, String version) {
        return false;
    }

    public String getNamespaceURI() {
        return null;
    }

    public String getPrefix() {
        return null;
    }

    public void setPrefix(String prefix) throws DOMException {
        throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
    }

    public String getLocalName() {
        return null;
    }

    public boolean hasAttributes() {
        // Returns false when getAttributes is null, which is what the base class returns.
        return getAttributes()!=null && getAttributes().getLength()>0;
    }

    public String getBaseURI() {
        return null;
    }

    public short compareDocumentPosition(Node other) throws DOMException {
        throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
    }

    public String getTextContent() throws DOMException {
        throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
    }

    public void setTextContent(String textContent) throws DOMException {
        throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
    }

    public boolean isSameNode(Node other) {
        return this==other;
    }

    public String lookupPrefix(String namespaceURI) {
        return null;
    }

    public boolean isDefaultNamespace(String namespaceURI) {
        return false;
    }

    public String lookupNamespaceURI(String prefix) {
        return null;
    }

    public boolean isEqualNode(Node arg) {
        throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
    }

    public Object getFeature(String feature, String version) {
        return null;
    }

    public Object setUserData(String key, Object data, UserDataHandler handler) {
        return null;
    }

    public Object getUserData(String key) {
        return null;
    }

    // other stuff

    public String toString() {
        // A null value shows as the text "null", as in "[name: null]".
        return "["+getNodeName()+": "+getNodeValue()+"]";
    }

}
