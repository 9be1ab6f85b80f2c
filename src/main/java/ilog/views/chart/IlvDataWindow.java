package ilog.views.chart;

/**
 * A rectangle of data space: an x range and a y range.
 */
public class IlvDataWindow {
    /** The range along the x axis. */
    public IlvDataInterval xRange;
    /** The range along the y axis. */
    public IlvDataInterval yRange;

    /**
     * Creates a window whose ranges are empty intervals.
     */
    public IlvDataWindow() {
        this(new IlvDataInterval(), new IlvDataInterval());
    }

    /**
     * Creates a window holding the given intervals (not copied).
     */
    public IlvDataWindow(IlvDataInterval xRange, IlvDataInterval yRange) {
        this.xRange = xRange;
        this.yRange = yRange;
    }

    /**
     * Returns the range along the x axis.
     */
    public IlvDataInterval getXRange() {
        return xRange;
    }

    /**
     * Returns the range along the y axis.
     */
    public IlvDataInterval getYRange() {
        return yRange;
    }

    @Override
    public String toString() {
        return "{x=" + xRange + ", y=" + yRange + "}";
    }
}
