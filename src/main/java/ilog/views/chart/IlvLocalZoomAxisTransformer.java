package ilog.views.chart;

import ilog.views.css.model.internal.IlvCSSWriter;

/**
 * Magnifies a range of an axis by a zoom factor: the values of the range
 * take <code>zoomFactor</code> times more room. When continuous, the values
 * outside the range are shifted so that the axis stays continuous;
 * otherwise they keep their place and the zoomed range overlaps them.
 */
public class IlvLocalZoomAxisTransformer extends IlvAxisTransformer {

    static {
        // a zoom range is written as its bounds in style sheets
        IlvCSSWriter.setConstructorDescriptor(IlvDataInterval.class,
            new IlvCSSWriter.ConstructorDescriptor() {
                public String[] getParameters(Object bean) {
                    return new String[] { "min", "max" };
                }
            });
    }

    private final IlvDataInterval zoomRange;
    private final double zoomFactor;
    private final boolean continuous;

    /**
     * Creates a transformer.
     * @param min the lower bound of the zoomed range
     * @param max the upper bound of the zoomed range
     * @param zoomFactor the zoom factor, positive
     * @param continuous whether the axis stays continuous
     */
    public IlvLocalZoomAxisTransformer(double min, double max, double zoomFactor,
                                       boolean continuous) {
        this(new IlvDataInterval(Math.min(min, max), Math.max(min, max)), zoomFactor, continuous);
    }

    /**
     * Creates a transformer.
     * @param zoomRange the zoomed range
     * @param zoomFactor the zoom factor, positive
     * @param continuous whether the axis stays continuous
     */
    public IlvLocalZoomAxisTransformer(IlvDataInterval zoomRange, double zoomFactor,
                                       boolean continuous) {
        if (!(zoomFactor > 0)) {
            throw new IllegalArgumentException("the zoom factor must be positive");
        }
        this.zoomRange = new IlvDataInterval(zoomRange);
        this.zoomFactor = zoomFactor;
        this.continuous = continuous;
    }

    /**
     * Returns a copy of the zoomed range.
     */
    public IlvDataInterval getZoomRange() {
        return new IlvDataInterval(zoomRange);
    }

    /**
     * Returns the zoom factor.
     */
    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Returns whether the axis stays continuous.
     */
    public boolean isContinuous() {
        return continuous;
    }

    public double apply(double value) {
        double min = zoomRange.min;
        double max = zoomRange.max;
        double middle = (min + max) / 2;
        if (value < min) {
            return continuous ? value - (max - min) * (zoomFactor - 1) / 2 : value;
        } else if (value > max) {
            return continuous ? value + (max - min) * (zoomFactor - 1) / 2 : value;
        }
        return middle + (value - middle) * zoomFactor;
    }

    public double inverse(double value) {
        double min = zoomRange.min;
        double max = zoomRange.max;
        double middle = (min + max) / 2;
        double half = (max - min) * zoomFactor / 2;
        if (value >= middle - half && value <= middle + half) {
            return middle + (value - middle) / zoomFactor;
        }
        if (!continuous) {
            return value;
        }
        double shift = (max - min) * (zoomFactor - 1) / 2;
        return value < middle ? value + shift : value - shift;
    }
}
