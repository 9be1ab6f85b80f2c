package ilog.views.chart.builder.wizard;

import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.builder.data.IlvStringToDateConverter;
import ilog.views.chart.data.IlvAbstractTableDataSource;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * Describes data held by a Swing table, read by an
 * {@link IlvSwingTableDataSource}. Its page is the in-memory data page.
 * <p>
 * The rules of a mapping: the y column of each series must hold numbers
 * (else error {@link IlvDataMappingException#Y_ERROR}); its x column, if
 * any, must hold numbers or dates, or strings holding dates in the format of
 * a time series (else {@link IlvDataMappingException#X_ERROR}); a time
 * series needs an x column (else {@link IlvDataMappingException#X_ERROR});
 * its labels column, if any, must exist (else
 * {@link IlvDataMappingException#LABELS_ERROR}).
 */
public class IlvTableDataSourceDescriptor extends IlvDataSourceDescriptor
{
    private IlvSwingTableDataSource dataSource;

    /**
     * Creates a descriptor; the data source reads the table.
     * @param tableModel The table
     * @param dataSource The data source
     */
    public IlvTableDataSourceDescriptor(TableModel tableModel, IlvSwingTableDataSource dataSource)
    {
        super(tableModel);
        this.dataSource = dataSource;
        if (tableModel != null)
            dataSource.setTableModel(tableModel);
    }

    /**
     * Returns <code>Wizard_MemoryDataSource_Page</code>.
     */
    public String getPage()
    {
        return "Wizard_MemoryDataSource_Page";
    }

    /**
     * Returns the data source.
     */
    public IlvDataSource getDataSource()
    {
        return dataSource;
    }

    /**
     * Checks the mapping against its table, which must be the table of this
     * descriptor, sets the date converters of the string x columns
     * of the time series and the mapping of the data source, and marks the
     * data sets of the time series.
     */
    public IlvDataSource getMappedDataSource(IlvDataMapping mapping)
        throws IlvDataMappingException
    {
        TableModel model = mapping.getTableModel();
        IlvDataMapping.Series[] series = mapping.getSeries();
        for (int i = 0; i < series.length; i++)
            check(model, series[i]);
        for (int c = 0; c < model.getColumnCount(); c++)
            dataSource.setDataConverter(c, null);
        IlvAbstractTableDataSource.Mapping[] result =
            new IlvAbstractTableDataSource.Mapping[series.length];
        for (int i = 0; i < series.length; i++) {
            IlvDataMapping.Series s = series[i];
            if (s.time && model.getColumnClass(s.xIdx) == String.class)
                dataSource.setDataConverter(s.xIdx, new IlvStringToDateConverter(getFormat(s)));
            result[i] = new IlvAbstractTableDataSource.Mapping(
                getColumn(model, s.xIdx), new String[] { getColumn(model, s.yIdx) },
                getColumn(model, s.labelsIdx), new String[] { s.name });
        }
        dataSource.setMapping(result);
        for (int i = 0; i < series.length; i++) {
            IlvDataSet dataSet = dataSource.getDataSet(i);
            IlvDataSetProperty.setXTimeSeries(dataSet, series[i].time);
        }
        return dataSource;
    }

    private static DateFormat getFormat(IlvDataMapping.Series s)
    {
        return (s.format != null) ? s.format : DateFormat.getDateInstance(DateFormat.SHORT);
    }

    private static void check(TableModel model, IlvDataMapping.Series s)
        throws IlvDataMappingException
    {
        int columns = model.getColumnCount();
        if (s.yIdx < 0 || s.yIdx >= columns)
            throw new IlvDataMappingException(IlvDataMappingException.Y_ERROR, "No y column");
        if (!Number.class.isAssignableFrom(model.getColumnClass(s.yIdx)))
            throw new IlvDataMappingException(IlvDataMappingException.Y_ERROR,
                                              "The y column " + model.getColumnName(s.yIdx)
                                              + " does not hold numbers");
        if (s.xIdx < -1 || s.xIdx >= columns || (s.time && s.xIdx < 0))
            throw new IlvDataMappingException(IlvDataMappingException.X_ERROR, "No x column");
        if (s.xIdx >= 0) {
            Class c = model.getColumnClass(s.xIdx);
            if (c == String.class && s.time) {
                IlvStringToDateConverter converter = new IlvStringToDateConverter(getFormat(s));
                for (int row = 0; row < model.getRowCount(); row++) {
                    Object value = model.getValueAt(row, s.xIdx);
                    if (value != null && Double.isNaN(converter.toDouble(value)))
                        throw new IlvDataMappingException(IlvDataMappingException.X_ERROR,
                                                          "\"" + value + "\" is not a date");
                }
            } else if (!Number.class.isAssignableFrom(c) && !Date.class.isAssignableFrom(c)) {
                throw new IlvDataMappingException(IlvDataMappingException.X_ERROR,
                                                  "The x column " + model.getColumnName(s.xIdx)
                                                  + " does not hold numbers or dates");
            }
        }
        if (s.labelsIdx < -1 || s.labelsIdx >= columns)
            throw new IlvDataMappingException(IlvDataMappingException.LABELS_ERROR, "No labels column");
    }

    /**
     * Returns how a mapping refers to a column: its name when no other column
     * has it, else its index; <code>null</code> for no column.
     */
    private static String getColumn(TableModel model, int column)
    {
        if (column < 0)
            return null;
        String name = model.getColumnName(column);
        for (int c = 0; c < model.getColumnCount(); c++) {
            if (c != column && name.equals(model.getColumnName(c)))
                return String.valueOf(column);
        }
        return name;
    }
}
