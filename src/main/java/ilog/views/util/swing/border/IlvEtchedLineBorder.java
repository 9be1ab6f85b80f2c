/*
 * Paints a two-pixel etched line along a chosen set of a component's sides: a darker line above or
 * left of a brighter one, both derived from the component's background. The sides are a bit mask
 * fixed at construction. The insets reserve two pixels on exactly those sides, so the painted
 * lines and the space left for them agree.
 */
package ilog.views.util.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * An etched line (a shadow line above a highlight line) along some sides of
 * a component.
 */
public class IlvEtchedLineBorder extends AbstractBorder {

    private static final int TOP = 1;
    private static final int LEFT = 2;
    private static final int BOTTOM = 4;
    private static final int RIGHT = 8;

    /**
     * Only the TOP, LEFT, BOTTOM and RIGHT bits are tested, and any other bits are ignored; 5, for
     * example, means top and bottom.
     */
    private final int sides;

    /**
     * Creates a border.
     * @param sides the sides that have the line, a sum of 1 (top), 2 (left),
     * 4 (bottom) and 8 (right)
     */
    public IlvEtchedLineBorder(int sides) {
        this.sides = sides;
    }

    public void paintBorder(Component c, Graphics g, int x, int y,
                            int width, int height) {
        // Falls back to light gray when the component has no background.
        Color bg = c.getBackground() != null ? c.getBackground() : Color.lightGray;
        Color shadow = bg.darker();
        Color highlight = bg.brighter();
        if ((sides & TOP) != 0) {
            g.setColor(shadow);
            g.drawLine(x, y, x + width - 1, y);
            g.setColor(highlight);
            g.drawLine(x, y + 1, x + width - 1, y + 1);
        }
        if ((sides & BOTTOM) != 0) {
            g.setColor(shadow);
            g.drawLine(x, y + height - 2, x + width - 1, y + height - 2);
            g.setColor(highlight);
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        }
        // Vertical lines run the full height, so they cross the horizontal lines at corners where
        // both are drawn.
        if ((sides & LEFT) != 0) {
            g.setColor(shadow);
            g.drawLine(x, y, x, y + height - 1);
            g.setColor(highlight);
            g.drawLine(x + 1, y, x + 1, y + height - 1);
        }
        if ((sides & RIGHT) != 0) {
            g.setColor(shadow);
            g.drawLine(x + width - 2, y, x + width - 2, y + height - 1);
            g.setColor(highlight);
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        }
    }

    public Insets getBorderInsets(Component c) {
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        // Each side with a line gets 2 and every other side gets 0, so sides 5 gives top 2, left
        // 0, bottom 2, right 0.
        insets.top = (sides & TOP) != 0 ? 2 : 0;
        insets.left = (sides & LEFT) != 0 ? 2 : 0;
        insets.bottom = (sides & BOTTOM) != 0 ? 2 : 0;
        insets.right = (sides & RIGHT) != 0 ? 2 : 0;
        return insets;
    }
}
