package ilog.views.faces.dhtml.renderkit;

import ilog.views.faces.dhtml.component.IlvFacesContextualMenu;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectedFinder;

import java.io.IOException;

import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

/**
 * Renders a contextual menu as its client object: the scripts of the
 * {@link #getScriptDescriptor() script descriptor}, then a script element
 * that creates the client object ({@link #emitJSCreation}) and sets its
 * properties ({@link #emitJSSetProperties}). The menu must be inside a form.
 */
public abstract class IlvFacesContextualMenuRenderer extends Renderer {

    /**
     * Returns the scripts that define the client object.
     */
    public abstract IlvScriptDescriptor getScriptDescriptor();

    /**
     * Configures the object finder of the menu, then writes the scripts and
     * the client object.
     */
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        if (getParentForm(component) == null) {
            throw new FacesException("The contextual menu " + component.getClientId(context)
                                     + " is not inside a form");
        }
        IlvObjectSelectedFinder finder = ((IlvFacesContextualMenu) component).getObjectSelectedFinder();
        if (finder != null) {
            configureObjectFinder(component, finder);
        }
        resolveDependencies(component, new IlvDependencyManager());
        getScriptDescriptor().writeIncludes(context);
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("script", component);
        writer.writeAttribute("type", "text/javascript", null);
        writer.write("\n");
        emitJSCreation(context, component);
        emitJSSetProperties(context, component);
        writer.endElement("script");
        writer.write("\n");
    }

    /**
     * Writes the creation of the client object.
     */
    protected abstract void emitJSCreation(FacesContext context, UIComponent component)
        throws IOException;

    /**
     * Writes the properties of the client object: the menu factory and the
     * picking mode of the object finder, which the client sends back with
     * its menu requests.
     */
    protected void emitJSSetProperties(FacesContext context, UIComponent component)
        throws IOException {
        IlvDHTMLResponseWriter writer = new IlvDHTMLResponseWriter(context, component);
        Object factory = component.getAttributes().get("menuFactory");
        if (factory != null) {
            writer.writeJSProperty("menuFactory", IlvDHTMLUtil.toJSString(factory.toString()));
        }
        IlvObjectSelectedFinder finder = ((IlvFacesContextualMenu) component).getObjectSelectedFinder();
        if (finder != null) {
            writer.writeJSProperty("pickingMode", IlvDHTMLUtil.toJSString(finder.getModeName()));
        }
    }

    /**
     * Returns the form that contains the menu, or <code>null</code>.
     */
    protected UIForm getParentForm(UIComponent component) {
        for (UIComponent p = component.getParent(); p != null; p = p.getParent()) {
            if (p instanceof UIForm) {
                return (UIForm) p;
            }
        }
        return null;
    }

    /**
     * Declares the components whose client objects the script of the menu
     * refers to. This implementation declares none.
     */
    protected void resolveDependencies(UIComponent component, IlvDependencyManager manager) {
    }

    /**
     * Configures the object finder of the menu from the attributes of the
     * component before it is rendered. This implementation does nothing.
     */
    protected void configureObjectFinder(UIComponent component, IlvObjectSelectedFinder finder) {
    }
}
