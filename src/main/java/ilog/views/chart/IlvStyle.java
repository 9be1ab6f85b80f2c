package ilog.views.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * How a shape is painted: a stroke with its paint, and a fill paint.
 * A <code>null</code> paint turns that part off.
 */
public class IlvStyle {
    private static final Stroke DEFAULT_STROKE = new BasicStroke(1f);

    private Stroke stroke;
    private Paint strokePaint;
    private Paint fillPaint;

    /**
     * Creates a style with a one pixel stroke.
     * @param strokeColor the outline colour, or <code>null</code> for none.
     * @param fillColor the fill colour, or <code>null</code> for none.
     */
    public IlvStyle(Color strokeColor, Color fillColor) {
        this(DEFAULT_STROKE, strokeColor, fillColor);
    }

    /**
     * Creates a style.
     * @param stroke the outline stroke.
     * @param strokePaint the outline paint, or <code>null</code> for none.
     * @param fillPaint the fill paint, or <code>null</code> for none.
     */
    public IlvStyle(Stroke stroke, Paint strokePaint, Paint fillPaint) {
        this.stroke = (stroke != null) ? stroke : DEFAULT_STROKE;
        this.strokePaint = strokePaint;
        this.fillPaint = fillPaint;
    }

    /**
     * Returns the outline stroke.
     */
    public Stroke getStroke() {
        return stroke;
    }

    /**
     * Returns the outline paint, or <code>null</code>.
     */
    public Paint getStrokePaint() {
        return strokePaint;
    }

    /**
     * Returns the fill paint, or <code>null</code>.
     */
    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Returns whether shapes are filled.
     */
    public boolean isFillOn() {
        return fillPaint != null;
    }

    /**
     * Returns the fill paint if it is a colour, or <code>null</code>.
     */
    public Color getFillColor() {
        return (fillPaint instanceof Color) ? (Color) fillPaint : null;
    }

    /**
     * Returns the outline paint if it is a colour, or <code>null</code>.
     */
    public Color getStrokeColor() {
        return (strokePaint instanceof Color) ? (Color) strokePaint : null;
    }

    /**
     * Draws the outline of a shape.
     */
    public void draw(Graphics g, Shape shape) {
        if (strokePaint != null) {
            Graphics2D g2 = (Graphics2D) g;
            Stroke oldStroke = g2.getStroke();
            g2.setPaint(strokePaint);
            g2.setStroke(stroke);
            g2.draw(shape);
            g2.setStroke(oldStroke);
        }
    }

    /**
     * Fills a shape, then draws its outline.
     */
    public void renderShape(Graphics g, Shape shape) {
        if (fillPaint != null) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(fillPaint);
            g2.fill(shape);
        }
        draw(g, shape);
    }
}
