package ilog.views.chart;

/**
 * A transformation of the values of an axis before they are projected: the
 * projector places a value at a position proportional to its transformed
 * value, so that, for example, a logarithmic transformer spaces 1, 10 and
 * 100 evenly.
 */
public abstract class IlvAxisTransformer {

    /**
     * Returns the transformed value.
     */
    public abstract double apply(double value);

    /**
     * Returns the value whose transformed value is given: the inverse of
     * {@link #apply}.
     */
    public abstract double inverse(double value);

    /**
     * Changes an interval of the axis so that the transformation is
     * defined on it; by default, does nothing.
     * @param interval the interval, changed in place
     */
    public void validateInterval(IlvDataInterval interval) {
    }
}
