package ilog.views.chart.data;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.event.DataSetListener;

/**
 * A named series of (x, y) points, with properties.
 */
public interface IlvDataSet {

    /**
     * Returns the name of this data set.
     */
    String getName();

    /**
     * Returns the number of points.
     */
    int size();

    /**
     * Returns the x value of the point at the given index.
     */
    double getXData(int index);

    /**
     * Returns the y value of the point at the given index.
     */
    double getYData(int index);

    /**
     * Returns the label of the point at the given index, or <code>null</code>.
     */
    String getDataLabel(int index);

    /**
     * Sets the values of the point at the given index.
     * @throws UnsupportedOperationException if the data set is read-only.
     */
    void setData(int index, double x, double y);

    /**
     * Returns the range of the x values.
     * @param range the interval to fill, or <code>null</code> to allocate one.
     * @return the range, empty when the data set has no point.
     */
    IlvDataInterval getXRange(IlvDataInterval range);

    /**
     * Returns the range of the y values.
     * @param range the interval to fill, or <code>null</code> to allocate one.
     * @return the range, empty when the data set has no point.
     */
    IlvDataInterval getYRange(IlvDataInterval range);

    /**
     * Returns the list of all the points, in index order.
     */
    IlvDataPoints getData();

    /**
     * Returns the value of a property, or <code>null</code> if it is not set.
     */
    Object getProperty(Object key);

    /**
     * Sets the value of a property; a <code>null</code> value removes it.
     * @param fireEvent whether listeners of the data set are told.
     */
    void putProperty(Object key, Object value, boolean fireEvent);

    /**
     * Adds a listener of the changes of this data set.
     */
    void addDataSetListener(DataSetListener listener);

    /**
     * Removes a listener of the changes of this data set.
     */
    void removeDataSetListener(DataSetListener listener);
}
