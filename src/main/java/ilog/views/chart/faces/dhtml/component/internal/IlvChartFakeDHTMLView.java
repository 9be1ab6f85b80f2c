package ilog.views.chart.faces.dhtml.component.internal;

import ilog.views.chart.IlvChart;
import ilog.views.chart.faces.component.IlvChartView;

/**
 * The chart view that the faces select action builds, outside any page,
 * for the select interactor of the selection event: its id is the faces
 * component id of the request, and it holds the chart of the request.
 */
public class IlvChartFakeDHTMLView extends IlvChartView {

    /**
     * Transient, so the chart is not serialized with the view; after deserialization getChart
     * returns null until setChart is called.
     */
    private transient IlvChart chart;

    /**
     * Creates the view.
     */
    public IlvChartFakeDHTMLView() {
    }

    /**
     * Sets the chart of the request.
     */
    public void setChart(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the chart of the request.
     */
    public IlvChart getChart() {
        return chart;
    }
}
