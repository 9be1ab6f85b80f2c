package ilog.views.chart.servlet;

/**
 * Tells that a request parameter is missing or has a value that is not
 * allowed.
 */
public class IlvParameterException extends Exception {

    /**
     * Creates an exception with the given message.
     */
    public IlvParameterException(String message) {
        super(message);
    }
}
