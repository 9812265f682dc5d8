package vellalia.xml.dom;

import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import vellalia.VELLALIAException;

/**
  * implementation of {@link vellalia.XMLObject}
  * based on DOM
  */
public class XMLObject
implements vellalia.XMLObject {

    /**
     * One static document is shared by all instances and owns every parsed tree.
     */
    static DocumentImpl document = new DocumentImpl();
    Element root;

    /**
      * creates an XMLObject with a null content
      */
    public XMLObject() { }

    /**
      * constructs an XMLObject from a node, that becomes its content
      * @param element node in this DOM implementation
      */
    public XMLObject(Element element) {
        setElement(element);
    }

    /**
      * constructs an XMLObject from a string buffer
      * @param string a string holding XML data
      * @exception VELLALIAException if a syntax error occurs
      */
    public XMLObject(String string) throws VELLALIAException {
        setString(string);
    }

    /**
      * constructs an XMLObject from a SAX input source
      * @param source an input source
      * @exception VELLALIAException if a syntax error occurs
      */
    public XMLObject(InputSource source) throws VELLALIAException {
        setInputSource(source);
    }

    /**
      * returns this DOM implementation document factory
      * @return a Document
      */
    public static Document getDocument() { return document; }

    /**
      * sets this object content from a node
      * @param root an Element node in this DOM implementation
      */
    public void setElement(Element root) {
        this.root = root;
    }

    /**
      * wraps this object content into a node
      * @return an Element node in this DOM implementation
      */
    public Element getElement() { return root; }

    /**
      * sets this object content from a string
      * @exception VELLALIAException if a syntax error occurs
      */
    public void setString(String s) throws VELLALIAException {
        // Null or empty input returns without parsing, leaving the current content unchanged.
        if (s==null || s.length()<=0) return;
	setInputSource(new InputSource(new StringReader(s)));
    }

    /**
      * sets this object content from a SAX input source
      * @param source a SAX input source 
      * @exception VELLALIAException if a syntax error occurs
      */
    public void setInputSource(InputSource source) throws VELLALIAException {
        try {
            // root is replaced only when parsing succeeds. On any exception the previous content
            // remains.
            root = new DOMParser(document).parse(source);
	} catch (SAXParseException e) {
	    // Every parse failure maps to code 455. Syntax errors get the location prefixed to the
	    // message.
	    throw new VELLALIAException((short)455,
	    DOMParser.getLocationString(e)+": "+e.getMessage());
        } catch (SAXException e) {
	    // The wrapped exception's message is preferred, with a fixed fallback when neither
	    // exception has one.
	    String msg = e.getException()!=null ? e.getException().getMessage() :
	                 e.getMessage();
            throw new VELLALIAException((short)455,msg!=null ?msg:"XML data expected");
        } catch (Exception e) {
	throw new VELLALIAException((short)455,e.getMessage());
	}
    }

    /**
      * returns this object content as a string
      */
    public String getString() {
        if (root==null) return null;
	else return DOMWriter.serialize(root);
    }

    /**
      * returns this object content as a string, with blank spaces for the XML pretty format
      */
    public String getPrettyString() {
        return DOMWriter.prettyPrint(root);
    }

    /**
      * creates a new XMLObject from an existing one;
      * if the input parameter is already an instance of this implementation,
      * it is returned unchanged, in order to prevent from any copy/parsing overhead;
      * else, the XML content is first retrieved as a string to be parsed
      * @exception VELLALIAException if a syntax error occurs
      */
    public static XMLObject create(vellalia.XMLObject obj)throws VELLALIAException{
        // A null argument yields an object with null content instead of null.
        if (obj==null) return new XMLObject();
	else if (obj instanceof XMLObject) return (XMLObject)obj;
        else return new XMLObject(obj.getString()); 
    }

    /**
      * updates a XMLObject's content from an element node; if the input parameter
      * is already an instance of this DOM implementation, its XML root is directly
      * set, in order to prevent from any parsing overhead;
      * else, the element is converted to a string that is set as the object's content
      * @exception VELLALIAException if a syntax error occurs
      */
    public static void setElement(vellalia.XMLObject obj, Element elt) throws VELLALIAException{
        // Objects of this class share the element directly. Any other implementation receives it
        // serialized to text.
        if (obj instanceof XMLObject) ((XMLObject)obj).setElement(elt);
	else obj.setString(DOMWriter.serialize(elt));
    }

}
