package ilog.views.chart.datax;

/**
 * A data model whose objects have values in a list of columns.
 */
public interface IlvObjectModelWithColumns
{
	/**
	 * Returns the number of columns.
	 */
	int getColumnCount();

	/**
	 * Returns the description of the column at the given index.
	 * @param columnIndex The index of the column
	 */
	IlvDataColumnInfo getColumn(int columnIndex);
}
