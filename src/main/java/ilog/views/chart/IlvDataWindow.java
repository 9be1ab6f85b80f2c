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
     * Creates a window holding the given intervals (not copied).
     */
    public IlvDataWindow(IlvDataInterval xRange, IlvDataInterval yRange) {
        this.xRange = xRange;
        this.yRange = yRange;
    }

    @Override
    public String toString() {
        return "{x=" + xRange + ", y=" + yRange + "}";
    }
}
