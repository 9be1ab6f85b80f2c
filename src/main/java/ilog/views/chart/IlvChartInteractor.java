package ilog.views.chart;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Handles the mouse and key events of a chart area. The chart passes each
 * event to its interactors, highest priority first, until one consumes it.
 * Event coordinates are those of the chart area.
 */
public abstract class IlvChartInteractor {
    private IlvChart chart;
    private int priority;

    /**
     * Returns the short name of an interactor class: its name without the
     * package, the <code>IlvChart</code> prefix and the
     * <code>Interactor</code> suffix, starting in lower case
     * (<code>zoom</code> for <code>IlvChartZoomInteractor</code>).
     */
    public static String getShortName(Class interactorClass) {
        String name = interactorClass.getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        name = name.substring(name.lastIndexOf('$') + 1);
        if (name.startsWith("IlvChart") && name.length() > 8) {
            name = name.substring(8);
        }
        if (name.endsWith("Interactor") && name.length() > 10) {
            name = name.substring(0, name.length() - 10);
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Returns the chart of this interactor, or <code>null</code>.
     */
    public IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the priority of this interactor.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Sets the priority: interactors of higher priority get the events first.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Handles a mouse press, release, click, enter or exit event.
     */
    protected void processMouseEvent(MouseEvent event) {
    }

    /**
     * Handles a mouse move or drag event.
     */
    protected void processMouseMotionEvent(MouseEvent event) {
    }

    /**
     * Handles a key event.
     */
    protected void processKeyEvent(KeyEvent event) {
    }
}
