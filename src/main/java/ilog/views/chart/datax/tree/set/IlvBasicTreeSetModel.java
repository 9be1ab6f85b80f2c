package ilog.views.chart.datax.tree.set;

import ilog.jlm.Jlm;
import ilog.views.chart.IlvChartProduct;
import ilog.views.chart.datax.IlvColumnUtilities;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDefaultDataColumnInfo;
import ilog.views.chart.datax.event.DataColumnEvent;
import ilog.views.chart.datax.event.DataColumnListener;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Basic implementation of a tree set model.
 */
public abstract class IlvBasicTreeSetModel extends IlvAbstractTreeSetModel implements Cloneable
{

	/**
	 * Information on one column.
	 */
	static class Column
	{
		int                 index;
		IlvDataColumnInfo   info;
		DataColumnListener  listener;
	}

	Column[]          columns;
	/**
	 * Index of the column the model is filling itself, or -1. fireModelEvent drops DATA_CHANGED
	 * and BEFORE_DATA_CHANGE for that column.
	 */
	private int fillingColumn;
	/**
	 * Column of the pending BEFORE_COLUMN_REMOVED, or -1 once COLUMN_REMOVED has been seen.
	 */
	private int removingColumn;

	public int getColumnCount()
	{
		return columns.length;
	}

	public IlvDataColumnInfo getColumn(int column_index)
	{
		return columns[column_index].info;
	}

	boolean skipsValueFill(int column)
	{
		return false;
	}

	@Override
	public int getSupportedEventsMask()
	{
		return 8;
	}
	
	@Override
	public void fireModelEvent(TreeSetModelEvent event)
	{
		if (event == null)
			throw new IllegalArgumentException("null event");

		// filter data change events caused by filling a column
		if (this.fillingColumn >= 0
            && (event.getType() == TreeSetModelEvent.Type.DATA_CHANGED
            || event.getType() == TreeSetModelEvent.Type.BEFORE_DATA_CHANGE)
            && ( event.getColumn() == this.fillingColumn  
            ))
		{
			return;
		}
		
		// remember the column that is removed
		if (event.getType() == TreeSetModelEvent.Type.COLUMN_REMOVED)
		{
			this.removingColumn = -1;
		}
		else if (event.getType() == TreeSetModelEvent.Type.BEFORE_COLUMN_REMOVED)
		{
			// Only the first BEFORE_COLUMN_REMOVED for a column passes. Repeats for the same
			// column are dropped until its COLUMN_REMOVED resets the marker.
			if (this.removingColumn < 0)
			{
				this.removingColumn = event.getColumn();
			}
			else if (this.removingColumn == event.getColumn())
			{
				// ignore multiple notification caused by cascaded columns
				return;
			}
		}
		super.fireModelEvent(event);
	}

	
	/**
	 * The listener reads column.index when an event arrives, not when it is created. The
	 * renumbering done by insert and remove therefore keeps events at the column's current
	 * position. enumeratedChanged expects Boolean old and new values.
	 */
	void configureColumn(Column column)

	{
		column.listener = new DataColumnListener()
		{
			public void emptyValueChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeSetModelEvent(IlvBasicTreeSetModel.this,
					TreeSetModelEvent.Type.EMPTY_VALUE_CHANGED,
					column.index, e.getOldValue(), e.getNewValue()));
			}

			public void enumeratedChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeSetModelEvent(IlvBasicTreeSetModel.this,
					TreeSetModelEvent.Type.ENUMERATED_CHANGED,
					column.index,
					((Boolean)e.getOldValue()).booleanValue(),
					((Boolean)e.getNewValue()).booleanValue()));
			}

			public void enumValuesChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeSetModelEvent(IlvBasicTreeSetModel.this,
					TreeSetModelEvent.Type.ENUM_VALUES_CHANGED,
					column.index, e.getOldValue(), e.getNewValue()));
			}

			public void boundOfValueChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeSetModelEvent(IlvBasicTreeSetModel.this,
					e.getType() == DataColumnEvent.Type.MIN_VALUE_CHANGED ?
						TreeSetModelEvent.Type.MIN_VALUE_CHANGED :
						TreeSetModelEvent.Type.MAX_VALUE_CHANGED,
					column.index, e.getOldValue(), e.getNewValue()));
			}

			public void otherPropertyChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeSetModelEvent(IlvBasicTreeSetModel.this,
					new TreeSetModelEvent.Type.
						ColumnPropertyChangeType(e.getType().getName(),
							e.getType().getPropertyName()),
					column.index, e.getOldValue(), e.getNewValue()));
			}
		};
	}
	void onColumnsAdded(int startCol,int nbCols)
	{
		// override
	}
	void onColumnsRemoved(int startCol,int nbCols)
	{
		// override
	}
	
	
	public void setColumnCount(int columnCount)
	{

	  // Remove the last columns
	  if (columnCount < this.columns.length)
	  {
	    Column[] old_columns = this.columns;
	    // Fire before column removed event
	    this.startBatch();
	    try
	    {
		    for (int i = old_columns.length - 1; i >= columnCount; i--)
		    {
		      this.fireModelEvent(new TreeSetModelEvent(this,
		      	TreeSetModelEvent.Type.BEFORE_COLUMN_REMOVED,
		      	i, old_columns[i].info));
		    }
	    }
	    finally
	    {
	    	this.endBatch();
	    }

	    // Disconnect listeners
	    for (int i = columnCount; i < this.columns.length; i++)
	    {
	    	IlvBasicTreeSetModel.Column column = this.columns[i];
	      column.info.removeDataColumnListener(column.listener);
	    }

	    // Resize the columns array
	    Column[] new_columns = new Column[columnCount];
	    if (columnCount > 0)
	    {
	      System.arraycopy(this.columns, 0, new_columns, 0, columnCount);
	    }
	    this.columns = new_columns;
	    this.onColumnsRemoved(columnCount, old_columns.length - columnCount);

	    // Fire column removed event
	    this.startBatch();
	    try
	    {	    	
		    for (int i = old_columns.length - 1; i >= columnCount; i--)
		    {
		      this.fireModelEvent(new TreeSetModelEvent(this,
		      	TreeSetModelEvent.Type.COLUMN_REMOVED,
		      	i, old_columns[i].info));
		    }
	    }
	    finally
	    {
	    	this.endBatch();
	    }
	  }
	  else if (columnCount > this.columns.length)
	  {
	    // Add new columns
	    Column[] old_columns = this.columns;
	    Column[] new_columns = new Column[columnCount];
	    if (this.columns.length > 0)
	    {
	      System.arraycopy(this.columns, 0, new_columns, 0, this.columns.length);
	    }
	    // New columns get a generated name, type Object and empty value "". They listen on their
	    // info before any event is fired.
	    for (int i = this.columns.length; i < columnCount; i++)
	    {
	      // Add the column.
	      Column column = new Column();
	      column.index = i;
	      IlvDefaultDataColumnInfo info = new IlvDefaultDataColumnInfo();
	      info.setName(IlvColumnUtilities.constructColumnName(i));
	      info.setType(Object.class);
	      info.setEmptyValue("");
	      column.info = info;
	      this.configureColumn(column);
	      column.info.addDataColumnListener(column.listener);
	      new_columns[i] = column;
	    }
	    this.columns = new_columns;
	    this.onColumnsAdded(old_columns.length, columnCount - old_columns.length);

	    // Fire
	    this.startBatch();
	    try
	    {	    	
		    for (int i = old_columns.length; i < columnCount; i++)
		    {
		      this.fireModelEvent(new TreeSetModelEvent(this,
		      	TreeSetModelEvent.Type.COLUMN_ADDED,
		      	i, new_columns[i].info));
		    }
	    }
	    finally
	    {
	    	this.endBatch();
	    }
	  }
	}
	
	/**
	 * Appends one column.
	 * @param info The column to append
	 */
	public void addColumn(IlvDataColumnInfo info)
	{
		insertColumn(this.columns.length, info);
	}

	/**
	 * Appends one column and sets its value in each node.
	 * @param info The column to append
	 * @param column_values The values of the column, keyed by node
	 */
	public void addColumn(IlvDataColumnInfo info,Map column_values)
	{
		insertColumn(this.columns.length, info,column_values);
	}
	
	void insertColumnStorage(int column_index, IlvDataColumnInfo info)
	{
			// column_index may equal the column count, which appends.
			if (column_index < 0 || column_index > this.columns.length)
		  	throw new IllegalArgumentException("columnIndex out of range");

		  // Add the column.
		  Column[] old_columns = this.columns;
		  Column[] columns = new Column[old_columns.length + 1];
		  if (column_index > 0)
		  {
		    System.arraycopy(old_columns, 0, columns, 0, column_index);
		  }
		  if (column_index < old_columns.length)
		  {
		    System.arraycopy(old_columns, column_index,
		    	columns, column_index + 1, old_columns.length - column_index);
		    // Columns after the insertion point move right by one. Inserting at 1 among 3 columns
		    // renumbers old columns 1 and 2 to 2 and 3.
		    for (int i = column_index; i < old_columns.length; i++)
		    {
		      old_columns[i].index = i + 1;
		    }
		  }
		  Column column = new Column();
		  column.index = column_index;
		  column.info = info;
		  this.configureColumn(column);
		  column.info.addDataColumnListener(column.listener);
		  columns[column_index] = column;
		  this.columns = columns;
		  // Hooks run after the columns array is replaced and before any event.
		  this.onColumnsAdded(column_index, 1);
	}
	
	/**
	 * Insert one column at the given position.
	 * @param column_index Position where the column is inserted
	 * @param column_info The column to insert
	 */
	public void insertColumn(int column_index, IlvDataColumnInfo column_info)
	{
		insertColumnAndFire(column_index, column_info);
	}
	
	void insertColumnAndFire(int column_index, IlvDataColumnInfo column_info)
	{
		insertColumnStorage(column_index, column_info);
	  this.fireModelEvent(new TreeSetModelEvent(this,
    	TreeSetModelEvent.Type.COLUMN_ADDED,
    	column_index, column_info));

	}
	
	/**
	 * Insert one column at the given position, and set the values in each node.
	 * @param column_index Position where the column is inserted
	 * @param column_info The column to insert
	 * @param column_values The values of the column, keyed by node
	 */
	public void insertColumn(int column_index, IlvDataColumnInfo column_info,Map column_values)
	{
		insertColumnWithValues(column_index, column_info,column_values);
	}
	
	void insertColumnWithValues(int index,IlvDataColumnInfo info, Map values)
	{
		insertColumnStorage(index, info);
		// Initialize values
		if (!this.skipsValueFill(index))
		{
		  // Per-cell events for the new column are suppressed while it fills, and finally clears
		  // the marker even if a setter throws. Nodes missing from the map receive whatever
		  // values.get returns for them. Listeners then see only the COLUMN_ADDED fired afterward.
		  this.fillingColumn = index;
		  // Fill the cell values.
		  try
		  {
		  	Iterator it = preOrderIterator();
		  	while (it.hasNext())
		  	{
		  		Object n =  it.next();
		  		this.setValueAt(values.get(n), n, index);
			  }
			}
		  finally
		  {
		    this.fillingColumn = -1;
		  }
		}

		// Fire
		this.fireModelEvent(new TreeSetModelEvent(this,
	    	TreeSetModelEvent.Type.COLUMN_ADDED,
	    	index, info));
		
	}
	
	void removeColumnStorage(int column_index)
	{

	  if (column_index < 0 || column_index >= this.columns.length)
	  {
	    throw new IllegalArgumentException("columnIndex out of range");
	  }

	  // Remove the column.
	  Column[] old_columns = this.columns;
	  Column[] columns = new Column[old_columns.length - 1];
	  if (column_index > 0)
	  {
	    System.arraycopy(old_columns, 0, columns, 0, column_index);
	  }
	  if (column_index < old_columns.length - 1)
	  {
	    System.arraycopy(old_columns, column_index + 1,
	    	columns, column_index, old_columns.length - 1 - column_index);
	    // Columns after the removed one move left by one.
	    for (int i = column_index + 1; i < old_columns.length; i++)
	    {
	      old_columns[i].index = i - 1;
	    }
	  }
	  Column column = old_columns[column_index];
	  column.info.removeDataColumnListener(column.listener);
	  this.columns = columns;
	  this.onColumnsRemoved(column_index, 1);

	}

	/**
	 * Remove the column at the given position.
	 * @param column_index position of the column to be removed
	 */
	public void removeColumn(int column_index)
	{
		removeColumnAndFire(column_index);
	}

	void removeColumnAndFire(int column_index)
	{
		if (column_index < 0 || column_index >= this.columns.length)
	  	throw new IllegalArgumentException("columnIndex out of range");
	  
	  // Remove the column.
	  IlvDataColumnInfo info = this.columns[column_index].info;
	  this.fireModelEvent(new TreeSetModelEvent(this,
    	TreeSetModelEvent.Type.BEFORE_COLUMN_REMOVED,
    	column_index, info));
	  
	  removeColumnStorage(column_index);
	  
	  this.fireModelEvent(new TreeSetModelEvent(this,
   	TreeSetModelEvent.Type.COLUMN_REMOVED,
   	column_index, info));
	}
	
	public List<IlvDataColumnInfo> getColumns()
	{
		 return IlvColumnUtilities.getColumnsList(this);
	}

	/**
	 * Replaces the column set of the model, keeping the values of the columns
	 * re-used. 
	 * @param column_infos the new set of columns
	 */
	public void setColumns(List<IlvDataColumnInfo> column_infos)
	{
		int nbCols =this.columns.length;
		int nbNewCols = column_infos.size();
		
		// Columns are matched by identity. Old [A,B,C,D] and new [A,X,D] share prefix A and suffix
		// D. Old columns 1 to 2 (B,C) are therefore removed and new column 1 (X) is inserted.
		int index = 0;
		// optimize for common case: add/remove at the beginning
		// first skip unchanged indexes
		while (index < nbCols && index < nbNewCols && this.columns[index].info == column_infos.get(index)) 
		{
			index++;
		} 
		int index_begin = index;
		int new_index_begin = index;
		index= 0;
		// now optimize for common case: add/remove at the end
		// first skip unchanged indexes
		while (index < nbCols-index_begin &&  index < nbNewCols-new_index_begin && 
				this.columns[nbCols-index-1].info == column_infos.get(nbNewCols-index-1)) 
		{
			index++;
		} 
		
		// now things are changed for real
		int index_end = nbCols-index;
		int new_index_end = nbNewCols-index;
		
		if (index_begin >= index_end && new_index_begin >= new_index_end)
			return; // unchanged columns
	
		this.startBatch();
		try
		{
			// first merge values that might be reported
			boolean copy_values = false;
			// store kept column info
			Column[] kept_columns = new Column[index_end-index_begin];
			if (index_end > index_begin)
				System.arraycopy(this.columns, index_begin, kept_columns, 0, index_end-index_begin);
			// store the old position of preserved columns
			Object[] kept_column_datas = new Object[index_end-index_begin];
			int kept_column_indexes[] = new int[new_index_end-new_index_begin];
			// A changed old column that reappears in the changed new range is a moved column, and
			// its values are saved per node. kept_column_indexes maps each new position to its
			// saved slot, or to -1 for a new column.
			for (int new_index = new_index_begin; new_index < new_index_end; new_index++)
			{
				IlvDataColumnInfo new_info = column_infos.get(new_index);
				kept_column_indexes[new_index-new_index_begin] = -1;
				for (int j = 0; j < index_end-index_begin; j++)
				{
					if (kept_columns[j].info == new_info)
					{
						kept_column_indexes[new_index-new_index_begin] = j;
						copy_values = true;
						// Type marker, later replaced by the value array. Non-null marks a slot
						// whose values must be saved and restored.
						kept_column_datas[j] = new_info.getType();
						break;
					}
				}
			}
			if (copy_values)
			{	
				int nbObjects = 0;
				
				// count nb of items
				Iterator it = this.preOrderIterator();
			  	while (it.hasNext())
			  	{
			  		nbObjects++;
			  		it.next();
				}
			  	
				for (int i = 0; i < index_end-index_begin; i++)
				{
					if (kept_column_datas[i] != null)
					{
						// Double columns are saved through getDoubleAt into a double[], and other
						// columns through getValueAt into an Object[].
						if (kept_column_datas[i] == Double.class)
							kept_column_datas[i] = new double[nbObjects];
						else
							kept_column_datas[i] = new Object[nbObjects];
					}
				}
				int item_index = 0;
				
				// This uses the same pre-order traversal as the restore loop, so item_index here
				// and row there address the same node.
				it = this.preOrderIterator();
			  	while (it.hasNext())
				  {
		    		Object n =  it.next();
					for (int i = 0; i < index_end-index_begin; i++)
					{
						if (kept_column_datas[i] != null)
						{
							if (kept_column_datas[i] instanceof double[])
								((double[])kept_column_datas[i])[item_index] = this.getDoubleAt(n, index_begin+i);
							else
								((Object[])kept_column_datas[i])[item_index] = this.getValueAt(n, index_begin+i);
						}
					}
					item_index ++;
				}
			}
			
			// first remove columns
			for (int i = index_end-1; i >= index_begin; i--)
	    {
	    	removeColumnAndFire(i);
	    }
	    // Add other columns
	    for (int i = index_begin; i < new_index_end; i++)
	    {
	    	IlvDataColumnInfo column_info = column_infos.get(i);
	    	insertColumnAndFire(i,column_info);
	    }

			// restore the values of the kept columns
	    if (copy_values)
	    {
	    try
		  {
			  int row = 0 ;
			  Iterator it = this.preOrderIterator();
			  	while (it.hasNext())
				  {	
				  	Object n = it.next();
		    		for (int i = new_index_begin; i < new_index_end; i++)
		    		{
		    			int used_index = kept_column_indexes[i-new_index_begin];
		    			if (used_index >= 0)
		    			{
		    				if (kept_column_datas[used_index] != null)
			    			{
			    				// Marks the restored column so its per-cell change events are
			    				// filtered.
			    				this.fillingColumn = i;
						
									if (kept_column_datas[used_index] instanceof double[])
									{
										this.setDoubleAt(((double[])kept_column_datas[used_index])[row], n, i);
									}
									else
									{
										this.setValueAt(((Object[])kept_column_datas[used_index])[row], n, i);
									}
									
			    			}
		    			}
						} 
				  	row++;		 
					}
				}
				finally
				{	
					this.fillingColumn = -1;
				}
	    }
	  }
	  finally
	  {
	  	this.endBatch();
	  } 
		
	}
	
	/**
	 * Replaces the column at the given index by the given info.
	 * A null info removes the column; an index past the last column
	 * appends the info.
	 * @param index
	 * @param info
	 */
	public void setColumn(int index,IlvDataColumnInfo info)
	{
		if (info == null)
		{
			// A null info past the end does nothing. A non-null info past the end is appended
			// after the last column, not placed at index. A replaced column loses its values, and
			// the remove and insert are reported within one batch.
			if (this.columns.length > index)
				removeColumn(index);
		}
		else if (this.columns.length <= index)
			addColumn(info);
		else
		{
			if (getColumn(index) != info)
			{
				this.startBatch();
				try
				{
					removeColumn(index);
					insertColumn(index,info);
					
				}
				finally
				{
					this.endBatch();
				}
			}

		}
	  	
	}
	
	private static void checkModuleRelease()
	{
		// The release notification runs once. releaseResetTask clears the flag so the next
		// constructor runs it again.
		if (!releaseChecked)
		{
			Jlm.fireFloatPropertyChanged("Module-Charts", IlvChartProduct.class, IlvChartProduct.getReleaseDate(), releaseResetTask);
			releaseChecked = true;
		}
	}
	private static boolean releaseChecked;
	private static final Runnable releaseResetTask = new Runnable()
	{
		public void run()
		{
			releaseChecked = false;
		}
	};	
	
	private void resetIndices()
	{
		// int fields start at 0, which would make column 0 look like the filling column and drop
		// its change events. -1 marks no column.
		this.fillingColumn = -1;
		this.removingColumn = -1;
	}
	
	/**
	 * For instantiation by subclasses
	 *
	 */
	public IlvBasicTreeSetModel()
	{
		checkModuleRelease();
		resetIndices();
		this.columns = new IlvBasicTreeSetModel.Column[0];
	}

	/**
	 * Create a model with a number of columns that is already known.
	 * @param columnCount int the number of columns.
	 */
	public IlvBasicTreeSetModel(int columnCount)
	{
		checkModuleRelease();
		resetIndices();
		
		// Create the default columns.
		this.columns = new Column[columnCount];
		for (int i = 0; i < columnCount; i++)
		{
			// Add the column.
			Column column = new Column();
			column.index = i;
			IlvDefaultDataColumnInfo info = new IlvDefaultDataColumnInfo();
			info.setName(IlvColumnUtilities.constructColumnName(i));
			info.setType(Object.class);
			info.setEmptyValue("");
			column.info = info;
			this.configureColumn(column);
			column.info.addDataColumnListener(column.listener);
			this.columns[i] = column;
	    }
	    if (columnCount > 0)
	    {
	      this.onColumnsAdded(0, columnCount);
	    }
	}
	
	private void createColumns(IlvDataColumnInfo[] columnInfos)
	{
		int columnCount = columnInfos.length;
		// Create the columns
		this.columns = new Column[columnCount];
		for (int i = 0; i < columnCount; i++)
		{
			// Add the column.
			Column column = new Column();
			column.index = i;
			column.info = columnInfos[i];
			this.configureColumn(column);
			column.info.addDataColumnListener(column.listener);
			this.columns[i] = column;
		}		
	}
	
	void initColumns(IlvDataColumnInfo[] columnInfos)
	{
		createColumns(columnInfos);
		int columnCount = columnInfos.length;
		if (columnCount > 0)
			this.onColumnsAdded(0, columnCount);
	}
	/**
	 * Create a model with an already known list of columns.
	 * 
	 * @param columns IlvDataColumnInfo[] the data columns description.
	 */
	public IlvBasicTreeSetModel(IlvDataColumnInfo[] columns)
	{
		checkModuleRelease();
		resetIndices();
		initColumns(columns);
	}
	
	/**
	 * Dispose this model.
	 */
	public void dispose()
	{
		// columns is null after dispose, so a second call does nothing.
		if (this.columns != null)
		{
			// Stop listeners to columns
			for (int i = 0; i < this.columns.length; i++)
			{
				Column column = this.columns[i];
				column.info.removeDataColumnListener(column.listener);
			}
		  this.columns = null;
		}
	}

	
	/**
	 * Disconnects the model from its columns.
	 */
	public void disconnect()
	{
		// Listeners are removed but the columns are kept.
		for (int i = 0; i < this.columns.length; i++)
		{
			Column column = this.columns[i];
			column.info.removeDataColumnListener(column.listener);
		};

	}
	
	@Override
	public Object clone()
	{
		IlvBasicTreeSetModel copy = (IlvBasicTreeSetModel)super.clone();
		
		copy.resetIndices();
		// recreate the columns with the same infos
		copy.createColumns(this.getColumns().toArray(new IlvDataColumnInfo[]{}));

		
		int nbc = columns.length;
		
		Iterator it = preOrderIterator();
		while (it.hasNext())
		{
			Object n = it.next();
			for (int i = 0; i < nbc; i++)
			{
				// Double columns are copied through the double accessors.
				if (this.columns[i].info.getType() == Double.class)
					copy.setDoubleAt(this.getDoubleAt(n, i), n, i);
				else
					copy.setValueAt(this.getValueAt(n, i), n, i);

			}
		}
		
		return copy;
	}
	
	public abstract void setValueAt(Object value, Object node, int column);
	
	public abstract double getDoubleAt(Object node, int column);

	public abstract Object getValueAt(Object node, int column);

	public abstract void setDoubleAt(double d,Object node, int column);
	

}
