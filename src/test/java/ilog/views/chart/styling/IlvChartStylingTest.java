/*
 * Applies CSS style sheets to a two-series chart and checks both the resulting chart state and the
 * rendered pixels. One test loads a bar sheet and verifies the renderer, the legend texts, the
 * threshold decoration and the colours in the image. It then swaps in a pie sheet and checks that
 * the earlier styling is reverted. The other test shows that a sheet that fails to parse or load
 * throws and leaves the previous sheet in effect.
 */
package ilog.views.chart.styling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvThresholdIndicator;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvPieChartRenderer;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

public class IlvChartStylingTest {

    /**
     * Same colours as the sheet's #2e8b57 for Sales and the CSS name orange for the second series,
     * so pixel counts can find their bars.
     */
    private static final Color GREEN = new Color(0x2e8b57);
    private static final Color ORANGE = new Color(0xffa500);
    /**
     * The decoration is built through its four-argument constructor from the listed properties.
     * The first series is matched by its name, the second by its index.
     */
    private static final String BARS =
        "chart { renderingType: BAR; legendVisible: true; background: #f4f4f4;"
        + " decorations: @|decorations(@#deco1); }\n"
        + "Subobject#deco1 { class: \"ilog.views.chart.graphic.IlvThresholdIndicator(scaleType,value,label,properties)\";"
        + " scaleType: 0; value: 25; label: \"Limit\"; properties: \"limit\"; }\n"
        + "series#Sales { color: #2e8b57; name: \"Sales 2024\" }\n"
        + "series[index='1'] { color: orange; name: \"Costs 2024\" }\n";

    private IlvChart chart;
    private IlvDataSet sales;

    @Before
    public void setUp() {
        chart = new IlvChart();
        sales = new IlvDefaultDataSet("Sales", new double[] { 12, 18, 30, 22, 27 });
        IlvDataSet costs = new IlvDefaultDataSet("Costs", new double[] { 9, 14, 17, 20, 16 });
        chart.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { sales, costs }));
    }

    /**
     * Counts pixels whose RGB exactly equals the colour, so blended edge pixels are not counted.
     * The rectangle must lie inside the image.
     */
    private static int count(BufferedImage img, Rectangle r, Color c) {
        int n = 0;
        for (int y = r.y; y < r.y + r.height; y++)
            for (int x = r.x; x < r.x + r.width; x++)
                if (img.getRGB(x, y) == c.getRGB())
                    n++;
        return n;
    }

    @Test
    public void aStyleSheetStylesTheChartItsSeriesAndDecorations() throws Exception {
        chart.setStyleSheets(new String[] { BARS });
        // The bar rendering type reads back as 0.
        assertEquals(0, chart.getRenderingType());
        IlvChartRenderer bars = chart.getRenderer(0);
        assertTrue(bars instanceof IlvBarChartRenderer);
        assertEquals("Sales 2024", bars.getLegendText(0));
        assertEquals("Costs 2024", bars.getLegendText(1));
        assertEquals(1, chart.getDecorations().size());
        assertEquals(25, ((IlvThresholdIndicator) chart.getDecorations().get(0)).getValue(), 0);

        chart.setSize(600, 400);
        chart.doLayout();
        BufferedImage img = chart.toImage(600, 400, null);
        int dx = chart.getChartArea().getX();
        int dy = chart.getChartArea().getY();
        // The projector rectangle is relative to the chart area, so it is moved by the area's
        // origin to give image coordinates.
        Rectangle plot = new Rectangle(chart.getProjectorRect());
        plot.translate(dx, dy);
        assertTrue(count(img, plot, GREEN) > 2000);
        assertTrue(count(img, plot, ORANGE) > 2000);
        // the threshold line crosses the plot at y = 25, above the first bars
        int x = dx + (int) chart.getProjector().toDisplay(0, chart.getXAxis(), chart.getProjectorRect());
        // The y of the value 25 on the first y axis, rounded. The x is that of the first category.
        int y = dy + (int) Math.round(chart.getProjector().toDisplay(25, chart.getYAxis(0), chart.getProjectorRect()));
        // A band 40 by 3, or 120 pixels, around the line. More than 20 of them must differ from
        // the background colour.
        Rectangle across = new Rectangle(x - 20, y - 1, 40, 3);
        assertTrue(count(img, across, new Color(0xf4f4f4)) < across.width * across.height - 20);
        // the legend shows the series in their colours
        Rectangle item = chart.getLegend().getItemBounds(sales);
        // Item bounds are relative to the legend, hence the shift by the legend's position.
        item.translate(chart.getLegend().getX(), chart.getLegend().getY());
        assertTrue(count(img, item, GREEN) > 20);

        // another sheet: a pie chart, and the former styling is undone
        chart.setStyleSheets(new String[] { "chart { type: PIE; renderingType: PIE }" });
        // The new sheet replaced the old one rather than adding to it, so decorations, series
        // names and background are back to their defaults.
        assertEquals(IlvChart.PIE, chart.getType());
        assertTrue(chart.getRenderer(0) instanceof IlvPieChartRenderer);
        assertEquals(0, chart.getDecorations().size());
        assertEquals("Sales", chart.getRenderer(0).getLegendText(0));
        assertEquals(Color.white, chart.getBackground());
        // a pie chart has no grid
        img = chart.toImage(600, 400, null);
        assertEquals(0, count(img, new Rectangle(600, 400), new Color(0xD0D0D0)));
    }

    @Test
    public void aBadStyleSheetThrowsAndLeavesTheChartAsItWas() throws Exception {
        chart.setStyleSheets(new String[] { BARS });
        // One sheet is cut off inside a rule and the other names a file that cannot be read. Both
        // must throw.
        String[] bad = { "chart { renderingType: POLYLINE; ", "file:/nonexistent/sheet.css" };
        for (int i = 0; i < bad.length; i++) {
            try {
                chart.setStyleSheets(new String[] { bad[i] });
                fail(bad[i]);
            } catch (IlvStylingException e) {
                // expected
            }
            // Restyling after the failure must still use the sheet that was in place before it.
            chart.doStyle();
            assertArrayEquals(new String[] { BARS }, chart.getStyleSheets());
            assertEquals(0, chart.getRenderingType());
            assertEquals(1, chart.getDecorations().size());
        }
    }
}
