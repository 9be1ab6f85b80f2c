package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.IlvColumnUtilities;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.IlvDefaultDataColumnInfo;
import ilog.views.chart.datax.event.DataColumnEvent;
import ilog.views.chart.datax.event.DataColumnListener;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeData;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Basic implementation of a tree list model: it manages the columns and the
 * listeners. Subclasses store the objects and their values; they are told of
 * the column changes by {@link #addColumnStorage} and
 * {@link #removeColumnStorage}.
 */
public abstract class IlvBasicTreeListModel
	implements IlvTreeListModel, IlvTreeNodeData.Converter, Cloneable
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

	Column[] columns;
	private List<TreeListModelListener> listeners = new ArrayList<TreeListModelListener>();
	private int batchCount;
	private int fillingColumn = -1;

	/**
	 * Creates a model with no column.
	 */
	public IlvBasicTreeListModel()
	{
		this.columns = new Column[0];
	}

	/**
	 * Creates a model with the given number of default columns, named
	 * "Column 0", "Column 1", ... and of type <code>Object</code>.
	 * @param columnCount The number of columns
	 */
	public IlvBasicTreeListModel(int columnCount)
	{
		this.columns = new Column[columnCount];
		for (int i = 0; i < columnCount; i++)
			this.columns[i] = createColumn(i, createDefaultInfo(i));
		if (columnCount > 0)
			addColumnStorage(0, columnCount);
	}

	/**
	 * Creates a model with the given columns.
	 * @param columnInfos The descriptions of the columns
	 */
	public IlvBasicTreeListModel(IlvDataColumnInfo[] columnInfos)
	{
		createColumns(columnInfos);
		if (columnInfos.length > 0)
			addColumnStorage(0, columnInfos.length);
	}

	private static IlvDataColumnInfo createDefaultInfo(int index)
	{
		IlvDefaultDataColumnInfo info = new IlvDefaultDataColumnInfo();
		info.setName(IlvColumnUtilities.constructColumnName(index));
		info.setType(Object.class);
		info.setEmptyValue("");
		return info;
	}

	private Column createColumn(int index, IlvDataColumnInfo info)
	{
		Column column = new Column();
		column.index = index;
		column.info = info;
		configureColumn(column);
		info.addDataColumnListener(column.listener);
		return column;
	}

	private void createColumns(IlvDataColumnInfo[] columnInfos)
	{
		this.columns = new Column[columnInfos.length];
		for (int i = 0; i < columnInfos.length; i++)
			this.columns[i] = createColumn(i, columnInfos[i]);
	}

	// relays the property changes of a column as model events
	private void configureColumn(final Column column)
	{
		column.listener = new DataColumnListener()
		{
			public void emptyValueChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeListModelEvent(IlvBasicTreeListModel.this,
					TreeListModelEvent.Type.EMPTY_VALUE_CHANGED,
					column.index, e.getOldValue(), e.getNewValue()));
			}

			public void enumeratedChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeListModelEvent(IlvBasicTreeListModel.this,
					TreeListModelEvent.Type.ENUMERATED_CHANGED,
					column.index, e.getOldValue(), e.getNewValue()));
			}

			public void enumValuesChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeListModelEvent(IlvBasicTreeListModel.this,
					TreeListModelEvent.Type.ENUM_VALUES_CHANGED,
					column.index, e.getOldValue(), e.getNewValue()));
			}

			public void boundOfValueChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeListModelEvent(IlvBasicTreeListModel.this,
					e.getType() == DataColumnEvent.Type.MIN_VALUE_CHANGED ?
						TreeListModelEvent.Type.MIN_VALUE_CHANGED :
						TreeListModelEvent.Type.MAX_VALUE_CHANGED,
					column.index, e.getOldValue(), e.getNewValue()));
			}

			public void otherPropertyChanged(DataColumnEvent e)
			{
				fireModelEvent(new TreeListModelEvent(IlvBasicTreeListModel.this,
					new TreeListModelEvent.Type.ColumnPropertyChangeType(
						e.getType().getName(), e.getType().getPropertyName()),
					column.index, e.getOldValue(), e.getNewValue()));
			}
		};
	}

	// ------------------------------------------------------------------
	// Storage hooks

	/**
	 * Called after <code>count</code> columns were inserted at
	 * <code>column</code>; {@link #getColumns} already returns them.
	 * @param column The index of the first inserted column
	 * @param count The number of inserted columns
	 */
	protected abstract void addColumnStorage(int column, int count);

	/**
	 * Called after <code>count</code> columns were removed at
	 * <code>column</code>; {@link #getColumns} no longer returns them.
	 * @param column The index of the first removed column
	 * @param count The number of removed columns
	 */
	protected abstract void removeColumnStorage(int column, int count);

	/**
	 * Tells whether the given column is computed, so that it is not filled
	 * when it is inserted.
	 * @param column The column index
	 */
	protected boolean isColumnComputed(int column)
	{
		return getColumn(column) instanceof IlvComputedColumnInfo;
	}

	/**
	 * Converts a value to a double: the double value of a
	 * <code>Number</code>, <code>NaN</code> for any other object.
	 * @param value The value
	 */
	public double convertToDouble(Object value)
	{
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return Double.NaN;
	}

	// ------------------------------------------------------------------
	// Columns

	public int getColumnCount()
	{
		return columns.length;
	}

	public IlvDataColumnInfo getColumn(int columnIndex)
	{
		return columns[columnIndex].info;
	}

	/**
	 * Returns the columns of the model, as a new list.
	 */
	public List<IlvDataColumnInfo> getColumns()
	{
		return IlvColumnUtilities.getColumnsList(this);
	}

	/**
	 * Sets the number of columns: removes the last columns, or appends
	 * default columns, and fires the column events.
	 * @param columnCount The new number of columns
	 */
	public void setColumnCount(int columnCount)
	{
		int oldCount = columns.length;
		if (columnCount == oldCount)
			return;
		startBatch();
		try
		{
			if (columnCount < oldCount)
			{
				Column[] oldColumns = columns;
				for (int i = oldCount - 1; i >= columnCount; i--)
					fireModelEvent(new TreeListModelEvent(this,
						TreeListModelEvent.Type.BEFORE_COLUMN_REMOVED, i, oldColumns[i].info));
				for (int i = columnCount; i < oldCount; i++)
					oldColumns[i].info.removeDataColumnListener(oldColumns[i].listener);
				Column[] newColumns = new Column[columnCount];
				System.arraycopy(oldColumns, 0, newColumns, 0, columnCount);
				columns = newColumns;
				removeColumnStorage(columnCount, oldCount - columnCount);
				for (int i = oldCount - 1; i >= columnCount; i--)
					fireModelEvent(new TreeListModelEvent(this,
						TreeListModelEvent.Type.COLUMN_REMOVED, i, oldColumns[i].info));
			}
			else
			{
				Column[] newColumns = new Column[columnCount];
				System.arraycopy(columns, 0, newColumns, 0, oldCount);
				for (int i = oldCount; i < columnCount; i++)
					newColumns[i] = createColumn(i, createDefaultInfo(i));
				columns = newColumns;
				addColumnStorage(oldCount, columnCount - oldCount);
				for (int i = oldCount; i < columnCount; i++)
					fireModelEvent(new TreeListModelEvent(this,
						TreeListModelEvent.Type.COLUMN_ADDED, i, newColumns[i].info));
			}
		}
		finally
		{
			endBatch();
		}
	}

	/**
	 * Inserts a column with empty values and fires a COLUMN_ADDED event.
	 * @param columnIndex The position of the new column
	 * @param info The description of the column
	 */
	public void insertColumn(int columnIndex, IlvDataColumnInfo info)
	{
		insertColumnInternal(columnIndex, info);
		fireModelEvent(new TreeListModelEvent(this,
			TreeListModelEvent.Type.COLUMN_ADDED, columnIndex, info));
	}

	/**
	 * Inserts a column, sets its value in each object unless it is computed,
	 * and fires a COLUMN_ADDED event.
	 * @param columnIndex The position of the new column
	 * @param info The description of the column
	 * @param values The values of the column, keyed by object
	 */
	public void insertColumn(int columnIndex, IlvDataColumnInfo info, Map values)
	{
		insertColumnInternal(columnIndex, info);
		if (values != null && !isColumnComputed(columnIndex) && getRoot() != null)
		{
			fillingColumn = columnIndex;
			try
			{
				fillColumn(getRoot(), values, columnIndex);
			}
			finally
			{
				fillingColumn = -1;
			}
		}
		fireModelEvent(new TreeListModelEvent(this,
			TreeListModelEvent.Type.COLUMN_ADDED, columnIndex, info));
	}

	private void fillColumn(Object node, Map values, int columnIndex)
	{
		setValueAt(values.get(node), node, columnIndex);
		Object[] children = getChildren(node).toArray();
		for (int i = 0; i < children.length; i++)
			fillColumn(children[i], values, columnIndex);
	}

	/**
	 * Removes a column and fires the BEFORE_COLUMN_REMOVED and
	 * COLUMN_REMOVED events.
	 * @param columnIndex The index of the column
	 */
	public void removeColumn(int columnIndex)
	{
		if (columnIndex < 0 || columnIndex >= columns.length)
			throw new IllegalArgumentException("columnIndex out of range");
		IlvDataColumnInfo info = columns[columnIndex].info;
		fireModelEvent(new TreeListModelEvent(this,
			TreeListModelEvent.Type.BEFORE_COLUMN_REMOVED, columnIndex, info));
		removeColumnInternal(columnIndex);
		fireModelEvent(new TreeListModelEvent(this,
			TreeListModelEvent.Type.COLUMN_REMOVED, columnIndex, info));
	}

	// inserts a column without event
	void insertColumnInternal(int columnIndex, IlvDataColumnInfo info)
	{
		if (columnIndex < 0 || columnIndex > columns.length)
			throw new IllegalArgumentException("columnIndex out of range");
		Column[] oldColumns = columns;
		Column[] newColumns = new Column[oldColumns.length + 1];
		System.arraycopy(oldColumns, 0, newColumns, 0, columnIndex);
		System.arraycopy(oldColumns, columnIndex, newColumns, columnIndex + 1,
			oldColumns.length - columnIndex);
		for (int i = columnIndex + 1; i < newColumns.length; i++)
			newColumns[i].index = i;
		newColumns[columnIndex] = createColumn(columnIndex, info);
		columns = newColumns;
		addColumnStorage(columnIndex, 1);
	}

	// removes a column without event
	void removeColumnInternal(int columnIndex)
	{
		if (columnIndex < 0 || columnIndex >= columns.length)
			throw new IllegalArgumentException("columnIndex out of range");
		Column[] oldColumns = columns;
		Column column = oldColumns[columnIndex];
		column.info.removeDataColumnListener(column.listener);
		Column[] newColumns = new Column[oldColumns.length - 1];
		System.arraycopy(oldColumns, 0, newColumns, 0, columnIndex);
		System.arraycopy(oldColumns, columnIndex + 1, newColumns, columnIndex,
			newColumns.length - columnIndex);
		for (int i = columnIndex; i < newColumns.length; i++)
			newColumns[i].index = i;
		columns = newColumns;
		removeColumnStorage(columnIndex, 1);
	}

	// appends the given columns after the current ones, with COLUMN_ADDED
	// events; used on a model whose columns were removed, it replaces them
	void setColumnsInternal(IlvDataColumnInfo[] columnInfos)
	{
		startBatch();
		try
		{
			int start = columns.length;
			for (int i = 0; i < columnInfos.length; i++)
			{
				insertColumnInternal(start + i, columnInfos[i]);
				fireModelEvent(new TreeListModelEvent(this,
					TreeListModelEvent.Type.COLUMN_ADDED, start + i, columnInfos[i]));
			}
		}
		finally
		{
			endBatch();
		}
	}

	// ------------------------------------------------------------------
	// Events

	public void addTreeListModelListener(TreeListModelListener listener)
	{
		listeners.add(listener);
	}

	public void removeTreeListModelListener(TreeListModelListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Starts a series of events; series nest, and the listeners are told
	 * when the outermost one begins.
	 */
	protected void startBatch()
	{
		if (batchCount++ == 0)
		{
			TreeListModelListener[] array = getListeners();
			for (int i = 0; i < array.length; i++)
				array[i].eventSeriesBegin();
		}
	}

	/**
	 * Ends a series of events started by {@link #startBatch}.
	 */
	protected void endBatch()
	{
		if (--batchCount == 0)
		{
			TreeListModelListener[] array = getListeners();
			for (int i = 0; i < array.length; i++)
				array[i].eventSeriesEnd();
		}
	}

	private TreeListModelListener[] getListeners()
	{
		return listeners.toArray(new TreeListModelListener[listeners.size()]);
	}

	/**
	 * Sends an event to the listeners, to the method matching its type.
	 * @param event The event
	 */
	protected void fireModelEvent(TreeListModelEvent event)
	{
		TreeListModelEvent.Type type = event.getType();
		// the values set while filling an inserted column are not notified
		if (fillingColumn >= 0 && event.getColumn() == fillingColumn
			&& (type == TreeListModelEvent.Type.DATA_CHANGED
				|| type == TreeListModelEvent.Type.BEFORE_DATA_CHANGE))
			return;
		TreeListModelListener[] array = getListeners();
		for (int i = 0; i < array.length; i++)
		{
			TreeListModelListener l = array[i];
			if (type == TreeListModelEvent.Type.BEFORE_DATA_CHANGE)
				l.beforeDataChange(event);
			else if (type == TreeListModelEvent.Type.DATA_CHANGED)
				l.dataChanged(event);
			else if (type == TreeListModelEvent.Type.OBJECTS_CHANGED)
				l.objectsChanged(event);
			else if (type == TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED)
				l.beforeObjectsRemoved(event);
			else if (type == TreeListModelEvent.Type.DURING_OBJECTS_REMOVED)
				l.duringObjectsRemoved(event);
			else if (type == TreeListModelEvent.Type.COLUMN_ADDED)
				l.columnAdded(event);
			else if (type == TreeListModelEvent.Type.BEFORE_COLUMN_REMOVED)
				l.beforeColumnRemoved(event);
			else if (type == TreeListModelEvent.Type.COLUMN_REMOVED)
				l.columnRemoved(event);
			else
				l.columnPropertyChanged(event);
		}
	}

	// ------------------------------------------------------------------
	// Lifecycle

	/**
	 * Disposes this model: it stops listening to its columns.
	 */
	public void dispose()
	{
		if (columns != null)
		{
			removeColumnListeners();
			columns = null;
		}
	}

	/**
	 * Disconnects the model from its columns.
	 */
	public void disconnect()
	{
		removeColumnListeners();
	}

	// not the overridable disconnect(): a subclass may release more there
	private void removeColumnListeners()
	{
		for (int i = 0; i < columns.length; i++)
			columns[i].info.removeDataColumnListener(columns[i].listener);
	}

	/**
	 * Returns a copy of this model with the same columns and no listener.
	 */
	@Override
	public Object clone()
	{
		IlvBasicTreeListModel copy;
		try
		{
			copy = (IlvBasicTreeListModel) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
		copy.listeners = new ArrayList<TreeListModelListener>();
		copy.batchCount = 0;
		copy.fillingColumn = -1;
		copy.createColumns(IlvColumnUtilities.getColumnsArray(this));
		return copy;
	}
}
