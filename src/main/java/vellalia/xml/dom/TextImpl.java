package vellalia.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextImpl
extends CharacterDataImpl
implements Text {

    public TextImpl(DocumentImpl doc, String data) {
        super(doc, data);
    }

    public short getNodeType() {
        return Node.TEXT_NODE;
    }

    public String getNodeName() {
        return "#text";
    }

    /**
     * Text has no children, so deep is ignored. The copy is created by the owner document and has
     * no parent.
     */
    public Node cloneNode(boolean deep) {
        return ownerDocument.createTextNode(getNodeValue());
    }

    public Text splitText(int offset) throws DOMException {
        // Offsets run from 0 to length; at length the new node is empty. For "abcd" at offset 1,
        // "a" stays here and "bcd" goes to the new node.
        if (offset<0 || offset>value.length())
            throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
        Text text2 = ownerDocument.createTextNode(value.substring(offset));
        setNodeValue(value.substring(0,offset));
	// insert the new node immediately after this sibling
        if (parentNode!=null) parentNode.insertBefore(text2, nextSibling);
        return text2;
    }

    public boolean isElementContentWhitespace() {
        return false;
    }

    public String getWholeText() {
        throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
    }

    public Text replaceWholeText(String content) throws DOMException {
        throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, null);
    }

}
