package ilog.views.chart.interactor;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDefaultChartDataPicker;
import ilog.views.chart.IlvDisplayPoint;

/**
 * The base of the interactors that act on the data point under the mouse.
 * The picking mode tells which point that is.
 */
public abstract class IlvChartDataInteractor extends IlvChartInteractor {

    /**
     * Picking mode: the point whose representation is under the mouse,
     * within a few pixels.
     */
    public static final int ITEM_PICKING = 1;

    /**
     * Picking mode: the point nearest to the mouse, however far.
     */
    public static final int NEAREST_POINT_PICKING = 2;

    // How far from a point the mouse still picks it in ITEM_PICKING mode
    private static final int ITEM_DISTANCE = 3;

    private int pickingMode = ITEM_PICKING;

    /**
     * Creates the interactor.
     */
    protected IlvChartDataInteractor() {
    }

    /**
     * Returns the picking mode.
     * @return {@link #ITEM_PICKING} (the default) or
     * {@link #NEAREST_POINT_PICKING}
     */
    public int getPickingMode() {
        return pickingMode;
    }

    /**
     * Sets the picking mode.
     * @param pickingMode {@link #ITEM_PICKING} or
     * {@link #NEAREST_POINT_PICKING}
     */
    public void setPickingMode(int pickingMode) {
        if (pickingMode != ITEM_PICKING && pickingMode != NEAREST_POINT_PICKING) {
            throw new IllegalArgumentException("Bad picking mode: " + pickingMode);
        }
        this.pickingMode = pickingMode;
    }

    /**
     * Returns the data point at a location of the chart area, as the
     * picking mode finds it.
     * @param x the x coordinate, in chart area coordinates.
     * @param y the y coordinate, in chart area coordinates.
     * @return the point, or <code>null</code> if none is picked.
     */
    protected IlvDisplayPoint pickData(int x, int y) {
        IlvChart chart = getChart();
        if (chart == null) {
            return null;
        }
        int distance = (pickingMode == ITEM_PICKING) ? ITEM_DISTANCE : Integer.MAX_VALUE;
        return chart.getNearestItem(new IlvDefaultChartDataPicker(x, y, distance), null);
    }
}
