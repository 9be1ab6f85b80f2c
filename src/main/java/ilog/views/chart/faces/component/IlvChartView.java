package ilog.views.chart.faces.component;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.renderkit.internal.IlvFacesChartScriptDescriptor;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.dhtml.renderkit.IlvDHTMLResponseWriter;

import java.io.IOException;
import java.net.URLEncoder;

import javax.faces.FacesException;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * A chart view: the image of a chart that a faces chart servlet
 * ({@link ilog.views.chart.faces.servlet.IlvFacesChartServletSupport})
 * serves, and its client object, an <code>IlvChartViewProxy</code>. The id
 * of the view is the faces component id of the servlet requests, so that
 * each view has its own chart in the session. The attributes are:
 * <ul>
 * <li><code>servlet</code>: the path of the chart servlet in the web
 * application (required);</li>
 * <li><code>width</code>, <code>height</code>: the size of the image,
 * 400 x 300 pixels by default;</li>
 * <li><code>dataSource</code>: the <code>IlvDataSource</code> of the chart,
 * usually a value binding; the view stores it in the session under a key
 * that the image URL gives the servlet as <code>chartDataSourceId</code>;</li>
 * <li><code>type</code>, <code>styleSheets</code>, <code>styleSheet</code>,
 * <code>legendLayout</code>, <code>project</code>: sent to the servlet as
 * <code>chartType</code>, <code>chartStyleSheets</code> and so on.</li>
 * </ul>
 * A contextual menu placed in the view becomes its popup menu, and a pan
 * interactor placed in the view its interactor.
 */
public class IlvChartView extends UIComponentBase implements IlvChartConstants {

    // The attributes sent as they are, as chart<Attribute> parameters
    private static final String[] CHART_ATTRIBUTES = {
        "type", "styleSheets", "styleSheet", "legendLayout", "project"
    };

    /**
     * Returns the component type: the name of this class.
     */
    public static String getComponentType() {
        return IlvChartView.class.getName();
    }

    /**
     * Creates a view. It renders itself.
     */
    public IlvChartView() {
        setRendererType(null);
    }

    /**
     * Returns the component family: the name of this class.
     */
    public String getFamily() {
        return IlvChartView.class.getName();
    }

    /**
     * Writes the image of the chart and the creation of its client object.
     */
    public void encodeBegin(FacesContext context) throws IOException {
        if (!isRendered()) {
            return;
        }
        Object servlet = getAttributes().get("servlet");
        if (servlet == null) {
            throw new FacesException("The chart view " + getId() + " has no servlet");
        }
        String width = getAttribute("width", "400");
        String height = getAttribute("height", "300");
        String servletURL = context.getExternalContext().getRequestContextPath() + "/"
            + servlet.toString().replaceFirst("^/", "");
        String imageURL = servletURL + "?request=image&comp=chart&format=PNG&facesComponentId="
            + getId() + "&width=" + width + "&height=" + height + getChartParameters();

        IlvFacesChartScriptDescriptor.instance.writeIncludes(context);
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("img", this);
        writer.writeAttribute("id", getClientId(context), null);
        writer.writeURIAttribute("src", imageURL, null);
        writer.writeAttribute("width", width, null);
        writer.writeAttribute("height", height, null);
        writer.writeAttribute("alt", "", null);
        writer.endElement("img");
        writer.write("\n");
        writer.startElement("script", this);
        writer.writeAttribute("type", "text/javascript", null);
        writer.write("\n");
        new IlvDHTMLResponseWriter(context, this).writeJSProxyCreation(
            "IlvChartViewProxy", new String[] { getClientId(context), servletURL, getId() });
        writer.endElement("script");
        writer.write("\n");
    }

    // The chart attributes of the view as request parameters of the servlet
    private String getChartParameters() throws IOException {
        StringBuffer parameters = new StringBuffer();
        Object dataSource = getAttributes().get("dataSource");
        if (dataSource != null) {
            String key = "ILOGCharts_" + getId() + "_dataSource";
            IlvFacesUtil.setSessionAttribute(key, dataSource);
            parameters.append("&chartDataSourceId=").append(key);
        }
        for (int i = 0; i < CHART_ATTRIBUTES.length; i++) {
            String name = CHART_ATTRIBUTES[i];
            Object value = getAttributes().get(name);
            if (value != null) {
                parameters.append("&chart").append(Character.toUpperCase(name.charAt(0))).append(name.substring(1))
                    .append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
        }
        return parameters.toString();
    }

    private String getAttribute(String name, String defaultValue) {
        Object value = getAttributes().get(name);
        return (value != null) ? value.toString() : defaultValue;
    }
}
