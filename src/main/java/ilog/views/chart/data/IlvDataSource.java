package ilog.views.chart.data;

import ilog.views.chart.event.DataSourceListener;

import java.util.Arrays;
import java.util.Iterator;

/**
 * An ordered collection of data sets that a renderer displays.
 */
public interface IlvDataSource {

    /**
     * Returns the number of data sets.
     */
    int getDataSetCount();

    /**
     * Returns the data set at the given index, or <code>null</code> when there is none.
     */
    IlvDataSet getDataSet(int index);

    /**
     * Returns whether the given data set is one of the data sets of this source.
     */
    boolean containsDataSet(IlvDataSet dataSet);

    /**
     * Returns a copy of the data sets, in index order.
     */
    IlvDataSet[] getDataSets();

    /**
     * Returns an iterator over the data sets, in index order.
     */
    default Iterator getDataSetIterator() {
        return Arrays.asList(getDataSets()).iterator();
    }

    /**
     * Adds a listener of the data sets added and removed.
     */
    void addDataSourceListener(DataSourceListener listener);

    /**
     * Removes a listener of the data sets added and removed.
     */
    void removeDataSourceListener(DataSourceListener listener);
}
