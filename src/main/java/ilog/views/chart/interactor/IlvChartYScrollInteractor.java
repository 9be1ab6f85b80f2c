package ilog.views.chart.interactor;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChartInteractor;

import java.awt.event.KeyEvent;

/**
 * Scrolls the first y axis with the keyboard: the Up and Down arrow keys
 * move its visible range by a tenth of its length.
 */
public class IlvChartYScrollInteractor extends IlvChartInteractor {

    /**
     * Creates the interactor.
     */
    public IlvChartYScrollInteractor() {
    }

    /**
     * Scrolls on a press of the Up or Down arrow key.
     */
    @Override
    protected void processKeyEvent(KeyEvent event) {
        if (event.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        int direction;
        if (event.getKeyCode() == KeyEvent.VK_DOWN) {
            direction = -1;
        } else if (event.getKeyCode() == KeyEvent.VK_UP) {
            direction = 1;
        } else {
            return;
        }
        IlvAxis axis = getChart().getYAxis(0);
        double step = direction * (axis.getVisibleMax() - axis.getVisibleMin()) / 10;
        axis.setVisibleRange(axis.getVisibleMin() + step, axis.getVisibleMax() + step);
        event.consume();
    }
}
