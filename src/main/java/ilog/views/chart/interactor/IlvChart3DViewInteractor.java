package ilog.views.chart.interactor;

import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartInteractor;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Turns the camera of a 3D chart: dragging with the first mouse button
 * changes the rotation (horizontal moves) and the elevation (vertical
 * moves) of its 3D view, half a degree per pixel.
 */
public class IlvChart3DViewInteractor extends IlvChartInteractor {
    private static final double DEGREES_PER_PIXEL = 0.5;

    private boolean dragging;
    private int lastX;
    private int lastY;

    /**
     * Creates the interactor.
     */
    public IlvChart3DViewInteractor() {
    }

    /**
     * Starts turning on a press of the first button on a 3D chart, and
     * stops on the release.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED
            && (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0 && getChart().is3D()) {
            dragging = true;
            lastX = event.getX();
            lastY = event.getY();
            event.consume();
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED && dragging) {
            turn(event.getX(), event.getY());
            dragging = false;
            event.consume();
        }
    }

    /**
     * Turns the camera while the mouse is dragged.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED && dragging) {
            turn(event.getX(), event.getY());
            event.consume();
        }
    }

    // Moving right shows more of the right side; moving down looks from higher
    private void turn(int x, int y) {
        IlvChart3DView view = getChart().get3DView();
        if (x != lastX) {
            view.setRotation(view.getRotation() + (x - lastX) * DEGREES_PER_PIXEL);
        }
        if (y != lastY) {
            double elevation = view.getElevation() + (y - lastY) * DEGREES_PER_PIXEL;
            view.setElevation(Math.max(-90, Math.min(90, elevation)));
        }
        lastX = x;
        lastY = y;
    }
}
