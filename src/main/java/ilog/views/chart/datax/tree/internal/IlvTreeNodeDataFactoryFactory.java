package ilog.views.chart.datax.tree.internal;

import ilog.views.chart.datax.IlvDataColumnInfo;

import java.util.List;

/**
 * Makes the node data factories for given lists of columns.
 */
public class IlvTreeNodeDataFactoryFactory
{
	private static final IlvTreeNodeDataFactoryFactory singleton = new IlvTreeNodeDataFactoryFactory();

	/**
	 * Returns the shared instance.
	 */
	public static IlvTreeNodeDataFactoryFactory getSingleton()
	{
		return singleton;
	}

	/**
	 * For the singleton and subclasses.
	 */
	protected IlvTreeNodeDataFactoryFactory()
	{
	}

	/**
	 * Returns a factory of node data with one slot per column: a double for a
	 * <code>Double</code> column, an object for any other. An empty list gives
	 * node data that hold only links.
	 * @param columns The columns
	 */
	public IlvTreeNodeDataFactory getTreeNodeDataFactory(List<IlvDataColumnInfo> columns)
	{
		int n = columns.size();
		boolean[] doubleColumns = new boolean[n];
		for (int i = 0; i < n; i++)
			doubleColumns[i] = columns.get(i).getType() == Double.class;
		return new Factory(doubleColumns);
	}

	static class Factory implements IlvTreeNodeDataFactory
	{
		private boolean[] doubleColumns;
		private int[] slots;
		private int doubleCount;
		private int objectCount;

		Factory(boolean[] doubleColumns)
		{
			this.doubleColumns = doubleColumns;
			this.slots = new int[doubleColumns.length];
			for (int i = 0; i < doubleColumns.length; i++)
				slots[i] = doubleColumns[i] ? doubleCount++ : objectCount++;
		}

		public IlvTreeNodeData create()
		{
			return new IlvTreeNodeData(doubleColumns, slots, doubleCount, objectCount);
		}

		// copies the links, the converter and the values; new column i takes
		// the value of old column i if i < column, of old column i + shift
		// if i >= column + max(0, -shift)
		private IlvTreeNodeData copy(IlvTreeNodeData data, int column, int shift)
		{
			IlvTreeNodeData copy = create();
			copy.copyLinks(data);
			copy.setDataConverter(data.getDataConverter());
			int oldCount = data.getColumnCount();
			for (int i = 0; i < doubleColumns.length; i++)
			{
				int old;
				if (i < column)
					old = i;
				else if (shift < 0 && i < column - shift)
					continue; // inserted column: stays empty
				else
					old = i + shift;
				if (old < 0 || old >= oldCount)
					continue;
				if (doubleColumns[i])
					copy.setDoubleAt(data.getDoubleAt(old), i, true);
				else
					copy.setValueAt(data.getValueAt(old), i, true);
			}
			return copy;
		}

		public IlvTreeNodeData cloneInsertingColumns(IlvTreeNodeData data, int column, int count)
		{
			return copy(data, column, -count);
		}

		public IlvTreeNodeData cloneRemovingColumns(IlvTreeNodeData data, int column, int count)
		{
			return copy(data, column, count);
		}
	}
}
