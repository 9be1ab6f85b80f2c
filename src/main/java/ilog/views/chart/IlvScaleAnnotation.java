package ilog.views.chart;

import java.awt.geom.Rectangle2D;

/**
 * A value marked on a scale with a label showing the value.
 */
public class IlvScaleAnnotation {
    private double value;
    private IlvScale scale;
    private IlvLabelRenderer labelRenderer = new IlvLabelRenderer();

    /**
     * Creates an annotation for the given value.
     */
    public IlvScaleAnnotation(double value) {
        this.value = value;
    }

    /**
     * Returns the annotated value.
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the annotated value.
     */
    public void setValue(double value) {
        if (value != this.value) {
            this.value = value;
            if (scale != null) {
                scale.repaint();
            }
        }
    }

    /**
     * Returns the scale showing this annotation, or <code>null</code>.
     */
    public IlvScale getScale() {
        return scale;
    }

    void setScale(IlvScale scale) {
        this.scale = scale;
    }

    /**
     * Returns the renderer that paints the label.
     */
    public IlvLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    /**
     * Returns the bounds of the label in the chart area; an empty rectangle
     * when the annotation is on no scale or outside the visible range.
     * @param r the rectangle to fill, or <code>null</code> to allocate one.
     */
    public Rectangle2D getBounds(Rectangle2D r) {
        if (r == null) {
            r = new Rectangle2D.Double();
        }
        if (scale == null) {
            r.setRect(0, 0, 0, 0);
            return r;
        }
        return scale.getAnnotationBounds(this, scale.getChart().getProjectorRect(), r);
    }
}
