package ilog.views.chart;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

/**
 * The layout of a legend. The items of an {@link IlvLegend} are painted,
 * not child components, so this layout places none; it keeps the
 * direction in which the legend lists its items.
 */
public class IlvLegendLayout implements LayoutManager {

    // HORIZONTAL: items in a row, VERTICAL: items in a column
    private int floatingLayoutDirection = SwingConstants.VERTICAL;

    /**
     * Creates a layout whose floating direction is vertical.
     */
    public IlvLegendLayout() {
    }

    /**
     * Sets the direction in which a floating legend lists its items:
     * {@link SwingConstants#HORIZONTAL} (0) in a row,
     * {@link SwingConstants#VERTICAL} (1) in a column.
     */
    public void setFloatingLayoutDirection(int direction) {
        // Kept as given: the value is not checked against the two constants.
        floatingLayoutDirection = direction;
    }

    /**
     * Returns the direction in which a floating legend lists its items:
     * {@link SwingConstants#HORIZONTAL} (0) in a row,
     * {@link SwingConstants#VERTICAL} (1) in a column.
     */
    public int getFloatingLayoutDirection() {
        return floatingLayoutDirection;
    }

    /** Does nothing: the legend has no child component. */
    public void addLayoutComponent(String name, Component comp) {
    }

    /** Does nothing: the legend has no child component. */
    public void removeLayoutComponent(Component comp) {
    }

    /** Returns the size of the insets of the legend. */
    public Dimension preferredLayoutSize(Container parent) {
        // With no child to measure, the preferred size is the border alone: insets of top 2, left
        // 3, bottom 2, right 3 give 6 wide by 4 high.
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
    }

    /** Returns the size of the insets of the legend. */
    public Dimension minimumLayoutSize(Container parent) {
        // Same as the preferred size, since the insets are the only size this layout accounts for.
        return preferredLayoutSize(parent);
    }

    /** Does nothing: the legend has no child component. */
    public void layoutContainer(Container parent) {
    }
}
