package ilog.views.chart.event;

import java.util.EventListener;

/**
 * Listens to the changes of a data set.
 */
public interface DataSetListener extends EventListener {

    /**
     * Called when values of the data set change.
     */
    void dataSetContentsChanged(DataSetContentsEvent event);

    /**
     * Called when a property of the data set changes.
     */
    void dataSetPropertyChanged(DataSetPropertyEvent event);
}
