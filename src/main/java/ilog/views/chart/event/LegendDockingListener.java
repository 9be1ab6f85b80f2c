package ilog.views.chart.event;

import java.util.EventListener;

/**
 * A listener of the changes of position of a legend.
 */
public interface LegendDockingListener extends EventListener {

    /**
     * Called after the legend changed position.
     */
    void dockingChanged(LegendDockingEvent event);
}
