package ilog.views.chart.datax.tree.set.event;

import java.util.EventListener;

/**
 * Listener to the changes of a tree set model.
 */
public interface TreeSetModelListener extends EventListener
{
	/**
	 * Called before a series of related events.
	 */
	void eventSeriesBegin();

	/**
	 * Called after a series of related events.
	 */
	void eventSeriesEnd();

	/**
	 * Called before a value of the model changes.
	 * @param event the event
	 */
	void beforeDataChange(TreeSetModelEvent event);

	/**
	 * Called after a value of the model changed.
	 * @param event the event
	 */
	void dataChanged(TreeSetModelEvent event);

	/**
	 * Called after objects have been added to the model.
	 * @param event the event
	 */
	void objectsAdded(TreeSetModelEvent event);

	/**
	 * Called before objects are removed from the model.
	 * @param event the event
	 */
	void beforeObjectsRemoved(TreeSetModelEvent event);

	/**
	 * Called just before the storage of removed objects is released.
	 * @param event the event
	 */
	void duringObjectsRemoved(TreeSetModelEvent event);

	/**
	 * Called after objects have been removed from the model.
	 * @param event the event
	 */
	void objectsRemoved(TreeSetModelEvent event);

	/**
	 * Called after a column has been added.
	 * @param event the event
	 */
	void columnAdded(TreeSetModelEvent event);

	/**
	 * Called before a column is removed.
	 * @param event the event
	 */
	void beforeColumnRemoved(TreeSetModelEvent event);

	/**
	 * Called after a column has been removed.
	 * @param event the event
	 */
	void columnRemoved(TreeSetModelEvent event);

	/**
	 * Called after a property of a column changed.
	 * @param event the event
	 */
	void columnPropertyChanged(TreeSetModelEvent event);
}
