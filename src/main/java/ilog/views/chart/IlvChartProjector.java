package ilog.views.chart;

import java.awt.Rectangle;

/**
 * Converts between data values and positions in the chart area (Cartesian
 * projection: x grows to the right, y grows upwards, unless the axis is
 * reversed). The values of an axis with a transformer are placed by their
 * transformed values.
 */
public class IlvChartProjector {

    IlvChartProjector() {
    }

    /**
     * Returns the position of a value of an axis in the plot rectangle: an x
     * coordinate for the x axis, a y coordinate for a y axis.
     */
    public double toDisplay(double value, IlvAxis axis, Rectangle plotRect) {
        double ratio;
        IlvAxisTransformer t = axis.getTransformer();
        if (t != null) {
            double min = t.apply(axis.getVisibleMin());
            ratio = (t.apply(value) - min) / (t.apply(axis.getVisibleMax()) - min);
        } else {
            ratio = (value - axis.getVisibleMin()) / (axis.getVisibleMax() - axis.getVisibleMin());
        }
        if (axis.isReversed()) {
            ratio = 1 - ratio;
        }
        if (axis.isXAxis()) {
            return plotRect.x + ratio * plotRect.width;
        }
        return plotRect.y + plotRect.height - ratio * plotRect.height;
    }

    /**
     * Returns the value of an axis at a position of the plot rectangle: the
     * inverse of {@link #toDisplay}.
     */
    public double toData(double coord, IlvAxis axis, Rectangle plotRect) {
        double ratio;
        if (axis.isXAxis()) {
            ratio = (coord - plotRect.x) / plotRect.width;
        } else {
            ratio = (plotRect.y + plotRect.height - coord) / plotRect.height;
        }
        if (axis.isReversed()) {
            ratio = 1 - ratio;
        }
        IlvAxisTransformer t = axis.getTransformer();
        if (t != null) {
            double min = t.apply(axis.getVisibleMin());
            return t.inverse(min + ratio * (t.apply(axis.getVisibleMax()) - min));
        }
        return axis.getVisibleMin() + ratio * (axis.getVisibleMax() - axis.getVisibleMin());
    }

    /**
     * Returns the rectangle that a data window covers in the chart area.
     * It may extend past the plot rectangle.
     */
    public Rectangle toRectangle(IlvDataWindow window, Rectangle plotRect, IlvCoordinateSystem coordSys) {
        double x1 = toDisplay(window.xRange.min, coordSys.getXAxis(), plotRect);
        double x2 = toDisplay(window.xRange.max, coordSys.getXAxis(), plotRect);
        double y1 = toDisplay(window.yRange.min, coordSys.getYAxis(), plotRect);
        double y2 = toDisplay(window.yRange.max, coordSys.getYAxis(), plotRect);
        int left = (int) Math.round(Math.min(x1, x2));
        int top = (int) Math.round(Math.min(y1, y2));
        return new Rectangle(left, top,
                             (int) Math.round(Math.max(x1, x2)) - left,
                             (int) Math.round(Math.max(y1, y2)) - top);
    }
}
