package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;

/**
 * The chart that the faces chart servlet keeps in the session for a chart
 * view. It is prepared and painted in the thread of the request, under its
 * lock, not in the event thread.
 */
public class IlvFacesChart extends IlvChart {

    /**
     * Creates a chart.
     */
    public IlvFacesChart() {
        setUsingEventThread(false);
    }
}
