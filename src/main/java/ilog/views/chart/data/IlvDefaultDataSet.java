package ilog.views.chart.data;

import ilog.views.chart.event.DataSetContentsEvent;

/**
 * A data set that stores its values in arrays.
 */
public class IlvDefaultDataSet extends IlvAbstractDataSet {
    private double[] xValues;
    private double[] yValues;

    /**
     * Creates a data set whose x values are the point indices.
     * @param name the name of the data set.
     * @param yValues the y values, copied.
     */
    public IlvDefaultDataSet(String name, double[] yValues) {
        this(name, null, yValues);
    }

    /**
     * Creates a data set from x and y values.
     * @param name the name of the data set.
     * @param xValues the x values, copied, or <code>null</code> to use the point indices.
     * @param yValues the y values, copied.
     */
    public IlvDefaultDataSet(String name, double[] xValues, double[] yValues) {
        super(name);
        if (xValues != null && xValues.length < yValues.length) {
            throw new IllegalArgumentException("Fewer x values than y values");
        }
        this.xValues = (xValues == null) ? null : (double[]) xValues.clone();
        this.yValues = (double[]) yValues.clone();
    }

    /**
     * Returns the number of points.
     */
    public int size() {
        return yValues.length;
    }

    /**
     * Returns the x value of the point at the given index.
     */
    public double getXData(int index) {
        return (xValues == null) ? index : xValues[index];
    }

    /**
     * Returns the y value of the point at the given index.
     */
    public double getYData(int index) {
        return yValues[index];
    }

    /**
     * Sets the values of the point at the given index and tells the
     * listeners. Setting an x value other than the index makes the data set
     * store its x values.
     */
    @Override
    public void setData(int index, double x, double y) {
        if (xValues == null && x != index) {
            xValues = new double[yValues.length];
            for (int i = 0; i < xValues.length; i++) {
                xValues[i] = i;
            }
        }
        if (xValues != null) {
            xValues[index] = x;
        }
        yValues[index] = y;
        fireDataSetContentsEvent(new DataSetContentsEvent(this, DataSetContentsEvent.DATA_CHANGED,
                                                          index, index));
    }
}
