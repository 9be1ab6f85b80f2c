/*
 * A tree list model that keeps no cell values of its own: each cell read or write goes to the node
 * object's property named after the column, through the connector. Per-node data is built with no
 * columns, and the column storage hooks do nothing, so column changes never copy values. Property
 * changes become DATA_CHANGED events, sent either through one listener on the connector or through
 * one listener per node that is added and removed as nodes enter and leave the model. updateDepth
 * mutes those events while the model itself is writing.
 */
package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.adapter.IlvPropertyConnector;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeData;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeDataFactory;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A tree list model whose cell values are properties of the nodes, accessed
 * through a property connector.
 */
public class IlvPropertyBasedTreeListModel extends IlvDefaultTreeListModel
{
	private IlvPropertyConnector	connector;
	private boolean					perObjectListening;
	/**
	 * Number of connector writes the model is making right now. While it is above zero, the
	 * property listener fires nothing, so a set or addChild does not echo back as an extra
	 * DATA_CHANGED event.
	 */
	int						        updateDepth;
	
	@Override
	public Object getValueAt(Object object, int column)
	{
		getNodeData(object);
		// The result of getNodeData is discarded. The value comes only from the connector property
		// whose name is the column name.
		return connector.getObjectProperty(object,getColumn(column).getName());
	}
	@Override
	public double getDoubleAt(Object object, int column)
	{		
		getNodeData(object);
		return convertToDouble(connector.getObjectProperty(object, getColumn(column).getName()));		
	}

	@Override
	protected boolean setValueAtInternal(Object value, Object object, int column,
			boolean store)
	{	
		getNodeData(object);
		if (store) 
		{
			// The finally block restores the counter even if the connector throws. Without it,
			// every later external change would be muted.
			updateDepth++;
			try
			{
				connector.setObjectProperty(object,getColumn(column).getName(), value);
			}
			finally
			{
				updateDepth--;
			}
		}
		return true;
	}
	
	@Override
	protected boolean setDoubleAtInternal(double d,Object object, int column,
			boolean store)
	{	
		getNodeData(object);
		if (store) 
		{
			updateDepth++;
			try
			{
				connector.setObjectProperty(object, getColumn(column).getName(), new Double(d));
			}
			finally
			{
				updateDepth--;
			}
		}
		return true;
	}

	@Override
	public int getSupportedEventsMask()
	{
		return 14;
	}

	private PropertyChangeListener	propertyListener;

	private void createPropertyListener()
	{
		this.propertyListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Only changes not made by this model's own writes are reported. The event names
				// the source object and its path in the tree.
				if (updateDepth == 0)
				{
					Object object = evt.getSource();
					fireModelEvent(new TreeListModelEvent(IlvPropertyBasedTreeListModel.this,
							TreeListModelEvent.Type.DATA_CHANGED, object,
							IlvPropertyBasedTreeListModel.this.getPath(object),
							false, -1));
				}
			}
		};

	}

	@Override
	void putNodeData(Object object, IlvTreeNodeData data)
	{
		// In per-object mode, each node gets the listener when its data is stored and loses it in
		// removeNodeData. Null keys are skipped.
		if (perObjectListening && object != null)
			connector.addPropertyChangeListener(object, this.propertyListener);

		super.putNodeData(object, data);
	}
	
	@Override
	void removeNodeData(Object object)
	{
		if (perObjectListening && object != null)
			connector.removePropertyChangeListener(object, this.propertyListener);

		super.removeNodeData(object);
	}
	
	@Override
	public void addChild(Object child, Object[] row_data, Object parent)
	{
		// Each column needs exactly one value. For example, 3 columns and 2 values throw here
		// before any property is written.
		if (row_data.length != columns.length)
			throw new IllegalArgumentException("wrong number of columns in "
					+ "data");

		// Properties are written before the child is attached, with events muted. The
		// addChild(child, parent) call below then reports the insertion.
		updateDepth++;
		try
		{
			for (int c = 0; c < columns.length; c++)
			{
				connector.setObjectProperty(child, getColumn(c).getName(), row_data[c]);
			}			
		}
		finally
		{
			updateDepth--;
		}
		addChild(child, parent);
	}
	
	@Override
	public void insertChild(Object child, Object[] row_data, Object parent, int index)
	{
		if (row_data.length != columns.length)
			throw new IllegalArgumentException("wrong number of columns in "
					+ "data");

		updateDepth++;
		try
		{
			for (int c = 0; c < columns.length; c++)
			{
				connector.setObjectProperty(child, getColumn(c).getName(), row_data[c]);
			}			
		}
		finally
		{
			updateDepth--;
		}
		insertChild(child, parent,index);
	}

	@Override
	IlvTreeNodeDataFactory createFactory(List<IlvDataColumnInfo> columns)
	{	
		// The given columns are ignored because values live in node properties. The clone methods
		// below likewise insert or remove zero columns.
		return factoryFactory.getTreeNodeDataFactory(Collections.EMPTY_LIST);
	}
	
	
	@Override
	IlvTreeNodeData cloneWithInsertedColumns(IlvTreeNodeData data,
			IlvTreeNodeDataFactory factory, int firstCol, int nbCols)
	{
		return factory.cloneInsertingColumns(data, 0, 0);
	}
	
	@Override
	IlvTreeNodeData cloneWithRemovedColumns(IlvTreeNodeData data,
			IlvTreeNodeDataFactory factory, int firstCol, int nbCols)
	{
		return factory.cloneRemovingColumns(data, 0, 0);
	}

	@Override
	protected void addColumnStorage(int firstCol, int nbCols)
	{

	}

	@Override
	protected void removeColumnStorage(int firstCol, int nbCols)
	{

	}

	private void registerListeners()
	{		
		// A global listener is preferred, and per-object listeners are used only when the
		// connector lacks global support. If it supports neither, no listener is registered and
		// outside changes produce no events.
		this.perObjectListening = false;
		
		if (this.connector.supportsGlobalPropertyChangeListener())
		{
			this.connector.addPropertyChangeListener(this.propertyListener);
		}
		else if (this.connector.supportsPerObjectPropertyChangeListener())
		{
			// Nodes already present get the listener here. Nodes added later get it through
			// putNodeData.
			Set<Object> keys =  this.nodeKeys();
			for (Iterator<Object> iterator = keys.iterator(); iterator.hasNext();)
			{
				Object object = iterator.next();
				if (object != null)
					connector.addPropertyChangeListener(object, this.propertyListener);
			}
			this.perObjectListening = true;
		}
	}
	
	private void unregisterListeners()
	{	    
	    if (this.connector.supportsGlobalPropertyChangeListener())
	    {
	      this.connector.removePropertyChangeListener(this.propertyListener);
	    }
	    else if (this.connector.supportsPerObjectPropertyChangeListener())
	    {
	      Set<Object> keys = this.nodeKeys();
	      for (Iterator<Object> iterator = keys.iterator(); iterator.hasNext();)
	      {
	        Object object = iterator.next();
	        if (object != null)
		        connector.removePropertyChangeListener(object, this.propertyListener);
	      }
	    }
	}

	private void initialize()
	{
		// This must run after the connector is assigned, because registerListeners queries it. The
		// listener must also exist before it is registered.
		this.updateDepth = 0;
		
		// Create the property change listener.
		this.createPropertyListener();

		// Register the listener on the connector or on the nodes.
		this.registerListeners();
	}
	/**
	 * Creates an empty property based tree list model.
	 * @param connector the property connector
	 */
	public IlvPropertyBasedTreeListModel(IlvPropertyConnector connector)
	{
		super();
		this.connector = connector;
		initialize();
	}
	

	/**
	 * Creates a model with the given columns.
	 * 
	 * @param connector
	 *            the property connector.
	 * @param columns
	 *            the data columns description.
	 */
	public IlvPropertyBasedTreeListModel(IlvPropertyConnector connector, IlvDataColumnInfo[] columns)
	{
		super(columns);
	
		this.connector = connector;
		initialize();
	}
	
	/**
	 * Dispose this model.
	 */
	@Override
	public void dispose()
	{
		// The null check makes a second dispose skip unregistering.
		if (this.connector != null)
		{
			// Stop listening to property changes.
			this.unregisterListeners();
		
			// Don't reference any more the property connector.
			this.connector = null;
		}
		super.dispose();
	}
	
	 @Override
	 public void disconnect()
	  {
	    this.unregisterListeners();
	    super.disconnect();
	  }

	
	  /**
	   * Clones this model. The property connector is shared, not cloned.
	   */
	  @Override
	  public Object clone()
	  {
	    IlvPropertyBasedTreeListModel result = (IlvPropertyBasedTreeListModel) super.clone();
	   
	    // Share the property connector.
	    result.connector = this.connector;
	    // The copy gets its own listener, registered on the shared connector or on the copy's
	    // nodes, so changes made through the connector notify both models.
	    result.initialize();
	
	    return result;
	  }

}
