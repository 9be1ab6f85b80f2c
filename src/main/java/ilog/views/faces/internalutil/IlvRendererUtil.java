package ilog.views.faces.internalutil;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.FacesContext;

/**
 * Static utilities of the renderers.
 */
public final class IlvRendererUtil {

    private IlvRendererUtil() {
    }

    /**
     * Returns the client id of the form that contains a component, or
     * <code>null</code> if it is not in a form.
     */
    public static String getFormClientId(FacesContext context, UIComponent component) {
        for (UIComponent p = component.getParent(); p != null; p = p.getParent()) {
            if (p instanceof UIForm) {
                return p.getClientId(context);
            }
        }
        return null;
    }
}
