package ilog.views.chart.datax.tree.set.event;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.util.event.IlvEventType;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * Event describing a change in a tree set model.
 */
public class TreeSetModelEvent extends EventObject
{
	/**
	 * The kind of a tree set model event.
	 */
	public static class Type extends IlvEventType
	{
		/** A value changed. */
		public static final Type DATA_CHANGED = new Type("DATA_CHANGED");
		/** A value is about to change. */
		public static final Type BEFORE_DATA_CHANGE = new Type("BEFORE_DATA_CHANGE");
		/** Objects were added. */
		public static final Type OBJECTS_ADDED = new Type("OBJECTS_ADDED");
		/** Objects are about to be removed. */
		public static final Type BEFORE_OBJECTS_REMOVED = new Type("BEFORE_OBJECTS_REMOVED");
		/** Objects are being removed. */
		public static final Type DURING_OBJECTS_REMOVED = new Type("DURING_OBJECTS_REMOVED");
		/** Objects were removed. */
		public static final Type OBJECTS_REMOVED = new Type("OBJECTS_REMOVED");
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

		/**
		 * Creates a type.
		 * @param name the name of the type
		 */
		protected Type(String name)
		{
			super(name);
		}

		/**
		 * The kind of the event sent when another property of a column changed.
		 */
		public static class ColumnPropertyChangeType extends Type
		{
			private String propertyName;

			/**
			 * Creates a column property change type.
			 * @param name the name of the type
			 * @param propertyName the name of the changed property
			 */
			public ColumnPropertyChangeType(String name, String propertyName)
			{
				super(name);
				this.propertyName = propertyName;
			}

			/**
			 * Returns the name of the changed property.
			 */
			public String getPropertyName()
			{
				return propertyName;
			}
		}
	}

	private Type type;
	private Object object;
	private TreePath objectPath;
	private boolean recursive;
	private int column = -1;
	private Object parent;
	private TreePath parentPath;
	private Object[] objects;
	private IlvDataColumnInfo columnInfo;
	private Object oldValue;
	private Object newValue;

	/**
	 * Creates a data event.
	 * @param source the model
	 * @param type DATA_CHANGED or BEFORE_DATA_CHANGE
	 * @param object the changed object
	 * @param objectPath the path of the object
	 * @param recursive whether the descendants changed too
	 * @param column the changed column, or -1 for all columns
	 */
	public TreeSetModelEvent(Object source, Type type, Object object, TreePath objectPath,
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
	 * Creates an event on added or removed objects.
	 * @param source the model
	 * @param type one of the objects types
	 * @param parent the parent of the objects, or null for the root
	 * @param parentPath the path of the parent
	 * @param objects the added or removed objects
	 */
	public TreeSetModelEvent(Object source, Type type, Object parent, TreePath parentPath,
		Object[] objects)
	{
		super(source);
		this.type = type;
		this.parent = parent;
		this.parentPath = parentPath;
		this.objects = objects;
	}

	/**
	 * Creates a column event.
	 * @param source the model
	 * @param type one of the column types
	 * @param column the index of the column
	 * @param columnInfo the column
	 */
	public TreeSetModelEvent(Object source, Type type, int column, IlvDataColumnInfo columnInfo)
	{
		super(source);
		this.type = type;
		this.column = column;
		this.columnInfo = columnInfo;
	}

	/**
	 * Creates a column property event.
	 * @param source the model
	 * @param type the kind of property change
	 * @param column the index of the column
	 * @param oldValue the old value of the property
	 * @param newValue the new value of the property
	 */
	public TreeSetModelEvent(Object source, Type type, int column, Object oldValue, Object newValue)
	{
		super(source);
		this.type = type;
		this.column = column;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * Returns the kind of this event.
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * Returns the column concerned, or -1.
	 */
	public int getColumn()
	{
		return column;
	}

	/**
	 * Returns the changed object of a data event.
	 */
	public Object getObject()
	{
		return object;
	}

	/**
	 * Returns the path of the changed object of a data event.
	 */
	public TreePath getObjectPath()
	{
		return objectPath;
	}

	/**
	 * Returns whether the descendants of the object changed too.
	 */
	public boolean isRecursive()
	{
		return recursive;
	}

	/**
	 * Returns the parent of the added or removed objects.
	 */
	public Object getParent()
	{
		return parent;
	}

	/**
	 * Returns the path of the parent of the added or removed objects.
	 */
	public TreePath getParentPath()
	{
		return parentPath;
	}

	/**
	 * Returns the added or removed objects.
	 */
	public Object[] getObjects()
	{
		return objects;
	}

	/**
	 * Returns the column of a column event.
	 */
	public IlvDataColumnInfo getColumnInfo()
	{
		return columnInfo;
	}

	/**
	 * Returns the old value of a column property.
	 */
	public Object getOldValue()
	{
		return oldValue;
	}

	/**
	 * Returns the new value of a column property.
	 */
	public Object getNewValue()
	{
		return newValue;
	}
}
