package ilog.views.chart.interactor;

import ilog.views.chart.IlvDisplayPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Highlights the data point under the mouse, as the picking mode finds it,
 * with a ring around it.
 */
public class IlvChartHighlightInteractor extends IlvChartDataInteractor {
    private static final int RADIUS = 7;

    private final Ring ring = new Ring();

    /**
     * Creates the interactor.
     */
    public IlvChartHighlightInteractor() {
    }

    /**
     * Removes the highlight when the mouse leaves the chart area.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_EXITED) {
            highlight(null);
        }
    }

    /**
     * Highlights the point under the mouse as it moves.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_MOVED) {
            highlight(pickData(event.getX(), event.getY()));
        }
    }

    // Moves the ring around the point, or removes it
    private void highlight(IlvDisplayPoint point) {
        Container parent = ring.getParent();
        if (point == null) {
            if (parent != null) {
                parent.remove(ring);
                parent.repaint();
            }
            return;
        }
        JComponent area = getChart().getChartArea();
        if (parent != area) {
            if (parent != null) {
                parent.remove(ring);
            }
            area.add(ring, 0);
        }
        int x = (int) Math.round(point.getXCoord());
        int y = (int) Math.round(point.getYCoord());
        ring.setBounds(x - RADIUS - 2, y - RADIUS - 2, 2 * RADIUS + 5, 2 * RADIUS + 5);
        area.repaint();
    }

    // The ring drawn over the chart area around the highlighted point
    private static class Ring extends JComponent {
        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(2f));
            g2.setColor(Color.red);
            g2.drawOval(2, 2, 2 * RADIUS, 2 * RADIUS);
        }
    }
}
