package ilog.views.chart.event;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

import java.util.EventObject;

/**
 * Tells that data sets were added to or removed from a data source.
 */
public class DataSourceEvent extends EventObject {
    /** Data sets were added at the indices from first to last. */
    public static final int DATASET_ADDED = 0;
    /** Data sets were removed from the indices from first to last. */
    public static final int DATASET_REMOVED = 1;

    private int type;
    private int firstIdx;
    private int lastIdx;
    private IlvDataSet[] oldDataSets;

    /**
     * Creates an event.
     * @param source the data source.
     * @param type {@link #DATASET_ADDED} or {@link #DATASET_REMOVED}.
     * @param firstIdx the index of the first data set concerned.
     * @param lastIdx the index of the last data set concerned.
     * @param oldDataSets all the data sets of the source before the change.
     */
    public DataSourceEvent(IlvDataSource source, int type, int firstIdx, int lastIdx,
                           IlvDataSet[] oldDataSets) {
        super(source);
        this.type = type;
        this.firstIdx = firstIdx;
        this.lastIdx = lastIdx;
        this.oldDataSets = oldDataSets;
    }

    /**
     * Returns the data source.
     */
    public IlvDataSource getDataSource() {
        return (IlvDataSource) getSource();
    }

    /**
     * Returns {@link #DATASET_ADDED} or {@link #DATASET_REMOVED}.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the index of the first data set concerned.
     */
    public int getFirstIdx() {
        return firstIdx;
    }

    /**
     * Returns the index of the last data set concerned.
     */
    public int getLastIdx() {
        return lastIdx;
    }

    /**
     * Returns all the data sets of the source before the change; the removed
     * ones are at the indices from first to last.
     */
    public IlvDataSet[] getOldDataSets() {
        return oldDataSets;
    }
}
