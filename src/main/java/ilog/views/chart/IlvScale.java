package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.view3d.Ilv3DVector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The graduation of an axis along the plot rectangle: an axis line, ticks,
 * value labels and annotations. The x scale lies below the plot rectangle,
 * the y scale on its left. In 3D they lie along the front edges of the
 * walls, as projected by the chart's 3D view: the x scale along the bottom
 * edge (the top one when the walls are seen from below), the y scale along
 * the left edge (the right one when the rotation shows the left side). A
 * pie chart has no scales.
 */
public class IlvScale implements SwingConstants, IlvChartDrawable {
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
     * Creates a scale that belongs to no chart, holding the default values
     * of the properties.
     */
    public IlvScale() {
    }

    /**
     * Returns whether this scale is shown.
     */
    public boolean isVisible() {
        return visible && (chart == null || !chart.isWhole());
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

    /**
     * Returns the chart of the scale, or <code>null</code>.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns the bounds of the scale as it is drawn, in chart area
     * coordinates ({@link #getBoundsUsingCache}).
     */
    public Rectangle2D getBounds(Rectangle2D bounds) {
        return getBoundsUsingCache(bounds);
    }

    void repaint() {
        chart.getChartArea().repaint();
    }

    // The distance between ticks: 1 on a category scale, else 1, 2 or 5
    // times a power of ten, so that ticks are at least the tick spacing apart
    // on the given length
    private double getStep(int length) {
        if (category) {
            return 1;
        }
        double range = axis.getVisibleMax() - axis.getVisibleMin();
        int count = Math.max(1, length / (axis.isXAxis() ? X_TICK_SPACING : Y_TICK_SPACING));
        double raw = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double factor = (n <= 1) ? 1 : (n <= 2) ? 2 : (n <= 5) ? 5 : 10;
        return factor * magnitude;
    }

    private double[] getTicks(double step) {
        return stepsDefinition.computeMajorValues(axis.getVisibleMin(), axis.getVisibleMax(), step);
    }

    // The values of the major ticks, for the grid of the axis
    double[] getMajorValues(Rectangle plot) {
        return getTicks(getStep(axis.isXAxis() ? plot.width : plot.height));
    }

    private static NumberFormat getFormat(double step) {
        int digits = Math.max(0, (int) Math.ceil(-Math.log10(step) - 1e-9));
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        return format;
    }

    // The room taken outside the plot rectangle by the ticks and labels,
    // those of the annotations measured with their own text
    int getThickness(int length) {
        Component c = getLabelComponent();
        double step = getStep(length);
        double[] ticks = getTicks(step);
        NumberFormat format = getFormat(step);
        Rectangle2D r = labelRenderer.getBounds(c, 0, 0, "0", null);
        double size = axis.isXAxis() ? r.getHeight() : 0;
        for (int i = 0; i < ticks.length; i++) {
            r = labelRenderer.getBounds(c, 0, 0, getLabel(ticks[i], format), r);
            size = Math.max(size, axis.isXAxis() ? r.getHeight() : r.getWidth());
        }
        for (int i = 0; i < annotations.size(); i++) {
            r = annotations.get(i).getLabelRenderer().getBounds(c, 0, 0, getLabel(annotations.get(i)), r);
            size = Math.max(size, axis.isXAxis() ? r.getHeight() : r.getWidth());
        }
        if (!labelVisible) {
            size = 0;
        }
        return getTickLength() + labelOffset + (int) Math.ceil(size) + getTitleThickness();
    }

    // How far the labels at the ends of the scale reach past the plot rectangle
    int getLabelOverflow(int length) {
        Component c = getLabelComponent();
        double step = getStep(length);
        double[] ticks = getTicks(step);
        NumberFormat format = getFormat(step);
        Rectangle2D r = labelRenderer.getBounds(c, 0, 0, "0", null);
        double size = axis.isXAxis() ? 0 : r.getHeight();
        if (axis.isXAxis() && ticks.length > 0) {
            r = labelRenderer.getBounds(c, 0, 0, getLabel(ticks[ticks.length - 1], format), r);
            size = r.getWidth();
        }
        return (int) Math.ceil(size / 2);
    }

    // The label of a tick: on a category scale, the label of the point at
    // that index in the first data set of the chart, if it has one
    String getLabel(double value, NumberFormat format) {
        IlvDataSource source = chart.getDataSource();
        IlvDataSet dataSet = (category && source != null) ? source.getDataSet(0) : null;
        int index = (int) Math.round(value);
        String label = (dataSet != null && index >= 0 && index < dataSet.size())
            ? dataSet.getDataLabel(index) : null;
        return label != null ? label : format.format(value);
    }

    // The label of an annotation: its value, in a format of its own rather
    // than that of the ticks
    private static String getLabel(IlvScaleAnnotation annotation) {
        return NumberFormat.getNumberInstance().format(annotation.getValue());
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
        Component c = getLabelComponent();
        r = renderer.getBounds(c, 0, 0, text, r);
        Point2D anchor = getAnchor(value, plot);
        double distance = getTickLength() + labelOffset;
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
            r.add(p1.getX(), p1.getY() + (isOnTop() ? -getTickLength() : getTickLength()));
        } else {
            r.add(p1.getX() + (isOnRight() ? getTickLength() : -getTickLength()), p1.getY());
        }
        int length = axis.isXAxis() ? plot.width : plot.height;
        double step = getStep(length);
        double[] ticks = getTicks(step);
        NumberFormat format = getFormat(step);
        Rectangle2D label = new Rectangle2D.Double();
        for (int i = 0; i < ticks.length; i++) {
            r.add(getLabelBounds(labelRenderer, getLabel(ticks[i], format), ticks[i], plot, label));
        }
        for (int i = 0; i < annotations.size(); i++) {
            IlvScaleAnnotation a = annotations.get(i);
            if (isInRange(a.getValue())) {
                r.add(getLabelBounds(a.getLabelRenderer(), getLabel(a), a.getValue(), plot, label));
            }
        }
        return r;
    }

    Rectangle2D getAnnotationBounds(IlvScaleAnnotation annotation, Rectangle plot, Rectangle2D r) {
        if (!isVisible() || plot.width <= 0 || plot.height <= 0 || !isInRange(annotation.getValue())) {
            r.setRect(0, 0, 0, 0);
            return r;
        }
        return getLabelBounds(annotation.getLabelRenderer(), getLabel(annotation), annotation.getValue(), plot, r);
    }

    // Draws the axis line, a tick and label per step, then the annotations
    void draw(Graphics g, Rectangle plot) {
        Component c = getLabelComponent();
        Point2D p1 = getAnchor(axis.getVisibleMin(), plot);
        Point2D p2 = getAnchor(axis.getVisibleMax(), plot);
        if (axisVisible) {
            g.setColor(getLineColor());
            Stroke stroke = ((Graphics2D) g).getStroke();
            if (axisStroke != null) {
                ((Graphics2D) g).setStroke(axisStroke);
            }
            g.drawLine((int) Math.round(p1.getX()), (int) Math.round(p1.getY()),
                       (int) Math.round(p2.getX()), (int) Math.round(p2.getY()));
            ((Graphics2D) g).setStroke(stroke);
        }
        drawTitle(g, plot);
        int length = axis.isXAxis() ? plot.width : plot.height;
        double step = getStep(length);
        double[] ticks = getTicks(step);
        NumberFormat format = getFormat(step);
        Rectangle2D r = new Rectangle2D.Double();
        for (int i = 0; i < ticks.length; i++) {
            drawTick(g, ticks[i], plot);
            if (!labelVisible) {
                continue;
            }
            String text = getLabel(ticks[i], format);
            r = getLabelBounds(labelRenderer, text, ticks[i], plot, r);
            labelRenderer.paintLabel(c, g, text, r.getCenterX(), r.getCenterY());
        }
        for (int i = 0; i < annotations.size(); i++) {
            IlvScaleAnnotation a = annotations.get(i);
            if (isInRange(a.getValue())) {
                drawTick(g, a.getValue(), plot);
                String text = getLabel(a);
                r = getLabelBounds(a.getLabelRenderer(), text, a.getValue(), plot, r);
                a.getLabelRenderer().paintLabel(c, g, text, r.getCenterX(), r.getCenterY());
            }
        }
    }

    private void drawTick(Graphics g, double value, Rectangle plot) {
        Point2D anchor = getAnchor(value, plot);
        int x = (int) Math.round(anchor.getX());
        int y = (int) Math.round(anchor.getY());
        int length = getTickLength();
        if (length == 0) {
            return;
        }
        g.setColor(getLineColor());
        if (isOnTop()) {
            g.drawLine(x, y - length, x, y);
        } else if (axis.isXAxis()) {
            g.drawLine(x, y, x, y + length);
        } else if (isOnRight()) {
            g.drawLine(x, y, x + length, y);
        } else {
            g.drawLine(x - length, y, x, y);
        }
    }

    // --- Bean properties edited in the designer

    private Color foreground;
    private boolean axisVisible = true;
    private Stroke axisStroke;
    private boolean autoCrossing = true;
    private double crossingValue;
    private int majorTickSize = 5;
    private boolean majorTickVisible = true;
    private int minorTickSize = 3;
    private boolean minorTickVisible;
    private Font labelFont;
    private Color labelColor;
    private boolean labelVisible = true;
    private int labelOffset = 3;
    private double labelRotation;
    private boolean skippingLabel = true;
    private int skipLabelMode = ADAPTIVE_SKIP;
    private int labelAlignment = CENTER;
    private boolean autoWrapping;
    private String title;
    private double titlePlacement = 50;
    private double titleRotation;
    private int titleOffset = 2;
    private IlvStepsDefinition stepsDefinition = new IlvDefaultStepsDefinition();
    private boolean category;
    private final JLabel labelComponent = new JLabel();

    /** Overlapping labels are skipped as needed. */
    public static final int ADAPTIVE_SKIP = 1;
    /** Overlapping labels are skipped at a constant interval. */
    public static final int CONSTANT_SKIP = 2;

    private int getTickLength() {
        return majorTickVisible ? majorTickSize : 0;
    }

    private Color getLineColor() {
        return foreground != null ? foreground : chart.getChartArea().getForeground();
    }

    // A component with the font and colour of the labels
    private Component getLabelComponent() {
        Component area = chart.getChartArea();
        labelComponent.setFont(labelFont != null ? labelFont : area.getFont());
        labelComponent.setForeground(labelColor != null ? labelColor : area.getForeground());
        return labelComponent;
    }

    // The room taken by the title outside the labels
    private int getTitleThickness() {
        if (title == null || title.length() == 0) {
            return 0;
        }
        Rectangle2D r = getTitleBounds();
        return titleOffset + (int) Math.ceil(axis.isXAxis() ? r.getHeight() : r.getWidth());
    }

    // The bounds of the rotated title, centred on 0,0
    private Rectangle2D getTitleBounds() {
        Component c = getLabelComponent();
        FontMetrics fm = c.getFontMetrics(c.getFont());
        Rectangle2D text = new Rectangle2D.Double(-fm.stringWidth(title) / 2.0, -fm.getHeight() / 2.0,
                                                  fm.stringWidth(title), fm.getHeight());
        return AffineTransform.getRotateInstance(Math.toRadians(titleRotation))
            .createTransformedShape(text).getBounds2D();
    }

    // Draws the title outside the labels, at the title placement along the scale
    private void drawTitle(Graphics g, Rectangle plot) {
        if (title == null || title.length() == 0 || chart.is3D()) {
            return;
        }
        Component c = getLabelComponent();
        Rectangle2D r = getTitleBounds();
        double ratio = titlePlacement / 100;
        int length = axis.isXAxis() ? plot.width : plot.height;
        int outside = getThickness(length) - getTitleThickness() + titleOffset;
        double x;
        double y;
        if (axis.isXAxis()) {
            x = plot.x + ratio * plot.width;
            y = plot.y + plot.height + outside + r.getHeight() / 2;
        } else {
            x = plot.x - outside - r.getWidth() / 2;
            y = plot.y + plot.height - ratio * plot.height;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.translate(x, y);
            g2.rotate(Math.toRadians(titleRotation));
            FontMetrics fm = c.getFontMetrics(c.getFont());
            g2.setFont(c.getFont());
            g2.setColor(c.getForeground());
            g2.drawString(title, -fm.stringWidth(title) / 2f, fm.getAscent() - fm.getHeight() / 2f);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Sets whether this scale is shown.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        revalidateChart();
    }

    private void revalidateChart() {
        if (chart != null) {
            chart.getChartArea().revalidate();
            chart.getChartArea().repaint();
        }
    }

    /**
     * Returns the axis of this scale, or <code>null</code>.
     */
    public IlvAxis getAxis() {
        return axis;
    }

    /**
     * Returns the colour of the axis line and ticks, or <code>null</code>
     * for the foreground of the chart area.
     */
    public Color getForeground() {
        return foreground;
    }

    /**
     * Sets the colour of the axis line and ticks.
     */
    public void setForeground(Color color) {
        foreground = color;
        revalidateChart();
    }

    /**
     * Returns whether the axis line is drawn.
     */
    public boolean isAxisVisible() {
        return axisVisible;
    }

    /**
     * Sets whether the axis line is drawn.
     */
    public void setAxisVisible(boolean visible) {
        axisVisible = visible;
        revalidateChart();
    }

    /**
     * Returns the stroke of the axis line, or <code>null</code> for a one
     * pixel line.
     */
    public Stroke getAxisStroke() {
        return axisStroke;
    }

    /**
     * Sets the stroke of the axis line.
     */
    public void setAxisStroke(Stroke stroke) {
        axisStroke = stroke;
        revalidateChart();
    }

    /**
     * Returns whether the scale crosses the other axis at its minimum
     * (recorded only: the scale always lies at the edge of the plot).
     */
    public boolean isAutoCrossing() {
        return autoCrossing;
    }

    /**
     * Sets whether the scale crosses the other axis at its minimum
     * (recorded only).
     */
    public void setAutoCrossing(boolean auto) {
        autoCrossing = auto;
    }

    /**
     * Returns the value of the other axis where the scale crosses it when
     * not auto crossing (recorded only).
     */
    public double getCrossingValue() {
        return crossingValue;
    }

    /**
     * Sets the value of the other axis where the scale crosses it (recorded
     * only); auto crossing is turned off.
     */
    public void setCrossingValue(double value) {
        crossingValue = value;
        autoCrossing = false;
    }

    /**
     * Returns the length of the major ticks.
     */
    public int getMajorTickSize() {
        return majorTickSize;
    }

    /**
     * Sets the length of the major ticks.
     */
    public void setMajorTickSize(int size) {
        majorTickSize = size;
        revalidateChart();
    }

    /**
     * Returns whether the major ticks are drawn.
     */
    public boolean isMajorTickVisible() {
        return majorTickVisible;
    }

    /**
     * Sets whether the major ticks are drawn.
     */
    public void setMajorTickVisible(boolean visible) {
        majorTickVisible = visible;
        revalidateChart();
    }

    /**
     * Returns the length of the minor ticks (recorded only: no minor ticks
     * are drawn).
     */
    public int getMinorTickSize() {
        return minorTickSize;
    }

    /**
     * Sets the length of the minor ticks (recorded only).
     */
    public void setMinorTickSize(int size) {
        minorTickSize = size;
    }

    /**
     * Returns whether the minor ticks are meant to be drawn (recorded only).
     */
    public boolean isMinorTickVisible() {
        return minorTickVisible;
    }

    /**
     * Sets whether the minor ticks are meant to be drawn (recorded only).
     */
    public void setMinorTickVisible(boolean visible) {
        minorTickVisible = visible;
    }

    /**
     * Returns the font of the labels, or <code>null</code> for the font of
     * the chart area.
     */
    public Font getLabelFont() {
        return labelFont;
    }

    /**
     * Sets the font of the labels.
     */
    public void setLabelFont(Font font) {
        labelFont = font;
        revalidateChart();
    }

    /**
     * Returns the colour of the labels, or <code>null</code> for the
     * foreground of the chart area.
     */
    public Color getLabelColor() {
        return labelColor;
    }

    /**
     * Sets the colour of the labels.
     */
    public void setLabelColor(Color color) {
        labelColor = color;
        revalidateChart();
    }

    /**
     * Returns whether the labels are drawn.
     */
    public boolean isLabelVisible() {
        return labelVisible;
    }

    /**
     * Sets whether the labels are drawn.
     */
    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
        revalidateChart();
    }

    /**
     * Returns the distance between the ticks and the labels.
     */
    public int getLabelOffset() {
        return labelOffset;
    }

    /**
     * Sets the distance between the ticks and the labels.
     */
    public void setLabelOffset(int offset) {
        labelOffset = offset;
        revalidateChart();
    }

    /**
     * Returns the rotation of the labels in degrees (recorded only).
     */
    public double getLabelRotation() {
        return labelRotation;
    }

    /**
     * Sets the rotation of the labels in degrees (recorded only).
     */
    public void setLabelRotation(double rotation) {
        labelRotation = rotation;
    }

    /**
     * Returns whether overlapping labels are skipped (recorded only).
     */
    public boolean isSkippingLabel() {
        return skippingLabel;
    }

    /**
     * Sets whether overlapping labels are skipped (recorded only).
     */
    public void setSkippingLabel(boolean skipping) {
        skippingLabel = skipping;
    }

    /**
     * Returns how labels are skipped: {@link #ADAPTIVE_SKIP} or
     * {@link #CONSTANT_SKIP} (recorded only).
     */
    public int getSkipLabelMode() {
        return skipLabelMode;
    }

    /**
     * Sets how labels are skipped (recorded only).
     */
    public void setSkipLabelMode(int mode) {
        skipLabelMode = mode;
    }

    /**
     * Returns the alignment of multiline labels: <code>LEFT</code>,
     * <code>CENTER</code> or <code>RIGHT</code> (recorded only).
     */
    public int getLabelAlignment() {
        return labelAlignment;
    }

    /**
     * Sets the alignment of multiline labels (recorded only).
     */
    public void setLabelAlignment(int alignment) {
        labelAlignment = alignment;
    }

    /**
     * Returns whether long labels are wrapped (recorded only).
     */
    public boolean isAutoWrapping() {
        return autoWrapping;
    }

    /**
     * Sets whether long labels are wrapped (recorded only).
     */
    public void setAutoWrapping(boolean wrapping) {
        autoWrapping = wrapping;
    }

    /**
     * Returns the title drawn along the scale, or <code>null</code>.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title drawn along the scale, outside the labels.
     */
    public void setTitle(String title) {
        this.title = title;
        revalidateChart();
    }

    /**
     * Returns where the title is along the scale, in percent of its length.
     */
    public double getTitlePlacement() {
        return titlePlacement;
    }

    /**
     * Sets where the title is along the scale, in percent of its length.
     */
    public void setTitlePlacement(double placement) {
        titlePlacement = placement;
        revalidateChart();
    }

    /**
     * Returns the rotation of the title in degrees.
     */
    public double getTitleRotation() {
        return titleRotation;
    }

    /**
     * Sets the rotation of the title in degrees.
     */
    public void setTitleRotation(double rotation) {
        titleRotation = rotation;
        revalidateChart();
    }

    /**
     * Returns the distance between the labels and the title.
     */
    public int getTitleOffset() {
        return titleOffset;
    }

    /**
     * Sets the distance between the labels and the title.
     */
    public void setTitleOffset(int offset) {
        titleOffset = offset;
        revalidateChart();
    }

    /**
     * Returns where the major ticks go.
     */
    public IlvStepsDefinition getStepsDefinition() {
        return stepsDefinition;
    }

    /**
     * Sets where the major ticks go; <code>null</code> restores the default.
     */
    public void setStepsDefinition(IlvStepsDefinition definition) {
        stepsDefinition = definition != null ? definition : new IlvDefaultStepsDefinition();
        revalidateChart();
    }

    /**
     * Returns whether this is a category scale.
     */
    public boolean isCategory() {
        return category;
    }

    /**
     * Sets whether this is a category scale: it steps once per point and
     * shows the labels of the points of the first data set of the chart.
     */
    public void setCategory(boolean category) {
        this.category = category;
        revalidateChart();
    }
}
