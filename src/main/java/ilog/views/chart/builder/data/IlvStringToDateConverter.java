package ilog.views.chart.builder.data;

import ilog.views.chart.data.IlvDataConverter;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Converts the dates written in strings to their time in milliseconds, and
 * back, with a date format.
 */
public class IlvStringToDateConverter implements IlvDataConverter
{
    private DateFormat format;

    /**
     * Creates a converter.
     * @param format The format of the dates
     */
    public IlvStringToDateConverter(DateFormat format)
    {
        this.format = format;
    }

    /**
     * Returns the format of the dates.
     */
    public DateFormat getFormat()
    {
        return format;
    }

    /**
     * Parses the whole text of a value as a date.
     * @return The time in milliseconds, or <code>Double.NaN</code> when the
     * text is not a date of the format
     */
    public double toDouble(Object value)
    {
        if (value instanceof Date)
            return ((Date) value).getTime();
        if (value == null)
            return Double.NaN;
        String text = value.toString().trim();
        ParsePosition pos = new ParsePosition(0);
        Date date;
        synchronized (format) {
            date = format.parse(text, pos);
        }
        return (date != null && pos.getIndex() == text.length()) ? date.getTime() : Double.NaN;
    }

    /**
     * Formats a time in milliseconds as a date.
     */
    public Object toObject(double value)
    {
        synchronized (format) {
            return format.format(new Date((long) value));
        }
    }
}
