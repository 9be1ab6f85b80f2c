package ilog.views.chart.data;

import ilog.views.chart.IlvDataInterval;

import java.util.HashMap;
import java.util.Map;

/**
 * A base data set that holds the name and the properties, and computes the
 * ranges from the values.
 */
public abstract class IlvAbstractDataSet implements IlvDataSet {
    private String name;
    private Map<Object, Object> properties;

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
     * Returns the value of a property, or <code>null</code> if it is not set.
     */
    public Object getProperty(Object key) {
        return (properties == null) ? null : properties.get(key);
    }

    /**
     * Sets the value of a property; a <code>null</code> value removes it.
     * This data set has no listeners, so <code>fireEvent</code> has no effect.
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
    }

    /**
     * Returns the name of this data set.
     */
    @Override
    public String toString() {
        return name;
    }
}
