package ilog.views.chart;

import ilog.views.chart.event.AxisChangeEvent;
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
        if (!autoDataRange) {
            return;
        }
        changeRange(dataRange, min, max, false);
        if (autoVisibleRange) {
            changeRange(visibleRange, min, max, true);
        }
    }

    private void changeRange(IlvDataInterval range, double min, double max, boolean visible) {
        if (visible && transformer != null) {
            IlvDataInterval valid = new IlvDataInterval(min, max);
            transformer.validateInterval(valid);
            min = valid.min;
            max = valid.max;
        }
        if (!(min < max) || (range.min == min && range.max == max)) {
            return;
        }
        fireRangeEvent(new AxisRangeEvent(this, min, max, visible, false));
        range.min = min;
        range.max = max;
        fireRangeEvent(new AxisRangeEvent(this, min, max, visible, true));
    }

    // --- Bean properties edited in the designer

    private IlvAxisTransformer transformer;
    private boolean reversed;
    private boolean autoDataRange = true;

    /**
     * Returns the transformer of the values, or <code>null</code>.
     */
    public IlvAxisTransformer getTransformer() {
        return transformer;
    }

    /**
     * Sets the transformer of the values, through which the projector
     * places them; <code>null</code> places them linearly. The visible
     * range is made valid for the transformer.
     */
    public void setTransformer(IlvAxisTransformer transformer) {
        this.transformer = transformer;
        if (transformer != null) {
            changeRange(visibleRange, visibleRange.min, visibleRange.max, true);
        }
        fireChangeEvent();
    }

    /**
     * Returns whether the axis is reversed: its values decrease to the right
     * or upwards.
     */
    public boolean isReversed() {
        return reversed;
    }

    /**
     * Sets whether the axis is reversed.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        fireChangeEvent();
    }

    /**
     * Returns whether the data range follows the data of the chart.
     */
    public boolean isAutoDataRange() {
        return autoDataRange;
    }

    /**
     * Sets whether the data range follows the data of the chart.
     */
    public void setAutoDataRange(boolean auto) {
        autoDataRange = auto;
        fireChangeEvent();
    }

    /**
     * Sets the lower bound of the data range, which then no longer follows
     * the data.
     */
    public void setDataMin(double min) {
        autoDataRange = false;
        changeRange(dataRange, min, dataRange.max, false);
        if (autoVisibleRange) {
            changeRange(visibleRange, dataRange.min, dataRange.max, true);
        }
    }

    /**
     * Sets the upper bound of the data range, which then no longer follows
     * the data.
     */
    public void setDataMax(double max) {
        autoDataRange = false;
        changeRange(dataRange, dataRange.min, max, false);
        if (autoVisibleRange) {
            changeRange(visibleRange, dataRange.min, dataRange.max, true);
        }
    }

    /**
     * Returns whether the visible range follows the data range.
     */
    public boolean isAutoVisibleRange() {
        return autoVisibleRange;
    }

    /**
     * Sets whether the visible range follows the data range; when it does,
     * it is set to the data range.
     */
    public void setAutoVisibleRange(boolean auto) {
        autoVisibleRange = auto;
        if (auto) {
            changeRange(visibleRange, dataRange.min, dataRange.max, true);
        }
    }

    /**
     * Sets the lower bound of the visible range, which then no longer
     * follows the data range.
     */
    public void setVisibleMin(double min) {
        setVisibleRange(min, visibleRange.max);
    }

    /**
     * Sets the upper bound of the visible range, which then no longer
     * follows the data range.
     */
    public void setVisibleMax(double max) {
        setVisibleRange(visibleRange.min, max);
    }

    private void fireChangeEvent() {
        AxisChangeEvent event = new AxisChangeEvent(this);
        AxisListener[] list = listeners.toArray(new AxisListener[listeners.size()]);
        for (int i = 0; i < list.length; i++) {
            list[i].axisChanged(event);
        }
    }

    private void fireRangeEvent(AxisRangeEvent event) {
        AxisListener[] list = listeners.toArray(new AxisListener[listeners.size()]);
        for (int i = 0; i < list.length; i++) {
            list[i].axisRangeChanged(event);
        }
    }
}
