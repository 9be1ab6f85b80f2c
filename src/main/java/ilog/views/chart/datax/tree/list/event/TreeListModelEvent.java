package ilog.views.chart.datax.tree.list.event;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.util.event.IlvEventType;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * Event sent by a tree list model.
 * <ul>
 * <li>Data events (BEFORE_DATA_CHANGE, DATA_CHANGED) name an object, its
 * path, whether its subtree changed too, and the column (-1 for all).</li>
 * <li>Object events (BEFORE_OBJECTS_REMOVED, DURING_OBJECTS_REMOVED,
 * OBJECTS_CHANGED) name a parent (<code>null</code> for the root), its path,
 * the removed and the added children and the index of the first one.</li>
 * <li>Column events name a column index and its description; column property
 * events name a column index and the old and new values.</li>
 * </ul>
 */
public class TreeListModelEvent extends EventObject
{
	/**
	 * The kinds of tree list model events.
	 */
	public static class Type extends IlvEventType
	{
		/**
		 * Creates a type with the given name.
		 * @param name The name of the type
		 */
		protected Type(String name)
		{
			super(name);
		}

		/**
		 * The kind of a change of a column property that has no constant of
		 * its own.
		 */
		public static class ColumnPropertyChangeType extends Type
		{
			private String propertyName;

			/**
			 * Creates a type for changes of the given column property.
			 * @param name The name of the type
			 * @param propertyName The name of the column property
			 */
			public ColumnPropertyChangeType(String name, String propertyName)
			{
				super(name);
				this.propertyName = propertyName;
			}

			/**
			 * Returns the name of the column property.
			 */
			public String getPropertyName()
			{
				return propertyName;
			}
		}

		/** A value is about to change. */
		public static final Type BEFORE_DATA_CHANGE = new Type("BEFORE_DATA_CHANGE");
		/** A value changed. */
		public static final Type DATA_CHANGED = new Type("DATA_CHANGED");
		/** Children were added or removed. */
		public static final Type OBJECTS_CHANGED = new Type("OBJECTS_CHANGED");
		/** Children are about to be removed. */
		public static final Type BEFORE_OBJECTS_REMOVED = new Type("BEFORE_OBJECTS_REMOVED");
		/** Children are being removed. */
		public static final Type DURING_OBJECTS_REMOVED = new Type("DURING_OBJECTS_REMOVED");
		/** A column was added. */
		public static final Type COLUMN_ADDED = new Type("COLUMN_ADDED");
		/** A column is about to be removed. */
		public static final Type BEFORE_COLUMN_REMOVED = new Type("BEFORE_COLUMN_REMOVED");
		/** A column was removed. */
		public static final Type COLUMN_REMOVED = new Type("COLUMN_REMOVED");
		/** The empty value of a column changed. */
		public static final Type EMPTY_VALUE_CHANGED = new Type("EMPTY_VALUE_CHANGED");
		/** The enumerated flag of a column changed. */
		public static final Type ENUMERATED_CHANGED = new Type("ENUMERATED_CHANGED");
		/** The enumerated values of a column changed. */
		public static final Type ENUM_VALUES_CHANGED = new Type("ENUM_VALUES_CHANGED");
		/** The minimum value of a column changed. */
		public static final Type MIN_VALUE_CHANGED = new Type("MIN_VALUE_CHANGED");
		/** The maximum value of a column changed. */
		public static final Type MAX_VALUE_CHANGED = new Type("MAX_VALUE_CHANGED");
	}

	private Type type;
	private Object object;
	private TreePath objectPath;
	private boolean recursive;
	private int column = -1;
	private IlvDataColumnInfo columnInfo;
	private Object[] oldObjects;
	private Object[] newObjects;
	private int firstIndex;
	private Object oldValue;
	private Object newValue;

	/**
	 * Creates a data event.
	 * @param source The model
	 * @param type BEFORE_DATA_CHANGE or DATA_CHANGED
	 * @param object The object whose value changes
	 * @param objectPath The path of the object
	 * @param recursive Whether the values of the subtree change too
	 * @param column The column index, -1 for all columns
	 */
	public TreeListModelEvent(Object source, Type type, Object object, TreePath objectPath,
		boolean recursive, int column)
	{
		super(source);
		this.type = type;
		this.object = object;
		this.objectPath = objectPath;
		this.recursive = recursive;
		this.column = column;
	}

	/**
	 * Creates an object event.
	 * @param source The model
	 * @param type BEFORE_OBJECTS_REMOVED, DURING_OBJECTS_REMOVED or OBJECTS_CHANGED
	 * @param parent The parent of the children, <code>null</code> for the root
	 * @param parentPath The path of the parent
	 * @param oldObjects The removed children
	 * @param newObjects The added children
	 * @param firstIndex The index of the first child
	 */
	public TreeListModelEvent(Object source, Type type, Object parent, TreePath parentPath,
		Object[] oldObjects, Object[] newObjects, int firstIndex)
	{
		super(source);
		this.type = type;
		this.object = parent;
		this.objectPath = parentPath;
		this.oldObjects = oldObjects;
		this.newObjects = newObjects;
		this.firstIndex = firstIndex;
	}

	/**
	 * Creates a column event.
	 * @param source The model
	 * @param type COLUMN_ADDED, BEFORE_COLUMN_REMOVED or COLUMN_REMOVED
	 * @param column The column index
	 * @param columnInfo The column description
	 */
	public TreeListModelEvent(Object source, Type type, int column, IlvDataColumnInfo columnInfo)
	{
		super(source);
		this.type = type;
		this.column = column;
		this.columnInfo = columnInfo;
	}

	/**
	 * Creates a column property event.
	 * @param source The model
	 * @param type The kind of column property change
	 * @param column The column index
	 * @param oldValue The old value of the property
	 * @param newValue The new value of the property
	 */
	public TreeListModelEvent(Object source, Type type, int column, Object oldValue, Object newValue)
	{
		super(source);
		this.type = type;
		this.column = column;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * Returns the kind of event.
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * Returns the object of a data event.
	 */
	public Object getObject()
	{
		return object;
	}

	/**
	 * Returns the path of the object of a data event.
	 */
	public TreePath getObjectPath()
	{
		return objectPath;
	}

	/**
	 * Tells whether a data event concerns the whole subtree of its object.
	 */
	public boolean isRecursive()
	{
		return recursive;
	}

	/**
	 * Returns the column index, -1 for all columns.
	 */
	public int getColumn()
	{
		return column;
	}

	/**
	 * Returns the column description of a column event.
	 */
	public IlvDataColumnInfo getColumnInfo()
	{
		return columnInfo;
	}

	/**
	 * Returns the parent of an object event, <code>null</code> for the root.
	 */
	public Object getParent()
	{
		return object;
	}

	/**
	 * Returns the path of the parent of an object event.
	 */
	public TreePath getParentPath()
	{
		return objectPath;
	}

	/**
	 * Returns the removed children of an object event.
	 */
	public Object[] getOldObjects()
	{
		return oldObjects;
	}

	/**
	 * Returns the added children of an object event.
	 */
	public Object[] getNewObjects()
	{
		return newObjects;
	}

	/**
	 * Returns the index of the first child of an object event.
	 */
	public int getFirstIndex()
	{
		return firstIndex;
	}

	/**
	 * Returns the old value of a column property event.
	 */
	public Object getOldValue()
	{
		return oldValue;
	}

	/**
	 * Returns the new value of a column property event.
	 */
	public Object getNewValue()
	{
		return newValue;
	}
}
