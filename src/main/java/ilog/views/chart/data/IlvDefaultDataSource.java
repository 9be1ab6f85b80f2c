package ilog.views.chart.data;

import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A data source holding a list of data sets; it tells its listeners when
 * data sets are added or removed.
 */
public class IlvDefaultDataSource implements IlvDataSource {
    private IlvDataSet[] dataSets;
    private List<DataSourceListener> listeners = new ArrayList<DataSourceListener>();

    /**
     * Creates a data source without data sets.
     */
    public IlvDefaultDataSource() {
        this(new IlvDataSet[0]);
    }

    /**
     * Creates a data source holding the given data sets.
     */
    public IlvDefaultDataSource(IlvDataSet[] dataSets) {
        this.dataSets = (IlvDataSet[]) dataSets.clone();
    }

    /**
     * Creates a data source with one data set per row of values.
     * @param data the values, one row per series.
     * @param xSeriesIdx the index of the row holding the x values of all the
     * other series, which then gives no data set; -1 to use the point indices.
     * @param names the names of the series, indexed like <code>data</code>,
     * or <code>null</code>.
     * @param dataLabels the labels of the points; this data source keeps no
     * labels, pass <code>null</code>.
     */
    public IlvDefaultDataSource(double[][] data, int xSeriesIdx, String[] names, String[] dataLabels) {
        List<IlvDataSet> sets = new ArrayList<IlvDataSet>();
        double[] xValues = (xSeriesIdx >= 0) ? data[xSeriesIdx] : null;
        for (int i = 0; i < data.length; i++) {
            if (i != xSeriesIdx) {
                String name = (names != null && i < names.length) ? names[i] : null;
                sets.add(new IlvDefaultDataSet(name, xValues, data[i]));
            }
        }
        this.dataSets = sets.toArray(new IlvDataSet[sets.size()]);
    }

    /**
     * Returns the number of data sets.
     */
    public int getDataSetCount() {
        return dataSets.length;
    }

    /**
     * Returns the data set at the given index, or <code>null</code> when there is none.
     */
    public IlvDataSet getDataSet(int index) {
        return (index >= 0 && index < dataSets.length) ? dataSets[index] : null;
    }

    /**
     * Returns whether the given data set is one of the data sets of this source.
     */
    public boolean containsDataSet(IlvDataSet dataSet) {
        for (int i = 0; i < getDataSetCount(); i++) {
            if (getDataSet(i) == dataSet) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a copy of the data sets, in index order.
     */
    public IlvDataSet[] getDataSets() {
        return (IlvDataSet[]) dataSets.clone();
    }

    /**
     * Adds a data set at the end of the list.
     */
    public void addDataSet(IlvDataSet dataSet) {
        insertDataSet(dataSets.length, dataSet);
    }

    /**
     * Replaces the data set at the given index: listeners are told of the
     * removal of the old one, then of the addition of the new one.
     */
    public void setDataSet(int index, IlvDataSet dataSet) {
        IlvDataSet[] old = dataSets;
        IlvDataSet[] sets = new IlvDataSet[old.length - 1];
        System.arraycopy(old, 0, sets, 0, index);
        System.arraycopy(old, index + 1, sets, index, sets.length - index);
        dataSets = sets;
        fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATASET_REMOVED,
                                                index, index, old));
        insertDataSet(index, dataSet);
    }

    /**
     * Replaces all the data sets: listeners are told of the removal of the
     * old ones, then of the addition of the new ones.
     */
    protected void setDataSets(IlvDataSet[] newDataSets) {
        IlvDataSet[] old = dataSets;
        if (old.length > 0) {
            dataSets = new IlvDataSet[0];
            fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATASET_REMOVED,
                                                    0, old.length - 1, old));
        }
        if (newDataSets.length > 0) {
            dataSets = (IlvDataSet[]) newDataSets.clone();
            fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATASET_ADDED,
                                                    0, newDataSets.length - 1, new IlvDataSet[0]));
        }
    }

    private void insertDataSet(int index, IlvDataSet dataSet) {
        IlvDataSet[] old = dataSets;
        IlvDataSet[] sets = new IlvDataSet[old.length + 1];
        System.arraycopy(old, 0, sets, 0, index);
        sets[index] = dataSet;
        System.arraycopy(old, index, sets, index + 1, old.length - index);
        dataSets = sets;
        fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATASET_ADDED,
                                                index, index, old));
    }

    /**
     * Adds a listener of the data sets added and removed.
     */
    public void addDataSourceListener(DataSourceListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener of the data sets added and removed.
     */
    public void removeDataSourceListener(DataSourceListener listener) {
        listeners.remove(listener);
    }

    private void fireDataSourceEvent(DataSourceEvent event) {
        DataSourceListener[] list =
            listeners.toArray(new DataSourceListener[listeners.size()]);
        for (int i = 0; i < list.length; i++) {
            list[i].dataSourceChanged(event);
        }
    }
}
