package ilog.views.chart.builder.wizard;

import ilog.views.chart.data.IlvJDBCDataSource;

import javax.swing.table.TableModel;

/**
 * Describes the result of a SQL query, read by an {@link IlvJDBCDataSource}.
 * Its page is the JDBC page.
 */
public class IlvJDBCDataSourceDescriptor extends IlvTableDataSourceDescriptor
{
    /**
     * Creates a descriptor.
     * @param tableModel The result of the query, already read, or
     * <code>null</code> to let the data source run the query
     * @param dataSource The data source
     */
    public IlvJDBCDataSourceDescriptor(TableModel tableModel, IlvJDBCDataSource dataSource)
    {
        super(tableModel, dataSource);
    }

    /**
     * Returns <code>Wizard_JDBC_Page</code>.
     */
    public String getPage()
    {
        return "Wizard_JDBC_Page";
    }
}
