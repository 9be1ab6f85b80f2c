package ilog.views.chart.interactor;

import ilog.views.chart.IlvDisplayPoint;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Picks data points: a press of the first mouse button on a point, as the
 * picking mode finds it, calls {@link #pick}, which subclasses implement.
 */
public class IlvChartPickInteractor extends IlvChartDataInteractor {

    /**
     * Creates the interactor.
     */
    public IlvChartPickInteractor() {
    }

    /**
     * Picks the point under a press of the first button.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED
            && (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
            IlvDisplayPoint point = pickData(event.getX(), event.getY());
            if (point != null) {
                pick(point);
                event.consume();
            }
        }
    }

    /**
     * Called when a data point is picked. This implementation does nothing.
     * @param point the point, with its renderer and position.
     */
    protected void pick(IlvDisplayPoint point) {
    }
}
