package ilog.views.chart;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The graduation of an axis along the plot rectangle: an axis line, ticks,
 * value labels and annotations. The x scale lies below the plot rectangle,
 * the y scale on its left.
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
        return visible;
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

    // Positions the label of a value next to the scale
    private Rectangle2D getLabelBounds(IlvLabelRenderer renderer, String text, double value,
                                       Rectangle plot, Rectangle2D r) {
        Component c = chart.getChartArea();
        r = renderer.getBounds(c, 0, 0, text, r);
        double pos = chart.getProjector().toDisplay(value, axis, plot);
        double distance = TICK_LENGTH + LABEL_OFFSET;
        if (axis.isXAxis()) {
            return renderer.getBounds(c, pos, plot.y + plot.height + distance + r.getHeight() / 2, text, r);
        }
        return renderer.getBounds(c, plot.x - distance - r.getWidth() / 2, pos, text, r);
    }

    Rectangle2D getAnnotationBounds(IlvScaleAnnotation annotation, Rectangle plot, Rectangle2D r) {
        if (!visible || plot.width <= 0 || plot.height <= 0 || !isInRange(annotation.getValue())) {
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
        int bottom = plot.y + plot.height;
        g.setColor(c.getForeground());
        if (axis.isXAxis()) {
            g.drawLine(plot.x, bottom, plot.x + plot.width, bottom);
        } else {
            g.drawLine(plot.x, plot.y, plot.x, bottom);
        }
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
        int pos = (int) Math.round(chart.getProjector().toDisplay(value, axis, plot));
        g.setColor(chart.getChartArea().getForeground());
        if (axis.isXAxis()) {
            int bottom = plot.y + plot.height;
            g.drawLine(pos, bottom, pos, bottom + TICK_LENGTH);
        } else {
            g.drawLine(plot.x - TICK_LENGTH, pos, plot.x, pos);
        }
    }
}
