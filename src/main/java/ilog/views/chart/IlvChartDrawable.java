package ilog.views.chart;

import java.awt.geom.Rectangle2D;

/**
 * A part of a chart drawn in its chart area: a grid, a scale or a
 * decoration.
 */
public interface IlvChartDrawable {

    /**
     * Returns the bounds of the drawing, in chart area coordinates.
     * @param bounds the rectangle to set, or <code>null</code> to allocate
     * one
     */
    Rectangle2D getBounds(Rectangle2D bounds);
}
