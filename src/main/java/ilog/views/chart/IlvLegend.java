package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.event.LegendDockingEvent;
import ilog.views.chart.event.LegendDockingListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Lists the data sets of a chart, each with a symbol in its style.
 */
public class IlvLegend extends JComponent {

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
     * Returns the size that shows all the items, one per line, or in one row
     * when the direction of its {@link IlvLegendLayout} is horizontal.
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
                int itemWidth = getItemWidth(fm, renderer, j);
                width = isHorizontal() ? width + itemWidth : Math.max(width, itemWidth);
                count++;
            }
        }
        Insets insets = getInsets();
        return new Dimension(insets.left + width + insets.right,
                             insets.top + (isHorizontal() ? 1 : count) * getRowHeight(fm) + insets.bottom);
    }

    private int getRowHeight(FontMetrics fm) {
        return Math.max(fm.getHeight(), symbolSize.height) + 2;
    }

    // The width of an item: its symbol and text, and in a row the space
    // before the next one
    private int getItemWidth(FontMetrics fm, IlvChartRenderer renderer, int index) {
        return symbolSize.width + symbolTextSpacing + fm.stringWidth(String.valueOf(renderer.getLegendText(index)))
            + (isHorizontal() ? 2 * symbolTextSpacing : 0);
    }

    // Whether the items are listed in a row: the direction of the layout is horizontal
    private boolean isHorizontal() {
        return getLayout() instanceof IlvLegendLayout
            && ((IlvLegendLayout) getLayout()).getFloatingLayoutDirection() == SwingConstants.HORIZONTAL;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (paintingBackground && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (chart == null) {
            return;
        }
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasing
                                              ? RenderingHints.VALUE_ANTIALIAS_ON
                                              : RenderingHints.VALUE_ANTIALIAS_OFF);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antiAliasingText
                                              ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                                              : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
        FontMetrics fm = getFontMetrics(getFont());
        int rowHeight = getRowHeight(fm);
        Insets insets = getInsets();
        int x = insets.left;
        int y = insets.top;
        for (int i = 0; i < chart.getRendererCount(); i++) {
            IlvChartRenderer renderer = chart.getRenderer(i);
            for (int j = 0; j < renderer.getDataSetCount(); j++) {
                int middle = y + rowHeight / 2;
                renderer.drawLegendSymbol(g, new Rectangle(x, middle - symbolSize.height / 2,
                                                           symbolSize.width, symbolSize.height), j);
                g.setFont(getFont());
                g.setColor(getForeground());
                g.drawString(String.valueOf(renderer.getLegendText(j)),
                             x + symbolSize.width + symbolTextSpacing,
                             middle + (fm.getAscent() - fm.getDescent()) / 2);
                if (isHorizontal()) {
                    x += getItemWidth(fm, renderer, j);
                } else {
                    y += rowHeight;
                }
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
     * Returns whether the legend floats over the chart at its own location:
     * when the legend position of its chart is <code>Absolute</code>.
     */
    public boolean isFloating() {
        return chart != null && "Absolute".equals(chart.getLegendPosition());
    }

    /**
     * Sets whether the legend floats over its chart: the legend position of
     * the chart becomes <code>Absolute</code>, or <code>East</code> when the
     * legend stops floating. Without a chart, it does nothing.
     */
    public void setFloating(boolean floating) {
        if (chart != null && floating != isFloating()) {
            chart.setLegendPosition(floating ? "Absolute" : "East");
        }
    }

    // --- Bean properties edited in the designer

    private Dimension symbolSize = new Dimension(20, 10);
    private int symbolTextSpacing = 5;
    private boolean paintingBackground;
    private boolean antiAliasing;
    private boolean antiAliasingText;
    private boolean followChartResize;
    private List<LegendDockingListener> dockingListeners = new ArrayList<LegendDockingListener>();

    /**
     * Returns the size of the symbols drawn before the texts.
     */
    public Dimension getSymbolSize() {
        return new Dimension(symbolSize);
    }

    /**
     * Sets the size of the symbols drawn before the texts.
     */
    public void setSymbolSize(Dimension size) {
        symbolSize = new Dimension(size);
        revalidate();
        repaint();
    }

    /**
     * Returns the space between a symbol and its text.
     */
    public int getSymbolTextSpacing() {
        return symbolTextSpacing;
    }

    /**
     * Sets the space between a symbol and its text.
     */
    public void setSymbolTextSpacing(int spacing) {
        symbolTextSpacing = spacing;
        revalidate();
        repaint();
    }

    /**
     * Returns whether the legend fills its background.
     */
    public boolean isPaintingBackground() {
        return paintingBackground;
    }

    /**
     * Sets whether the legend fills its background.
     */
    public void setPaintingBackground(boolean painting) {
        paintingBackground = painting;
        repaint();
    }

    /**
     * Returns whether the symbols are drawn anti-aliased.
     */
    public boolean isAntiAliasing() {
        return antiAliasing;
    }

    /**
     * Sets whether the symbols are drawn anti-aliased.
     */
    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
        repaint();
    }

    /**
     * Returns whether the texts are drawn anti-aliased.
     */
    public boolean isAntiAliasingText() {
        return antiAliasingText;
    }

    /**
     * Sets whether the texts are drawn anti-aliased.
     */
    public void setAntiAliasingText(boolean antiAliasingText) {
        this.antiAliasingText = antiAliasingText;
        repaint();
    }

    /**
     * Returns whether a floating legend is meant to keep its relative place
     * when the chart is resized (recorded only).
     */
    public boolean isFollowChartResize() {
        return followChartResize;
    }

    /**
     * Sets whether a floating legend is meant to keep its relative place
     * when the chart is resized (recorded only).
     */
    public void setFollowChartResize(boolean follow) {
        followChartResize = follow;
    }

    /**
     * Adds a listener of the changes of position of the legend.
     */
    public void addLegendDockingListener(LegendDockingListener listener) {
        dockingListeners.add(listener);
    }

    /**
     * Removes a listener of the changes of position of the legend.
     */
    public void removeLegendDockingListener(LegendDockingListener listener) {
        dockingListeners.remove(listener);
    }

    // Tells the docking listeners that the legend position changed
    void fireDockingChanged() {
        LegendDockingEvent event = new LegendDockingEvent(this);
        LegendDockingListener[] list =
            dockingListeners.toArray(new LegendDockingListener[dockingListeners.size()]);
        for (int i = 0; i < list.length; i++) {
            list[i].dockingChanged(event);
        }
    }

    /**
     * Returns the rectangle of the item of a data set in the legend, as wide
     * as the dynamic size if it is set, else as the legend (in a row, as its
     * symbol and text); <code>null</code> if the legend shows no item for the
     * data set.
     */
    public Rectangle getItemBounds(IlvDataSet dataSet) {
        if (chart == null || getFont() == null) {
            return null;
        }
        FontMetrics fm = getFontMetrics(getFont());
        int rowHeight = getRowHeight(fm);
        Insets insets = getInsets();
        int x = insets.left;
        int y = insets.top;
        for (int i = 0; i < chart.getRendererCount(); i++) {
            IlvChartRenderer renderer = chart.getRenderer(i);
            for (int j = 0; j < renderer.getDataSetCount(); j++) {
                if (renderer.getDataSet(j) == dataSet) {
                    if (isHorizontal()) {
                        return new Rectangle(x, y, getItemWidth(fm, renderer, j), rowHeight);
                    }
                    int width = (dynamicSize != null) ? dynamicSize.width : getWidth();
                    return new Rectangle(insets.left, y, width - insets.left - insets.right, rowHeight);
                }
                if (isHorizontal()) {
                    x += getItemWidth(fm, renderer, j);
                } else {
                    y += rowHeight;
                }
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
