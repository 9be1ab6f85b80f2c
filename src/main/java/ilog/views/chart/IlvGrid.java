package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The grid lines of an axis, drawn across the plot rectangle under the
 * data at the major ticks of the axis scale (vertical lines for the x
 * axis, horizontal lines for a y axis), and optionally halfway between
 * them (the minor lines). In a polar or radar chart, the lines of the x
 * axis are spokes from the centre and those of a y axis are rings.
 */
public class IlvGrid implements IlvChartDrawable {

    private IlvChart chart;
    private IlvAxis axis;
    private boolean visible = true;
    private boolean majorLineVisible = true;
    private boolean minorLineVisible;
    private Paint majorPaint = new Color(0xD0D0D0);
    private Paint minorPaint = new Color(0xE8E8E8);
    private Stroke majorStroke = new BasicStroke(1f);
    private Stroke minorStroke = new BasicStroke(1f);

    /**
     * Creates a grid; it is drawn once a chart owns it.
     */
    public IlvGrid() {
    }

    IlvGrid(IlvChart chart, IlvAxis axis) {
        this.chart = chart;
        this.axis = axis;
    }

    /**
     * Returns the chart of the grid, or <code>null</code>.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns whether the grid is drawn.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets whether the grid is drawn.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    /**
     * Returns whether the lines at the major ticks are drawn.
     */
    public boolean isMajorLineVisible() {
        return majorLineVisible;
    }

    /**
     * Sets whether the lines at the major ticks are drawn.
     */
    public void setMajorLineVisible(boolean visible) {
        majorLineVisible = visible;
        repaint();
    }

    /**
     * Returns whether the lines between the major ticks are drawn.
     */
    public boolean isMinorLineVisible() {
        return minorLineVisible;
    }

    /**
     * Sets whether the lines between the major ticks are drawn.
     */
    public void setMinorLineVisible(boolean visible) {
        minorLineVisible = visible;
        repaint();
    }

    /**
     * Returns the paint of the major lines.
     */
    public Paint getMajorPaint() {
        return majorPaint;
    }

    /**
     * Sets the paint of the major lines.
     */
    public void setMajorPaint(Paint paint) {
        majorPaint = paint;
        repaint();
    }

    /**
     * Returns the paint of the minor lines.
     */
    public Paint getMinorPaint() {
        return minorPaint;
    }

    /**
     * Sets the paint of the minor lines.
     */
    public void setMinorPaint(Paint paint) {
        minorPaint = paint;
        repaint();
    }

    /**
     * Returns the stroke of the major lines.
     */
    public Stroke getMajorStroke() {
        return majorStroke;
    }

    /**
     * Sets the stroke of the major lines.
     */
    public void setMajorStroke(Stroke stroke) {
        majorStroke = stroke;
        repaint();
    }

    /**
     * Returns the stroke of the minor lines.
     */
    public Stroke getMinorStroke() {
        return minorStroke;
    }

    /**
     * Sets the stroke of the minor lines.
     */
    public void setMinorStroke(Stroke stroke) {
        minorStroke = stroke;
        repaint();
    }

    private void repaint() {
        if (chart != null) {
            chart.getChartArea().repaint();
        }
    }

    /**
     * Returns the plot rectangle, across which the lines are drawn.
     */
    public Rectangle2D getBounds(Rectangle2D bounds) {
        if (bounds == null) {
            bounds = new Rectangle2D.Double();
        }
        bounds.setRect(chart.getProjectorRect());
        return bounds;
    }

    /**
     * Tells whether a point of the chart area lies within a distance of a
     * major line of the grid.
     */
    public boolean isNearLine(int x, int y, int tolerance) {
        Rectangle plot = chart.getProjectorRect();
        Rectangle area = new Rectangle(plot);
        area.grow(tolerance, tolerance);
        if (!visible || !area.contains(x, y)) {
            return false;
        }
        double[] values = axis.isXAxis() ? chart.getXValues(plot) : chart.getScale(axis).getMajorValues(plot);
        for (int i = 0; i < values.length; i++) {
            if (chart.getType() == IlvChart.POLAR || chart.getType() == IlvChart.RADAR) {
                if (new BasicStroke(2 * tolerance).createStrokedShape(getPolarLine(plot, values[i])).contains(x, y)) {
                    return true;
                }
                continue;
            }
            double pos = chart.getProjector().toDisplay(values[i], axis, plot);
            if (Math.abs((axis.isXAxis() ? x : y) - pos) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    // Draws the lines across the plot rectangle
    void draw(Graphics2D g, Rectangle plot, double[] majorValues) {
        if (!visible || chart == null || majorValues.length == 0) {
            return;
        }
        Paint paint = g.getPaint();
        Stroke stroke = g.getStroke();
        if (minorLineVisible && minorPaint != null && majorValues.length > 1) {
            g.setPaint(minorPaint);
            g.setStroke(minorStroke);
            double step = majorValues[1] - majorValues[0];
            for (int i = -1; i < majorValues.length; i++) {
                double v = (i < 0 ? majorValues[0] - step : majorValues[i]) + step / 2;
                if (v >= axis.getVisibleMin() && v <= axis.getVisibleMax()) {
                    drawLine(g, plot, v);
                }
            }
        }
        if (majorLineVisible && majorPaint != null) {
            g.setPaint(majorPaint);
            g.setStroke(majorStroke);
            for (int i = 0; i < majorValues.length; i++) {
                drawLine(g, plot, majorValues[i]);
            }
        }
        g.setPaint(paint);
        g.setStroke(stroke);
    }

    // The line of a value in a polar or radar chart: the spoke of an x value,
    // the ring of a y value
    private Shape getPolarLine(Rectangle plot, double value) {
        IlvAxis yAxis = axis.isXAxis() ? chart.getYAxis(0) : axis;
        IlvCoordinateSystem coordSys = new IlvCoordinateSystem(chart.getXAxis(), yAxis);
        if (axis.isXAxis()) {
            return new Line2D.Double(new Point2D.Double(plot.getCenterX(), plot.getCenterY()),
                                     chart.getProjector().toDisplay(value, yAxis.getVisibleMax(), coordSys, plot));
        }
        return chart.getProjector().getRing(value, coordSys, plot);
    }

    private void drawLine(Graphics2D g, Rectangle plot, double value) {
        if (chart.getType() == IlvChart.POLAR || chart.getType() == IlvChart.RADAR) {
            g.draw(getPolarLine(plot, value));
            return;
        }
        int pos = (int) Math.round(chart.getProjector().toDisplay(value, axis, plot));
        if (axis.isXAxis()) {
            g.drawLine(pos, plot.y, pos, plot.y + plot.height);
        } else {
            g.drawLine(plot.x, pos, plot.x + plot.width, pos);
        }
    }
}
