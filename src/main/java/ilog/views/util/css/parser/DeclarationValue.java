package ilog.views.util.css.parser;

/**
 * The value of a declaration, kept as the CSS text written in the style
 * sheet.
 */
public class DeclarationValue {

    private final String text;

    DeclarationValue(String text) {
        this.text = text.trim();
    }

    /**
     * Returns the CSS text.
     */
    String getText() {
        return text;
    }

    /**
     * Returns the text without one enclosing pair of quotes, with the
     * escapes of the quoted string resolved.
     */
    String getUnquotedText() {
        int n = text.length();
        if (n < 2)
            return text;
        char q = text.charAt(0);
        if ((q != '"' && q != '\'') || text.charAt(n - 1) != q)
            return text;
        StringBuffer sb = new StringBuffer(n);
        for (int i = 1; i < n - 1; i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < n - 1) {
                sb.append(text.charAt(++i));
            } else if (c == q) {
                // several strings, as in "a" "b": not one quoted string
                return text;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the CSS text.
     */
    public String toString() {
        return text;
    }
}
