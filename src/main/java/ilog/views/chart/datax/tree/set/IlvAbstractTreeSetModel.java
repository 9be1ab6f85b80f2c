package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the tree set models: listeners, event dispatch and traversal.
 */
public abstract class IlvAbstractTreeSetModel implements IlvTreeSetModel, Cloneable
{
	private ArrayList<TreeSetModelListener> listeners = new ArrayList<TreeSetModelListener>();
	private int batchDepth;

	/**
	 * Adds a listener to the changes of the model.
	 * @param listener the listener
	 */
	public void addTreeSetModelListener(TreeSetModelListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Removes a listener to the changes of the model.
	 * @param listener the listener
	 */
	public void removeTreeSetModelListener(TreeSetModelListener listener)
	{
		listeners.remove(listener);
	}

	private TreeSetModelListener[] getListeners()
	{
		return listeners.toArray(new TreeSetModelListener[listeners.size()]);
	}

	/**
	 * Sends an event to the listeners of the model, calling the method that
	 * matches its type.
	 * @param event the event
	 */
	public void fireModelEvent(TreeSetModelEvent event)
	{
		TreeSetModelEvent.Type type = event.getType();
		TreeSetModelListener[] ls = getListeners();
		for (int i = 0; i < ls.length; i++)
		{
			TreeSetModelListener l = ls[i];
			if (type == TreeSetModelEvent.Type.DATA_CHANGED)
				l.dataChanged(event);
			else if (type == TreeSetModelEvent.Type.BEFORE_DATA_CHANGE)
				l.beforeDataChange(event);
			else if (type == TreeSetModelEvent.Type.OBJECTS_ADDED)
				l.objectsAdded(event);
			else if (type == TreeSetModelEvent.Type.BEFORE_OBJECTS_REMOVED)
				l.beforeObjectsRemoved(event);
			else if (type == TreeSetModelEvent.Type.DURING_OBJECTS_REMOVED)
				l.duringObjectsRemoved(event);
			else if (type == TreeSetModelEvent.Type.OBJECTS_REMOVED)
				l.objectsRemoved(event);
			else if (type == TreeSetModelEvent.Type.COLUMN_ADDED)
				l.columnAdded(event);
			else if (type == TreeSetModelEvent.Type.BEFORE_COLUMN_REMOVED)
				l.beforeColumnRemoved(event);
			else if (type == TreeSetModelEvent.Type.COLUMN_REMOVED)
				l.columnRemoved(event);
			else
				l.columnPropertyChanged(event);
		}
	}

	/**
	 * Starts a series of related events. Calls nest; the listeners are told
	 * at the outermost call.
	 */
	protected void startBatch()
	{
		batchDepth++;
		if (batchDepth == 1)
		{
			TreeSetModelListener[] ls = getListeners();
			for (int i = 0; i < ls.length; i++)
				ls[i].eventSeriesBegin();
		}
	}

	/**
	 * Ends a series of related events started by {@link #startBatch()}.
	 */
	protected void endBatch()
	{
		if (batchDepth == 0)
			return;
		batchDepth--;
		if (batchDepth == 0)
		{
			TreeSetModelListener[] ls = getListeners();
			for (int i = 0; i < ls.length; i++)
				ls[i].eventSeriesEnd();
		}
	}

	/**
	 * Returns an iterator over the objects of the model: the root first,
	 * then each subtree, depth first.
	 */
	protected Iterator preOrderIterator()
	{
		List<Object> nodes = new ArrayList<Object>();
		Object root = getRoot();
		if (root != null)
			collect(root, nodes);
		return nodes.iterator();
	}

	private void collect(Object node, List<Object> nodes)
	{
		nodes.add(node);
		for (Iterator it = getChildren(node).iterator(); it.hasNext();)
			collect(it.next(), nodes);
	}

	/**
	 * Returns a copy of this model, without the listeners.
	 */
	@Override
	public Object clone()
	{
		IlvAbstractTreeSetModel copy;
		try
		{
			copy = (IlvAbstractTreeSetModel) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
		copy.listeners = new ArrayList<TreeSetModelListener>();
		copy.batchDepth = 0;
		return copy;
	}
}
