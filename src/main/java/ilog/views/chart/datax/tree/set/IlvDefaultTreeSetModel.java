package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeData;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeDataFactory;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeDataFactoryFactory;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

/**
 * Default tree set data model.
 * <p>
 * This class extends {@link IlvBasicTreeSetModel} and stores the hierarchic
 * structure and the values of its nodes.
 * </p>
 */
public class IlvDefaultTreeSetModel extends IlvBasicTreeSetModel implements Cloneable
{
	// No field initialisers: the superclass constructors call
	// onColumnsAdded before they would run.
	IlvTreeNodeDataFactoryFactory nodeDataFactoryProvider;
	private IlvTreeNodeDataFactory factory;
	private Object root;
	private HashMap<Object, IlvTreeNodeData> nodeMap;

	/**
	 * Creates a model without columns.
	 */
	public IlvDefaultTreeSetModel()
	{
		super();
		initialize();
	}

	/**
	 * Creates a model with the given columns.
	 * @param columns the columns of the model
	 */
	public IlvDefaultTreeSetModel(IlvDataColumnInfo[] columns)
	{
		super(columns);
		initialize();
	}

	private void initialize()
	{
		this.nodeDataFactoryProvider = IlvTreeNodeDataFactoryFactory.getSingleton();
		this.factory = null;
		this.root = null;
		this.nodeMap = new HashMap<Object, IlvTreeNodeData>();
	}

	// ----------------------------------------------------------------------
	// tree access
	// ----------------------------------------------------------------------

	/**
	 * Returns the root node, or null if the model is empty.
	 */
	public Object getRoot()
	{
		return root;
	}

	/**
	 * Returns the children of the given node.
	 * @param node a node of the model
	 */
	public Collection getChildren(Object node)
	{
		return Collections.unmodifiableList(getNodeData(node).getChildren());
	}

	/**
	 * Returns the path from the root to the given node.
	 * @param node a node of the model
	 */
	public TreePath getPath(Object node)
	{
		return getNodeData(node).getPath();
	}

	IlvTreeNodeData getNodeData(Object node)
	{
		IlvTreeNodeData data = nodeMap.get(node);
		if (data == null)
			throw new IllegalArgumentException("object not contained in model: " + node);
		return data;
	}

	Iterator<Map.Entry<Object, IlvTreeNodeData>> nodeEntries()
	{
		return nodeMap.entrySet().iterator();
	}

	Collection<Object> nodeObjects()
	{
		return nodeMap.keySet();
	}

	// ----------------------------------------------------------------------
	// values
	// ----------------------------------------------------------------------

	/**
	 * Returns the value of a node in a column.
	 * @param node a node of the model
	 * @param column the column index
	 */
	public Object getValueAt(Object node, int column)
	{
		return getNodeData(node).getValueAt(column);
	}

	/**
	 * Returns the value of a node in a column, as a double.
	 * @param node a node of the model
	 * @param column the column index
	 */
	public double getDoubleAt(Object node, int column)
	{
		return getNodeData(node).getDoubleAt(column);
	}

	/**
	 * Stores a value, or only tells whether it differs from the stored one.
	 * @param value the new value
	 * @param node a node of the model
	 * @param column the column index
	 * @param store whether to store the value
	 * @return whether the value differs from the stored one
	 */
	protected boolean setValueAtInternal(Object value, Object node, int column, boolean store)
	{
		return getNodeData(node).setValueAt(value, column, store);
	}

	/**
	 * Stores a double value, or only tells whether it differs from the stored one.
	 * @param value the new value
	 * @param node a node of the model
	 * @param column the column index
	 * @param store whether to store the value
	 * @return whether the value differs from the stored one
	 */
	protected boolean setDoubleAtInternal(double value, Object node, int column, boolean store)
	{
		return getNodeData(node).setDoubleAt(value, column, store);
	}

	/**
	 * Sets the value of a node in a column and fires the data change events.
	 * @param value the new value
	 * @param node a node of the model
	 * @param column the column index
	 */
	public void setValueAt(Object value, Object node, int column)
	{
		if (setValueAtInternal(value, node, column, false))
		{
			TreePath path = getNodeData(node).getPath();
			fireModelEvent(new TreeSetModelEvent(this,
				TreeSetModelEvent.Type.BEFORE_DATA_CHANGE, node, path, false, column));
			setValueAtInternal(value, node, column, true);
			fireModelEvent(new TreeSetModelEvent(this,
				TreeSetModelEvent.Type.DATA_CHANGED, node, path, false, column));
		}
	}

	/**
	 * Sets the value of a node in a column, as a double, and fires the data
	 * change events.
	 * @param value the new value
	 * @param node a node of the model
	 * @param column the column index
	 */
	public void setDoubleAt(double value, Object node, int column)
	{
		if (setDoubleAtInternal(value, node, column, false))
		{
			TreePath path = getNodeData(node).getPath();
			fireModelEvent(new TreeSetModelEvent(this,
				TreeSetModelEvent.Type.BEFORE_DATA_CHANGE, node, path, false, column));
			setDoubleAtInternal(value, node, column, true);
			fireModelEvent(new TreeSetModelEvent(this,
				TreeSetModelEvent.Type.DATA_CHANGED, node, path, false, column));
		}
	}

	/**
	 * Converts a value to a double: a number gives its value, anything else NaN.
	 * @param value the value
	 */
	double convertToDouble(Object value)
	{
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return Double.NaN;
	}

	@Override
	public int getSupportedEventsMask()
	{
		return 15;
	}

	@Override
	boolean skipsValueFill(int column)
	{
		return getColumn(column) instanceof IlvComputedColumnInfo;
	}

	// ----------------------------------------------------------------------
	// storage, without events
	// ----------------------------------------------------------------------

	/**
	 * Stores a node. Every node added to the model goes through this method.
	 */
	void registerObject(Object node, IlvTreeNodeData data)
	{
		nodeMap.put(node, data);
	}

	/**
	 * Forgets a node. Every node removed from the model goes through this method.
	 */
	void unregisterObject(Object node)
	{
		nodeMap.remove(node);
	}

	/**
	 * Creates the factory of the node data for the given columns.
	 */
	IlvTreeNodeDataFactory createNodeDataFactory(List<IlvDataColumnInfo> columns)
	{
		return nodeDataFactoryProvider.getTreeNodeDataFactory(columns);
	}

	private IlvTreeNodeDataFactory getNodeFactory()
	{
		if (factory == null)
			factory = createNodeDataFactory(getColumns());
		return factory;
	}

	/**
	 * Clones the node data, inserting empty values at the given column position.
	 */
	IlvTreeNodeData cloneWithInsertedColumns(IlvTreeNodeData data, IlvTreeNodeDataFactory factory,
		int column, int columnCount)
	{
		return factory.cloneInsertingColumns(data, column, columnCount);
	}

	/**
	 * Clones the node data, removing the values at the given column position.
	 */
	IlvTreeNodeData cloneWithRemovedColumns(IlvTreeNodeData data, IlvTreeNodeDataFactory factory,
		int column, int columnCount)
	{
		return factory.cloneRemovingColumns(data, column, columnCount);
	}

	@Override
	void onColumnsAdded(int column, int columnCount)
	{
		onColumnsInserted(column, columnCount);
	}

	/**
	 * Adds the storage of inserted columns to every node.
	 */
	void onColumnsInserted(int column, int columnCount)
	{
		factory = null;
		// called by the superclass constructors before nodeMap exists
		if (nodeMap != null && !nodeMap.isEmpty())
		{
			IlvTreeNodeDataFactory f = getNodeFactory();
			for (Map.Entry<Object, IlvTreeNodeData> entry : nodeMap.entrySet())
				entry.setValue(cloneWithInsertedColumns(entry.getValue(), f, column, columnCount));
		}
	}

	@Override
	void onColumnsRemoved(int column, int columnCount)
	{
		factory = null;
		if (nodeMap != null && !nodeMap.isEmpty())
		{
			IlvTreeNodeDataFactory f = getNodeFactory();
			for (Map.Entry<Object, IlvTreeNodeData> entry : nodeMap.entrySet())
				entry.setValue(cloneWithRemovedColumns(entry.getValue(), f, column, columnCount));
		}
	}

	// adds a node without values and children
	private IlvTreeNodeData addNode(Object node, Object parent, TreePath path)
	{
		IlvTreeNodeData data = getNodeFactory().create();
		data.setDataConverter(this);
		data.setParentAndPath(parent, path);
		registerObject(node, data);
		return data;
	}

	private void removeSubtree(Object node)
	{
		IlvTreeNodeData data = getNodeData(node);
		Object[] children = data.getChildren().toArray();
		for (int i = 0; i < children.length; i++)
			removeSubtree(children[i]);
		unregisterObject(node);
	}

	/**
	 * Replaces the root, without events. The old root and its descendants
	 * are removed.
	 */
	void setRootStorage(Object newRoot)
	{
		if (root != null)
		{
			Object oldRoot = root;
			root = null;
			removeSubtree(oldRoot);
		}
		if (newRoot != null)
		{
			if (nodeMap.containsKey(newRoot))
				throw new IllegalArgumentException("object already in the model: " + newRoot);
			addNode(newRoot, null, new TreePath(newRoot));
			root = newRoot;
		}
	}

	private void checkNewChildren(Object[] children)
	{
		Set<Object> seen = new HashSet<Object>();
		for (int i = 0; i < children.length; i++)
		{
			if (nodeMap.containsKey(children[i]) || !seen.add(children[i]))
				throw new IllegalArgumentException("object already in the model: " + children[i]);
		}
	}

	private void checkChildren(Object[] children, Object parent)
	{
		Set<Object> seen = new HashSet<Object>();
		for (int i = 0; i < children.length; i++)
		{
			IlvTreeNodeData data = nodeMap.get(children[i]);
			if (data == null || !parent.equals(data.getParent()) || !seen.add(children[i]))
				throw new IllegalArgumentException("object not a child of the given parent: " + children[i]);
		}
	}

	/**
	 * Adds children to a node, without events.
	 */
	void addChildrenStorage(Object[] children, Object parent)
	{
		IlvTreeNodeData parentData = getNodeData(parent);
		checkNewChildren(children);
		TreePath path = parentData.getPath();
		parentData.insertChildren(children, parentData.getChildrenCount());
		for (int i = 0; i < children.length; i++)
			addNode(children[i], parent, path.pathByAddingChild(children[i]));
	}

	/**
	 * Removes children of a node with their descendants, without events.
	 */
	void removeChildrenStorage(Object[] children, Object parent)
	{
		IlvTreeNodeData parentData = getNodeData(parent);
		checkChildren(children, parent);
		for (int i = 0; i < children.length; i++)
			removeSubtree(children[i]);
		// rebuild the children list without the removed ones
		Set<Object> removed = new HashSet<Object>();
		Collections.addAll(removed, children);
		Object[] oldChildren = parentData.getChildren().toArray();
		List<Object> kept = new ArrayList<Object>();
		for (int i = 0; i < oldChildren.length; i++)
		{
			if (!removed.contains(oldChildren[i]))
				kept.add(oldChildren[i]);
		}
		parentData.removeChildren(oldChildren, 0);
		if (!kept.isEmpty())
			parentData.insertChildren(kept.toArray(), 0);
	}

	// ----------------------------------------------------------------------
	// structure, with events
	// ----------------------------------------------------------------------

	private void removeRootWithEvents()
	{
		Object[] objects = { root };
		fireModelEvent(new TreeSetModelEvent(this,
			TreeSetModelEvent.Type.BEFORE_OBJECTS_REMOVED, null, null, objects));
		fireModelEvent(new TreeSetModelEvent(this,
			TreeSetModelEvent.Type.DURING_OBJECTS_REMOVED, null, null, objects));
		setRootStorage(null);
		fireModelEvent(new TreeSetModelEvent(this,
			TreeSetModelEvent.Type.OBJECTS_REMOVED, null, null, objects));
	}

	/**
	 * Sets the root node of this model: the old root and its descendants are
	 * removed. Fires the objects removed and added events.
	 * @param newRoot the new root, or null
	 */
	public void setRoot(Object newRoot)
	{
		startBatch();
		try
		{
			if (root != null)
				removeRootWithEvents();
			if (newRoot != null)
			{
				setRootStorage(newRoot);
				fireModelEvent(new TreeSetModelEvent(this,
					TreeSetModelEvent.Type.OBJECTS_ADDED, null, null, new Object[] { newRoot }));
			}
		}
		finally
		{
			endBatch();
		}
	}

	/**
	 * Replaces the children of a node. Fires the objects removed and added
	 * events.
	 * @param parent a node of the model
	 * @param children the new children
	 */
	public void setChildren(Object parent, Collection children)
	{
		getNodeData(parent);
		startBatch();
		try
		{
			removeAllChildren(parent);
			addChildren(children.toArray(), parent);
		}
		finally
		{
			endBatch();
		}
	}

	/**
	 * Adds a child to a node and fires an objects added event.
	 * @param parent a node of the model
	 * @param child the new child
	 */
	public void addChild(Object parent, Object child)
	{
		addChildren(new Object[] { child }, parent);
	}

	/**
	 * Adds children to a node and fires an objects added event.
	 * @param children the new children
	 * @param parent a node of the model
	 */
	public void addChildren(Object[] children, Object parent)
	{
		if (children.length == 0)
			return;
		addChildrenStorage(children, parent);
		fireModelEvent(new TreeSetModelEvent(this,
			TreeSetModelEvent.Type.OBJECTS_ADDED, parent, getPath(parent), children));
	}

	/**
	 * Removes a child of a node, with its descendants, and fires the objects
	 * removed events.
	 * @param parent a node of the model
	 * @param child a child of the node
	 */
	public void removeChild(Object parent, Object child)
	{
		removeChildren(new Object[] { child }, parent);
	}

	/**
	 * Removes children of a node, with their descendants, and fires the
	 * objects removed events.
	 * @param children children of the node
	 * @param parent a node of the model
	 */
	public void removeChildren(Object[] children, Object parent)
	{
		if (children.length == 0)
			return;
		TreePath path = getPath(parent);
		checkChildren(children, parent);
		fireModelEvent(new TreeSetModelEvent(this,
			TreeSetModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent, path, children));
		fireModelEvent(new TreeSetModelEvent(this,
			TreeSetModelEvent.Type.DURING_OBJECTS_REMOVED, parent, path, children));
		removeChildrenStorage(children, parent);
		fireModelEvent(new TreeSetModelEvent(this,
			TreeSetModelEvent.Type.OBJECTS_REMOVED, parent, path, children));
	}

	/**
	 * Removes all the children of a node and fires the objects removed events.
	 * @param parent a node of the model
	 */
	public void removeAllChildren(Object parent)
	{
		removeChildren(getNodeData(parent).getChildren().toArray(), parent);
	}

	/**
	 * Removes all the nodes of the model and fires the objects removed events.
	 */
	public void clear()
	{
		if (getRoot() != null)
			setRoot(null);
	}

	// ----------------------------------------------------------------------
	// lifecycle
	// ----------------------------------------------------------------------

	@Override
	public void dispose()
	{
		super.dispose();
		factory = null;
		root = null;
		nodeMap = null;
	}

	@Override
	public Object clone()
	{
		IlvDefaultTreeSetModel copy = (IlvDefaultTreeSetModel) super.clone();
		IlvTreeNodeDataFactory f = getNodeFactory();
		copy.factory = null;
		copy.nodeMap = new HashMap<Object, IlvTreeNodeData>();
		for (Map.Entry<Object, IlvTreeNodeData> entry : nodeMap.entrySet())
		{
			IlvTreeNodeData data = cloneWithInsertedColumns(entry.getValue(), f, 0, 0);
			data.setDataConverter(copy);
			copy.nodeMap.put(entry.getKey(), data);
		}
		return copy;
	}
}
