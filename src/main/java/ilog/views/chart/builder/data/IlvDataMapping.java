package ilog.views.chart.builder.data;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * The mapping of the columns of a table to the series of a chart: each
 * {@link Series} takes its y values, and optionally its x values and labels,
 * from columns of the table.
 */
public class IlvDataMapping
{
    /**
     * A series with no column, copied to make new series.
     */
    public static final Series EMPTY_SERIES = new Series(-1, -1, -1, false, "", null);

    /**
     * The columns of one series. A column index of -1 means none: the x
     * values are then the row indices.
     */
    public static class Series implements Cloneable
    {
        /** The column of the x values, or -1 for the row indices. */
        public int xIdx;
        /** The column of the y values, or -1 when not yet chosen. */
        public int yIdx;
        /** The column of the labels, or -1 for none. */
        public int labelsIdx;
        /** Whether the x values are dates. */
        public boolean time;
        /** The name of the series, which names its data set. */
        public String name;
        /** The format of the dates held by a string x column, or <code>null</code>. */
        public DateFormat format;

        /**
         * Creates a series.
         */
        public Series(int xIdx, int yIdx, int labelsIdx, boolean time, String name, DateFormat format)
        {
            this.xIdx = xIdx;
            this.yIdx = yIdx;
            this.labelsIdx = labelsIdx;
            this.time = time;
            this.name = name;
            this.format = format;
        }

        /**
         * Returns whether the y column is chosen.
         */
        public boolean isDefined()
        {
            return yIdx >= 0;
        }

        /**
         * Returns a copy of this series.
         */
        public Object clone()
        {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.getMessage());
            }
        }

        /**
         * Returns the name of the series.
         */
        public String toString()
        {
            return name;
        }
    }

    private TableModel tableModel;
    private List series = new ArrayList();

    /**
     * Creates an empty mapping of the columns of a table.
     */
    public IlvDataMapping(TableModel tableModel)
    {
        this.tableModel = tableModel;
    }

    /**
     * Returns the table whose columns are mapped.
     */
    public TableModel getTableModel()
    {
        return tableModel;
    }

    /**
     * Adds a series at the end.
     */
    public void addSeries(Series s)
    {
        series.add(s);
    }

    /**
     * Removes a series.
     */
    public void removeSeries(Series s)
    {
        series.remove(s);
    }

    /**
     * Returns the series, in order.
     */
    public Series[] getSeries()
    {
        return (Series[]) series.toArray(new Series[series.size()]);
    }

    /**
     * Returns an iterator over the series, in order.
     */
    public Iterator getSeriesIterator()
    {
        return series.iterator();
    }
}
