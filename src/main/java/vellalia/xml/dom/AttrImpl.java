package vellalia.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;

/**
 * A member variable of an element or of an the attributelist. The
 * value of an Attr is the concatenation of its children values.
 */
public class AttrImpl
    extends NodeImpl
    implements Attr
{

    /**
     * Constructor.
     */
    public AttrImpl(DocumentImpl owner,
                    String name)
    {
        // An attribute holds no direct value; its text lives in child nodes.
        super(owner, name, null);
    }

    /**
     * {@gd.name gd.nodetype}
     * Node Type: AttributeNode.
     */
    public short getNodeType()
    {
        return ATTRIBUTE_NODE;
    }

    public void setNodeValue(String value)
        throws DOMException
    {
        setValue(value);
    }

    public String getNodeValue()
    {
        return getValue();
    }

    /**
     * {@gd.name gd.name}
     * Name of the attribute.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the value of this attribute as child text nodes.
     */
    public void setValue(String value)
    {
        // Dropping the child references discards the old value. A null value leaves no children,
        // so getValue then returns "".
        firstChild = lastChild = null;
        if (value != null) this.appendChild(ownerDocument.createTextNode(value));
    }

    /**
     * Get the concatenated text of the child text nodes.
     */
    public String getValue()
    {
        StringBuffer sb = new StringBuffer();
        // Each child's value is appended in order, so text children "a" and "b" give "ab".
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling())
            sb.append(n.getNodeValue());
        return sb.toString();
    }

    /**
     * Attribute specified. Always true.
     */
    public boolean getSpecified()
    {
        return true;
    }

    public TypeInfo getSchemaTypeInfo()
    {
        return null;
    }

    public Element getOwnerElement()
    {
        return null;
    }

    public boolean isId()
    {
        return false;
    }

    /**
     * Print the node formatting the following way: <ul> <li> name <li> '='
     * <li> Value enclosed by quote </ul>
     */
    public String toString()
    {
        // For example, an attribute id with value x prints as id="x".
        return getName() + "=" + "\"" + getValue() + "\"";
    }
}
