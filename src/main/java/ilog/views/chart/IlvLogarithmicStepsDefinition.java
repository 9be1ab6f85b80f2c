package ilog.views.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the major ticks at the powers of ten within the range of the scale;
 * when there are fewer than three, at 1, 2 and 5 times the powers of ten.
 * It suits an axis with a logarithmic transformer.
 */
public class IlvLogarithmicStepsDefinition extends IlvStepsDefinition {

    /**
     * Creates a steps definition.
     */
    public IlvLogarithmicStepsDefinition() {
    }

    public double[] computeMajorValues(double min, double max, double step) {
        if (!(max > 0)) {
            return new double[0];
        }
        double low = min > 0 ? min : max / 1000;
        double[] values = values(low, max, new double[] { 1 });
        if (values.length < 3) {
            values = values(low, max, new double[] { 1, 2, 5 });
        }
        return values;
    }

    private static double[] values(double min, double max, double[] mantissas) {
        List list = new ArrayList();
        int first = (int) Math.floor(Math.log10(min));
        int last = (int) Math.ceil(Math.log10(max));
        for (int e = first; e <= last; e++) {
            double power = Math.pow(10, e);
            for (int i = 0; i < mantissas.length; i++) {
                double v = mantissas[i] * power;
                if (v >= min * (1 - 1e-9) && v <= max * (1 + 1e-9)) {
                    list.add(new Double(v));
                }
            }
        }
        double[] values = new double[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((Double) list.get(i)).doubleValue();
        }
        return values;
    }
}
