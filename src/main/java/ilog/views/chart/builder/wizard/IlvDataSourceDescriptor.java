package ilog.views.chart.builder.wizard;

import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.data.IlvDataSource;

import javax.swing.table.TableModel;

/**
 * Describes the data the chart wizard connects to: its table, the data
 * source reading it, the page configuring it, and how a mapping of its
 * columns makes the data source of the chart.
 */
public abstract class IlvDataSourceDescriptor
{
    private TableModel tableModel;

    /**
     * Creates a descriptor.
     * @param tableModel The table of the data, shown on the mapping page
     */
    protected IlvDataSourceDescriptor(TableModel tableModel)
    {
        this.tableModel = tableModel;
    }

    /**
     * Returns the key of the page configuring this kind of data.
     */
    public abstract String getPage();

    /**
     * Returns the data source.
     */
    public abstract IlvDataSource getDataSource();

    /**
     * Returns the table of the data.
     */
    public TableModel getTableModel()
    {
        return tableModel;
    }

    /**
     * Returns whether the user can change the mapping: add, remove and map
     * series. True by default.
     */
    public boolean isMappingEditable()
    {
        return true;
    }

    /**
     * Creates the mapping proposed first: one series per numeric column,
     * named after it, with the row indices as x values and the first column
     * of strings, if any, as labels.
     */
    public IlvDataMapping createDefaultMapping()
    {
        IlvDataMapping mapping = new IlvDataMapping(tableModel);
        if (tableModel == null)
            return mapping;
        int labels = -1;
        for (int c = 0; c < tableModel.getColumnCount() && labels < 0; c++) {
            if (tableModel.getColumnClass(c) == String.class)
                labels = c;
        }
        for (int c = 0; c < tableModel.getColumnCount(); c++) {
            if (Number.class.isAssignableFrom(tableModel.getColumnClass(c)))
                mapping.addSeries(new IlvDataMapping.Series(-1, c, labels, false,
                                                            tableModel.getColumnName(c), null));
        }
        return mapping;
    }

    /**
     * Applies a mapping to the data source and returns it: it then holds one
     * data set per series, named after it.
     * @throws IlvDataMappingException If a series cannot be mapped
     */
    public abstract IlvDataSource getMappedDataSource(IlvDataMapping mapping)
        throws IlvDataMappingException;
}
