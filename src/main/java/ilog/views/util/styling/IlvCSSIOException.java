package ilog.views.util.styling;

import java.io.IOException;
import java.net.URL;

/**
 * Signals that a style sheet cannot be read from its location. The message
 * ends with <code>": "</code> followed by the location.
 */
public class IlvCSSIOException extends IlvStylingException {

    /**
     * Creates an exception.
     * @param location the location of the style sheet
     * @param cause the input error
     */
    public IlvCSSIOException(URL location, IOException cause) {
        super("Cannot read style sheet: " + location, cause);
    }
}
