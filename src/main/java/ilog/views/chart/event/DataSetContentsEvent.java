package ilog.views.chart.event;

import ilog.views.chart.data.IlvDataSet;

import java.util.EventObject;

/**
 * Tells that values of a data set have changed. The type is
 * {@link #DATA_CHANGED}; the types -2 and -1 (batch begin and end) and 1
 * (before a change) are markers that a listener may skip.
 */
public class DataSetContentsEvent extends EventObject {
    /** The values of the points from the first to the last index have changed. */
    public static final int DATA_CHANGED = 3;

    private int type;
    private int firstIdx;
    private int lastIdx;

    /**
     * Creates an event.
     * @param dataSet the data set.
     * @param type the type of the change.
     * @param firstIdx the index of the first point concerned.
     * @param lastIdx the index of the last point concerned.
     */
    public DataSetContentsEvent(IlvDataSet dataSet, int type, int firstIdx, int lastIdx) {
        super(dataSet);
        this.type = type;
        this.firstIdx = firstIdx;
        this.lastIdx = lastIdx;
    }

    /**
     * Returns the data set.
     */
    public IlvDataSet getDataSet() {
        return (IlvDataSet) getSource();
    }

    /**
     * Returns the type of the change.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the index of the first point concerned.
     */
    public int getFirstIdx() {
        return firstIdx;
    }

    /**
     * Returns the index of the last point concerned.
     */
    public int getLastIdx() {
        return lastIdx;
    }
}
