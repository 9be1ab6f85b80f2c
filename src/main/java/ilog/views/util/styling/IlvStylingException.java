package ilog.views.util.styling;

/**
 * Signals that a style sheet cannot be read, parsed or applied.
 */
public class IlvStylingException extends Exception {

    /**
     * Creates an exception.
     * @param message the detail message
     */
    public IlvStylingException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a cause.
     * @param message the detail message
     * @param cause the cause
     */
    public IlvStylingException(String message, Throwable cause) {
        super(message, cause);
    }
}
