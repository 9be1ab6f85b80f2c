package ilog.views.chart.event;

import ilog.views.chart.data.IlvDataSet;

import java.util.EventObject;

/**
 * Tells that a property of a data set has changed.
 */
public class DataSetPropertyEvent extends EventObject {
    private Object key;
    private Object newValue;

    /**
     * Creates an event.
     * @param dataSet the data set.
     * @param key the key of the property.
     * @param newValue the new value, <code>null</code> when the property was removed.
     */
    public DataSetPropertyEvent(IlvDataSet dataSet, Object key, Object newValue) {
        super(dataSet);
        this.key = key;
        this.newValue = newValue;
    }

    /**
     * Returns the data set.
     */
    public IlvDataSet getDataSet() {
        return (IlvDataSet) getSource();
    }

    /**
     * Returns the key of the property.
     */
    public Object getKey() {
        return key;
    }

    /**
     * Returns the new value, <code>null</code> when the property was removed.
     */
    public Object getNewValue() {
        return newValue;
    }
}
