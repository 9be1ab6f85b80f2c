package ilog.views.chart.builder.wizard;

import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.xml.IlvXMLDataSource;

import javax.swing.table.TableModel;

/**
 * Describes the data sets read from an XML file by an
 * {@link IlvXMLDataSource}. The file gives the series: the mapping cannot be
 * changed, and the mapping page only previews them.
 */
public class IlvXMLDataSourceDescriptor extends IlvDataSourceDescriptor
{
    private IlvXMLDataSource dataSource;

    /**
     * Creates a descriptor.
     * @param tableModel The values of the data sets, as a table
     * @param dataSource The data source
     */
    public IlvXMLDataSourceDescriptor(TableModel tableModel, IlvXMLDataSource dataSource)
    {
        super(tableModel);
        this.dataSource = dataSource;
    }

    /**
     * Returns <code>Wizard_XML_Page</code>.
     */
    public String getPage()
    {
        return "Wizard_XML_Page";
    }

    /**
     * Returns the data source.
     */
    public IlvDataSource getDataSource()
    {
        return dataSource;
    }

    /**
     * Returns false: the file gives the series.
     */
    public boolean isMappingEditable()
    {
        return false;
    }

    /**
     * Returns the data source, whose data sets are the series of the file.
     */
    public IlvDataSource getMappedDataSource(IlvDataMapping mapping)
    {
        return dataSource;
    }
}
