package ilog.views.chart.data;

/**
 * Converts the values of a table column to the <code>double</code> values of
 * a data set, and back.
 */
public interface IlvDataConverter {

    /**
     * Converts a table value to a double.
     * @param value The value of a cell, possibly <code>null</code>
     * @return The double value, or <code>Double.NaN</code> when the value
     * cannot be converted
     */
    double toDouble(Object value);

    /**
     * Converts a double back to a table value.
     * @param value The double value
     * @return The value to store in the table cell
     */
    Object toObject(double value);
}
