package ilog.views.chart.data;

import ilog.views.chart.event.DataSetContentsEvent;

/**
 * A data set that stores its values in arrays.
 */
public class IlvDefaultDataSet extends IlvAbstractDataSet {
    private double[] xValues;
    private double[] yValues;
    private String[] dataLabels;
    private int capacity;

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
     * Creates an empty data set holding at most a number of points: when
     * it is full, adding a point ({@link #addData}) drops the first one.
     * @param name the name of the data set.
     * @param capacity the largest number of points.
     * @param useXValues <code>true</code> to store the x values,
     * <code>false</code> to use the point indices.
     */
    public IlvDefaultDataSet(String name, int capacity, boolean useXValues) {
        super(name);
        this.capacity = capacity;
        this.xValues = useXValues ? new double[0] : null;
        this.yValues = new double[0];
    }

    /**
     * Replaces the points and tells the listeners.
     * @param xs the x values, or <code>null</code> for the point indices.
     * @param ys the y values, or <code>null</code> when the count is 0.
     * @param count the number of points taken from the arrays.
     */
    public void setData(double[] xs, double[] ys, int count) {
        double[] y = new double[count];
        if (count > 0) {
            System.arraycopy(ys, 0, y, 0, count);
        }
        double[] x = null;
        if (xs != null) {
            x = new double[count];
            System.arraycopy(xs, 0, x, 0, count);
        } else if (xValues != null) {
            x = new double[count];
            for (int i = 0; i < count; i++) {
                x[i] = i;
            }
        }
        xValues = x;
        yValues = y;
        fireDataSetContentsEvent(new DataSetContentsEvent(this, DataSetContentsEvent.DATA_CHANGED,
                                                          0, Math.max(0, count - 1)));
    }

    /**
     * Adds a point at the end and tells the listeners. When the data set
     * holds its largest number of points, the first one is dropped. The x
     * value is ignored when the x values are the point indices.
     */
    public void addData(double x, double y) {
        int n = yValues.length;
        int drop = (capacity > 0 && n >= capacity) ? n - capacity + 1 : 0;
        double[] ys = new double[n - drop + 1];
        System.arraycopy(yValues, drop, ys, 0, n - drop);
        ys[n - drop] = y;
        if (xValues != null) {
            double[] xs = new double[n - drop + 1];
            System.arraycopy(xValues, drop, xs, 0, n - drop);
            xs[n - drop] = x;
            xValues = xs;
        }
        yValues = ys;
        fireDataSetContentsEvent(new DataSetContentsEvent(this, DataSetContentsEvent.DATA_CHANGED,
                                                          0, ys.length - 1));
    }

    /**
     * Creates one data set per row of a table, except the row of the x
     * values, which all the data sets share.
     * @param data the rows of values.
     * @param xSeriesIndex the index of the row of x values, or -1 to use the
     * point indices.
     * @param names the names of the created data sets, in order, or
     * <code>null</code>.
     * @param dataLabels the labels of the points, or <code>null</code>.
     * @return the data sets.
     */
    public static IlvDataSet[] create(double[][] data, int xSeriesIndex, String[] names, String[] dataLabels) {
        double[] xValues = (xSeriesIndex >= 0) ? data[xSeriesIndex] : null;
        IlvDataSet[] dataSets = new IlvDataSet[(xSeriesIndex >= 0) ? data.length - 1 : data.length];
        for (int i = 0, k = 0; i < data.length; i++) {
            if (i != xSeriesIndex) {
                String name = (names != null && k < names.length) ? names[k] : null;
                IlvDefaultDataSet dataSet = new IlvDefaultDataSet(name, xValues, data[i]);
                dataSet.setDataLabels(dataLabels);
                dataSets[k++] = dataSet;
            }
        }
        return dataSets;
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
     * Returns the label of the point at the given index, or <code>null</code>.
     */
    @Override
    public String getDataLabel(int index) {
        return (dataLabels != null && index < dataLabels.length) ? dataLabels[index] : null;
    }

    /**
     * Sets the labels of the points, by point index.
     * @param labels the labels, or <code>null</code> for none.
     */
    public void setDataLabels(String[] labels) {
        dataLabels = labels;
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
