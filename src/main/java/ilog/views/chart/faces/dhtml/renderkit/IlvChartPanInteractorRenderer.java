package ilog.views.chart.faces.dhtml.renderkit;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.component.IlvChartView;
import ilog.views.chart.faces.dhtml.renderkit.internal.IlvFacesChartScriptDescriptor;
import ilog.views.chart.faces.interactor.IlvChartPanInteractor;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLUtil;
import ilog.views.faces.internalutil.IlvRendererUtil;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

/**
 * Renders a pan interactor as its client object, an
 * <code>IlvChartPanInteractorProxy</code> with the properties
 * <code>XPanAllowed</code>, <code>YPanAllowed</code>,
 * <code>actionName</code> and <code>cursor</code>. In a form, the directions
 * are also written in hidden fields <code><i>clientId</i>_XPanAllowed</code>
 * and <code><i>clientId</i>_YPanAllowed</code>, which the client object
 * updates when they change; a post of the form decodes them. An interactor
 * placed in a chart view becomes the interactor of the view.
 */
public class IlvChartPanInteractorRenderer extends Renderer implements IlvChartConstants {

    /**
     * Returns the renderer type: the name of this class.
     */
    public static String getRendererType() {
        return IlvChartPanInteractorRenderer.class.getName();
    }

    /**
     * Sets the directions that the client changed.
     */
    public void decode(FacesContext context, UIComponent component) {
        IlvChartPanInteractor interactor = (IlvChartPanInteractor) component;
        Map<String, String> parameters = context.getExternalContext().getRequestParameterMap();
        String id = component.getClientId(context);
        String x = parameters.get(id + "_XPanAllowed");
        if (x != null && Boolean.valueOf(x).booleanValue() != interactor.isXPanAllowed()) {
            interactor.setXPanAllowed(Boolean.valueOf(x).booleanValue());
        }
        String y = parameters.get(id + "_YPanAllowed");
        if (y != null && Boolean.valueOf(y).booleanValue() != interactor.isYPanAllowed()) {
            interactor.setYPanAllowed(Boolean.valueOf(y).booleanValue());
        }
    }

    /**
     * Writes the hidden fields and the client object.
     */
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        IlvChartPanInteractor interactor = (IlvChartPanInteractor) component;
        String id = component.getClientId(context);
        IlvFacesChartScriptDescriptor.instance.writeIncludes(context);
        ResponseWriter writer = context.getResponseWriter();
        if (IlvRendererUtil.getFormClientId(context, component) != null) {
            writeHiddenField(writer, id + "_XPanAllowed", interactor.isXPanAllowed());
            writeHiddenField(writer, id + "_YPanAllowed", interactor.isYPanAllowed());
        }
        writer.startElement("script", component);
        writer.writeAttribute("type", "text/javascript", null);
        writer.write("\n");
        IlvDHTMLResponseWriter js = new IlvDHTMLResponseWriter(context, component);
        js.writeJSProxyCreation("IlvChartPanInteractorProxy", new String[] { id });
        js.writeJSProperty("XPanAllowed", String.valueOf(interactor.isXPanAllowed()));
        js.writeJSProperty("YPanAllowed", String.valueOf(interactor.isYPanAllowed()));
        js.writeJSProperty("actionName", IlvDHTMLUtil.toJSString(interactor.getActionName()));
        js.writeJSProperty("cursor", IlvDHTMLUtil.toJSString(interactor.getCursor()));
        if (component.getParent() instanceof IlvChartView) {
            writer.write(IlvDHTMLUtil.getJSRef(component) + ".attach("
                         + IlvDHTMLUtil.getJSRef(component.getParent()) + ");\n");
        }
        writer.endElement("script");
        writer.write("\n");
    }

    private static void writeHiddenField(ResponseWriter writer, String name, boolean value)
        throws IOException {
        writer.startElement("input", null);
        writer.writeAttribute("type", "hidden", null);
        writer.writeAttribute("id", name, null);
        writer.writeAttribute("name", name, null);
        writer.writeAttribute("value", String.valueOf(value), null);
        writer.endElement("input");
        writer.write("\n");
    }
}
