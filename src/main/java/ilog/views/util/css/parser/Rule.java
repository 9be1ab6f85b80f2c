package ilog.views.util.css.parser;

import ilog.views.util.css.IlvCSSDocument;

import java.io.PrintWriter;
import java.net.URL;
import java.util.Comparator;

/**
 * A rule of a style sheet: a selector and declarations, for example
 * <code>chartScale[axisIndex='0'] axis { visible: false; }</code>.
 * The selector is a sequence of simple selectors, each one matching a
 * descendant of the object matched by the previous one.
 */
public class Rule {

    private static final SimpleSelector[] NO_SELECTOR = new SimpleSelector[0];
    private static final Declaration[] NO_DECLARATIONS = new Declaration[0];
    private static final String[] NO_PSEUDOS = new String[0];

    private static int rulesCreated;

    private static final Comparator<Rule> COMPARATOR = new Comparator<Rule>() {
        public int compare(Rule r1, Rule r2) {
            int s1 = r1.getSpecificity();
            int s2 = r2.getSpecificity();
            if (s1 != s2)
                return s1 < s2 ? -1 : 1;
            return r1.order < r2.order ? -1 : (r1.order == r2.order ? 0 : 1);
        }
    };

    private SimpleSelector[] selector = NO_SELECTOR;
    private String[] pseudos = NO_PSEUDOS;
    private Declaration[] declarations = NO_DECLARATIONS;
    private final int order;

    /**
     * Creates an empty rule; see
     * {@link ilog.views.util.css.IlvCSSDOMImplementation#createRule()}.
     * A rule created later wins over an earlier one of the same specificity.
     */
    public Rule() {
        synchronized (Rule.class) {
            order = rulesCreated++;
        }
    }

    /**
     * Returns the comparator that sorts rules by increasing priority:
     * by specificity, then by order of creation (the order of the style
     * sheets and of the rules in them).
     * @return the comparator
     */
    public static Comparator<Rule> getComparator() {
        return COMPARATOR;
    }

    /**
     * Escapes a text so that it can be written in a quoted CSS string:
     * backslashes and quotes are preceded by a backslash.
     * @param text the text
     * @return the escaped text
     */
    public static String escape(String text) {
        if (text == null)
            return "";
        StringBuffer sb = new StringBuffer(text.length() + 4);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"')
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Returns the simple selectors.
     * @return the selectors, never <code>null</code>
     */
    public SimpleSelector[] getSelector() {
        return selector;
    }

    /**
     * Sets the simple selectors.
     * @param selector the selectors
     */
    public void setSelector(SimpleSelector[] selector) {
        this.selector = selector != null ? selector : NO_SELECTOR;
    }

    /**
     * Returns the pseudo-classes the selector names.
     * @return the pseudo-classes, never <code>null</code>
     */
    public String[] getPseudos() {
        return pseudos;
    }

    /**
     * Sets the pseudo-classes the selector names.
     * @param pseudos the pseudo-classes
     */
    public void setPseudos(String[] pseudos) {
        this.pseudos = pseudos != null ? pseudos : NO_PSEUDOS;
    }

    /**
     * Returns the declarations.
     * @return the declarations, never <code>null</code>
     */
    public Declaration[] getDeclarations() {
        return declarations;
    }

    /**
     * Sets the declarations.
     * @param declarations the declarations
     */
    public void setDeclarations(Declaration[] declarations) {
        this.declarations =
            declarations != null ? declarations : NO_DECLARATIONS;
    }

    int getSpecificity() {
        int s = 0;
        for (int i = 0; i < selector.length; i++)
            s += selector[i].getSpecificity();
        return s;
    }

    /**
     * Writes the rule as CSS text.
     * @param out the output
     */
    public void printCSS(PrintWriter out) {
        printCSS(out, null);
    }

    /**
     * Writes the rule as CSS text into a style sheet document:
     * <code>url(...)</code> values that lie in the folder of the document
     * are written relative to it.
     * @param out the output
     * @param document the document, or <code>null</code>
     */
    public void printCSS(PrintWriter out, IlvCSSDocument document) {
        String base = null;
        if (document != null && document.getLocation() != null) {
            URL url = document.getLocation();
            base = url.toExternalForm();
            base = base.substring(0, base.lastIndexOf('/') + 1);
        }
        out.print(getSelectorText());
        out.println(" {");
        for (int i = 0; i < declarations.length; i++) {
            Declaration d = declarations[i];
            DeclarationValue v = d.getDeclarationValue();
            String text = v != null ? v.getText() : "";
            if (base != null && text.startsWith("url(")
                && text.startsWith(base, 4))
                text = "url(" + text.substring(4 + base.length());
            out.print("    ");
            out.print(d.getProperty());
            out.print(": ");
            out.print(text);
            out.println(";");
        }
        out.println("}");
        out.flush();
    }

    /**
     * Returns the selector as CSS text, the simple selectors separated by
     * spaces.
     */
    String getSelectorText() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selector.length; i++) {
            if (i > 0)
                sb.append(' ');
            sb.append(selector[i]);
        }
        return sb.toString();
    }

    /**
     * Returns the selector as CSS text.
     */
    public String toString() {
        return getSelectorText();
    }
}
