package ilog.views.util.css;

import java.net.URL;

/**
 * A style sheet document: its location and its CSS text. Relative
 * <code>url(...)</code> values are resolved against the location when the
 * document is read, and written relative to it by
 * {@link ilog.views.util.css.parser.Rule#printCSS(java.io.PrintWriter, IlvCSSDocument)}.
 */
public class IlvCSSDocument {

    private final URL location;
    private final String text;

    /**
     * Creates a document.
     * @param location the location of the style sheet, or <code>null</code>
     * @param text the CSS text, or <code>null</code> to read it from the
     * location
     */
    public IlvCSSDocument(URL location, String text) {
        this.location = location;
        this.text = text;
    }

    /**
     * Returns the location of the style sheet.
     * @return the location, or <code>null</code>
     */
    public URL getLocation() {
        return location;
    }

    /**
     * Returns the CSS text given at creation.
     */
    String getText() {
        return text;
    }
}
