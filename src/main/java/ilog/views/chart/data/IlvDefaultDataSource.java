package ilog.views.chart.data;

/**
 * A data source holding a fixed list of data sets.
 */
public class IlvDefaultDataSource implements IlvDataSource {
    private IlvDataSet[] dataSets;

    /**
     * Creates a data source holding the given data sets.
     */
    public IlvDefaultDataSource(IlvDataSet[] dataSets) {
        this.dataSets = (IlvDataSet[]) dataSets.clone();
    }

    /**
     * Returns the number of data sets.
     */
    public int getDataSetCount() {
        return dataSets.length;
    }

    /**
     * Returns the data set at the given index, or <code>null</code> when there is none.
     */
    public IlvDataSet getDataSet(int index) {
        return (index >= 0 && index < dataSets.length) ? dataSets[index] : null;
    }
}
