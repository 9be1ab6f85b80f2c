package ilog.views.chart.interactor;

import ilog.views.chart.IlvDisplayPoint;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows information about the data point under the mouse, as the picking
 * mode finds it: a box with the name of its data set and its x and y
 * values, next to the point or, when following the mouse, next to the
 * mouse.
 */
public class IlvChartInfoViewInteractor extends IlvChartDataInteractor {
    // The offset of the box from the point or the mouse
    private static final int OFFSET = 10;

    private final JLabel info = new JLabel();
    private final NumberFormat format = NumberFormat.getNumberInstance();
    private boolean followingMouse;

    /**
     * Creates the interactor.
     */
    public IlvChartInfoViewInteractor() {
        info.setOpaque(true);
        info.setBackground(new Color(255, 255, 225));
        info.setForeground(Color.black);
        info.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
                                                          BorderFactory.createEmptyBorder(1, 3, 1, 3)));
    }

    /**
     * Returns whether the box follows the mouse.
     */
    public boolean isFollowingMouse() {
        return followingMouse;
    }

    /**
     * Sets whether the box follows the mouse rather than stays next to the
     * point (false by default).
     */
    public void setFollowingMouse(boolean followingMouse) {
        this.followingMouse = followingMouse;
    }

    /**
     * Hides the box when the mouse leaves the chart area.
     */
    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_EXITED) {
            show(null, 0, 0);
        }
    }

    /**
     * Shows the box of the point under the mouse as it moves.
     */
    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_MOVED) {
            show(pickData(event.getX(), event.getY()), event.getX(), event.getY());
        }
    }

    // Shows the box of a point, or hides it
    private void show(IlvDisplayPoint point, int mouseX, int mouseY) {
        Container parent = info.getParent();
        if (point == null) {
            if (parent != null) {
                parent.remove(info);
                parent.repaint();
            }
            return;
        }
        JComponent area = getChart().getChartArea();
        if (parent != area) {
            if (parent != null) {
                parent.remove(info);
            }
            area.add(info, 0);
        }
        info.setText(point.dataSet.getName() + ": " + format.format(point.dataSet.getXData(point.index))
                     + ", " + format.format(point.dataSet.getYData(point.index)));
        Dimension size = info.getPreferredSize();
        int x = followingMouse ? mouseX : (int) Math.round(point.getXCoord());
        int y = followingMouse ? mouseY : (int) Math.round(point.getYCoord());
        x += OFFSET;
        y -= OFFSET + size.height;
        // keep the box inside the chart area
        x = Math.max(0, Math.min(x, area.getWidth() - size.width));
        y = Math.max(0, Math.min(y, area.getHeight() - size.height));
        info.setBounds(x, y, size.width, size.height);
        area.repaint();
    }
}
