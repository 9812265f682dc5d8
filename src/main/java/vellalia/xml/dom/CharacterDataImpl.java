package vellalia.xml.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

/**
 * The <code>CharacterDataImpl</code> interface extends Node with a set of
 * attributes and methods for accessing character data in the DOM.
 */
public abstract class CharacterDataImpl
    extends NodeImpl
    implements CharacterData
{
    protected CharacterDataImpl(DocumentImpl ownerDocument,
                                String data) {
        super(ownerDocument, null, data);
    }

    /**
     * {@gd.name gd.nodename}
     * Character data has no name. This is an abstract class.
     */
    public abstract String getNodeName();

    /**
     * {@gd.name gd.getData}
     * Return the text content of this node.
     */
    public String getData()
    {
        return value;
    }

    /**
     * {@gd.name gd.getLength}
     * The number of 16-bit quantities.
     */
    public int getLength()
    {
        return value.length();
    }

    public void appendData(String arg)
    {
        value = value + arg;
    }

    public void deleteData(int offset,
                           int count)
        throws DOMException
    {
        int length;
        if (count < 0)
            throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
        // length is the number of characters left after the deleted range, clipped at 0. Example:
        // "abcdef", offset 1, count 2 gives length 3 and "adef"; offset 2, count 10 gives length 0
        // and "ab".
        length = Math.max(value.length() - count - offset, 0);
        try {
            value = value.substring(0, offset)
                    + ((length > 0)
                       ? value.substring(offset + count, offset + count + length)
                       : "");
        } catch (StringIndexOutOfBoundsException sioobe) {
            throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
        }
    }

    public void insertData(int offset, String arg)
        throws DOMException
    {
        try {
            // StringBuffer rejects an offset outside 0..length, which is reported as
            // INDEX_SIZE_ERR.
            value = (new StringBuffer(value)).insert(offset, arg).toString();
        } catch (StringIndexOutOfBoundsException sioobe) {
            throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
        }
    }

    public void replaceData(int offset,
                            int count,
                            String arg)
        throws DOMException
    {
        // Delete then insert at the same offset; if the insert fails, the deletion has already
        // taken effect.
        deleteData(offset, count);
        insertData(offset, arg);
    }

    /**
     * {@gd.name gd.setData}
     * Set the text content of this node.
     * @param data String to set as text content.
     */
    public void setData(String data)
        throws DOMException
    {
        setNodeValue(data);
    }

    /**
     * {@gd.name gd.substringData}
     * Substring.
     * @param offset Start offset of substring to extract.
     * @param count The number of 16-bit quantities to extract.
     * @exception org.w3c.dom.DOMException
     * INDEX_SIZE_ERR: Raised if the specified offset is negative or not less
     * than the number of 16-bit quantities in <code>data</code>, or if the
     * specified <code>count</code> is negative.
     */
    public String substringData(int offset,
                                int count)
        throws DOMException
    {
        final int length = value.length();
        // offset must address an existing character, so an empty value always throws. A count past
        // the end is clipped: "abc", offset 1, count 5 gives "bc".
        if ((count < 0) || (offset < 0) || (offset > length - 1))
            throw new DOMExceptionImpl(DOMException.INDEX_SIZE_ERR, null);
        return value.substring(offset, Math.min(offset
                + count, length));
    }
}
