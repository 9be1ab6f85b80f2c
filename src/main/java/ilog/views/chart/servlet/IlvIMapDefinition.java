package ilog.views.chart.servlet;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;

/**
 * Defines the HTML image map of a chart: which renderers take part in it and
 * the attributes of the <code>&lt;area&gt;</code> tag of each data point.
 */
public abstract class IlvIMapDefinition {

    private boolean chartOrigin;

    /**
     * Sets whether the areas are given in the coordinates of the whole chart
     * (<code>true</code>) or of its chart area.
     */
    public void setChartOrigin(boolean chartOrigin) {
        this.chartOrigin = chartOrigin;
    }

    /**
     * Returns whether the areas are given in the coordinates of the whole
     * chart.
     */
    public boolean isChartOrigin() {
        return chartOrigin;
    }

    /**
     * Returns whether the data points of a renderer get areas. This
     * implementation returns <code>true</code>.
     */
    public boolean mustGenerate(IlvChartRenderer renderer) {
        return true;
    }

    /**
     * Returns the attributes of the area of a data point, or
     * <code>null</code> for no area.
     */
    public abstract IlvIMapAttributes getAttributes(IlvDataSetPoint point);

    /**
     * Returns the attributes of the area of the legend item of a data set,
     * or <code>null</code> for no area. This implementation returns
     * <code>null</code>.
     */
    public IlvIMapAttributes getLegendAttributes(IlvDataSet dataSet) {
        return null;
    }
}
