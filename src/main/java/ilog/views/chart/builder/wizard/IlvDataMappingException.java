package ilog.views.chart.builder.wizard;

/**
 * Tells that a mapping of table columns to series cannot be applied.
 */
public class IlvDataMappingException extends Exception
{
    /** The x column is missing or does not hold numbers or dates. */
    public static final int X_ERROR = 1;
    /** The y column is missing or does not hold numbers. */
    public static final int Y_ERROR = 2;
    /** The labels column does not exist. */
    public static final int LABELS_ERROR = 3;

    private int error;

    /**
     * Creates an exception.
     * @param error {@link #X_ERROR}, {@link #Y_ERROR} or {@link #LABELS_ERROR}
     */
    public IlvDataMappingException(int error)
    {
        this(error, null);
    }

    /**
     * Creates an exception with a message.
     * @param error {@link #X_ERROR}, {@link #Y_ERROR} or {@link #LABELS_ERROR}
     * @param message The detail message, or <code>null</code>
     */
    public IlvDataMappingException(int error, String message)
    {
        super(message);
        this.error = error;
    }

    /**
     * Returns the error: {@link #X_ERROR}, {@link #Y_ERROR} or
     * {@link #LABELS_ERROR}.
     */
    public int getError()
    {
        return error;
    }
}
