package ilog.views.chart.builder.selection;

import ilog.views.applications.util.eventpanel.IlvSelectable;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A selectable part of a chart, hit when a point lies within a few pixels of
 * its bounds.
 */
abstract class IlvChartSelectable implements IlvSelectable {

    /**
     * The tolerance of the hit test, in pixels.
     */
    static final int TOLERANCE = 3;

    private final Object target;

    IlvChartSelectable(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    public boolean containsPoint(Point point) {
        Rectangle r = getBounds();
        if (r == null) {
            return false;
        }
        r.grow(TOLERANCE, TOLERANCE);
        return r.contains(point);
    }

    /**
     * Selectables of the same target are equal.
     */
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass()
            && ((IlvChartSelectable) o).target == target;
    }

    public int hashCode() {
        return System.identityHashCode(target);
    }

    public abstract Component getComponent();

    public abstract Rectangle getBounds();
}
