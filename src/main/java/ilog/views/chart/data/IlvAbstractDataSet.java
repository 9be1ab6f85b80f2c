package ilog.views.chart.data;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A base data set that holds the name and the properties, and computes the
 * ranges from the values.
 */
public abstract class IlvAbstractDataSet implements IlvDataSet {
    private String name;
    private Map<Object, Object> properties;
    private List<DataSetListener> listeners = new ArrayList<DataSetListener>();

    /**
     * Creates a data set with the given name.
     */
    protected IlvAbstractDataSet(String name) {
        this.name = name;
    }

    /**
     * Returns the name of this data set.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns <code>null</code>: the points have no label unless a subclass
     * overrides this method.
     */
    public String getDataLabel(int index) {
        return null;
    }

    /**
     * Throws an <code>UnsupportedOperationException</code>: this data set is
     * read-only unless a subclass overrides this method.
     */
    public void setData(int index, double x, double y) {
        throw new UnsupportedOperationException("Read-only data set: " + name);
    }

    /**
     * Returns the range of the x values.
     */
    public IlvDataInterval getXRange(IlvDataInterval range) {
        return computeRange(range, true);
    }

    /**
     * Returns the range of the y values.
     */
    public IlvDataInterval getYRange(IlvDataInterval range) {
        return computeRange(range, false);
    }

    private IlvDataInterval computeRange(IlvDataInterval range, boolean x) {
        if (range == null) {
            range = new IlvDataInterval();
        } else {
            range.empty();
        }
        int count = size();
        for (int i = 0; i < count; i++) {
            range.add(x ? getXData(i) : getYData(i));
        }
        return range;
    }

    /**
     * Returns the list of all the points, in index order.
     */
    public IlvDataPoints getData() {
        int[] indices = new int[size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        return new IlvDataPoints(indices);
    }

    /**
     * Returns the value of a property, or <code>null</code> if it is not set.
     */
    public Object getProperty(Object key) {
        return (properties == null) ? null : properties.get(key);
    }

    /**
     * Sets the value of a property; a <code>null</code> value removes it.
     * When <code>fireEvent</code> is set, the listeners are told.
     */
    public void putProperty(Object key, Object value, boolean fireEvent) {
        if (value == null) {
            if (properties != null) {
                properties.remove(key);
            }
        } else {
            if (properties == null) {
                properties = new HashMap<Object, Object>();
            }
            properties.put(key, value);
        }
        if (fireEvent) {
            DataSetPropertyEvent event = new DataSetPropertyEvent(this, key, value);
            DataSetListener[] list = getDataSetListeners();
            for (int i = 0; i < list.length; i++) {
                list[i].dataSetPropertyChanged(event);
            }
        }
    }

    /**
     * Adds a listener of the changes of this data set.
     */
    public void addDataSetListener(DataSetListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener of the changes of this data set.
     */
    public void removeDataSetListener(DataSetListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners that values of this data set have changed.
     */
    protected void fireDataSetContentsEvent(DataSetContentsEvent event) {
        DataSetListener[] list = getDataSetListeners();
        for (int i = 0; i < list.length; i++) {
            list[i].dataSetContentsChanged(event);
        }
    }

    private DataSetListener[] getDataSetListeners() {
        return listeners.toArray(new DataSetListener[listeners.size()]);
    }

    /**
     * Returns the name of this data set.
     */
    @Override
    public String toString() {
        return name;
    }
}
