package ilog.views.chart.datax.tree.internal;

/**
 * The links and the column values of a node stored in a tree model.
 * A column of type <code>Double</code> holds a double, any other column
 * holds an object. Instances are made by an {@link IlvTreeNodeDataFactory}.
 */
public class IlvTreeNodeData extends IlvTreeNodeLinks
{
	/**
	 * Converts the objects stored in a double column.
	 * A data converter that does not implement it gets the default
	 * conversion: a <code>Number</code> gives its double value, any
	 * other object gives <code>NaN</code>.
	 */
	public interface Converter
	{
		/**
		 * Converts a value to a double.
		 * @param value The value
		 */
		double convertToDouble(Object value);
	}

	// for each column, true if it is stored as a double
	private boolean[] doubleColumns;
	// for each column, its index in doubles or in objects
	private int[] slots;
	private double[] doubles;
	private Object[] objects;
	private Object converter;

	IlvTreeNodeData(boolean[] doubleColumns, int[] slots, int doubleCount, int objectCount)
	{
		this.doubleColumns = doubleColumns;
		this.slots = slots;
		this.doubles = new double[doubleCount];
		java.util.Arrays.fill(this.doubles, Double.NaN);
		this.objects = new Object[objectCount];
	}

	/**
	 * Sets the object that converts values to doubles, usually the model.
	 * @param converter The converter
	 */
	public void setDataConverter(Object converter)
	{
		this.converter = converter;
	}

	Object getDataConverter()
	{
		return converter;
	}

	int getColumnCount()
	{
		return doubleColumns.length;
	}

	private double toDouble(Object value)
	{
		if (converter instanceof Converter)
			return ((Converter) converter).convertToDouble(value);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return Double.NaN;
	}

	/**
	 * Returns the value of the given column.
	 * @param column The column index
	 */
	public Object getValueAt(int column)
	{
		if (doubleColumns[column])
			return Double.valueOf(doubles[slots[column]]);
		return objects[slots[column]];
	}

	/**
	 * Returns the value of the given column as a double.
	 * @param column The column index
	 */
	public double getDoubleAt(int column)
	{
		if (doubleColumns[column])
			return doubles[slots[column]];
		return toDouble(objects[slots[column]]);
	}

	/**
	 * Tells whether the given value differs from the stored one, and stores
	 * it if <code>store</code> is true.
	 * @param value The new value
	 * @param column The column index
	 * @param store Whether to store the value
	 * @return true if the value differs from the stored one
	 */
	public boolean setValueAt(Object value, int column, boolean store)
	{
		if (doubleColumns[column])
			return setDoubleAt(toDouble(value), column, store);
		int slot = slots[column];
		Object old = objects[slot];
		boolean changed = old == null ? value != null : !old.equals(value);
		if (store)
			objects[slot] = value;
		return changed;
	}

	/**
	 * Tells whether the given double differs from the stored value, and
	 * stores it if <code>store</code> is true.
	 * @param value The new value
	 * @param column The column index
	 * @param store Whether to store the value
	 * @return true if the value differs from the stored one
	 */
	public boolean setDoubleAt(double value, int column, boolean store)
	{
		if (!doubleColumns[column])
			return setValueAt(Double.valueOf(value), column, store);
		int slot = slots[column];
		boolean changed = Double.doubleToLongBits(doubles[slot]) != Double.doubleToLongBits(value);
		if (store)
			doubles[slot] = value;
		return changed;
	}
}
