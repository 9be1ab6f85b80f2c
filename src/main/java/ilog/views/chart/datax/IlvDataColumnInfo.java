package ilog.views.chart.datax;

import ilog.views.chart.datax.event.DataColumnListener;

/**
 * The description of a data model column: its name and the type of its values.
 */
public interface IlvDataColumnInfo
{
	/**
	 * Returns the name of the column.
	 */
	String getName();

	/**
	 * Returns the type of the values of the column.
	 * Values of a <code>Double</code> column are stored as doubles.
	 */
	Class<?> getType();

	/**
	 * Adds a listener notified when a property of the column changes.
	 * @param listener The listener
	 */
	void addDataColumnListener(DataColumnListener listener);

	/**
	 * Removes a listener added with {@link #addDataColumnListener}.
	 * @param listener The listener
	 */
	void removeDataColumnListener(DataColumnListener listener);
}
