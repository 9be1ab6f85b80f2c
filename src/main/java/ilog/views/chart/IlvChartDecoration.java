package ilog.views.chart;

import java.awt.Graphics;

/**
 * A graphic drawn in the plot rectangle of a chart, over the data.
 */
public abstract class IlvChartDecoration {
    private IlvChart chart;

    /**
     * Returns the chart of this decoration, or <code>null</code>.
     */
    public IlvChart getChart() {
        return chart;
    }

    // Called by the chart when the decoration is added or removed
    void setChart(IlvChart chart) {
        IlvChart oldChart = this.chart;
        if (oldChart != chart) {
            this.chart = chart;
            chartConnected(oldChart, chart);
        }
    }

    /**
     * Called when this decoration is added to a chart or removed from it.
     * @param oldChart the former chart, or <code>null</code>.
     * @param newChart the new chart, or <code>null</code>.
     */
    protected void chartConnected(IlvChart oldChart, IlvChart newChart) {
    }

    /**
     * Draws this decoration in the chart area.
     */
    public abstract void draw(Graphics g);

    /**
     * Repaints the chart area.
     */
    protected void repaint() {
        if (chart != null) {
            chart.getChartArea().repaint();
        }
    }
}
