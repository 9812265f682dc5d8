package vellalia;

/**
 * XML content that can be read and set as a string.
 */
public interface XMLObject {

    /**
      * returns this object content as a string
      */
    public String getString();

    /**
      * sets this object content from a string
      * @exception VELLALIAException if a syntax error occurs
      */
    public void setString(String s) throws VELLALIAException;
}
