package ilog.views.chart.interactor;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Edits the data points of a 2D chart: a point pressed with the first mouse
 * button, as the picking mode finds it, is dragged to new values. By
 * default only its y value changes. An opaque edit changes the data while
 * the mouse moves; otherwise a square shows the new position and the data
 * changes on the release. The points of a read-only data set do not
 * change.
 */
public class IlvChartEditPointInteractor extends IlvChartDataInteractor {
    private static final int GHOST_SIZE = 4;

    private boolean opaqueEdit;
    private boolean xEditAllowed;
    private boolean yEditAllowed = true;
    private IlvDisplayPoint edited;
    private Rectangle ghost;

    /**
     * Creates the interactor.
     */
    public IlvChartEditPointInteractor() {
    }

    /**
     * Returns whether the data changes while the mouse moves.
     */
    public boolean isOpaqueEdit() {
        return opaqueEdit;
    }

    /**
     * Sets whether the data changes while the mouse moves, rather than on
     * the release (false by default).
     */
    public void setOpaqueEdit(boolean opaqueEdit) {
        this.opaqueEdit = opaqueEdit;
    }

    /**
     * Returns whether the x values are edited.
     */
    public boolean isXEditAllowed() {
        return xEditAllowed;
    }

    /**
     * Sets whether the x values are edited (false by default).
     */
    public void setXEditAllowed(boolean xEditAllowed) {
        this.xEditAllowed = xEditAllowed;
    }

    /**
     * Returns whether the y values are edited.
     */
    public boolean isYEditAllowed() {
        return yEditAllowed;
    }

    /**
     * Sets whether the y values are edited (true by default).
     */
    public void setYEditAllowed(boolean yEditAllowed) {
        this.yEditAllowed = yEditAllowed;
    }

    /**
     * Picks the point to edit on a press of the first button, and sets its
     * values on the release.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_PRESSED
            && (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0 && !getChart().is3D()) {
            edited = pickData(event.getX(), event.getY());
            if (edited != null) {
                event.consume();
            }
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED && edited != null) {
            drawGhost(null);
            edit(event.getX(), event.getY());
            edited = null;
            event.consume();
        }
    }

    /**
     * Moves the point, or its square, while the mouse is dragged.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_DRAGGED && edited != null) {
            if (opaqueEdit) {
                edit(event.getX(), event.getY());
            } else {
                int x = xEditAllowed ? event.getX() : (int) Math.round(edited.getXCoord());
                int y = yEditAllowed ? event.getY() : (int) Math.round(edited.getYCoord());
                drawGhost(new Rectangle(x - GHOST_SIZE, y - GHOST_SIZE, 2 * GHOST_SIZE, 2 * GHOST_SIZE));
            }
            event.consume();
        }
    }

    // Sets the values at a point of the chart area on the edited point
    private void edit(int x, int y) {
        IlvChart chart = getChart();
        Rectangle plot = chart.getProjectorRect();
        IlvChartProjector projector = chart.getProjector();
        IlvAxis yAxis = chart.getYAxis(edited.getRenderer().getYAxisIndex());
        IlvDataSet dataSet = edited.dataSet;
        int index = edited.index;
        double xValue = xEditAllowed ? projector.toData(x, chart.getXAxis(), plot) : dataSet.getXData(index);
        double yValue = yEditAllowed ? projector.toData(y, yAxis, plot) : dataSet.getYData(index);
        try {
            dataSet.setData(index, xValue, yValue);
        } catch (UnsupportedOperationException e) {
            // a read-only data set is not edited
            return;
        }
        chart.updateScalesIfNeeded();
        chart.getChartArea().repaint();
    }

    // Erases the current ghost square, then draws the given one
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
}
