package ilog.views.faces.dhtml.renderkit;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * Writes the JavaScript statements that create and set up the client
 * object of a component, in the variable named by
 * {@link IlvDHTMLUtil#getJSRef}. The statements go to the response writer
 * of the faces context, inside a script element.
 */
public class IlvDHTMLResponseWriter {

    private FacesContext context;
    private String ref;

    /**
     * Creates a writer for the client object of a component.
     */
    public IlvDHTMLResponseWriter(FacesContext context, UIComponent component) {
        this.context = context;
        this.ref = IlvDHTMLUtil.getJSRef(component);
    }

    /**
     * Writes the creation of the client object:
     * <code>var ref = new jsClass("arg", ...);</code>.
     * @param jsClass the JavaScript class.
     * @param args the arguments, written as string literals.
     */
    public void writeJSProxyCreation(String jsClass, String[] args) throws IOException {
        StringBuffer js = new StringBuffer();
        js.append("var ").append(ref).append(" = new ").append(jsClass).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) {
                js.append(", ");
            }
            js.append(IlvDHTMLUtil.toJSString(args[i]));
        }
        js.append(");\n");
        getWriter().write(js.toString());
    }

    /**
     * Writes the setting of a property of the client object:
     * <code>ref.name = jsValue;</code>.
     * @param name the property.
     * @param jsValue the value, as JavaScript code.
     */
    public void writeJSProperty(String name, String jsValue) throws IOException {
        getWriter().write(ref + "." + name + " = " + jsValue + ";\n");
    }

    private ResponseWriter getWriter() {
        return context.getResponseWriter();
    }
}
