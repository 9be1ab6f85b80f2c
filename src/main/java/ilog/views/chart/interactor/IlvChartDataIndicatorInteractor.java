/*
 * Lets the first mouse button drag the data indicators among the chart's decorations. A press runs
 * pick, which projects each indicator's data window to the display and records in the shared
 * fields the indicator and the edge within TOLERANCE pixels of the point. Each drag and the final
 * release run drag, which converts the point back to data and stores it through the indicator's
 * setters. The release then clears the indicator, so a drag only acts after a press that picked
 * one.
 */
package ilog.views.chart.interactor;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.graphic.IlvDataIndicator;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Lets the user drag the data indicators of the chart with the first mouse
 * button: the line of a value, or an edge of a range or window.
 */
public class IlvChartDataIndicatorInteractor extends IlvChartInteractor {
    // How far from a line or edge a press still picks it, in pixels
    private static final int TOLERANCE = 3;

    /**
     * The edges name the data bound that is moved (min or max of the x or y range), not a side of
     * the screen.
     */
    private static final int MIN_X = 0;
    private static final int MAX_X = 1;
    private static final int MIN_Y = 2;
    private static final int MAX_Y = 3;

    /**
     * The indicator is null when nothing is being dragged; edge has meaning only while it is not
     * null.
     */
    private IlvDataIndicator indicator;
    private int edge;

    /**
     * Creates the interactor.
     */
    public IlvChartDataIndicatorInteractor() {
    }

    /**
     * Picks an indicator on a press, and drops it on the release.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED
            && (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
            pick(event.getX(), event.getY());
            // The press is consumed only when an indicator was picked, so a press elsewhere stays
            // available to other handlers.
            if (indicator != null) {
                event.consume();
            }
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED && indicator != null) {
            // The release applies the final position before dropping the indicator.
            drag(event.getX(), event.getY());
            indicator = null;
            event.consume();
        }
    }

    /**
     * Moves the picked indicator while the mouse is dragged.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED && indicator != null) {
            drag(event.getX(), event.getY());
            event.consume();
        }
    }

    /**
     * An x indicator made from a value or range has axis index -1 and an unbounded y range, so it
     * is projected against y axis 0, as the indicator itself does when drawn.
     */
    private IlvAxis getYAxis(IlvDataIndicator ind) {
        int type = ind.getType();
        return getChart().getYAxis(type == IlvDataIndicator.X_VALUE || type == IlvDataIndicator.X_RANGE
                                   ? 0 : ind.getAxisIndex());
    }

    // Finds the topmost indicator with a line or edge near the point
    private void pick(int x, int y) {
        indicator = null;
        IlvChart chart = getChart();
        Rectangle plot = chart.getProjectorRect();
        Rectangle zone = new Rectangle(plot);
        // The zone is grown by the tolerance so a line lying on the plot border can still be
        // picked from just outside it.
        zone.grow(TOLERANCE, TOLERANCE);
        if (!zone.contains(x, y)) {
            return;
        }
        IlvChartProjector projector = chart.getProjector();
        List<IlvChartDecoration> decorations = chart.getDecorations();
        // Scans from the last decoration down, so the one added last wins, and stops at the first
        // match.
        for (int i = decorations.size() - 1; i >= 0 && indicator == null; i--) {
            if (!(decorations.get(i) instanceof IlvDataIndicator)) {
                continue;
            }
            IlvDataIndicator ind = (IlvDataIndicator) decorations.get(i);
            IlvDataWindow window = ind.getDataWindow();
            double x1 = projector.toDisplay(window.xRange.min, chart.getXAxis(), plot);
            double x2 = projector.toDisplay(window.xRange.max, chart.getXAxis(), plot);
            double y1 = projector.toDisplay(window.yRange.min, getYAxis(ind), plot);
            double y2 = projector.toDisplay(window.yRange.max, getYAxis(ind), plot);
            // Only a window limits where along an edge a press counts; value and range lines span
            // the whole plot.
            boolean inX = ind.getType() != IlvDataIndicator.WINDOW || isBetween(x, x1, x2);
            boolean inY = ind.getType() != IlvDataIndicator.WINDOW || isBetween(y, y1, y2);
            int type = ind.getType();
            boolean xEdges = type == IlvDataIndicator.X_VALUE || type == IlvDataIndicator.X_RANGE
                || type == IlvDataIndicator.WINDOW;
            boolean yEdges = type == IlvDataIndicator.Y_VALUE || type == IlvDataIndicator.Y_RANGE
                || type == IlvDataIndicator.WINDOW;
            // X edges are tried before y edges and min before max, so a window corner picks its x
            // edge. For a window at x 100..200 and y 50..150, a press at (101, 52) gives MIN_X.
            if (xEdges && inY && Math.abs(x - x1) <= TOLERANCE) {
                edge = MIN_X;
            } else if (xEdges && inY && Math.abs(x - x2) <= TOLERANCE) {
                edge = MAX_X;
            } else if (yEdges && inX && Math.abs(y - y1) <= TOLERANCE) {
                edge = MIN_Y;
            } else if (yEdges && inX && Math.abs(y - y2) <= TOLERANCE) {
                edge = MAX_Y;
            } else {
                continue;
            }
            indicator = ind;
        }
    }

    private static boolean isBetween(double v, double a, double b) {
        return v >= Math.min(a, b) - TOLERANCE && v <= Math.max(a, b) + TOLERANCE;
    }

    // Moves the picked line or edge to the data value under the point
    private void drag(int x, int y) {
        IlvChart chart = getChart();
        Rectangle plot = chart.getProjectorRect();
        IlvChartProjector projector = chart.getProjector();
        double dataX = projector.toData(x, chart.getXAxis(), plot);
        double dataY = projector.toData(y, getYAxis(indicator), plot);
        // The value comes from the axis of the picked edge.
        double value = (edge == MIN_X || edge == MAX_X) ? dataX : dataY;
        switch (indicator.getType()) {
        case IlvDataIndicator.X_VALUE:
        case IlvDataIndicator.Y_VALUE:
            indicator.setValue(value);
            break;
        case IlvDataIndicator.X_RANGE:
        case IlvDataIndicator.Y_RANGE:
            // The range and window returned by the indicator are copies, so they are changed and
            // then set back, which also repaints.
            IlvDataInterval range = indicator.getRange();
            setBound(range, edge == MIN_X || edge == MIN_Y, value);
            indicator.setRange(range);
            break;
        default:
            IlvDataWindow window = indicator.getDataWindow();
            if (edge == MIN_X || edge == MAX_X) {
                setBound(window.xRange, edge == MIN_X, value);
            } else {
                setBound(window.yRange, edge == MIN_Y, value);
            }
            indicator.setDataWindow(window.xRange.min, window.xRange.max, window.yRange.min, window.yRange.max);
            break;
        }
    }

    // Sets a bound; when it passes the other one, they swap and the drag goes on with the other edge
    private void setBound(IlvDataInterval range, boolean min, double value) {
        if (min) {
            range.min = value;
        } else {
            range.max = value;
        }
        // Example: for a range of 10..20 with MIN_X dragged to 25, the range becomes 20..25 and
        // the edge becomes MAX_X, so the mouse keeps holding the bound it moved. Equal bounds are
        // not swapped.
        if (range.min > range.max) {
            double tmp = range.min;
            range.min = range.max;
            range.max = tmp;
            edge = (edge == MIN_X) ? MAX_X : (edge == MAX_X) ? MIN_X : (edge == MIN_Y) ? MAX_Y : MIN_Y;
        }
    }
}
