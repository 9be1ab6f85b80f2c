/*
 * Renders charts into 400x300 images and checks the colours of pixels at positions worked out
 * through the chart's projector. The tests cover bar and polyline renderers, rendering types and
 * chart types set by style sheets, polar and radar geometry, grid hit testing and treemaps. The
 * chart helper builds, lays out and images a chart, and stores the image as a client property. The
 * near helper reads that stored image at chart-area coordinates with a one-pixel tolerance, and
 * the at helper projects a data point before calling near. A chart changed after the helper ran
 * must have its image stored again before it is checked.
 */
package ilog.views.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvTreemapChartRenderer;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class IlvChartImageTest {

    @Test
    public void anImageOfTheChartShowsItsData() {
        double[] bars = { 1, 4, 2, 5 };
        double[] line = { 3, 3, 3, 3 };
        IlvChart chart = new IlvChart();
        IlvBarChartRenderer b = new IlvBarChartRenderer();
        b.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { new IlvDefaultDataSet("Bars", bars) }));
        b.setStyle(0, new IlvStyle(Color.red, Color.red));
        chart.addRenderer(b);
        IlvPolylineChartRenderer l = new IlvPolylineChartRenderer();
        l.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { new IlvDefaultDataSet("Line", line) }));
        l.setStyle(0, new IlvStyle(Color.blue, null));
        chart.addRenderer(l);
        chart.setSize(400, 300);
        chart.doLayout();
        // Projector coordinates are relative to the chart area, so below the chart area's origin
        // (dx, dy) is added to turn them into image pixels.
        BufferedImage img = chart.toImage(400, 300, Color.white);
        assertEquals(400, img.getWidth());

        Rectangle plot = chart.getProjectorRect();
        IlvChartProjector p = chart.getProjector();
        int dx = chart.getChartArea().getX();
        int dy = chart.getChartArea().getY();
        // The display y of value 0, the bars' baseline; dy is not added here, so it is added in
        // the midpoint below.
        int zero = (int) p.toDisplay(0, chart.getYAxis(0), plot);
        for (int i = 0; i < bars.length; i++) {
            int x = (int) Math.round(p.toDisplay(i, chart.getXAxis(), plot)) + dx;
            int top = (int) Math.round(p.toDisplay(bars[i], chart.getYAxis(0), plot)) + dy;
            // inside the bar it is red, just above it is not
            assertEquals("bar " + i, Color.red.getRGB(), img.getRGB(x, (top + zero + dy) / 2));
            assertTrue("above bar " + i, img.getRGB(x, top - 4) != Color.red.getRGB());
        }
        // the line runs at y = 3 between the points
        int x = (int) Math.round(p.toDisplay(0.5, chart.getXAxis(), plot)) + dx;
        int y = (int) Math.round(p.toDisplay(3, chart.getYAxis(0), plot)) + dy;
        boolean blue = false;
        // Three rows, y - 1 to y + 1, allow for rounding and for the line's thickness.
        for (int d = -1; d <= 1; d++)
            blue |= img.getRGB(x, y + d) == Color.blue.getRGB();
        assertTrue("line at y=3", blue);
    }

    /**
     * Expected colour of the parts drawn in a darker shade of red in the hi-lo tests.
     */
    private static final Color DARK_RED = Color.red.darker();

    // A 400x300 chart of the data sets (x = index) styled by the sheet, the
    // first data set in red and the second in blue, and its image
    private static IlvChart chart(String css, double[]... data) throws Exception {
        IlvDataSet[] sets = new IlvDataSet[data.length];
        for (int i = 0; i < data.length; i++)
            sets[i] = new IlvDefaultDataSet("S" + i, data[i]);
        IlvChart chart = new IlvChart();
        chart.setDataSource(new IlvDefaultDataSource(sets));
        // The series rules follow the given sheet, so every test can rely on data set 0 being red
        // and data set 1 blue.
        chart.setStyleSheets(new String[] { css + " series[index='0'] { color: red; } series[index='1'] { color: blue; }" });
        chart.setSize(400, 300);
        chart.doLayout();
        // The image is taken once here; near reads this stored copy, so a later change to the
        // chart is only seen after it is stored again.
        chart.putClientProperty("image", chart.toImage(400, 300, Color.white));
        return chart;
    }

    // Whether the pixel at a position of the chart area, or one next to it, has the colour
    private static boolean near(IlvChart chart, double x, double y, Color c) {
        BufferedImage img = (BufferedImage) chart.getClientProperty("image");
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++) {
                int px = (int) Math.round(x) + chart.getChartArea().getX() + dx;
                int py = (int) Math.round(y) + chart.getChartArea().getY() + dy;
                // The bounds check keeps positions near the image edges from throwing when an
                // offset leaves the image.
                if (px >= 0 && py >= 0 && px < img.getWidth() && py < img.getHeight() && img.getRGB(px, py) == c.getRGB())
                    return true;
            }
        return false;
    }

    // Whether the chart has the colour at a data point, or next to it
    private static boolean at(IlvChart chart, double x, double y, Color c) {
        // Data coordinates of coordinate system 0 are mapped into the projector rectangle, giving
        // chart-area pixels for near.
        Point2D p = chart.getProjector().toDisplay(x, y, chart.getCoordinateSystem(0), chart.getProjectorRect());
        return near(chart, p.getX(), p.getY(), c);
    }

    @Test
    public void scatterDrawsMarkersAndStairsDrawSteps() throws Exception {
        double[] data = { 1, 4, 2, 5 };
        // A scatter chart draws a marker at (1, 4), but nothing at (0.5, 2.5), halfway along where
        // a line from 1 to 4 would pass.
        IlvChart c = chart("chart { renderingType: SCATTER; }", data);
        assertTrue(at(c, 1, 4, Color.red));
        assertFalse("no line", at(c, 0.5, 2.5, Color.red));
        c = chart("chart { renderingType: STAIR; }", data);
        // A stair keeps value 1 from x = 0 until x = 1, so x = 0.5 is drawn at y = 1 and not at
        // the interpolated 2.5.
        assertTrue("step at 1", at(c, 0.5, 1, Color.red));
        assertFalse(at(c, 0.5, 2.5, Color.red));
        c = chart("chart { renderingType: SUMMED_STAIR; }", data);
        // Summed stairs accumulate the values, 1, 5, 7 and 12, so x = 1.5 sits at 5 and x = 2.5 at
        // 7.
        assertTrue("steps at 5 and 7", at(c, 1.5, 5, Color.red) && at(c, 2.5, 7, Color.red));
    }

    @Test
    public void stackedTypesDrawEachDataSetOnTheOnesBefore() throws Exception {
        double[] a = { 1, 2 };
        double[] b = { 2, 2 };
        // the wizard's 100% stacked bars: 33% and 67% at x = 0, 50% and 50% at x = 1
        IlvChart c = chart("chart { renderingType:\"STACKED_BAR\";} chartRenderer { stacked100Percent: true;}", a, b);
        // At x = 0 the total is 3: red spans 0 to 33% and blue 33% to 100%; at x = 1 the total is
        // 4: red spans 0 to 50% and blue 50% to 100%.
        assertTrue(at(c, 0, 20, Color.red) && at(c, 0, 80, Color.blue) && at(c, 1, 40, Color.red) && at(c, 1, 70, Color.blue));
        c = chart("chart { renderingType: STACKED_AREA; }", a, b);
        // At x = 0.5 the first set interpolates to 1.5 and the stack reaches 3.5, so y = 1 is red
        // and y = 2.5 is blue.
        assertTrue(at(c, 0.5, 1, Color.red) && at(c, 0.5, 2.5, Color.blue));
        c = chart("chart { renderingType: STACKED_DIVERGING_BAR; }", new double[] { 1, -1 }, new double[] { 2, -2 });
        // Positive values stack upward (red 0..1, blue 1..3 at x = 0) and negative ones downward
        // (red 0..-1, blue -1..-3 at x = 1).
        assertTrue(at(c, 0, 2, Color.blue) && at(c, 1, -0.5, Color.red) && at(c, 1, -2, Color.blue));
        // superimposed bars take the whole slot, the second over the first
        c = chart("chart { renderingType: SUPERIMPOSED_BAR; }", new double[] { 3, 3 }, b);
        // Blue (height 2) covers red (height 3) at y = 1, and red still shows at 2.5, above blue;
        // x = -0.2 and 0.2 both lie inside the slot of x = 0.
        assertTrue(at(c, -0.2, 1, Color.blue) && at(c, 0.2, 2.5, Color.red));
    }

    @Test
    public void bubblesAreSizedByTheSecondDataSet() throws Exception {
        IlvChart c = chart("chart { renderingType: BUBBLE; }", new double[] { 2, 3 }, new double[] { 1, 4 });
        // The first set gives the y values (2, 3) and the second the sizes (1, 4); the bubble of
        // size 4 at (1, 3) still reaches x = 0.95.
        assertTrue(at(c, 1, 3, Color.red) && at(c, 0.95, 3, Color.red));
        // The size-1 bubble at (0, 2) does not reach 0.05 along x.
        assertFalse("small bubble", at(c, 0.05, 2, Color.red));
        assertFalse("sizes are no bubbles", at(c, 0, 1, Color.blue));
    }

    @Test
    public void hiLoTypesDrawBetweenTheirDataSets() throws Exception {
        double[] low = { 1, 2 };
        double[] high = { 3, 5 };
        IlvChart c = chart("chart { renderingType: HILO; }", low, high);
        // Each x draws from low to high: 2 lies within 1..3 at x = 0, and 1.5 lies below the low
        // of 2 at x = 1.
        assertTrue(at(c, 0, 2, Color.red) && !at(c, 1, 1.5, Color.red));
        // The y axis starts at the lowest low, 1, not at zero.
        assertEquals("no zero", 1, c.getYAxis(0).getVisibleMin(), 0);
        c = chart("chart { renderingType: HILO_ARROW; }", low, high);
        // The shaft at 1.5 is dark red and the head near the high of 3 is red.
        assertTrue("line, head", at(c, 0, 1.5, DARK_RED) && at(c, 0, 2.9, Color.red));
        // open, high, low, close: rising at x = 0, falling at x = 1
        double[][] ohlc = { { 2, 5 }, { 6, 6 }, { 1, 1 }, { 5, 2 } };
        c = chart("chart { renderingType: CANDLE; }", ohlc);
        // At x = 0, y = 5.5 lies between the close of 5 and the high of 6 and is dark red, while
        // 3.5 inside the rising body is not plain red; at x = 1 the falling body at 3.5 is red.
        assertTrue(at(c, 0, 5.5, DARK_RED) && !at(c, 0, 3.5, Color.red) && at(c, 1, 3.5, Color.red));
        c = chart("chart { renderingType: HLOC; }", ohlc);
        // The open tick is to the left of the x value and the close tick to the right, so the
        // right side shows 5 but not 2.
        assertTrue("open, close", at(c, -0.2, 2, DARK_RED) && at(c, 0.2, 5, DARK_RED) && !at(c, 0.2, 2, DARK_RED));
    }

    @Test
    public void polarAndRadarChartsTurnAroundTheCentre() throws Exception {
        double[] data = { 1, 2, 3, 4 };
        IlvChart c = chart("chart { type: POLAR; renderingType: POLYLINE; }", data);
        Rectangle plot = c.getProjectorRect();
        double cx = plot.getCenterX();
        double cy = plot.getCenterY();
        double r = Math.min(plot.width, plot.height) / 2.0;
        // x = 1 of 0..3 at 120 degrees from the top, y = 2 of 1..4 at a third of the radius
        assertTrue(near(c, cx + r / 3 * Math.sin(Math.PI * 2 / 3), cy - r / 3 * Math.cos(Math.PI * 2 / 3), Color.red));
        // The x scale is the outer circle, checked here at 45 degrees.
        assertTrue("x scale circle", near(c, cx + r * Math.sqrt(0.5), cy - r * Math.sqrt(0.5), Color.black));
        assertTrue("y scale", near(c, cx, cy - r / 2, Color.black));
        // a radar: spokes at 0, 90, 180 and 270 degrees, straight lines between them
        c = chart("chart { type: RADAR; renderingType: POLYLINE; }", data);
        // Spokes at 0, 90, 180 and 270 degrees, with y from 1 to 4: (2 at 90) is at (cx + r/3, cy)
        // and (3 at 180) is at (cx, cy + 2r/3), with midpoint (cx + r/6, cy + r/3); (4 at 270) is
        // at (cx - r, cy) and (1 at 0) is the centre, with midpoint (cx - r/2, cy).
        assertTrue(near(c, cx + r / 6, cy + r / 3, Color.red) && near(c, cx - r / 2, cy, Color.red));
        // The outer square through (cx, cy - r) and (cx + r, cy) passes through their midpoint.
        assertTrue("x scale polygon", near(c, cx + r / 2, cy - r / 2, Color.black));
    }

    @Test
    public void polarBarsAreWedgesAndAreasCloseAtTheCentre() throws Exception {
        double[] data = { 1, 2, 3, 4 };
        IlvChart c = chart("chart { type: POLAR; renderingType: BAR; }", data);
        Rectangle plot = c.getProjectorRect();
        double cx = plot.getCenterX();
        double cy = plot.getCenterY();
        double r = Math.min(plot.width, plot.height) / 2.0;
        double s = Math.sqrt(0.5);
        // x = 2 of -0.5..3.5 at 225 degrees: a wedge from the centre, its arc at y = 3 of 0..4
        assertTrue(near(c, cx - 0.7 * r * s, cy + 0.7 * r * s, Color.red));
        assertFalse(near(c, cx - 0.8 * r * s, cy + 0.8 * r * s, Color.red));
        // 180 degrees is x = 1.5 on the -0.5..3.5 range, halfway between the bars of x = 1 and x =
        // 2.
        assertFalse("between bars", near(c, cx, cy + r / 2, Color.red));
        // x = 0, 1, 2 of 0..3 at 0, 120 and 240 degrees: the first area closed through the
        // centre, the second through the first's line, at 0.2 and 0.37 of the radius at 180 degrees
        c = chart("chart { type: POLAR; renderingType: STACKED_AREA; }", data, new double[] { 2, 2, 2, 2 });
        // At 180 degrees, 0.285 r lies between the red edge at 0.2 r and the blue edge at 0.37 r.
        assertTrue(near(c, cx, cy + r / 10, Color.red) && near(c, cx, cy + 0.285 * r, Color.blue));
        assertFalse(near(c, cx, cy + r / 10, Color.blue) || near(c, cx + r / 10, cy + r / 2, Color.blue));
    }

    @Test
    public void radarBarsStandOnASpokePerXValue() throws Exception {
        IlvChart c = chart("chart { type: RADAR; renderingType: BAR; }", new double[] { 7, 1, 2, 3, 4, 5, 6 });
        Rectangle plot = c.getProjectorRect();
        double cx = plot.getCenterX();
        double cy = plot.getCenterY();
        double r = Math.min(plot.width, plot.height) / 2.0;
        double step = 2 * Math.PI / 7;
        // x = 0 to 6 on 7 spokes, each with its tick outside the polygon; none at 45 degrees
        for (int i = 0; i < 7; i++) {
            // The spoke for x = i is at i times 2π/7 from the top, and its tick is checked 3
            // pixels beyond the radius.
            assertTrue("spoke " + i, near(c, cx + (r + 3) * Math.sin(i * step), cy - (r + 3) * Math.cos(i * step), Color.black));
        }
        assertFalse(near(c, cx + (r + 3) * Math.sqrt(0.5), cy - (r + 3) * Math.sqrt(0.5), Color.black));
        // the bar of x = 0 is centred on the top spoke
        double a = 0.3 * step;
        assertTrue(near(c, cx - r / 2 * Math.sin(a), cy - r / 2 * Math.cos(a), Color.red)
                   && near(c, cx + r / 2 * Math.sin(a), cy - r / 2 * Math.cos(a), Color.red));
    }

    @Test
    public void theGridOfARadarChartIsHitAlongItsSpokesAndRings() throws Exception {
        IlvChart c = chart("chart { type: RADAR; renderingType: POLYLINE; }", new double[] { 7, 1, 2, 3, 4, 5, 6 });
        Rectangle plot = c.getProjectorRect();
        IlvCoordinateSystem cs = c.getCoordinateSystem(0);
        double y = c.getYScale(0).getMajorValues(plot)[1];
        Point2D spoke = c.getProjector().toDisplay(1, y, cs, plot);
        Point2D p = c.getProjector().toDisplay(2, y, cs, plot);
        // Radar rings are straight between spokes, so the midpoint of the two points on the second
        // major y value is on the ring but not on a spoke.
        Point2D ring = new Point2D.Double((spoke.getX() + p.getX()) / 2, (spoke.getY() + p.getY()) / 2);
        // The x grid draws the spokes and the y grid the rings; each check allows a distance of 2
        // pixels.
        assertTrue(c.getXGrid().isNearLine((int) Math.round(spoke.getX()), (int) Math.round(spoke.getY()), 2));
        assertFalse(c.getXGrid().isNearLine((int) Math.round(ring.getX()), (int) Math.round(ring.getY()), 2));
        assertTrue(c.getYGrid(0).isNearLine((int) Math.round(ring.getX()), (int) Math.round(ring.getY()), 2));
    }

    @Test
    public void aTreemapTilesTheWholePlotWithNoScales() throws Exception {
        double[] a = { 1, 3 };
        double[] b = { 2, 2 };
        // the chart type (as the faces servlet sets it) or the rendering type:
        // a column per data set, as wide as its sum
        IlvChart[] charts = { chart("", a, b), chart("chart { renderingType: TREEMAP; }", a, b) };
        charts[0].setType(IlvChart.TREEMAP);
        // The helper's image was taken before the type change, so it is stored again here.
        charts[0].putClientProperty("image", charts[0].toImage(400, 300, Color.white));
        for (IlvChart c : charts) {
            assertTrue(c.getRenderer(0) instanceof IlvTreemapChartRenderer);
            assertFalse(c.getXScale().isVisible() || c.getYScale(0).isVisible());
            Rectangle plot = c.getProjectorRect();
            // Inside the left column, near the top edge and near the bottom edge, the pixels are
            // red.
            assertTrue(near(c, plot.x + 2, plot.y + plot.height / 8.0, Color.red));
            assertTrue(near(c, plot.x + plot.width / 4.0, plot.getMaxY() - 2, Color.red));
            assertTrue(near(c, plot.getMaxX() - 2, plot.y + plot.height / 4.0, Color.blue));
        }
        // back to Cartesian, polylines
        charts[0].setType(IlvChart.CARTESIAN);
        // Setting the Cartesian type again brings back a polyline renderer and a visible x scale.
        assertTrue(charts[0].getRenderer(0) instanceof IlvPolylineChartRenderer && charts[0].getXScale().isVisible());
    }
}
