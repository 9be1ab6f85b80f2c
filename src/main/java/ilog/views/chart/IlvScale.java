package ilog.views.chart;

import ilog.views.chart.view3d.Ilv3DVector;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The graduation of an axis along the plot rectangle: an axis line, ticks,
 * value labels and annotations. The x scale lies below the plot rectangle,
 * the y scale on its left. In 3D they lie along the front edges of the
 * walls, as projected by the chart's 3D view: the x scale along the bottom
 * edge (the top one when the walls are seen from below), the y scale along
 * the left edge (the right one when the rotation shows the left side). A
 * pie chart has no scales.
 */
public class IlvScale {
    private static final int TICK_LENGTH = 5;
    private static final int LABEL_OFFSET = 3;
    private static final int X_TICK_SPACING = 70;
    private static final int Y_TICK_SPACING = 35;

    private IlvChart chart;
    private IlvAxis axis;
    private IlvLabelRenderer labelRenderer = new IlvLabelRenderer();
    private List<IlvScaleAnnotation> annotations = new ArrayList<IlvScaleAnnotation>();
    private boolean visible = true;

    IlvScale(IlvChart chart, IlvAxis axis) {
        this.chart = chart;
        this.axis = axis;
    }

    /**
     * Returns whether this scale is shown.
     */
    public boolean isVisible() {
        return visible && chart.getType() != IlvChart.PIE;
    }

    /**
     * Adds an annotation to this scale, removing it from its former scale.
     */
    public void addAnnotation(IlvScaleAnnotation annotation) {
        if (annotation.getScale() != null) {
            annotation.getScale().removeAnnotation(annotation);
        }
        annotations.add(annotation);
        annotation.setScale(this);
        repaint();
    }

    /**
     * Removes an annotation from this scale.
     */
    public void removeAnnotation(IlvScaleAnnotation annotation) {
        if (annotations.remove(annotation)) {
            annotation.setScale(null);
            repaint();
        }
    }

    IlvChart getChart() {
        return chart;
    }

    void repaint() {
        chart.getChartArea().repaint();
    }

    // The distance between ticks: 1, 2 or 5 times a power of ten,
    // so that ticks are at least the tick spacing apart on the given length
    private double getStep(int length) {
        double range = axis.getVisibleMax() - axis.getVisibleMin();
        int count = Math.max(1, length / (axis.isXAxis() ? X_TICK_SPACING : Y_TICK_SPACING));
        double raw = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double factor = (n <= 1) ? 1 : (n <= 2) ? 2 : (n <= 5) ? 5 : 10;
        return factor * magnitude;
    }

    private double[] getTicks(double step) {
        long first = (long) Math.ceil(axis.getVisibleMin() / step - 1e-9);
        long last = (long) Math.floor(axis.getVisibleMax() / step + 1e-9);
        int count = (int) Math.max(0, last - first + 1);
        double[] ticks = new double[count];
        for (int i = 0; i < count; i++) {
            ticks[i] = (first + i) * step;
        }
        return ticks;
    }

    private static NumberFormat getFormat(double step) {
        int digits = Math.max(0, (int) Math.ceil(-Math.log10(step) - 1e-9));
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        return format;
    }

    // The room taken outside the plot rectangle by the ticks and labels. The
    // annotations are measured with the widest tick label, so that the room
    // does not change while an annotation moves
    int getThickness(int length) {
        Component c = chart.getChartArea();
        double step = getStep(length);
        double[] ticks = getTicks(step);
        NumberFormat format = getFormat(step);
        Rectangle2D r = labelRenderer.getBounds(c, 0, 0, "0", null);
        double size = axis.isXAxis() ? r.getHeight() : 0;
        String widest = "0";
        for (int i = 0; i < ticks.length; i++) {
            String text = format.format(ticks[i]);
            r = labelRenderer.getBounds(c, 0, 0, text, r);
            if (axis.isXAxis()) {
                size = Math.max(size, r.getHeight());
            } else if (r.getWidth() > size) {
                size = r.getWidth();
                widest = text;
            }
        }
        for (int i = 0; i < annotations.size(); i++) {
            r = annotations.get(i).getLabelRenderer().getBounds(c, 0, 0, widest, r);
            size = Math.max(size, axis.isXAxis() ? r.getHeight() : r.getWidth());
        }
        return TICK_LENGTH + LABEL_OFFSET + (int) Math.ceil(size);
    }

    // How far the labels at the ends of the scale reach past the plot rectangle
    int getLabelOverflow(int length) {
        Component c = chart.getChartArea();
        double step = getStep(length);
        double[] ticks = getTicks(step);
        NumberFormat format = getFormat(step);
        Rectangle2D r = labelRenderer.getBounds(c, 0, 0, "0", null);
        double size = axis.isXAxis() ? 0 : r.getHeight();
        if (axis.isXAxis() && ticks.length > 0) {
            r = labelRenderer.getBounds(c, 0, 0, format.format(ticks[ticks.length - 1]), r);
            size = r.getWidth();
        }
        return (int) Math.ceil(size / 2);
    }

    private boolean isInRange(double value) {
        double min = axis.getVisibleMin();
        double max = axis.getVisibleMax();
        double epsilon = (max - min) * 1e-9;
        return value >= min - epsilon && value <= max + epsilon;
    }

    // Whether the y scale lies on the right: in 3D, when the rotation shows
    // the left side of the walls, so that the labels stay outside them
    private boolean isOnRight() {
        return !axis.isXAxis() && chart.is3D()
            && Math.sin(Math.toRadians(chart.get3DView().getRotation())) < 0;
    }

    // Whether the x scale lies on the top: in 3D, when the walls are seen
    // from below
    private boolean isOnTop() {
        return axis.isXAxis() && chart.is3D()
            && Math.sin(Math.toRadians(chart.get3DView().getElevation())) < 0;
    }

    // The point of the scale line at a value: on the edge of the plot
    // rectangle in 2D; in 3D, on the front edge of the walls, projected
    private Point2D getAnchor(double value, Rectangle plot) {
        double pos = chart.getProjector().toDisplay(value, axis, plot);
        double x = axis.isXAxis() ? pos : (isOnRight() ? plot.x + plot.width : plot.x);
        double y = axis.isXAxis() ? (isOnTop() ? plot.y : plot.y + plot.height) : pos;
        if (chart.is3D()) {
            IlvChart3DView view = chart.get3DView();
            Ilv3DVector p = new Ilv3DVector(x, y, view.getFrontDepth());
            view.getScene().getValidatedTransform().transform(p, p, 1);
            x = p.x;
            y = p.y;
        }
        return new Point2D.Double(x, y);
    }

    // Positions the label of a value next to the scale
    private Rectangle2D getLabelBounds(IlvLabelRenderer renderer, String text, double value,
                                       Rectangle plot, Rectangle2D r) {
        Component c = chart.getChartArea();
        r = renderer.getBounds(c, 0, 0, text, r);
        Point2D anchor = getAnchor(value, plot);
        double distance = TICK_LENGTH + LABEL_OFFSET;
        if (isOnTop()) {
            return renderer.getBounds(c, anchor.getX(), anchor.getY() - distance - r.getHeight() / 2, text, r);
        }
        if (axis.isXAxis()) {
            return renderer.getBounds(c, anchor.getX(), anchor.getY() + distance + r.getHeight() / 2, text, r);
        }
        if (isOnRight()) {
            return renderer.getBounds(c, anchor.getX() + distance + r.getWidth() / 2, anchor.getY(), text, r);
        }
        return renderer.getBounds(c, anchor.getX() - distance - r.getWidth() / 2, anchor.getY(), text, r);
    }

    /**
     * Returns the bounds of the scale as it is drawn (line, ticks, labels
     * and annotations) in chart area coordinates. In 3D they are projected
     * with the current transform of the chart's 3D scene.
     * @param r the rectangle to set, or <code>null</code> to allocate one.
     */
    public Rectangle2D getBoundsUsingCache(Rectangle2D r) {
        if (r == null) {
            r = new Rectangle2D.Double();
        }
        Rectangle plot = chart.getProjectorRect();
        Point2D p1 = getAnchor(axis.getVisibleMin(), plot);
        Point2D p2 = getAnchor(axis.getVisibleMax(), plot);
        r.setFrameFromDiagonal(p1, p2);
        if (axis.isXAxis()) {
            r.add(p1.getX(), p1.getY() + (isOnTop() ? -TICK_LENGTH : TICK_LENGTH));
        } else {
            r.add(p1.getX() + (isOnRight() ? TICK_LENGTH : -TICK_LENGTH), p1.getY());
        }
        int length = axis.isXAxis() ? plot.width : plot.height;
        double step = getStep(length);
        double[] ticks = getTicks(step);
        NumberFormat format = getFormat(step);
        Rectangle2D label = new Rectangle2D.Double();
        for (int i = 0; i < ticks.length; i++) {
            r.add(getLabelBounds(labelRenderer, format.format(ticks[i]), ticks[i], plot, label));
        }
        for (int i = 0; i < annotations.size(); i++) {
            IlvScaleAnnotation a = annotations.get(i);
            if (isInRange(a.getValue())) {
                r.add(getLabelBounds(a.getLabelRenderer(), format.format(a.getValue()), a.getValue(), plot, label));
            }
        }
        return r;
    }

    Rectangle2D getAnnotationBounds(IlvScaleAnnotation annotation, Rectangle plot, Rectangle2D r) {
        if (!isVisible() || plot.width <= 0 || plot.height <= 0 || !isInRange(annotation.getValue())) {
            r.setRect(0, 0, 0, 0);
            return r;
        }
        int length = axis.isXAxis() ? plot.width : plot.height;
        String text = getFormat(getStep(length)).format(annotation.getValue());
        return getLabelBounds(annotation.getLabelRenderer(), text, annotation.getValue(), plot, r);
    }

    // Draws the axis line, a tick and label per step, then the annotations
    void draw(Graphics g, Rectangle plot) {
        Component c = chart.getChartArea();
        Point2D p1 = getAnchor(axis.getVisibleMin(), plot);
        Point2D p2 = getAnchor(axis.getVisibleMax(), plot);
        g.setColor(c.getForeground());
        g.drawLine((int) Math.round(p1.getX()), (int) Math.round(p1.getY()),
                   (int) Math.round(p2.getX()), (int) Math.round(p2.getY()));
        int length = axis.isXAxis() ? plot.width : plot.height;
        double step = getStep(length);
        double[] ticks = getTicks(step);
        NumberFormat format = getFormat(step);
        Rectangle2D r = new Rectangle2D.Double();
        for (int i = 0; i < ticks.length; i++) {
            drawTick(g, ticks[i], plot);
            String text = format.format(ticks[i]);
            r = getLabelBounds(labelRenderer, text, ticks[i], plot, r);
            labelRenderer.paintLabel(c, g, text, r.getCenterX(), r.getCenterY());
        }
        for (int i = 0; i < annotations.size(); i++) {
            IlvScaleAnnotation a = annotations.get(i);
            if (isInRange(a.getValue())) {
                drawTick(g, a.getValue(), plot);
                String text = format.format(a.getValue());
                r = getLabelBounds(a.getLabelRenderer(), text, a.getValue(), plot, r);
                a.getLabelRenderer().paintLabel(c, g, text, r.getCenterX(), r.getCenterY());
            }
        }
    }

    private void drawTick(Graphics g, double value, Rectangle plot) {
        Point2D anchor = getAnchor(value, plot);
        int x = (int) Math.round(anchor.getX());
        int y = (int) Math.round(anchor.getY());
        g.setColor(chart.getChartArea().getForeground());
        if (isOnTop()) {
            g.drawLine(x, y - TICK_LENGTH, x, y);
        } else if (axis.isXAxis()) {
            g.drawLine(x, y, x, y + TICK_LENGTH);
        } else if (isOnRight()) {
            g.drawLine(x, y, x + TICK_LENGTH, y);
        } else {
            g.drawLine(x - TICK_LENGTH, y, x, y);
        }
    }
}
