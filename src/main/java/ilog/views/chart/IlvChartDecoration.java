package ilog.views.chart;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * A graphic drawn in the plot rectangle of a chart, over the data.
 */
public abstract class IlvChartDecoration implements IlvChartDrawable {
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
     * Returns the bounds of this decoration in the chart area. This
     * implementation returns the plot rectangle.
     */
    public Rectangle2D getBounds(Rectangle2D bounds) {
        if (bounds == null) {
            bounds = new Rectangle2D.Double();
        }
        bounds.setRect(chart.getProjectorRect());
        return bounds;
    }

    /**
     * Repaints the chart area.
     */
    protected void repaint() {
        if (chart != null) {
            chart.getChartArea().repaint();
        }
    }
}
