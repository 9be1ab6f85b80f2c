package example;

import ilog.views.chart.faces.component.IlvChartView;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/**
 * The tag of a chart view: servlet, width and height.
 */
public class ChartViewTag extends UIComponentTag {
    private String servlet;
    private String width;
    private String height;

    public String getComponentType() {
        return IlvChartView.getComponentType();
    }

    public String getRendererType() {
        return null;
    }

    public void setServlet(String servlet) {
        this.servlet = servlet;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        put(component, "servlet", servlet);
        put(component, "width", width);
        put(component, "height", height);
    }

    private static void put(UIComponent component, String name, String value) {
        if (value != null) {
            component.getAttributes().put(name, value);
        }
    }
}
