package ilog.views.chart.event;

import ilog.views.chart.IlvAxis;

import java.util.EventObject;

/**
 * Tells that a property of an axis other than its ranges has changed.
 */
public class AxisChangeEvent extends EventObject {

    /**
     * Creates an event for the given axis.
     */
    public AxisChangeEvent(IlvAxis axis) {
        super(axis);
    }
}
