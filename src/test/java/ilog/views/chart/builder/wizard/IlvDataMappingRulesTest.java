/*
 * Checks the rules behind the data mapping page on a small semicolon-separated CSV table read in
 * the French locale. Each Series is run through IlvTableDataSourceDescriptor.getMappedDataSource
 * to see which error code its IlvDataMappingException carries, if any. A valid time series mapping
 * is then checked on the data source it yields, and IlvStringToDateConverter is checked on whole,
 * partial and unparsable strings. Each test builds its own table, so no state passes between
 * tests.
 */
package ilog.views.chart.builder.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.builder.data.IlvStringToDateConverter;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.util.data.IlvCSVTableModel;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * The rules the mapping page rests on: which mappings the table descriptor
 * accepts, the date conversion of string x columns, and the reading of CSV
 * files.
 */
public class IlvDataMappingRulesTest
{
    /**
     * Three columns: string dates, numbers written with a decimal comma, and text. The true header
     * flag makes the first line the column names, so the table has two rows.
     */
    private static TableModel table() throws Exception
    {
        return new IlvCSVTableModel(new StringReader("Day;Sales;Name\n01/31/24;1,5;a\n02/29/24;2;b\n"),
                                    ';', true, Locale.FRANCE);
    }

    /**
     * Builds a mapping holding only the given series and returns the error code of the exception
     * the descriptor throws for it, or 0 when getMappedDataSource returns without throwing.
     */
    private static int error(IlvDataMapping.Series series) throws Exception
    {
        TableModel model = table();
        IlvDataMapping mapping = new IlvDataMapping(model);
        mapping.addSeries(series);
        try {
            new IlvTableDataSourceDescriptor(model, new IlvSwingTableDataSource()).getMappedDataSource(mapping);
        } catch (IlvDataMappingException e) {
            return e.getError();
        }
        return 0;
    }

    @Test
    public void aCSVTableHasNumberColumnsInItsLocale() throws Exception
    {
        IlvCSVTableModel model = new IlvCSVTableModel(
            new StringReader("A,B\n\"x, \"\"quoted\"\"\",1.5\ny,2\n"), ',', true, Locale.US);
        assertEquals(2, model.getRowCount());
        // The quoted field keeps its comma, and each doubled quote inside it becomes one quote.
        assertEquals("x, \"quoted\"", model.getValueAt(0, 0));
        assertEquals(String.class, model.getColumnClass(0));
        assertEquals(Double.class, model.getColumnClass(1));
        TableModel french = table();
        // In the French locale the decimal comma makes 1,5 read as 1.5, while the date column
        // stays String because its values are not numbers.
        assertEquals(new Double(1.5), french.getValueAt(0, 1));
        assertEquals(String.class, french.getColumnClass(0));
    }

    @Test
    public void mappingErrors() throws Exception
    {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
        // The cases in order: no y column, a y column holding text, a string x column not marked
        // as a time series, a time series with no x column, a time series whose format does not
        // match the dates, a label column past the last of the three columns, and last a full
        // mapping that is accepted.
        assertEquals(IlvDataMappingException.Y_ERROR, error(new IlvDataMapping.Series(-1, -1, -1, false, "s", null)));
        assertEquals(IlvDataMappingException.Y_ERROR, error(new IlvDataMapping.Series(-1, 2, -1, false, "s", null)));
        assertEquals(IlvDataMappingException.X_ERROR, error(new IlvDataMapping.Series(0, 1, -1, false, "s", null)));
        assertEquals(IlvDataMappingException.X_ERROR, error(new IlvDataMapping.Series(-1, 1, -1, true, "s", format)));
        assertEquals(IlvDataMappingException.X_ERROR,
                     error(new IlvDataMapping.Series(0, 1, -1, true, "s", new SimpleDateFormat("yyyy-MM-dd"))));
        assertEquals(IlvDataMappingException.LABELS_ERROR, error(new IlvDataMapping.Series(-1, 1, 7, false, "s", null)));
        assertEquals(0, error(new IlvDataMapping.Series(0, 1, 2, true, "s", format)));
    }

    @Test
    public void aTimeSeriesConvertsItsStringDates() throws Exception
    {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
        TableModel model = table();
        IlvDataMapping mapping = new IlvDataMapping(model);
        // Column 0 as time x, column 1 as y and column 2 as labels, parsed with the month/day/year
        // pattern.
        mapping.addSeries(new IlvDataMapping.Series(0, 1, 2, true, "Sold", format));
        IlvDataSource ds =
            new IlvTableDataSourceDescriptor(model, new IlvSwingTableDataSource()).getMappedDataSource(mapping);
        assertEquals(1, ds.getDataSetCount());
        assertEquals("Sold", ds.getDataSet(0).getName());
        assertTrue(IlvDataSetProperty.isXTimeSeries(ds.getDataSet(0)));
        // X values are the parsed dates in milliseconds, and index 1 is the second row; the delta
        // of 0 asks for an exact match.
        assertEquals(format.parse("02/29/24").getTime(), ds.getDataSet(0).getXData(1), 0);
        assertEquals(1.5, ds.getDataSet(0).getYData(0), 0);
        // A null data set counts as not a time series rather than throwing.
        assertFalse(IlvDataSetProperty.isXTimeSeries(null));
    }

    @Test
    public void theDateConverterParsesWholeDatesOnly() throws Exception
    {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy");
        IlvStringToDateConverter converter = new IlvStringToDateConverter(format);
        double time = converter.toDouble("01/31/24");
        assertEquals(format.parse("01/31/24").getTime(), time, 0);
        // Text after a valid date gives NaN, so the whole string has to parse.
        assertTrue(Double.isNaN(converter.toDouble("01/31/24 and more")));
        assertTrue(Double.isNaN(converter.toDouble("soon")));
        // toObject formats the millisecond value back with the same pattern, which gives the input
        // string again.
        assertEquals("01/31/24", converter.toObject(time));
        // The Double converter of the Swing table data source turns null into NaN.
        assertTrue(Double.isNaN(new IlvSwingTableDataSource().getDataConverter(Double.class).toDouble(null)));
    }
}
