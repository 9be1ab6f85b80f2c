package ilog.views.customizer;

/**
 * Signals that a customizer cannot read or write a value.
 */
public class IlvCustomizerException extends Exception {

    /**
     * Creates an exception.
     * @param message the detail message
     */
    public IlvCustomizerException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a cause.
     * @param cause the cause
     */
    public IlvCustomizerException(Throwable cause) {
        super(cause);
    }
}
