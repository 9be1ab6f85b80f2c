package ilog.views.chart;

/**
 * Describes how the data points of a chart are picked: the pick location,
 * the largest distance at which a point is found, and the renderers
 * searched.
 *
 * @see IlvChart#getNearestItem
 */
public interface IlvChartDataPicker {

    /**
     * Returns the x coordinate of the pick location, in chart area coordinates.
     */
    int getPickX();

    /**
     * Returns the y coordinate of the pick location, in chart area coordinates.
     */
    int getPickY();

    /**
     * Returns the largest distance, in pixels, at which a point is picked.
     */
    int getPickDistance();

    /**
     * Returns whether the points of the given renderer are searched.
     */
    boolean accept(IlvChartRenderer renderer);
}
