package vellalia;

/**
 * A checked exception carrying a numeric error code, as DOMException does.
 */
public class VELLALIAException extends Exception {

    public short code;

    public VELLALIAException(short code, String message) {
        super(message);
        this.code = code;
    }
}
