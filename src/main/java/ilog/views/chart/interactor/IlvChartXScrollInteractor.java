package ilog.views.chart.interactor;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChartInteractor;

import java.awt.event.KeyEvent;

/**
 * Scrolls the x axis with the keyboard: the Left and Right arrow keys move
 * its visible range by a tenth of its length.
 */
public class IlvChartXScrollInteractor extends IlvChartInteractor {

    /**
     * Creates the interactor.
     */
    public IlvChartXScrollInteractor() {
    }

    /**
     * Scrolls on a press of the Left or Right arrow key.
     */
    @Override
    protected void processKeyEvent(KeyEvent event) {
        if (event.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        int direction;
        if (event.getKeyCode() == KeyEvent.VK_LEFT) {
            direction = -1;
        } else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
            direction = 1;
        } else {
            return;
        }
        IlvAxis axis = getChart().getXAxis();
        double step = direction * (axis.getVisibleMax() - axis.getVisibleMin()) / 10;
        axis.setVisibleRange(axis.getVisibleMin() + step, axis.getVisibleMax() + step);
        event.consume();
    }
}
