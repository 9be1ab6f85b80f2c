package ilog.views.chart.builder.wizard;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.chart.data.IlvDataSet;

import javax.swing.table.AbstractTableModel;

/**
 * A table showing the y values of data sets, one column each, named after
 * the data set. Editing a cell sets the value in the data set, when it can
 * be changed.
 */
public class IlvDataSetsModel extends AbstractTableModel
{
    private IlvDocument document;
    private IlvDataSet[] dataSets;

    /**
     * Creates a table of data sets.
     */
    public IlvDataSetsModel(IlvDataSet[] dataSets)
    {
        this(null, dataSets);
    }

    /**
     * Creates a table of the data sets of a document, which is marked as
     * modified when a value is edited.
     * @param document The document, or <code>null</code>
     * @param dataSets The data sets
     */
    public IlvDataSetsModel(IlvDocument document, IlvDataSet[] dataSets)
    {
        this.document = document;
        // Copies the array, so later changes to the caller's array leave the columns as they are;
        // the data sets themselves are shared.
        this.dataSets = dataSets.clone();
    }

    /**
     * Returns the size of the largest data set.
     */
    public int getRowCount()
    {
        // Data sets may differ in length; the shorter ones show empty cells past their end. No
        // data set gives zero rows.
        int rows = 0;
        for (int i = 0; i < dataSets.length; i++)
            rows = Math.max(rows, dataSets[i].size());
        return rows;
    }

    /**
     * Returns the number of data sets.
     */
    public int getColumnCount()
    {
        return dataSets.length;
    }

    /**
     * Returns the name of a data set.
     */
    public String getColumnName(int column)
    {
        String name = dataSets[column].getName();
        // An unnamed data set falls back to the default column names of AbstractTableModel (A, B,
        // C...).
        return (name != null) ? name : super.getColumnName(column);
    }

    /**
     * Returns <code>Double</code>.
     */
    public Class getColumnClass(int column)
    {
        return Double.class;
    }

    /**
     * Returns the y value of a point, or <code>null</code> when the data set
     * is shorter.
     */
    public Object getValueAt(int row, int column)
    {
        IlvDataSet dataSet = dataSets[column];
        return (row < dataSet.size()) ? new Double(dataSet.getYData(row)) : null;
    }

    /**
     * Returns whether the data set has a point at that row.
     */
    public boolean isCellEditable(int row, int column)
    {
        return row < dataSets[column].size();
    }

    /**
     * Sets the y value of a point, if the data set can be changed.
     */
    public void setValueAt(Object value, int row, int column)
    {
        // Values that are not numbers, such as null, and cells past the end of a data set are
        // ignored.
        if (!(value instanceof Number) || !isCellEditable(row, column))
            return;
        IlvDataSet dataSet = dataSets[column];
        try {
            // The x value is written back unchanged, so only y changes.
            dataSet.setData(row, dataSet.getXData(row), ((Number) value).doubleValue());
        } catch (UnsupportedOperationException e) {
            // A data set that refuses changes leaves the document unmodified and no event is
            // fired.
            return;
        }
        if (document != null)
            document.setModified(true);
        fireTableCellUpdated(row, column);
    }
}
