package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.styling.IlvDataModelStyle;
import ilog.views.chart.styling.IlvStylingSupport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A renderer drawing its data sets as a treemap over the plot rectangle:
 * each data set gets a column whose width is proportional to the sum of the
 * absolute values of its points, split into one tile per point, whose height
 * is proportional to the point's absolute value.
 */
public class IlvTreemapChartRenderer extends IlvChartRenderer {

    /**
     * Creates a renderer.
     */
    public IlvTreemapChartRenderer() {
    }

    /**
     * Styles the series and points of the data sets, and returns the style
     * of the data model objects of the chart's style sheets.
     * @param support the styling support of the chart
     */
    public IlvDataModelStyle applyStyles(IlvStylingSupport support) {
        for (int i = 0; i < getDataSetCount(); i++) {
            applyStyles(getDataSet(i), this, support, true);
        }
        return new IlvDataModelStyle(support);
    }

    /**
     * Draws the tiles, filled with the style of their data set.
     */
    public void draw(Graphics g) {
        Rectangle plot = getChart().getProjectorRect();
        double total = 0;
        for (int i = 0; i < getDataSetCount(); i++) {
            total += sum(getDataSet(i));
        }
        double x = plot.x;
        for (int i = 0; i < getDataSetCount() && total > 0; i++) {
            IlvDataSet dataSet = getDataSet(i);
            double sum = sum(dataSet);
            double width = plot.width * sum / total;
            double y = plot.y;
            for (int j = 0; j < dataSet.size() && sum > 0; j++) {
                double height = plot.height * Math.abs(value(dataSet, j)) / sum;
                getStyle(i, j).renderShape(g, new Rectangle2D.Double(x, y, width, height));
                y += height;
            }
            x += width;
        }
    }

    private static double sum(IlvDataSet dataSet) {
        double sum = 0;
        for (int i = 0; i < dataSet.size(); i++) {
            sum += Math.abs(value(dataSet, i));
        }
        return sum;
    }

    private static double value(IlvDataSet dataSet, int index) {
        double v = dataSet.getYData(index);
        return Double.isNaN(v) ? 0 : v;
    }

    protected IlvStyle createDefaultStyle(Color color) {
        return new IlvStyle(Color.white, color);
    }
}
