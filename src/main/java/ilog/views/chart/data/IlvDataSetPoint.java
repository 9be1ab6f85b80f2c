package ilog.views.chart.data;

/**
 * Designates a point of a data set by its index.
 */
public class IlvDataSetPoint {
    /** The data set. */
    public IlvDataSet dataSet;
    /** The index of the point in the data set. */
    public int index;

    /**
     * Creates a reference to the point at <code>index</code> in <code>dataSet</code>.
     */
    public IlvDataSetPoint(IlvDataSet dataSet, int index) {
        this.dataSet = dataSet;
        this.index = index;
    }
}
