package ilog.views.chart.event;

import ilog.views.chart.IlvAxis;

import java.util.EventObject;

/**
 * Tells that the data range or the visible range of an axis is about to
 * change, or has changed.
 */
public class AxisRangeEvent extends EventObject {
    private double newMin;
    private double newMax;
    private boolean visibleRange;
    private boolean changed;

    /**
     * Creates an event.
     * @param axis the axis.
     * @param newMin the new lower bound of the range.
     * @param newMax the new upper bound of the range.
     * @param visibleRange <code>true</code> for the visible range, <code>false</code> for the data range.
     * @param changed <code>true</code> once the range has changed, <code>false</code> before.
     */
    public AxisRangeEvent(IlvAxis axis, double newMin, double newMax,
                          boolean visibleRange, boolean changed) {
        super(axis);
        this.newMin = newMin;
        this.newMax = newMax;
        this.visibleRange = visibleRange;
        this.changed = changed;
    }

    /**
     * Returns the axis.
     */
    public IlvAxis getAxis() {
        return (IlvAxis) getSource();
    }

    /**
     * Returns the new lower bound of the range.
     */
    public double getNewMin() {
        return newMin;
    }

    /**
     * Returns the new upper bound of the range.
     */
    public double getNewMax() {
        return newMax;
    }

    /**
     * Returns <code>true</code> for the visible range, <code>false</code> for the data range.
     */
    public boolean isVisibleRangeEvent() {
        return visibleRange;
    }

    /**
     * Returns <code>true</code> once the range has changed, <code>false</code> before.
     */
    public boolean isChangedEvent() {
        return changed;
    }
}
