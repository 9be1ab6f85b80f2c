package ilog.views.chart.datax;

import ilog.views.chart.datax.event.DataColumnEvent;
import ilog.views.chart.datax.event.DataColumnListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Default column description. Its properties are set by setters which notify
 * the column listeners.
 */
public class IlvDefaultDataColumnInfo implements IlvDataColumnInfo
{
	private String name;
	private Class<?> type;
	private Object emptyValue;
	private List<DataColumnListener> listeners;

	/**
	 * Creates a column with no name, of type <code>Object</code>.
	 */
	public IlvDefaultDataColumnInfo()
	{
		this.type = Object.class;
		this.listeners = new ArrayList<DataColumnListener>();
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the column.
	 * @param name The new name
	 */
	public void setName(String name)
	{
		String old = this.name;
		this.name = name;
		if (!same(old, name))
			fire(new DataColumnEvent(this, DataColumnEvent.Type.NAME_CHANGED, old, name));
	}

	public Class<?> getType()
	{
		return type;
	}

	/**
	 * Sets the type of the values of the column.
	 * @param type The new type
	 */
	public void setType(Class<?> type)
	{
		Class<?> old = this.type;
		this.type = type;
		if (old != type)
			fire(new DataColumnEvent(this, DataColumnEvent.Type.TYPE_CHANGED, old, type));
	}

	/**
	 * Sets the value that stands for a missing value in the column.
	 * @param emptyValue The new empty value
	 */
	public void setEmptyValue(Object emptyValue)
	{
		Object old = this.emptyValue;
		this.emptyValue = emptyValue;
		if (!same(old, emptyValue))
			fire(new DataColumnEvent(this, DataColumnEvent.Type.EMPTY_VALUE_CHANGED, old, emptyValue));
	}

	public void addDataColumnListener(DataColumnListener listener)
	{
		listeners.add(listener);
	}

	public void removeDataColumnListener(DataColumnListener listener)
	{
		listeners.remove(listener);
	}

	private static boolean same(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	private void fire(DataColumnEvent event)
	{
		DataColumnListener[] array = listeners.toArray(new DataColumnListener[listeners.size()]);
		for (int i = 0; i < array.length; i++)
		{
			if (event.getType() == DataColumnEvent.Type.EMPTY_VALUE_CHANGED)
				array[i].emptyValueChanged(event);
			else
				array[i].otherPropertyChanged(event);
		}
	}
}
