package ilog.views.chart.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A label whose text can be drawn anti-aliased, used as the header or the
 * footer of a chart.
 */
public class IlvJLabel extends JLabel {

    private Boolean antiAliasingText;

    /**
     * Creates a label without text.
     */
    public IlvJLabel() {
    }

    /**
     * Returns whether the text is anti-aliased: <code>TRUE</code>,
     * <code>FALSE</code>, or <code>null</code> for the default of the
     * graphics.
     */
    public Boolean getAntiAliasingText() {
        return antiAliasingText;
    }

    /**
     * Sets whether the text is anti-aliased.
     * @param antiAliasingText <code>TRUE</code>, <code>FALSE</code>, or
     * <code>null</code> for the default of the graphics
     */
    public void setAntiAliasingText(Boolean antiAliasingText) {
        this.antiAliasingText = antiAliasingText;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        if (antiAliasingText != null && g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    antiAliasingText.booleanValue()
                                    ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                                    : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                super.paintComponent(g2);
            } finally {
                g2.dispose();
            }
        } else {
            super.paintComponent(g);
        }
    }
}
