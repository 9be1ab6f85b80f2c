package ilog.views.chart.datax;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers on models with columns.
 */
public final class IlvColumnUtilities
{
	private IlvColumnUtilities()
	{
	}

	/**
	 * Returns the default name of the column at the given index:
	 * "Column 0", "Column 1", ...
	 * @param columnIndex The index of the column
	 */
	public static String constructColumnName(int columnIndex)
	{
		return "Column " + columnIndex;
	}

	/**
	 * Returns the columns of the given model as an array.
	 * @param model The model
	 */
	public static IlvDataColumnInfo[] getColumnsArray(IlvObjectModelWithColumns model)
	{
		int count = model.getColumnCount();
		IlvDataColumnInfo[] result = new IlvDataColumnInfo[count];
		for (int i = 0; i < count; i++)
			result[i] = model.getColumn(i);
		return result;
	}

	/**
	 * Returns the columns of the given model as a new list.
	 * @param model The model
	 */
	public static List<IlvDataColumnInfo> getColumnsList(IlvObjectModelWithColumns model)
	{
		int count = model.getColumnCount();
		List<IlvDataColumnInfo> result = new ArrayList<IlvDataColumnInfo>(count);
		for (int i = 0; i < count; i++)
			result.add(model.getColumn(i));
		return result;
	}

	/**
	 * Returns the index of the first column with the given name, or -1.
	 * @param model The model
	 * @param name The name of the column
	 */
	public static int getColumnIndexByName(IlvObjectModelWithColumns model, String name)
	{
		int count = model.getColumnCount();
		for (int i = 0; i < count; i++)
		{
			String n = model.getColumn(i).getName();
			if (n == null ? name == null : n.equals(name))
				return i;
		}
		return -1;
	}
}
