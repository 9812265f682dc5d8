/*
 * Lets callers pass a null message, which becomes an empty string.
 */
package vellalia.xml.dom;

import org.w3c.dom.DOMException;

public class DOMExceptionImpl
    extends DOMException
{

    /**
     * Constructor.
     */
    public DOMExceptionImpl(short code,
                            String msg)
    {
        super(code, msg == null ? "" : msg);
    }
}
