package ilog.views.chart.interactor;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartProjector;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Pans a 2D chart: dragging with the first mouse button moves the visible
 * ranges of the x axis and of the first y axis, so that the data point
 * grabbed stays under the mouse.
 */
public class IlvChartPanInteractor extends IlvChartInteractor {
    private boolean xPanAllowed = true;
    private boolean yPanAllowed = true;
    private boolean panning;
    // The data values under the mouse when the drag started
    private double grabX;
    private double grabY;

    /**
     * Creates the interactor.
     */
    public IlvChartPanInteractor() {
    }

    /**
     * Returns whether the x axis is panned.
     */
    public boolean isXPanAllowed() {
        return xPanAllowed;
    }

    /**
     * Sets whether the x axis is panned (true by default).
     */
    public void setXPanAllowed(boolean xPanAllowed) {
        this.xPanAllowed = xPanAllowed;
    }

    /**
     * Returns whether the y axis is panned.
     */
    public boolean isYPanAllowed() {
        return yPanAllowed;
    }

    /**
     * Sets whether the y axis is panned (true by default).
     */
    public void setYPanAllowed(boolean yPanAllowed) {
        this.yPanAllowed = yPanAllowed;
    }

    /**
     * Starts the pan on a press of the first button in the plot area, and
     * ends it on the release.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        IlvChart chart = getChart();
        if (event.getID() == MouseEvent.MOUSE_PRESSED
            && (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0
            && !chart.is3D() && chart.getProjectorRect().contains(event.getX(), event.getY())) {
            Rectangle plot = chart.getProjectorRect();
            IlvChartProjector projector = chart.getProjector();
            grabX = projector.toData(event.getX(), chart.getXAxis(), plot);
            grabY = projector.toData(event.getY(), chart.getYAxis(0), plot);
            panning = true;
            event.consume();
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED && panning) {
            pan(event.getX(), event.getY());
            panning = false;
            event.consume();
        }
    }

    /**
     * Pans while the mouse is dragged.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED && panning) {
            pan(event.getX(), event.getY());
            event.consume();
        }
    }

    // Scrolls so that the grabbed values come under the point
    private void pan(int x, int y) {
        IlvChart chart = getChart();
        Rectangle plot = chart.getProjectorRect();
        IlvChartProjector projector = chart.getProjector();
        if (xPanAllowed) {
            shift(chart.getXAxis(), grabX - projector.toData(x, chart.getXAxis(), plot));
        }
        if (yPanAllowed) {
            shift(chart.getYAxis(0), grabY - projector.toData(y, chart.getYAxis(0), plot));
        }
    }

    private static void shift(IlvAxis axis, double delta) {
        if (delta != 0) {
            axis.setVisibleRange(axis.getVisibleMin() + delta, axis.getVisibleMax() + delta);
        }
    }
}
