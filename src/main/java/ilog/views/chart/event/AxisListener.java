package ilog.views.chart.event;

import java.util.EventListener;

/**
 * Listens to the changes of an axis.
 */
public interface AxisListener extends EventListener {

    /**
     * Called before and after the data range or the visible range of the axis changes.
     */
    void axisRangeChanged(AxisRangeEvent event);

    /**
     * Called when another property of the axis changes.
     */
    void axisChanged(AxisChangeEvent event);
}
