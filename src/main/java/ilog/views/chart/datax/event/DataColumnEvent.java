package ilog.views.chart.datax.event;

import ilog.views.util.event.IlvEventType;

import java.util.EventObject;

/**
 * Event sent when a property of a column description changes.
 */
public class DataColumnEvent extends EventObject
{
	/**
	 * The kinds of column property changes.
	 */
	public static class Type extends IlvEventType
	{
		private String propertyName;

		/**
		 * Creates a type for changes of the given property.
		 * @param name The name of the type
		 * @param propertyName The name of the changed property
		 */
		protected Type(String name, String propertyName)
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

		/** The name of the column changed. */
		public static final Type NAME_CHANGED = new Type("NAME_CHANGED", "name");
		/** The type of the column changed. */
		public static final Type TYPE_CHANGED = new Type("TYPE_CHANGED", "type");
		/** The empty value of the column changed. */
		public static final Type EMPTY_VALUE_CHANGED = new Type("EMPTY_VALUE_CHANGED", "emptyValue");
		/** The minimum value of the column changed. */
		public static final Type MIN_VALUE_CHANGED = new Type("MIN_VALUE_CHANGED", "minValue");
		/** The maximum value of the column changed. */
		public static final Type MAX_VALUE_CHANGED = new Type("MAX_VALUE_CHANGED", "maxValue");
	}

	private Type type;
	private Object oldValue;
	private Object newValue;

	/**
	 * Creates an event.
	 * @param source The column whose property changed
	 * @param type The kind of change
	 * @param oldValue The old value of the property
	 * @param newValue The new value of the property
	 */
	public DataColumnEvent(Object source, Type type, Object oldValue, Object newValue)
	{
		super(source);
		this.type = type;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * Returns the kind of change.
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * Returns the old value of the property.
	 */
	public Object getOldValue()
	{
		return oldValue;
	}

	/**
	 * Returns the new value of the property.
	 */
	public Object getNewValue()
	{
		return newValue;
	}
}
