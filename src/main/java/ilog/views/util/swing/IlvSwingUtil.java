package ilog.views.util.swing;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Static helpers for Swing and HTML text.
 */
public final class IlvSwingUtil {

    private IlvSwingUtil() {
    }

    /**
     * Escapes a string so that it can be the value of an HTML attribute
     * between quotes: <code>&amp; &lt; &gt; " '</code> become character
     * entities.
     * @param s The string.
     * @param escapeNonASCII Whether the characters above 127 are also
     * written as numeric entities (<code>&amp;#233;</code>).
     */
    public static String escapeForHTMLAttribute(String s,
						 boolean escapeNonASCII) {
	StringBuffer buffer = new StringBuffer(s.length() + 16);
	for (int i = 0; i < s.length(); i++) {
	    int c = s.codePointAt(i);
	    if (c > 0xFFFF)
		i++;
	    switch (c) {
		case '&':
		    buffer.append("&amp;");
		    break;
		case '<':
		    buffer.append("&lt;");
		    break;
		case '>':
		    buffer.append("&gt;");
		    break;
		case '"':
		    buffer.append("&quot;");
		    break;
		case '\'':
		    buffer.append("&#39;");
		    break;
		default:
		    if (escapeNonASCII && c > 127) {
			buffer.append("&#");
			buffer.append(c);
			buffer.append(';');
		    } else
			buffer.appendCodePoint(c);
	    }
	}
	return buffer.toString();
    }

    /**
     * Returns the locale of the Swing user interface.
     */
    public static Locale getDefaultLocale() {
        return JComponent.getDefaultLocale();
    }

    /**
     * Shows the message of an exception in a modal error dialog.
     * @param parent The component the dialog is centered on, or <code>null</code>.
     * @param e The exception.
     */
    public static void showErrorDialog(Component parent, Exception e) {
        String message = e.getLocalizedMessage();
        if (message == null)
            message = e.getClass().getName();
        JOptionPane.showMessageDialog(parent, message, "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }

}
