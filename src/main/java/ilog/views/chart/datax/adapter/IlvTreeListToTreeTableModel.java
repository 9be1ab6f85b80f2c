package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Adapts a tree list model to a Swing tree model with columns (a tree table
 * model): the nodes are the nodes of the tree list model and the columns are
 * its columns. Changes of the tree list model are forwarded as tree model
 * events. {@link IlvTreeListToTreeTableModelFactory} wraps it in a proxy that
 * implements a given tree table model interface.
 */
public class IlvTreeListToTreeTableModel implements TreeModel {

	private IlvTreeListModel model;

	private Class<?> targetModelClass;

	private TreeModel proxy;

	// the root as last announced by the model: during the event that
	// removes the old root, the model still returns it from getRoot()
	private Object root;

	private List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

	/**
	 * Creates an adapter of the specified tree list model.
	 * @param model the source tree list model
	 */
	public IlvTreeListToTreeTableModel(IlvTreeListModel model) {
		this.model = model;
		this.root = model.getRoot();
		model.addTreeListModelListener(new TreeListModelListener() {
			public void eventSeriesBegin() {
			}

			public void eventSeriesEnd() {
			}

			public void beforeDataChange(TreeListModelEvent e) {
			}

			public void dataChanged(TreeListModelEvent e) {
				handleDataChanged(e);
			}

			public void objectsChanged(TreeListModelEvent e) {
				handleObjectsChanged(e);
			}

			public void beforeObjectsRemoved(TreeListModelEvent e) {
			}

			public void duringObjectsRemoved(TreeListModelEvent e) {
			}

			public void columnAdded(TreeListModelEvent e) {
			}

			public void beforeColumnRemoved(TreeListModelEvent e) {
			}

			public void columnRemoved(TreeListModelEvent e) {
			}

			public void columnPropertyChanged(TreeListModelEvent e) {
			}
		});
	}

	/**
	 * Sets the tree table model interface that this adapter is used for.
	 * @param targetModelClass the tree table model interface
	 */
	public void setTargetModelClass(Class<?> targetModelClass) {
		this.targetModelClass = targetModelClass;
	}

	/**
	 * Sets the proxy that wraps this adapter. It is the source of the tree
	 * model events.
	 * @param proxy the proxy
	 */
	public void setProxy(TreeModel proxy) {
		this.proxy = proxy;
	}

	/**
	 * Returns the number of columns of the tree list model.
	 */
	public int getColumnCount() {
		return model.getColumnCount();
	}

	/**
	 * Returns the name of a column of the tree list model.
	 * @param column the column index
	 */
	public String getColumnName(int column) {
		return model.getColumn(column).getName();
	}

	/**
	 * Returns the type of a column of the tree list model.
	 * @param column the column index
	 */
	public Class<?> getColumnClass(int column) {
		return model.getColumn(column).getType();
	}

	/**
	 * Returns the value of a node in a column.
	 * @param node the node
	 * @param column the column index
	 */
	public Object getValueAt(Object node, int column) {
		return model.getValueAt(node, column);
	}

	/**
	 * Sets the value of a node in a column.
	 * @param value the new value
	 * @param node the node
	 * @param column the column index
	 */
	public void setValueAt(Object value, Object node, int column) {
		model.setValueAt(value, node, column);
	}

	/**
	 * Returns <code>true</code>: every cell can be edited.
	 * @param node the node
	 * @param column the column index
	 */
	public boolean isCellEditable(Object node, int column) {
		return true;
	}

	/**
	 * Adds a tree table model listener. It must be a
	 * <code>TreeModelListener</code>.
	 * @param listener the listener
	 */
	public void addTreeTableModelListener(Object listener) {
		if (!(listener instanceof TreeModelListener))
			throw new IllegalArgumentException("not a TreeModelListener: "
					+ listener);
		addTreeModelListener((TreeModelListener) listener);
	}

	/**
	 * Removes a tree table model listener.
	 * @param listener the listener
	 */
	public void removeTreeTableModelListener(Object listener) {
		if (listener instanceof TreeModelListener)
			removeTreeModelListener((TreeModelListener) listener);
	}

	/**
	 * Returns the root of the tree list model.
	 */
	public Object getRoot() {
		return root;
	}

	/**
	 * Returns a child of a node.
	 */
	public Object getChild(Object parent, int index) {
		return model.getChildren(parent).get(index);
	}

	/**
	 * Returns the number of children of a node.
	 */
	public int getChildCount(Object parent) {
		return model.getChildren(parent).size();
	}

	/**
	 * Tells whether a node has no children.
	 */
	public boolean isLeaf(Object node) {
		return model.getChildren(node).isEmpty();
	}

	/**
	 * Does nothing: the nodes are the objects of the tree list model and
	 * cannot be replaced here.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * Returns the index of a child in its parent, or -1.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null)
			return -1;
		return model.getChildren(parent).indexOf(child);
	}

	/**
	 * Adds a tree model listener.
	 */
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a tree model listener.
	 */
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(listener);
	}

	private Object getEventSource() {
		return proxy != null ? proxy : this;
	}

	private void handleDataChanged(TreeListModelEvent e) {
		TreePath path = e.getObjectPath();
		if (path == null)
			return;
		TreePath parentPath = path.getParentPath();
		TreeModelEvent event;
		if (parentPath == null) {
			event = new TreeModelEvent(getEventSource(), path, null, null);
		} else {
			Object node = path.getLastPathComponent();
			int index = getIndexOfChild(parentPath.getLastPathComponent(),
					node);
			event = new TreeModelEvent(getEventSource(), parentPath,
					new int[] { index }, new Object[] { node });
		}
		TreeModelListener[] ls = listeners
				.toArray(new TreeModelListener[listeners.size()]);
		for (int i = 0; i < ls.length; i++)
			ls[i].treeNodesChanged(event);
	}

	private void handleObjectsChanged(TreeListModelEvent e) {
		TreeModelListener[] ls = listeners
				.toArray(new TreeModelListener[listeners.size()]);
		if (e.getParent() == null) {
			// the root changed
			Object[] newRoots = e.getNewObjects();
			root = newRoots != null && newRoots.length > 0 ? newRoots[0] : null;
			TreeModelEvent event = new TreeModelEvent(getEventSource(),
					root != null ? new TreePath(root) : null);
			for (int i = 0; i < ls.length; i++)
				ls[i].treeStructureChanged(event);
			return;
		}
		Object[] oldObjects = e.getOldObjects();
		if (oldObjects != null && oldObjects.length > 0) {
			TreeModelEvent event = new TreeModelEvent(getEventSource(),
					e.getParentPath(), indices(e.getFirstIndex(),
							oldObjects.length), oldObjects);
			for (int i = 0; i < ls.length; i++)
				ls[i].treeNodesRemoved(event);
		}
		Object[] newObjects = e.getNewObjects();
		if (newObjects != null && newObjects.length > 0) {
			TreeModelEvent event = new TreeModelEvent(getEventSource(),
					e.getParentPath(), indices(e.getFirstIndex(),
							newObjects.length), newObjects);
			for (int i = 0; i < ls.length; i++)
				ls[i].treeNodesInserted(event);
		}
	}

	private static int[] indices(int first, int count) {
		int[] result = new int[count];
		for (int i = 0; i < count; i++)
			result[i] = first + i;
		return result;
	}
}
