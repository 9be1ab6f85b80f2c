package ilog.views.chart.data;

/**
 * Static accessors for the standard properties of data sets.
 */
public final class IlvDataSetProperty {

    /**
     * The key of the property telling that the x values of a data set are
     * times, in milliseconds since January 1, 1970 UTC.
     */
    private static final String X_TIME_SERIES = "XTimeSeries";

    private IlvDataSetProperty() {
    }

    /**
     * Returns whether the x values of a data set are times.
     * @param dataSet The data set, or <code>null</code> (then false)
     */
    public static boolean isXTimeSeries(IlvDataSet dataSet)
    {
        return dataSet != null && Boolean.TRUE.equals(dataSet.getProperty(X_TIME_SERIES));
    }

    /**
     * Sets whether the x values of a data set are times.
     */
    public static void setXTimeSeries(IlvDataSet dataSet, boolean timeSeries)
    {
        dataSet.putProperty(X_TIME_SERIES, timeSeries ? Boolean.TRUE : null, false);
    }
}
