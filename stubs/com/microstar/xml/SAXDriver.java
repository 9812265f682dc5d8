package com.microstar.xml;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * Stand-in for Microstar's Aelfred SAX1 driver, which no registry serves. It hands on to the
 * JDK's own SAX parser, seen as a SAX1 parser: raw qualified names, with the xmlns attributes.
 */
public class SAXDriver extends XMLReaderAdapter {

    public SAXDriver() throws SAXException {
        super();
    }
}
