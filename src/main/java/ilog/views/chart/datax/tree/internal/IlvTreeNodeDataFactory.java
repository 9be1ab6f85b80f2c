package ilog.views.chart.datax.tree.internal;

/**
 * Creates the node data of a tree model for one layout of columns.
 */
public interface IlvTreeNodeDataFactory
{
	/**
	 * Creates an empty node data: no parent, no children, empty values.
	 */
	IlvTreeNodeData create();

	/**
	 * Returns a copy of the given data, laid out for the columns of this
	 * factory, where <code>count</code> empty columns are inserted at
	 * <code>column</code>. The links are copied.
	 * @param data The data to copy
	 * @param column The index of the first inserted column
	 * @param count The number of inserted columns
	 */
	IlvTreeNodeData cloneInsertingColumns(IlvTreeNodeData data, int column, int count);

	/**
	 * Returns a copy of the given data, laid out for the columns of this
	 * factory, where <code>count</code> columns are removed at
	 * <code>column</code>. The links are copied.
	 * @param data The data to copy
	 * @param column The index of the first removed column
	 * @param count The number of removed columns
	 */
	IlvTreeNodeData cloneRemovingColumns(IlvTreeNodeData data, int column, int count);
}
