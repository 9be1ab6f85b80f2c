package ilog.views.chart;

/**
 * The logarithm of a base (10 by default): the values of the axis must be
 * positive, and the intervals of the axis are moved to positive values.
 */
public class IlvLogarithmicAxisTransformer extends IlvAxisTransformer {

    private double logBase;

    /**
     * Creates a transformer of base 10.
     */
    public IlvLogarithmicAxisTransformer() {
        this(10);
    }

    /**
     * Creates a transformer.
     * @param logBase the base, greater than 1
     */
    public IlvLogarithmicAxisTransformer(double logBase) {
        setLogBase(logBase);
    }

    /**
     * Returns the base.
     */
    public double getLogBase() {
        return logBase;
    }

    /**
     * Sets the base.
     * @param logBase the base, greater than 1
     */
    public void setLogBase(double logBase) {
        if (!(logBase > 1)) {
            throw new IllegalArgumentException("the base must be greater than 1");
        }
        this.logBase = logBase;
    }

    public double apply(double value) {
        return Math.log(value) / Math.log(logBase);
    }

    public double inverse(double value) {
        return Math.pow(logBase, value);
    }

    /**
     * Moves the interval to positive values: a non positive minimum
     * becomes the smaller of 1 and the maximum divided by the base.
     */
    public void validateInterval(IlvDataInterval interval) {
        if (!(interval.max > 0)) {
            interval.min = 1;
            interval.max = logBase;
        } else if (!(interval.min > 0)) {
            interval.min = Math.min(1, interval.max / logBase);
        }
    }
}
