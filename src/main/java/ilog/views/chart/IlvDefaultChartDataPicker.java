package ilog.views.chart;

/**
 * A data picker searching all the renderers around a location.
 */
public class IlvDefaultChartDataPicker implements IlvChartDataPicker {
    private int x;
    private int y;
    private int pickDistance;

    /**
     * Creates a picker.
     * @param x the x coordinate of the pick location, in chart area coordinates.
     * @param y the y coordinate of the pick location, in chart area coordinates.
     * @param pickDistance the largest distance, in pixels, at which a point is picked.
     */
    public IlvDefaultChartDataPicker(int x, int y, int pickDistance) {
        this.x = x;
        this.y = y;
        this.pickDistance = pickDistance;
    }

    /**
     * Returns the x coordinate of the pick location.
     */
    public int getPickX() {
        return x;
    }

    /**
     * Returns the y coordinate of the pick location.
     */
    public int getPickY() {
        return y;
    }

    /**
     * Returns the largest distance at which a point is picked.
     */
    public int getPickDistance() {
        return pickDistance;
    }

    /**
     * Accepts every renderer.
     */
    public boolean accept(IlvChartRenderer renderer) {
        return true;
    }
}
