package ilog.views.util.styling;

/**
 * An object styled by style sheets.
 */
public interface IlvStylable {

    /**
     * Sets the style sheets and applies them.
     * @param styleSheets the style sheets, each one CSS text or the URL of a
     * CSS file; <code>null</code> entries are skipped
     * @throws IlvStylingException if a style sheet cannot be read or parsed
     */
    void setStyleSheets(String[] styleSheets) throws IlvStylingException;

    /**
     * Returns the style sheets.
     * @return the style sheets, never <code>null</code>
     */
    String[] getStyleSheets();
}
