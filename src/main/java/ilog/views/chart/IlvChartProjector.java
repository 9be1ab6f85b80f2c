package ilog.views.chart;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Converts between data values and positions in the chart area (Cartesian
 * projection: x grows to the right, y grows upwards, unless the axis is
 * reversed). The values of an axis with a transformer are placed by their
 * transformed values. Polar and radar charts place the data points around
 * the centre of the plot rectangle ({@link #toDisplay(double, double, IlvCoordinateSystem, Rectangle)}).
 */
public class IlvChartProjector {
    // The type of the chart, set by the chart
    int type = IlvChart.CARTESIAN;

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
     * Returns the position of a data point in the plot rectangle. In a polar
     * chart, x gives the angle, clockwise from the top, the visible x range
     * making a full turn, and y the distance from the centre, the visible y
     * range running from the centre to the largest circle of the plot
     * rectangle. A radar chart makes the turn one x unit longer, so that each
     * x value of a data set indexed from 0 has its own spoke. In other
     * charts, each coordinate is given by {@link #toDisplay(double, IlvAxis, Rectangle)}.
     */
    public Point2D toDisplay(double x, double y, IlvCoordinateSystem coordSys, Rectangle plotRect) {
        IlvAxis xAxis = coordSys.getXAxis();
        double xd = toDisplay(x, xAxis, plotRect);
        double yd = toDisplay(y, coordSys.getYAxis(), plotRect);
        if (type != IlvChart.POLAR && type != IlvChart.RADAR) {
            return new Point2D.Double(xd, yd);
        }
        double angle = getAngle(x, xAxis, plotRect);
        double radius = Math.min(plotRect.width, plotRect.height) / 2.0
            * (plotRect.y + plotRect.height - yd) / plotRect.height;
        return new Point2D.Double(plotRect.getCenterX() + radius * Math.sin(angle),
                                  plotRect.getCenterY() - radius * Math.cos(angle));
    }

    // The angle of an x value in a polar or radar chart, in radians
    // clockwise from the top
    private double getAngle(double x, IlvAxis xAxis, Rectangle plotRect) {
        double range = xAxis.getVisibleMax() - xAxis.getVisibleMin();
        double turn = (type == IlvChart.RADAR) ? range / (range + 1) : 1;
        return 2 * Math.PI * turn * (toDisplay(x, xAxis, plotRect) - plotRect.x) / plotRect.width;
    }

    /**
     * Returns what a data window covers in a polar or radar chart: the part
     * between the rings of the ends of its y range that lies between the
     * spokes of the ends of its x range.
     */
    public Shape toSector(IlvDataWindow window, IlvCoordinateSystem coordSys, Rectangle plotRect) {
        Area area = new Area(getRing(window.yRange.max, coordSys, plotRect));
        area.exclusiveOr(new Area(getRing(window.yRange.min, coordSys, plotRect)));
        double start = Math.toDegrees(getAngle(window.xRange.min, coordSys.getXAxis(), plotRect));
        double end = Math.toDegrees(getAngle(window.xRange.max, coordSys.getXAxis(), plotRect));
        double r = plotRect.width + plotRect.height;
        area.intersect(new Area(new Arc2D.Double(plotRect.getCenterX() - r, plotRect.getCenterY() - r, 2 * r, 2 * r,
                                                 90 - start, start - end, Arc2D.PIE)));
        return area;
    }

    // The line of a y value in a polar chart: a circle around the centre; in
    // a radar chart, the polygon joining the spokes of the x values
    Shape getRing(double y, IlvCoordinateSystem coordSys, Rectangle plotRect) {
        IlvAxis xAxis = coordSys.getXAxis();
        if (type == IlvChart.POLAR) {
            double r = plotRect.getCenterY() - toDisplay(xAxis.getVisibleMin(), y, coordSys, plotRect).getY();
            return new Ellipse2D.Double(plotRect.getCenterX() - r, plotRect.getCenterY() - r, 2 * r, 2 * r);
        }
        GeneralPath path = new GeneralPath();
        for (double x = xAxis.getVisibleMin(); x <= xAxis.getVisibleMax(); x++) {
            Point2D p = toDisplay(x, y, coordSys, plotRect);
            if (path.getCurrentPoint() == null) {
                path.moveTo((float) p.getX(), (float) p.getY());
            } else {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
        }
        path.closePath();
        return path;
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
