package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;

import java.util.List;

import javax.swing.tree.TreePath;

/**
 * A tree of objects with ordered children, where each object has a value
 * in each column.
 */
public interface IlvTreeListModel extends IlvObjectModelWithColumns
{
	/**
	 * Returns the root object, or <code>null</code> if the model is empty.
	 */
	Object getRoot();

	/**
	 * Returns the ordered children of the given object.
	 * @param node An object of the model
	 */
	List getChildren(Object node);

	/**
	 * Returns the path from the root to the given object.
	 * @param node An object of the model
	 */
	TreePath getPath(Object node);

	/**
	 * Returns the value of the given object in the given column.
	 * @param node An object of the model
	 * @param column The column index
	 */
	Object getValueAt(Object node, int column);

	/**
	 * Returns the value of the given object in the given column as a double.
	 * @param node An object of the model
	 * @param column The column index
	 */
	double getDoubleAt(Object node, int column);

	/**
	 * Sets the value of the given object in the given column.
	 * @param value The new value
	 * @param node An object of the model
	 * @param column The column index
	 */
	void setValueAt(Object value, Object node, int column);

	/**
	 * Sets the value of the given object in the given column as a double.
	 * @param value The new value
	 * @param node An object of the model
	 * @param column The column index
	 */
	void setDoubleAt(double value, Object node, int column);

	/**
	 * Returns the kinds of events the model sends, as a bit mask:
	 * 1 for BEFORE_DATA_CHANGE, 2 for DATA_CHANGED, 4 for the object
	 * events, 8 for the column events.
	 */
	int getSupportedEventsMask();

	/**
	 * Adds a listener of the changes of the model.
	 * @param listener The listener
	 */
	void addTreeListModelListener(TreeListModelListener listener);

	/**
	 * Removes a listener added with {@link #addTreeListModelListener}.
	 * @param listener The listener
	 */
	void removeTreeListModelListener(TreeListModelListener listener);
}
