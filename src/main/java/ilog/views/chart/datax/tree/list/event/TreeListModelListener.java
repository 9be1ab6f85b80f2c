package ilog.views.chart.datax.tree.list.event;

import java.util.EventListener;

/**
 * Listener of the changes of a tree list model.
 */
public interface TreeListModelListener extends EventListener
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
	 * Called before a value of an object changes.
	 * @param event The event
	 */
	void beforeDataChange(TreeListModelEvent event);

	/**
	 * Called after a value of an object changed.
	 * @param event The event
	 */
	void dataChanged(TreeListModelEvent event);

	/**
	 * Called after children were added or removed.
	 * @param event The event
	 */
	void objectsChanged(TreeListModelEvent event);

	/**
	 * Called before children are removed.
	 * @param event The event
	 */
	void beforeObjectsRemoved(TreeListModelEvent event);

	/**
	 * Called while children are being removed, after
	 * {@link #beforeObjectsRemoved}.
	 * @param event The event
	 */
	void duringObjectsRemoved(TreeListModelEvent event);

	/**
	 * Called after a column was added.
	 * @param event The event
	 */
	void columnAdded(TreeListModelEvent event);

	/**
	 * Called before a column is removed.
	 * @param event The event
	 */
	void beforeColumnRemoved(TreeListModelEvent event);

	/**
	 * Called after a column was removed.
	 * @param event The event
	 */
	void columnRemoved(TreeListModelEvent event);

	/**
	 * Called after a property of a column changed.
	 * @param event The event
	 */
	void columnPropertyChanged(TreeListModelEvent event);
}
