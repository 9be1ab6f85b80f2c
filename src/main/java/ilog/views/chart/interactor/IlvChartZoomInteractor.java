package ilog.views.chart.interactor;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvDataInterval;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Zooms a 2D chart on a rectangle dragged with the first mouse button:
 * the rectangle becomes the visible ranges of the x axis and of the first
 * y axis. With the Shift key down, it zooms out instead: the current
 * visible ranges shrink into the rectangle.
 */
public class IlvChartZoomInteractor extends IlvChartInteractor {
    // A smaller drag is a click, not a zoom
    private static final int MIN_DRAG = 3;

    private boolean xZoomAllowed = true;
    private boolean yZoomAllowed = true;
    private boolean zoomOutAllowed = true;
    private int animationStep;
    private boolean dragging;
    private boolean zoomingOut;
    private int startX;
    private int startY;
    private Rectangle ghost;

    /**
     * Creates the interactor.
     */
    public IlvChartZoomInteractor() {
    }

    /**
     * Returns whether the x axis is zoomed.
     */
    public boolean isXZoomAllowed() {
        return xZoomAllowed;
    }

    /**
     * Sets whether the x axis is zoomed (true by default).
     */
    public void setXZoomAllowed(boolean xZoomAllowed) {
        this.xZoomAllowed = xZoomAllowed;
    }

    /**
     * Returns whether the y axis is zoomed.
     */
    public boolean isYZoomAllowed() {
        return yZoomAllowed;
    }

    /**
     * Sets whether the y axis is zoomed (true by default).
     */
    public void setYZoomAllowed(boolean yZoomAllowed) {
        this.yZoomAllowed = yZoomAllowed;
    }

    /**
     * Returns whether a drag with the Shift key zooms out.
     */
    public boolean isZoomOutAllowed() {
        return zoomOutAllowed;
    }

    /**
     * Sets whether a drag with the Shift key zooms out (true by default).
     */
    public void setZoomOutAllowed(boolean zoomOutAllowed) {
        this.zoomOutAllowed = zoomOutAllowed;
    }

    /**
     * Returns the number of intermediate ranges shown before the zoomed ones.
     */
    public int getAnimationStep() {
        return animationStep;
    }

    /**
     * Sets the number of intermediate ranges shown before the zoomed ones;
     * 0 (the default) zooms at once.
     */
    public void setAnimationStep(int animationStep) {
        this.animationStep = Math.max(0, animationStep);
    }

    /**
     * Starts the zoom rectangle on a press of the first button in the plot
     * area, and zooms on the release.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        IlvChart chart = getChart();
        if (event.getID() == MouseEvent.MOUSE_PRESSED
            && (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0
            && !chart.is3D() && chart.getProjectorRect().contains(event.getX(), event.getY())) {
            zoomingOut = (event.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
            if (zoomingOut && !zoomOutAllowed) {
                return;
            }
            dragging = true;
            startX = event.getX();
            startY = event.getY();
            event.consume();
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED && dragging) {
            drawGhost(null);
            dragging = false;
            zoom(toRectangle(event.getX(), event.getY()));
            event.consume();
        }
    }

    /**
     * Shows the zoom rectangle while the mouse is dragged.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED && dragging) {
            drawGhost(toRectangle(event.getX(), event.getY()));
            event.consume();
        }
    }

    // The rectangle from the press point to a point, clipped to the plot
    // area; its full height (width) when the y (x) axis is not zoomed
    private Rectangle toRectangle(int x, int y) {
        Rectangle plot = getChart().getProjectorRect();
        Rectangle r = new Rectangle(Math.min(startX, x), Math.min(startY, y),
                                    Math.abs(x - startX), Math.abs(y - startY));
        if (!xZoomAllowed) {
            r.x = plot.x;
            r.width = plot.width;
        }
        if (!yZoomAllowed) {
            r.y = plot.y;
            r.height = plot.height;
        }
        return r.intersection(plot);
    }

    // Erases the current ghost rectangle, then draws the given one
    private void drawGhost(Rectangle r) {
        JComponent area = getChart().getChartArea();
        Graphics g = area.getGraphics();
        if (g != null) {
            try {
                g.setColor(getChart().getForeground());
                g.setXORMode(getChart().getBackground());
                if (ghost != null) {
                    g.drawRect(ghost.x, ghost.y, ghost.width, ghost.height);
                }
                if (r != null) {
                    g.drawRect(r.x, r.y, r.width, r.height);
                }
            } finally {
                g.dispose();
            }
        }
        ghost = r;
    }

    private void zoom(Rectangle r) {
        if ((xZoomAllowed && r.width < MIN_DRAG) || (yZoomAllowed && r.height < MIN_DRAG)
            || (!xZoomAllowed && !yZoomAllowed)) {
            return;
        }
        IlvChart chart = getChart();
        Rectangle plot = chart.getProjectorRect();
        IlvChartProjector projector = chart.getProjector();
        IlvAxis xAxis = chart.getXAxis();
        IlvAxis yAxis = chart.getYAxis(0);
        IlvDataInterval x = new IlvDataInterval(projector.toData(r.x, xAxis, plot),
                                                projector.toData(r.x + r.width, xAxis, plot));
        IlvDataInterval y = new IlvDataInterval(projector.toData(r.y + r.height, yAxis, plot),
                                                projector.toData(r.y, yAxis, plot));
        if (zoomingOut) {
            x = zoomOut(xAxis, x);
            y = zoomOut(yAxis, y);
        }
        IlvDataInterval x0 = xAxis.getVisibleRange();
        IlvDataInterval y0 = yAxis.getVisibleRange();
        for (int i = 1; i <= animationStep; i++) {
            double t = (double) i / (animationStep + 1);
            setRanges(xAxis, interpolate(x0, x, t), yAxis, interpolate(y0, y, t));
            if (chart.getChartArea().isShowing()) {
                chart.getChartArea().paintImmediately(0, 0, chart.getChartArea().getWidth(),
                                                      chart.getChartArea().getHeight());
            }
        }
        setRanges(xAxis, x, yAxis, y);
    }

    private void setRanges(IlvAxis xAxis, IlvDataInterval x, IlvAxis yAxis, IlvDataInterval y) {
        if (xZoomAllowed) {
            xAxis.setVisibleRange(x.min, x.max);
        }
        if (yZoomAllowed) {
            yAxis.setVisibleRange(y.min, y.max);
        }
    }

    // The range in which the visible range takes the place of the given one
    private static IlvDataInterval zoomOut(IlvAxis axis, IlvDataInterval range) {
        double min = axis.getVisibleMin();
        double length = axis.getVisibleMax() - min;
        double p1 = (range.min - min) / length;
        double p2 = (range.max - min) / length;
        double newLength = length / (p2 - p1);
        double newMin = min - p1 * newLength;
        return new IlvDataInterval(newMin, newMin + newLength);
    }

    private static IlvDataInterval interpolate(IlvDataInterval from, IlvDataInterval to, double t) {
        return new IlvDataInterval(from.min + t * (to.min - from.min), from.max + t * (to.max - from.max));
    }
}
