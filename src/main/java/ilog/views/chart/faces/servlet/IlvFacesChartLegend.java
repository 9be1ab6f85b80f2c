package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvLegendLayout;

/**
 * The legend that the faces chart servlet keeps in the session for a chart
 * view, painted as its own image. Its layout is an {@link IlvLegendLayout}.
 */
public class IlvFacesChartLegend extends IlvLegend {

    /**
     * Creates a legend.
     */
    public IlvFacesChartLegend() {
        setLayout(new IlvLegendLayout());
    }
}
