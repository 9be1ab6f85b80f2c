package ilog.views.chart;

/**
 * Puts the major ticks at the multiples of the step that suits the length
 * of the scale.
 */
public class IlvDefaultStepsDefinition extends IlvStepsDefinition {

    /**
     * Creates a steps definition.
     */
    public IlvDefaultStepsDefinition() {
    }

    public double[] computeMajorValues(double min, double max, double step) {
        long first = (long) Math.ceil(min / step - 1e-9);
        long last = (long) Math.floor(max / step + 1e-9);
        int count = (int) Math.max(0, last - first + 1);
        double[] ticks = new double[count];
        for (int i = 0; i < count; i++) {
            ticks[i] = (first + i) * step;
        }
        return ticks;
    }
}
