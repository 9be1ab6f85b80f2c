package ilog.views.chart.datax.event;

import java.util.EventListener;

/**
 * Listener of the property changes of a column description.
 */
public interface DataColumnListener extends EventListener
{
	/**
	 * Called when the empty value of the column changed.
	 * @param event The event
	 */
	void emptyValueChanged(DataColumnEvent event);

	/**
	 * Called when the enumerated flag of the column changed.
	 * @param event The event
	 */
	void enumeratedChanged(DataColumnEvent event);

	/**
	 * Called when the enumerated values of the column changed.
	 * @param event The event
	 */
	void enumValuesChanged(DataColumnEvent event);

	/**
	 * Called when the minimum or maximum value of the column changed.
	 * @param event The event
	 */
	void boundOfValueChanged(DataColumnEvent event);

	/**
	 * Called when another property (name, type) of the column changed.
	 * @param event The event
	 */
	void otherPropertyChanged(DataColumnEvent event);
}
