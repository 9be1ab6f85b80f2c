package ilog.views.chart.util.internal;

/**
 * Numeric helpers.
 */
public final class IlvMathUtil {

    private IlvMathUtil() {
    }

    /**
     * Returns the given angle, in degrees, brought into [0, 360).
     */
    public static double mod360(double angle) {
        double a = angle % 360.0;
        return (a < 0.0) ? a + 360.0 : a;
    }
}
