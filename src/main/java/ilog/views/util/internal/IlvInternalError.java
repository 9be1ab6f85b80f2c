package ilog.views.util.internal;

/**
 * Signals a state that the code should never reach.
 */
public class IlvInternalError extends Error {

    /**
     * Creates an error.
     */
    public IlvInternalError() {
    }

    /**
     * Creates an error.
     * @param message the detail message
     */
    public IlvInternalError(String message) {
        super(message);
    }
}
