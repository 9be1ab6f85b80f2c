package ilog.views.chart.event;

import java.util.EventListener;

/**
 * Listens to the data sets added to or removed from a data source.
 */
public interface DataSourceListener extends EventListener {

    /**
     * Called when data sets are added to or removed from the data source.
     */
    void dataSourceChanged(DataSourceEvent event);
}
