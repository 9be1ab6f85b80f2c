/*
 * Renders a chart-specific contextual menu as client-side script. It supplies the chart script
 * descriptor and creates a JavaScript proxy bound to the enclosing form's client id. After the
 * inherited properties are written, it links the menu to a parent chart view as that chart's popup
 * menu. It also finds the nearest form ancestor and turns the component's "mode" attribute into a
 * numeric picking mode on a chart object finder.
 */
package ilog.views.chart.faces.dhtml.renderkit;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.component.IlvChartView;
import ilog.views.chart.faces.dhtml.interactor.IlvChartObjectSelectedFinder;
import ilog.views.chart.faces.dhtml.renderkit.internal.IlvFacesChartScriptDescriptor;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectedFinder;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLUtil;
import ilog.views.faces.dhtml.renderkit.IlvDependencyManager;
import ilog.views.faces.dhtml.renderkit.IlvFacesContextualMenuRenderer;
import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;
import ilog.views.faces.internalutil.IlvRendererUtil;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.FacesContext;

public class IlvChartContextualMenuRenderer extends
        IlvFacesContextualMenuRenderer implements IlvChartConstants {

    public IlvScriptDescriptor getScriptDescriptor() {
        return IlvFacesChartScriptDescriptor.instance;
    }

    public static String getRendererType() {
        return IlvChartContextualMenuRenderer.class.getName();
    }

    protected void emitJSCreation(FacesContext context, UIComponent component)
            throws IOException {
        // The proxy is created with the client id of the menu's form as its only constructor
        // argument.
        IlvDHTMLResponseWriter w = new IlvDHTMLResponseWriter(context,
                component);
        w.writeJSProxyCreation(
                "IlvFacesChartContextualMenuProxy",
                new String[] { IlvRendererUtil.getFormClientId(context,
                        component) });
    }

    protected void emitJSSetProperties(FacesContext context,
            UIComponent component) throws IOException {

        // Inherited properties are written first. The chart link below uses a writer bound to the
        // parent, so "popupMenu" is set on the chart's proxy, not on the menu's.
        super.emitJSSetProperties(context, component);

        // If the ContextualMenu is a child of the chart, automatically set
        // the "popupMenu" property on the chart.
        if ((component.getParent()) instanceof IlvChartView) {
            IlvDHTMLResponseWriter w = new IlvDHTMLResponseWriter(context,
                    component.getParent());
            w.writeJSProperty("popupMenu", IlvDHTMLUtil
                    .getJSRef(component));
        }
    }

    /**
     * Walks up from the parent to the nearest UIForm ancestor and returns null when no ancestor is
     * a form; the component itself is not tested.
     */
    protected UIForm getParentForm(UIComponent component) {
        UIComponent p = component.getParent();
        while (p != null && !(p instanceof UIForm)) {
            p = p.getParent();
        }
        return (UIForm) p;
    }

    protected void resolveDependencies(UIComponent component,
            IlvDependencyManager m) {
        // No reference to other objects
    }

    protected void configureObjectFinder(UIComponent component,
            IlvObjectSelectedFinder objectFinder) {
        // Finders of any other type are left untouched.
        if (objectFinder instanceof IlvChartObjectSelectedFinder) {
            IlvChartObjectSelectedFinder finder = (IlvChartObjectSelectedFinder) objectFinder;
            Object mode = component.getAttributes()
                    .get("mode");
            if (mode != null) {
                String smode = mode.toString();
                // Matching ignores case: "item" gives 1, "nearest_item" gives 3, and any other
                // non-null value, such as "series", gives 2. A missing attribute leaves the
                // finder's mode as it was.
                if (smode.equalsIgnoreCase("item")) {
                    finder.setMode(1);
                } else if (smode.equalsIgnoreCase("nearest_item")) {
                    finder.setMode(3);
                } else {
                    finder.setMode(2);
                }
            }
        }
    }
}
