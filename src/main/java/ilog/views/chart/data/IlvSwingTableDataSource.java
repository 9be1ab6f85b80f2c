package ilog.views.chart.data;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * A data source reading its data sets from a Swing <code>TableModel</code>.
 * The values of a column are converted to doubles by the converter of the
 * column: by default the one of its class, numbers giving their value, dates
 * their time in milliseconds, and strings the number they hold, parsed in
 * the locale of the data source.
 */
public class IlvSwingTableDataSource extends IlvAbstractTableDataSource
{
    private static final IlvDataConverter NUMBER_CONVERTER = new IlvDataConverter() {
            public double toDouble(Object value) {
                return (value instanceof Number) ? ((Number) value).doubleValue() : Double.NaN;
            }
            public Object toObject(double value) {
                return new Double(value);
            }
        };

    private static final IlvDataConverter DATE_CONVERTER = new IlvDataConverter() {
            public double toDouble(Object value) {
                return (value instanceof Date) ? ((Date) value).getTime() : Double.NaN;
            }
            public Object toObject(double value) {
                return new Date((long) value);
            }
        };

    /**
     * The converter of the other classes: numbers, dates, or the text of the
     * value parsed as a number. The data source parses strings in its locale.
     */
    private static final IlvDataConverter TEXT_CONVERTER = new IlvDataConverter() {
            public double toDouble(Object value) {
                if (value instanceof Number)
                    return NUMBER_CONVERTER.toDouble(value);
                if (value instanceof Date)
                    return DATE_CONVERTER.toDouble(value);
                return parse(value, Locale.ROOT);
            }
            public Object toObject(double value) {
                return String.valueOf(value);
            }
        };

    private TableModel tableModel;
    private Locale locale = Locale.getDefault();
    private Map converters = new HashMap();

    /**
     * Creates a data source with no table.
     */
    public IlvSwingTableDataSource()
    {
    }

    /**
     * Returns the table, or <code>null</code>.
     */
    public TableModel getTableModel()
    {
        return tableModel;
    }

    /**
     * Sets the table and makes the data sets again.
     */
    public void setTableModel(TableModel tableModel)
    {
        this.tableModel = tableModel;
        dataSetsChanged();
    }

    /**
     * Returns the locale used to parse the numbers held by strings.
     */
    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Sets the locale used to parse the numbers held by strings.
     */
    public void setLocale(Locale locale)
    {
        this.locale = (locale != null) ? locale : Locale.getDefault();
    }

    /**
     * Returns the default converter of a column class. The same converter
     * is returned for all the classes that convert alike.
     */
    public IlvDataConverter getDataConverter(Class columnClass)
    {
        if (columnClass != null && Number.class.isAssignableFrom(columnClass))
            return NUMBER_CONVERTER;
        if (columnClass != null && Date.class.isAssignableFrom(columnClass))
            return DATE_CONVERTER;
        return TEXT_CONVERTER;
    }

    /**
     * Returns the converter of a column: the one set with
     * {@link #setDataConverter}, or else the default one of its class.
     */
    public IlvDataConverter getDataConverter(int column)
    {
        IlvDataConverter converter = (IlvDataConverter) converters.get(new Integer(column));
        if (converter != null)
            return converter;
        TableModel model = getTableModel();
        Class columnClass = (model != null && column < model.getColumnCount())
            ? model.getColumnClass(column) : Object.class;
        return getDataConverter(columnClass);
    }

    /**
     * Sets the converter of a column.
     * @param column The column index
     * @param converter The converter, or <code>null</code> for the default
     * one of the column class
     */
    public void setDataConverter(int column, IlvDataConverter converter)
    {
        if (converter != null)
            converters.put(new Integer(column), converter);
        else
            converters.remove(new Integer(column));
        dataSetsChanged();
    }

    /**
     * Converts a cell value with the converter of its column.
     */
    protected double toDouble(Object value, int column)
    {
        IlvDataConverter converter = getDataConverter(column);
        if (converter == TEXT_CONVERTER && !(value instanceof Number) && !(value instanceof Date))
            return parse(value, locale);
        return converter.toDouble(value);
    }

    /**
     * Converts a double to a cell value with the converter of its column.
     */
    protected Object toObject(double value, int column)
    {
        IlvDataConverter converter = getDataConverter(column);
        if (converter == TEXT_CONVERTER)
            return NumberFormat.getInstance(locale).format(value);
        return converter.toObject(value);
    }

    /**
     * Parses the whole text of a value as a number.
     * @return The number, or <code>Double.NaN</code>
     */
    private static double parse(Object value, Locale locale)
    {
        if (value == null)
            return Double.NaN;
        String text = value.toString().trim();
        ParsePosition pos = new ParsePosition(0);
        Number n = NumberFormat.getInstance(locale).parse(text, pos);
        return (n != null && pos.getIndex() == text.length() && text.length() > 0)
            ? n.doubleValue() : Double.NaN;
    }
}
