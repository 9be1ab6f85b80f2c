package ilog.views.chart;

/**
 * An interval of data values. It is empty when <code>min</code> is greater
 * than <code>max</code>.
 */
public class IlvDataInterval {
    /** The lower bound. */
    public double min;
    /** The upper bound. */
    public double max;

    /**
     * Creates an empty interval.
     */
    public IlvDataInterval() {
        empty();
    }

    /**
     * Creates the interval [<code>min</code>, <code>max</code>].
     */
    public IlvDataInterval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Creates a copy of the given interval.
     */
    public IlvDataInterval(IlvDataInterval interval) {
        this(interval.min, interval.max);
    }

    /**
     * Returns the lower bound.
     */
    public double getMin() {
        return min;
    }

    /**
     * Returns the upper bound.
     */
    public double getMax() {
        return max;
    }

    /**
     * Returns the length of the interval: <code>max - min</code>.
     */
    public double getLength() {
        return max - min;
    }

    /**
     * Returns the middle of the interval: <code>(min + max) / 2</code>.
     */
    public double getMiddle() {
        return (min + max) / 2;
    }

    /**
     * Returns whether the interval is empty.
     */
    public boolean isEmpty() {
        return min > max;
    }

    /**
     * Makes the interval empty.
     */
    public void empty() {
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
    }

    /**
     * Extends the interval to contain the given value. NaN is ignored.
     */
    public void add(double value) {
        if (value < min) {
            min = value;
        }
        if (value > max) {
            max = value;
        }
    }

    /**
     * Extends the interval to contain the given one, unless it is empty.
     */
    public void add(IlvDataInterval interval) {
        if (!interval.isEmpty()) {
            add(interval.min);
            add(interval.max);
        }
    }

    /**
     * Returns whether <code>obj</code> is an interval with the same bounds.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IlvDataInterval)) {
            return false;
        }
        IlvDataInterval other = (IlvDataInterval) obj;
        return Double.compare(min, other.min) == 0 && Double.compare(max, other.max) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(min) * 31 + Double.doubleToLongBits(max);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "[" + min + ", " + max + "]";
    }
}
