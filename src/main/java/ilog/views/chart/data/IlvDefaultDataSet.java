package ilog.views.chart.data;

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
}
