package ilog.views.chart;

import ilog.views.chart.event.AxisListener;
import ilog.views.chart.event.AxisRangeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis of a chart: the range of its data and the range that is shown.
 * The visible range follows the data range until it is set explicitly.
 */
public class IlvAxis {
    private boolean xAxis;
    private IlvDataInterval dataRange = new IlvDataInterval(0, 1);
    private IlvDataInterval visibleRange = new IlvDataInterval(0, 1);
    private boolean autoVisibleRange = true;
    private List<AxisListener> listeners = new ArrayList<AxisListener>();

    IlvAxis(boolean xAxis) {
        this.xAxis = xAxis;
    }

    /**
     * Returns whether this is the x axis.
     */
    public boolean isXAxis() {
        return xAxis;
    }

    /**
     * Returns a copy of the visible range.
     */
    public IlvDataInterval getVisibleRange() {
        return new IlvDataInterval(visibleRange);
    }

    /**
     * Returns the lower bound of the visible range.
     */
    public double getVisibleMin() {
        return visibleRange.min;
    }

    /**
     * Returns the upper bound of the visible range.
     */
    public double getVisibleMax() {
        return visibleRange.max;
    }

    /**
     * Returns the lower bound of the data range.
     */
    public double getDataMin() {
        return dataRange.min;
    }

    /**
     * Returns the upper bound of the data range.
     */
    public double getDataMax() {
        return dataRange.max;
    }

    /**
     * Sets the visible range. From then on it no longer follows the data range.
     * An empty or degenerate range is ignored.
     */
    public void setVisibleRange(double min, double max) {
        autoVisibleRange = false;
        changeRange(visibleRange, min, max, true);
    }

    /**
     * Adds a listener of the range changes.
     */
    public void addAxisListener(AxisListener listener) {
        listeners.add(listener);
    }

    // Sets the data range computed by the chart from the renderers
    void setDataRange(double min, double max) {
        changeRange(dataRange, min, max, false);
        if (autoVisibleRange) {
            changeRange(visibleRange, min, max, true);
        }
    }

    private void changeRange(IlvDataInterval range, double min, double max, boolean visible) {
        if (!(min < max) || (range.min == min && range.max == max)) {
            return;
        }
        fireRangeEvent(new AxisRangeEvent(this, min, max, visible, false));
        range.min = min;
        range.max = max;
        fireRangeEvent(new AxisRangeEvent(this, min, max, visible, true));
    }

    private void fireRangeEvent(AxisRangeEvent event) {
        AxisListener[] list = listeners.toArray(new AxisListener[listeners.size()]);
        for (int i = 0; i < list.length; i++) {
            list[i].axisRangeChanged(event);
        }
    }
}
