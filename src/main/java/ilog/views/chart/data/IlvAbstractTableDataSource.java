package ilog.views.chart.data;

import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A data source whose data sets read their values from the columns of a
 * table. A {@link Mapping} tells which columns give the x values, the y
 * values and the labels of the points of the data sets; without a mapping,
 * each numeric column gives a data set whose x values are the row indices.
 * <p>
 * The data sets read the table each time a value is asked, so they follow
 * the edits of the table; the data sets are made again when the structure of
 * the table or the mapping changes.
 */
public abstract class IlvAbstractTableDataSource implements IlvDataSource
{
    /**
     * Tells which columns make data sets. A column is referred to by its
     * name, or by its index written as a string.
     */
    public static class Mapping
    {
        private String xColumn;
        private String[] yColumns;
        private String labelsColumn;
        private String[] names;

        /**
         * Creates a mapping.
         * @param xColumn The column of the x values, or <code>null</code> to
         * use the row indices
         * @param yColumns The columns of the y values: one data set each
         * @param labelsColumn The column of the labels of the points, or
         * <code>null</code>
         * @param names The names of the data sets, indexed like
         * <code>yColumns</code>, or <code>null</code> to use the column names
         */
        public Mapping(String xColumn, String[] yColumns, String labelsColumn, String[] names)
        {
            this.xColumn = xColumn;
            this.yColumns = (String[]) yColumns.clone();
            this.labelsColumn = labelsColumn;
            this.names = (names != null) ? (String[]) names.clone() : null;
        }

        /**
         * Returns the column of the x values, or <code>null</code>.
         */
        public String getXColumn()
        {
            return xColumn;
        }

        /**
         * Returns the columns of the y values.
         */
        public String[] getYColumns()
        {
            return (String[]) yColumns.clone();
        }

        /**
         * Returns the column of the labels, or <code>null</code>.
         */
        public String getLabelsColumn()
        {
            return labelsColumn;
        }
    }

    private Mapping[] mapping;
    private TableDataSet[] dataSets;
    private TableModel listenedModel;
    private List listeners = new ArrayList();

    private TableModelListener tableListener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW
                    || e.getColumn() == TableModelEvent.ALL_COLUMNS
                       && e.getType() != TableModelEvent.UPDATE) {
                    // rows added or removed, or a new structure
                    dataSetsChanged();
                } else {
                    fireContentsChanged(e.getFirstRow(), e.getLastRow());
                }
            }
        };

    /**
     * Returns the table the values are read from, or <code>null</code>.
     */
    public abstract TableModel getTableModel();

    /**
     * Converts the value of a cell to a double.
     * @param value The value
     * @param column The column of the value
     * @return The double, or <code>Double.NaN</code>
     */
    protected abstract double toDouble(Object value, int column);

    /**
     * Converts a double to a value to store in a cell of a column.
     */
    protected abstract Object toObject(double value, int column);

    /**
     * Returns the mapping, or <code>null</code> when there is none.
     */
    public Mapping[] getMapping()
    {
        return (mapping != null) ? (Mapping[]) mapping.clone() : null;
    }

    /**
     * Sets the mapping and makes the data sets again.
     * @param mapping The mapping, or <code>null</code> to make one data set
     * per numeric column
     */
    public void setMapping(Mapping[] mapping)
    {
        this.mapping = (mapping != null) ? (Mapping[]) mapping.clone() : null;
        dataSetsChanged();
    }

    /**
     * Makes the data sets again and tells the listeners; subclasses call it
     * when the table changes.
     */
    protected void dataSetsChanged()
    {
        IlvDataSet[] old = (dataSets != null) ? dataSets : new IlvDataSet[0];
        dataSets = null;
        if (listeners.isEmpty())
            return;
        if (old.length > 0)
            fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATASET_REMOVED,
                                                    0, old.length - 1, old));
        int count = getDataSetCount();
        if (count > 0)
            fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATASET_ADDED,
                                                    0, count - 1, new IlvDataSet[0]));
    }

    private TableDataSet[] getTableDataSets()
    {
        // getTableModel() first: a subclass may read the table now, and
        // then make the data sets again
        TableModel model = getTableModel();
        if (dataSets == null)
            dataSets = createDataSets(model);
        return dataSets;
    }

    private TableDataSet[] createDataSets(TableModel model)
    {
        if (model != listenedModel) {
            if (listenedModel != null)
                listenedModel.removeTableModelListener(tableListener);
            if (model != null)
                model.addTableModelListener(tableListener);
            listenedModel = model;
        }
        List result = new ArrayList();
        if (model == null)
            return new TableDataSet[0];
        if (mapping == null) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                if (Number.class.isAssignableFrom(model.getColumnClass(c)))
                    result.add(new TableDataSet(model.getColumnName(c), -1, c, -1));
            }
        } else {
            for (int i = 0; i < mapping.length; i++) {
                int x = findColumn(model, mapping[i].xColumn);
                int labels = findColumn(model, mapping[i].labelsColumn);
                for (int j = 0; j < mapping[i].yColumns.length; j++) {
                    int y = findColumn(model, mapping[i].yColumns[j]);
                    if (y < 0)
                        continue;
                    String name = (mapping[i].names != null && j < mapping[i].names.length)
                        ? mapping[i].names[j] : model.getColumnName(y);
                    result.add(new TableDataSet(name, x, y, labels));
                }
            }
        }
        return (TableDataSet[]) result.toArray(new TableDataSet[result.size()]);
    }

    /**
     * Finds a column by name, or by its index written as a string.
     * @return The column index, or -1
     */
    private static int findColumn(TableModel model, String column)
    {
        if (column == null)
            return -1;
        for (int c = 0; c < model.getColumnCount(); c++) {
            if (column.equals(model.getColumnName(c)))
                return c;
        }
        try {
            int c = Integer.parseInt(column);
            return (c >= 0 && c < model.getColumnCount()) ? c : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns the number of data sets.
     */
    public int getDataSetCount()
    {
        return getTableDataSets().length;
    }

    /**
     * Returns the data set at an index, or <code>null</code> when there is none.
     */
    public IlvDataSet getDataSet(int index)
    {
        TableDataSet[] sets = getTableDataSets();
        return (index >= 0 && index < sets.length) ? sets[index] : null;
    }

    /**
     * Returns whether a data set is one of the data sets of this source.
     */
    public boolean containsDataSet(IlvDataSet dataSet)
    {
        TableDataSet[] sets = getTableDataSets();
        for (int i = 0; i < sets.length; i++) {
            if (sets[i] == dataSet)
                return true;
        }
        return false;
    }

    /**
     * Returns a copy of the data sets, in index order.
     */
    public IlvDataSet[] getDataSets()
    {
        TableDataSet[] sets = getTableDataSets();
        IlvDataSet[] result = new IlvDataSet[sets.length];
        System.arraycopy(sets, 0, result, 0, sets.length);
        return result;
    }

    /**
     * Adds a listener of the data sets added and removed.
     */
    public void addDataSourceListener(DataSourceListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes a listener of the data sets added and removed.
     */
    public void removeDataSourceListener(DataSourceListener listener)
    {
        listeners.remove(listener);
    }

    private void fireDataSourceEvent(DataSourceEvent event)
    {
        DataSourceListener[] list =
            (DataSourceListener[]) listeners.toArray(new DataSourceListener[listeners.size()]);
        for (int i = 0; i < list.length; i++)
            list[i].dataSourceChanged(event);
    }

    private void fireContentsChanged(int firstRow, int lastRow)
    {
        if (dataSets == null)
            return;
        for (int i = 0; i < dataSets.length; i++) {
            int last = Math.min(lastRow, dataSets[i].size() - 1);
            if (last >= firstRow)
                dataSets[i].fireChanged(firstRow, last);
        }
    }

    /**
     * A data set reading its points from the rows of the table.
     */
    private class TableDataSet extends IlvAbstractDataSet
    {
        private int xColumn;
        private int yColumn;
        private int labelsColumn;

        TableDataSet(String name, int xColumn, int yColumn, int labelsColumn)
        {
            super(name);
            this.xColumn = xColumn;
            this.yColumn = yColumn;
            this.labelsColumn = labelsColumn;
        }

        public int size()
        {
            TableModel model = getTableModel();
            return (model != null) ? model.getRowCount() : 0;
        }

        public double getXData(int index)
        {
            if (xColumn < 0)
                return index;
            return toDouble(getTableModel().getValueAt(index, xColumn), xColumn);
        }

        public double getYData(int index)
        {
            return toDouble(getTableModel().getValueAt(index, yColumn), yColumn);
        }

        public String getDataLabel(int index)
        {
            Object label = (labelsColumn < 0) ? null : getTableModel().getValueAt(index, labelsColumn);
            return (label != null) ? label.toString() : null;
        }

        /**
         * Writes the values back into the table when its cells are editable.
         */
        public void setData(int index, double x, double y)
        {
            TableModel model = getTableModel();
            if (!model.isCellEditable(index, yColumn)
                || (xColumn >= 0 && !model.isCellEditable(index, xColumn)))
                super.setData(index, x, y);
            if (xColumn >= 0)
                model.setValueAt(toObject(x, xColumn), index, xColumn);
            model.setValueAt(toObject(y, yColumn), index, yColumn);
        }

        void fireChanged(int first, int last)
        {
            fireDataSetContentsEvent(new DataSetContentsEvent(this, DataSetContentsEvent.DATA_CHANGED,
                                                              first, last));
        }
    }
}
