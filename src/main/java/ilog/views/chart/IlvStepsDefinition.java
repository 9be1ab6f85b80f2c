package ilog.views.chart;

/**
 * Defines where the major ticks and labels of a scale go.
 */
public abstract class IlvStepsDefinition {

    /**
     * Returns the values of the major ticks within a range.
     * @param min the lower bound of the range
     * @param max the upper bound of the range
     * @param step the distance between ticks that suits the length of the
     * scale (1, 2 or 5 times a power of ten)
     * @return the values, increasing
     */
    public abstract double[] computeMajorValues(double min, double max, double step);
}
