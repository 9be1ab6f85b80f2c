package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;

import java.util.Collection;

/**
 * A tree of objects, whose children are not ordered, with one value per
 * object and column.
 */
public interface IlvTreeSetModel extends IlvObjectModelWithColumns
{
	/**
	 * Returns the root object, or null if the model is empty.
	 */
	Object getRoot();

	/**
	 * Returns the children of an object of the model.
	 * @param node an object of the model
	 */
	Collection getChildren(Object node);

	/**
	 * Returns the value of an object in a column.
	 * @param node an object of the model
	 * @param column the column index
	 */
	Object getValueAt(Object node, int column);

	/**
	 * Returns the value of an object in a column, as a double.
	 * @param node an object of the model
	 * @param column the column index
	 */
	double getDoubleAt(Object node, int column);

	/**
	 * Sets the value of an object in a column.
	 * @param value the new value
	 * @param node an object of the model
	 * @param column the column index
	 */
	void setValueAt(Object value, Object node, int column);

	/**
	 * Sets the value of an object in a column, as a double.
	 * @param value the new value
	 * @param node an object of the model
	 * @param column the column index
	 */
	void setDoubleAt(double value, Object node, int column);

	/**
	 * Returns the mask of the kinds of events the model sends.
	 */
	int getSupportedEventsMask();

	/**
	 * Adds a listener to the changes of the model.
	 * @param listener the listener
	 */
	void addTreeSetModelListener(TreeSetModelListener listener);

	/**
	 * Removes a listener to the changes of the model.
	 * @param listener the listener
	 */
	void removeTreeSetModelListener(TreeSetModelListener listener);
}
