package ilog.views.chart.event;

import ilog.views.chart.IlvLegend;

import java.util.EventObject;

/**
 * Tells that a legend was docked at another position of its chart, or made
 * floating; the source is the legend.
 */
public class LegendDockingEvent extends EventObject {

    /**
     * Creates an event.
     * @param legend the legend
     */
    public LegendDockingEvent(IlvLegend legend) {
        super(legend);
    }
}
