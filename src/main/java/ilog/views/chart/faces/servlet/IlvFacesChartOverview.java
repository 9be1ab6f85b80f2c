package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;

/**
 * The overview of a chart of the faces chart servlet: a chart that shows
 * the data source of the main chart, with its type, over the whole data
 * range. The client draws the visible window of the main chart on it from
 * the overview capabilities. It is painted in the thread of the request.
 */
public class IlvFacesChartOverview extends IlvChart {

    private IlvChart mainChart;

    /**
     * Creates the overview of a chart.
     */
    public IlvFacesChartOverview(IlvChart mainChart) {
        this.mainChart = mainChart;
        setUsingEventThread(false);
        follow();
    }

    /**
     * Takes the data source and the type of the main chart, then starts the
     * session.
     */
    public void startSession(IlvChartPaintContext context) {
        synchronized (getLock()) {
            follow();
            super.startSession(context);
        }
    }

    private void follow() {
        if (getDataSource() != mainChart.getDataSource()) {
            setDataSource(mainChart.getDataSource());
        }
        setType(mainChart.getType());
    }
}
