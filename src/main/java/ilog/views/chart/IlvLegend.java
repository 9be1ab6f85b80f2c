package ilog.views.chart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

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
        if (isPreferredSizeSet() || chart == null || getFont() == null) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        int width = 0;
        int count = 0;
        for (int i = 0; i < chart.getRendererCount(); i++) {
            IlvChartRenderer renderer = chart.getRenderer(i);
            for (int j = 0; j < renderer.getDataSetCount(); j++) {
                width = Math.max(width, fm.stringWidth(String.valueOf(renderer.getDataSet(j).getName())));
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
                g.drawString(String.valueOf(renderer.getDataSet(j).getName()),
                             insets.left + SYMBOL_WIDTH + SPACING,
                             middle + (fm.getAscent() - fm.getDescent()) / 2);
                y += rowHeight;
            }
        }
    }
}
