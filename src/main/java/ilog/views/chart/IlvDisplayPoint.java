package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;

/**
 * A data point together with the renderer that shows it and its position
 * in the chart area.
 */
public class IlvDisplayPoint extends IlvDataSetPoint {
    private IlvChartRenderer renderer;
    private double xCoord;
    private double yCoord;

    /**
     * Creates a display point.
     * @param renderer the renderer that displays the point.
     * @param dataSet the data set of the point.
     * @param index the index of the point in the data set.
     * @param xCoord the x position in the chart area.
     * @param yCoord the y position in the chart area.
     */
    public IlvDisplayPoint(IlvChartRenderer renderer, IlvDataSet dataSet, int index,
                           double xCoord, double yCoord) {
        super(dataSet, index);
        this.renderer = renderer;
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    /**
     * Returns the renderer that displays the point.
     */
    public IlvChartRenderer getRenderer() {
        return renderer;
    }

    /**
     * Returns the x position in the chart area.
     */
    public double getXCoord() {
        return xCoord;
    }

    /**
     * Returns the y position in the chart area.
     */
    public double getYCoord() {
        return yCoord;
    }
}
