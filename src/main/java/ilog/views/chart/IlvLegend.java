package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Lists the data sets of a chart, each with a symbol in its style.
 */
public class IlvLegend extends JComponent {
    private static final int SYMBOL_WIDTH = 20;
    private static final int SYMBOL_HEIGHT = 10;
    private static final int SPACING = 5;

    private IlvChart chart;

    /**
     * Creates a legend; it shows items once given to a chart with
     * {@link IlvChart#setLegend}.
     */
    public IlvLegend() {
        setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 4));
    }

    /**
     * Returns the chart of this legend, or <code>null</code>.
     */
    public IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the size that shows all the items, one per line.
     */
    @Override
    public Dimension getPreferredSize() {
        if (dynamicSize != null) {
            return new Dimension(dynamicSize);
        }
        if (isPreferredSizeSet() || chart == null || getFont() == null) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        int width = 0;
        int count = 0;
        for (int i = 0; i < chart.getRendererCount(); i++) {
            IlvChartRenderer renderer = chart.getRenderer(i);
            for (int j = 0; j < renderer.getDataSetCount(); j++) {
                width = Math.max(width, fm.stringWidth(String.valueOf(renderer.getLegendText(j))));
                count++;
            }
        }
        Insets insets = getInsets();
        return new Dimension(insets.left + SYMBOL_WIDTH + SPACING + width + insets.right,
                             insets.top + count * getRowHeight(fm) + insets.bottom);
    }

    private static int getRowHeight(FontMetrics fm) {
        return Math.max(fm.getHeight(), SYMBOL_HEIGHT) + 2;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (chart == null) {
            return;
        }
        FontMetrics fm = getFontMetrics(getFont());
        int rowHeight = getRowHeight(fm);
        Insets insets = getInsets();
        int y = insets.top;
        for (int i = 0; i < chart.getRendererCount(); i++) {
            IlvChartRenderer renderer = chart.getRenderer(i);
            for (int j = 0; j < renderer.getDataSetCount(); j++) {
                int middle = y + rowHeight / 2;
                renderer.drawLegendSymbol(g, new Rectangle(insets.left, middle - SYMBOL_HEIGHT / 2,
                                                           SYMBOL_WIDTH, SYMBOL_HEIGHT), j);
                g.setFont(getFont());
                g.setColor(getForeground());
                g.drawString(String.valueOf(renderer.getLegendText(j)),
                             insets.left + SYMBOL_WIDTH + SPACING,
                             middle + (fm.getAscent() - fm.getDescent()) / 2);
                y += rowHeight;
            }
        }
    }

    // The size the legend is given for an image or an image map, or null
    private Dimension dynamicSize;

    /**
     * Returns the lock that guards the legend: the lock of its chart.
     */
    public Object getLock() {
        return (chart != null) ? chart.getLock() : this;
    }

    /**
     * Sets the size the legend prefers whatever its items, for example the
     * size of a requested image; <code>null</code> goes back to the size of
     * the items.
     */
    public void setDynamicSize(Dimension size) {
        dynamicSize = (size == null) ? null : new Dimension(size);
    }

    /**
     * Returns whether the legend floats over the chart; this legend is
     * always laid out beside the chart area.
     */
    public boolean isFloating() {
        return false;
    }

    /**
     * Returns the rectangle of the item of a data set in the legend, as wide
     * as the dynamic size if it is set, else as the legend; <code>null</code>
     * if the legend shows no item for the data set.
     */
    public Rectangle getItemBounds(IlvDataSet dataSet) {
        if (chart == null || getFont() == null) {
            return null;
        }
        int rowHeight = getRowHeight(getFontMetrics(getFont()));
        Insets insets = getInsets();
        int y = insets.top;
        for (int i = 0; i < chart.getRendererCount(); i++) {
            IlvChartRenderer renderer = chart.getRenderer(i);
            for (int j = 0; j < renderer.getDataSetCount(); j++) {
                if (renderer.getDataSet(j) == dataSet) {
                    int width = (dynamicSize != null) ? dynamicSize.width : getWidth();
                    return new Rectangle(insets.left, y, width - insets.left - insets.right, rowHeight);
                }
                y += rowHeight;
            }
        }
        return null;
    }

    /**
     * Paints the legend into an image, at the size of the image.
     * @param paintBackground whether to fill the image with the background
     * of the legend first; <code>false</code> when it already has one.
     */
    public void toImage(BufferedImage image, boolean paintBackground) {
        Rectangle bounds = getBounds();
        Graphics2D g = image.createGraphics();
        try {
            setSize(image.getWidth(), image.getHeight());
            if (paintBackground) {
                g.setColor((getBackground() != null) ? getBackground() : Color.white);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
            }
            paint(g);
        } finally {
            g.dispose();
            setBounds(bounds);
        }
    }

    /**
     * Paints the legend into an image of the given size.
     * @param image an image to paint into if it has that size, or <code>null</code>.
     * @param bg the background colour, or <code>null</code> for the legend background.
     * @return the image.
     */
    public BufferedImage toImage(BufferedImage image, int width, int height, Color bg) {
        if (image == null || image.getWidth() != width || image.getHeight() != height) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        }
        if (bg != null) {
            Graphics2D g = image.createGraphics();
            g.setColor(bg);
            g.fillRect(0, 0, width, height);
            g.dispose();
        }
        toImage(image, bg == null);
        return image;
    }
}
