package ilog.views.chart.data;

/**
 * An ordered collection of data sets that a renderer displays.
 */
public interface IlvDataSource {

    /**
     * Returns the number of data sets.
     */
    int getDataSetCount();

    /**
     * Returns the data set at the given index, or <code>null</code> when there is none.
     */
    IlvDataSet getDataSet(int index);
}
