package ilog.views.chart.rwc.faces.internal.renderkit;

import ilog.views.chart.rwc.faces.event.RWChartInteractionEvent;
import ilog.views.chart.rwc.resource.IlvResourceRepository;
import ilog.views.chart.rwc.resource.IlvResourceServlet;
import ilog.views.chart.rwc.styling.IlvClientResources;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLUtil;
import ilog.views.faces.internalutil.IlvRendererUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;
import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

/**
 * The renderer of the interactors of a rich web client chart. It includes
 * the client scripts, served by the {@link IlvResourceServlet} of the web
 * application, and creates the client interactor on the chart of the SVG
 * element named by the <code>for</code> attribute. If the interactor has an
 * action or action listeners and is in a form, the client writes the data
 * point (<code>dataSetId,index</code>) into a hidden field named by the
 * client id and posts the form (a highlight, only for another point than
 * the one it last posted); decoding the field queues an
 * {@link RWChartInteractionEvent}.
 */
abstract class IlvRWChartInteractorRenderer extends Renderer {

    /**
     * Queues an interaction event if the client posted a data point.
     */
    public void decode(FacesContext context, UIComponent component) {
        Map<String, String> parameters = context.getExternalContext().getRequestParameterMap();
        String value = parameters.get(component.getClientId(context));
        int comma = (value != null) ? value.lastIndexOf(',') : -1;
        if (comma > 0) {
            try {
                int index = Integer.parseInt(value.substring(comma + 1).trim());
                component.queueEvent(new RWChartInteractionEvent(component, value.substring(0, comma), index));
            } catch (NumberFormatException e) {
                IlvFacesUtil.log("Not a data point: " + value);
            }
        }
    }

    /**
     * Writes the scripts, the hidden field and the client interactor.
     */
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        writeScriptInclude(context, writer);
        String id = component.getClientId(context);
        String form = IlvRendererUtil.getFormClientId(context, component);
        UICommand command = (UICommand) component;
        boolean posting = form != null
            && (command.getAction() != null || command.getActionListeners().length > 0);
        if (posting) {
            writer.startElement("input", component);
            writer.writeAttribute("type", "hidden", null);
            writer.writeAttribute("id", id, null);
            writer.writeAttribute("name", id, null);
            writer.writeAttribute("value", "", null);
            writer.endElement("input");
            writer.write("\n");
        }
        StringBuffer callback = new StringBuffer("function (item, on) {\n");
        Object script = component.getAttributes().get(getScriptAttribute());
        if (script != null) {
            callback.append("  ").append(script).append(";\n");
        }
        if (posting) {
            // The point of this post, which a highlight does not post again
            String posted = context.getExternalContext().getRequestParameterMap().get(id);
            callback.append("  var point = item.dataSet + \",\" + item.index;\n")
                .append("  if (on === undefined || (on && point !== ")
                .append(IlvDHTMLUtil.toJSString((posted != null) ? posted : "")).append(")) {\n")
                .append("    document.getElementById(").append(IlvDHTMLUtil.toJSString(id))
                .append(").value = point;\n")
                .append("    document.getElementById(").append(IlvDHTMLUtil.toJSString(form))
                .append(").submit();\n")
                .append("  }\n");
        }
        callback.append("}");
        Object chartId = component.getAttributes().get("for");
        String chart = "new IlvRWChart(document.getElementById("
            + IlvDHTMLUtil.toJSString((chartId != null) ? chartId.toString() : null) + "))";
        writer.startElement("script", component);
        writer.writeAttribute("type", "text/javascript", null);
        writer.write("\nvar " + IlvDHTMLUtil.getJSRef(component) + " = "
                     + getJSCreation(component, chart, callback.toString()) + ";\n");
        writer.endElement("script");
        writer.write("\n");
    }

    /**
     * Returns the attribute that holds the script run by the client on an
     * interaction.
     */
    protected abstract String getScriptAttribute();

    /**
     * Returns the JavaScript expression that creates the client interactor.
     * @param component the interactor component.
     * @param chart the JavaScript expression of the client chart.
     * @param callback the JavaScript expression of the function the client
     * interactor calls.
     */
    protected abstract String getJSCreation(UIComponent component, String chart, String callback);

    // Includes the scripts of the rich web client once in the response
    private static void writeScriptInclude(FacesContext context, ResponseWriter writer) throws IOException {
        Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
        String key = IlvRWChartInteractorRenderer.class.getName();
        if (requestMap.containsKey(key)) {
            return;
        }
        requestMap.put(key, Boolean.TRUE);
        String servletPath = getResourceServletPath((ServletContext) context.getExternalContext().getContext());
        if (servletPath == null) {
            IlvFacesUtil.log("No " + IlvResourceServlet.class.getName() + " in the web application");
            return;
        }
        String path = IlvResourceRepository.getResourcePath(IlvClientResources.FileSet.CHART,
            context.getExternalContext().getRequestContextPath() + servletPath);
        writer.startElement("script", null);
        writer.writeAttribute("type", "text/javascript", null);
        writer.writeURIAttribute("src", path, null);
        writer.endElement("script");
        writer.write("\n");
    }

    // The path of the resource servlet, from its first mapping /path/*
    private static String getResourceServletPath(ServletContext servletContext) {
        Iterator<? extends ServletRegistration> registrations =
            servletContext.getServletRegistrations().values().iterator();
        while (registrations.hasNext()) {
            ServletRegistration registration = registrations.next();
            if (IlvResourceServlet.class.getName().equals(registration.getClassName())) {
                Iterator<String> mappings = registration.getMappings().iterator();
                if (mappings.hasNext()) {
                    return mappings.next().replaceFirst("/?\\*$", "");
                }
            }
        }
        return null;
    }
}
