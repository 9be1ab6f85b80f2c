package ilog.views.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.border.Border;

/**
 * Paints a one line text label, with an optional background and border,
 * in the font and foreground colour of a component.
 */
public class IlvLabelRenderer {
    private static final int PADDING = 2;

    private Color background;
    private Border border;

    /**
     * Creates a renderer with no background and no border.
     */
    public IlvLabelRenderer() {
    }

    /**
     * Sets the background colour; <code>null</code> paints none.
     */
    public void setBackground(Color background) {
        this.background = background;
    }

    /**
     * Sets the border; <code>null</code> paints none.
     */
    public void setBorder(Border border) {
        this.border = border;
    }

    /**
     * Returns the bounds of a label centred on (<code>x</code>, <code>y</code>).
     * @param c the component whose font is used.
     * @param r the rectangle to fill, or <code>null</code> to allocate one.
     */
    public Rectangle2D getBounds(Component c, double x, double y, String text, Rectangle2D r) {
        FontMetrics fm = c.getFontMetrics(c.getFont());
        int w = fm.stringWidth(text);
        int h = fm.getAscent() + fm.getDescent();
        if (background != null || border != null) {
            w += 2 * PADDING;
            h += 2 * PADDING;
        }
        if (border != null) {
            Insets insets = border.getBorderInsets(c);
            w += insets.left + insets.right;
            h += insets.top + insets.bottom;
        }
        if (r == null) {
            r = new Rectangle2D.Double();
        }
        r.setRect(Math.round(x - w / 2.0), Math.round(y - h / 2.0), w, h);
        return r;
    }

    /**
     * Paints a label centred on (<code>x</code>, <code>y</code>).
     * @param c the component whose font and foreground are used.
     */
    public void paintLabel(Component c, Graphics g, String text, double x, double y) {
        Rectangle2D r = getBounds(c, x, y, text, null);
        int left = (int) r.getX();
        int top = (int) r.getY();
        int w = (int) r.getWidth();
        int h = (int) r.getHeight();
        if (background != null) {
            g.setColor(background);
            g.fillRect(left, top, w, h);
        }
        if (border != null) {
            border.paintBorder(c, g, left, top, w, h);
            Insets insets = border.getBorderInsets(c);
            left += insets.left;
            top += insets.top;
        }
        if (background != null || border != null) {
            left += PADDING;
            top += PADDING;
        }
        FontMetrics fm = c.getFontMetrics(c.getFont());
        g.setFont(c.getFont());
        g.setColor(c.getForeground());
        g.drawString(text, left, top + fm.getAscent());
    }
}
