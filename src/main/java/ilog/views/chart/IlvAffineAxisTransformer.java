package ilog.views.chart;

/**
 * The transformer <code>v * scaling + constant</code>.
 */
public class IlvAffineAxisTransformer extends IlvAxisTransformer {

    private final double scaling;
    private final double constant;

    /**
     * Creates an affine transformer.
     * @param scaling the scaling factor, not 0
     * @param constant the constant added
     */
    public IlvAffineAxisTransformer(double scaling, double constant) {
        if (scaling == 0) {
            throw new IllegalArgumentException("scaling must not be 0");
        }
        this.scaling = scaling;
        this.constant = constant;
    }

    /**
     * Returns the scaling factor.
     */
    public double getScaling() {
        return scaling;
    }

    /**
     * Returns the constant.
     */
    public double getConstant() {
        return constant;
    }

    public double apply(double value) {
        return value * scaling + constant;
    }

    public double inverse(double value) {
        return (value - constant) / scaling;
    }
}
