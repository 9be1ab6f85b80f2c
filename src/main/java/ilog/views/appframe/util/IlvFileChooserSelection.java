package ilog.views.appframe.util;

import java.net.URL;

/**
 * A file chosen in a file chooser.
 */
public class IlvFileChooserSelection {

    private final URL url;

    /**
     * Creates a selection.
     */
    public IlvFileChooserSelection(URL url) {
        this.url = url;
    }

    /**
     * Returns the URL of the chosen file.
     */
    public URL getURL() {
        return url;
    }
}
