/*
 * Maps the attributes of a JSP tag onto a chart view component. The container calls the setters
 * with the raw attribute strings, then setProperties copies each attribute that was set onto the
 * component. A value binding expression becomes a value binding under the same name, to be
 * evaluated later; any other value is stored as a plain string attribute.
 */
package example;

import ilog.views.chart.faces.component.IlvChartView;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/**
 * The tag of a chart view: servlet, width, height, and the chart's
 * dataSource, type, styleSheets, styleSheet, legendLayout and project
 * (values or value binding expressions).
 */
public class ChartViewTag extends UIComponentTag {
    private String servlet;
    private String width;
    private String height;
    private String dataSource;
    private String type;
    private String styleSheets;
    private String styleSheet;
    private String legendLayout;
    private String project;

    public String getComponentType() {
        return IlvChartView.getComponentType();
    }

    /**
     * A null renderer type means the component renders itself.
     */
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

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStyleSheets(String styleSheets) {
        this.styleSheets = styleSheets;
    }

    public void setStyleSheet(String styleSheet) {
        this.styleSheet = styleSheet;
    }

    public void setLegendLayout(String legendLayout) {
        this.legendLayout = legendLayout;
    }

    public void setProject(String project) {
        this.project = project;
    }

    protected void setProperties(UIComponent component) {
        // The base class sets its standard properties first, then the nine chart attributes
        // follow.
        super.setProperties(component);
        put(component, "servlet", servlet);
        put(component, "width", width);
        put(component, "height", height);
        put(component, "dataSource", dataSource);
        put(component, "type", type);
        put(component, "styleSheets", styleSheets);
        put(component, "styleSheet", styleSheet);
        put(component, "legendLayout", legendLayout);
        put(component, "project", project);
    }

    /**
     * Attributes that were never set stay null and are skipped, so the component keeps its own
     * value for them. For example, "#{bean.data}" becomes a binding, while "400" stays the string
     * "400".
     */
    private void put(UIComponent component, String name, String value) {
        if (value != null && isValueReference(value)) {
            component.setValueBinding(name, getFacesContext().getApplication().createValueBinding(value));
        } else if (value != null) {
            component.getAttributes().put(name, value);
        }
    }
}
