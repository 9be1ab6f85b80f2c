package ilog.views.chart.graphic;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A decoration that marks a value (a line), a range (a band) or a data
 * window (a rectangle) in the plot rectangle, with a text label.
 * <p>
 * Its bounds are stored in a data window: a value is a one-value range, and
 * the x range is used for the x axis (axis index -1), the y range otherwise.
 */
public class IlvDataIndicator extends IlvChartDecoration {
    /** Type of an indicator showing an x value. */
    public static final int X_VALUE = 0;
    /** Type of an indicator showing a y value. */
    public static final int Y_VALUE = 1;
    /** Type of an indicator showing an x range. */
    public static final int X_RANGE = 2;
    /** Type of an indicator showing a y range. */
    public static final int Y_RANGE = 3;
    /** Type of an indicator showing a data window. */
    public static final int WINDOW = 4;

    private static final IlvStyle DEFAULT_STYLE =
        new IlvStyle(new BasicStroke(2f), new Color(0xC00000), new Color(255, 0, 0, 40));

    private int type;
    private int axisIndex;
    private IlvDataWindow window;
    private String text;
    private IlvStyle style = DEFAULT_STYLE;

    /**
     * Creates an indicator of a value.
     * @param axisIndex -1 for an x value, else the index of the y axis.
     * @param value the value.
     * @param text the label, or <code>null</code>.
     */
    public IlvDataIndicator(int axisIndex, double value, String text) {
        this(axisIndex, (axisIndex == -1) ? X_VALUE : Y_VALUE, new IlvDataInterval(value, value), text);
    }

    /**
     * Creates an indicator of a range.
     * @param axisIndex -1 for an x range, else the index of the y axis.
     * @param range the range, copied.
     * @param text the label, or <code>null</code>.
     */
    public IlvDataIndicator(int axisIndex, IlvDataInterval range, String text) {
        this(axisIndex, (axisIndex == -1) ? X_RANGE : Y_RANGE, new IlvDataInterval(range), text);
    }

    /**
     * Creates an indicator of a data window.
     * @param yAxisIndex the index of the y axis.
     * @param window the data window, copied.
     * @param text the label, or <code>null</code>.
     */
    public IlvDataIndicator(int yAxisIndex, IlvDataWindow window, String text) {
        this.type = WINDOW;
        this.axisIndex = yAxisIndex;
        this.window = new IlvDataWindow(new IlvDataInterval(window.xRange), new IlvDataInterval(window.yRange));
        this.text = text;
    }

    // Assigns the fields directly: subclasses override the setters
    private IlvDataIndicator(int axisIndex, int type, IlvDataInterval interval, String text) {
        this.type = type;
        this.axisIndex = axisIndex;
        IlvDataInterval all = new IlvDataInterval(-Double.MAX_VALUE, Double.MAX_VALUE);
        if (axisIndex == -1) {
            this.window = new IlvDataWindow(interval, all);
        } else {
            this.window = new IlvDataWindow(all, interval);
        }
        this.text = text;
    }

    /**
     * Returns the type: {@link #X_VALUE}, {@link #Y_VALUE}, {@link #X_RANGE},
     * {@link #Y_RANGE} or {@link #WINDOW}.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns -1 for the x axis, else the index of the y axis.
     */
    public int getAxisIndex() {
        return axisIndex;
    }

    // The interval holding the value or range of this indicator
    private IlvDataInterval getInterval() {
        return (axisIndex == -1) ? window.xRange : window.yRange;
    }

    /**
     * Returns the value of a value indicator.
     */
    public double getValue() {
        return getInterval().min;
    }

    /**
     * Sets the value of a value indicator.
     * @throws UnsupportedOperationException if it is not a value indicator.
     */
    public void setValue(double value) {
        if (type != X_VALUE && type != Y_VALUE) {
            throw new UnsupportedOperationException("Not a value indicator");
        }
        getInterval().min = value;
        getInterval().max = value;
        repaint();
    }

    /**
     * Returns a copy of the range of a range indicator.
     */
    public IlvDataInterval getRange() {
        return new IlvDataInterval(getInterval());
    }

    /**
     * Sets the range of a range indicator.
     * @throws UnsupportedOperationException if it is not a range indicator.
     */
    public void setRange(IlvDataInterval range) {
        if (type != X_RANGE && type != Y_RANGE) {
            throw new UnsupportedOperationException("Not a range indicator");
        }
        getInterval().min = range.min;
        getInterval().max = range.max;
        repaint();
    }

    /**
     * Returns a copy of the data window holding the bounds of this indicator.
     */
    public IlvDataWindow getDataWindow() {
        return new IlvDataWindow(new IlvDataInterval(window.xRange), new IlvDataInterval(window.yRange));
    }

    /**
     * Sets the data window of a window indicator.
     */
    public void setDataWindow(double minX, double maxX, double minY, double maxY) {
        window.xRange.min = minX;
        window.xRange.max = maxX;
        window.yRange.min = minY;
        window.yRange.max = maxY;
        repaint();
    }

    /**
     * Draws the line, band or rectangle, then the label in the stroke colour.
     */
    @Override
    public void draw(Graphics g) {
        IlvChart chart = getChart();
        Rectangle plot = chart.getProjectorRect();
        Rectangle shape = getShape(chart, plot);
        if (type == X_VALUE || type == Y_VALUE) {
            style.draw(g, new Line2D.Double(shape.x, shape.y, shape.x + shape.width, shape.y + shape.height));
        } else {
            style.renderShape(g, shape);
        }
        if (text != null) {
            shape = shape.intersection(plot);
            FontMetrics fm = g.getFontMetrics(chart.getChartArea().getFont());
            g.setFont(chart.getChartArea().getFont());
            ((Graphics2D) g).setPaint(style.getStrokePaint());
            int textX = (type == Y_VALUE) ? shape.x + shape.width - fm.stringWidth(text) - 4 : shape.x + 4;
            int textY = (type == Y_VALUE) ? shape.y - fm.getDescent() - 2 : shape.y + fm.getAscent() + 2;
            g.drawString(text, textX, textY);
        }
    }

    /**
     * Returns the line, band or rectangle of the indicator in the chart
     * area; a line is a rectangle of width or height 0.
     */
    @Override
    public Rectangle2D getBounds(Rectangle2D bounds) {
        if (bounds == null) {
            bounds = new Rectangle2D.Double();
        }
        IlvChart chart = getChart();
        bounds.setRect(getShape(chart, chart.getProjectorRect()));
        return bounds;
    }

    /**
     * Returns the label, or <code>null</code>.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the style of the line, band or rectangle.
     */
    public IlvStyle getStyle() {
        return style;
    }

    /**
     * Sets the style of the line, band or rectangle.
     */
    public void setStyle(IlvStyle style) {
        this.style = (style != null) ? style : DEFAULT_STYLE;
        repaint();
    }

    // The line, band or rectangle in the chart area
    private Rectangle getShape(IlvChart chart, Rectangle plot) {
        IlvChartProjector projector = chart.getProjector();
        IlvAxis xAxis = chart.getXAxis();
        IlvAxis yAxis = chart.getYAxis(type == X_VALUE || type == X_RANGE ? 0 : axisIndex);
        double x1 = projector.toDisplay(window.xRange.min, xAxis, plot);
        double x2 = projector.toDisplay(window.xRange.max, xAxis, plot);
        double y1 = projector.toDisplay(window.yRange.min, yAxis, plot);
        double y2 = projector.toDisplay(window.yRange.max, yAxis, plot);
        switch (type) {
        case X_VALUE:
            return new Rectangle((int) Math.round(x1), plot.y, 0, plot.height);
        case Y_VALUE:
            return new Rectangle(plot.x, (int) Math.round(y1), plot.width, 0);
        case X_RANGE:
            return toRectangle(x1, plot.y, x2, plot.y + plot.height);
        case Y_RANGE:
            return toRectangle(plot.x, y1, plot.x + plot.width, y2);
        default:
            return projector.toRectangle(window, plot, chart.getCoordinateSystem(axisIndex));
        }
    }

    private static Rectangle toRectangle(double x1, double y1, double x2, double y2) {
        int left = (int) Math.round(Math.min(x1, x2));
        int top = (int) Math.round(Math.min(y1, y2));
        return new Rectangle(left, top, (int) Math.round(Math.max(x1, x2)) - left,
                             (int) Math.round(Math.max(y1, y2)) - top);
    }
}
