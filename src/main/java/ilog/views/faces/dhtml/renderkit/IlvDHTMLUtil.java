package ilog.views.faces.dhtml.renderkit;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Static utilities of the DHTML renderers.
 */
public final class IlvDHTMLUtil {

    private IlvDHTMLUtil() {
    }

    /**
     * Returns the name of the JavaScript variable that holds the client
     * object of a component: its client id, where each character that
     * cannot appear in a name is replaced by an underscore.
     */
    public static String getJSRef(UIComponent component) {
        String id = component.getClientId(FacesContext.getCurrentInstance());
        StringBuffer ref = new StringBuffer(id.length() + 1);
        if (id.length() == 0 || !Character.isJavaIdentifierStart(id.charAt(0))) {
            ref.append('_');
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            ref.append((c < 128 && Character.isJavaIdentifierPart(c)) ? c : '_');
        }
        return ref.toString();
    }

    /**
     * Returns a string as a JavaScript string literal, in double quotes;
     * <code>null</code> gives <code>null</code>.
     */
    public static String toJSString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuffer js = new StringBuffer(value.length() + 2);
        js.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '"':
            case '\\':
                js.append('\\').append(c);
                break;
            case '\n':
                js.append("\\n");
                break;
            case '\r':
                js.append("\\r");
                break;
            case '<':
            case '>':
                // Keeps "</script>" out of the script element
                js.append("\\u00").append(Integer.toHexString(c));
                break;
            default:
                js.append(c);
            }
        }
        return js.append('"').toString();
    }
}
