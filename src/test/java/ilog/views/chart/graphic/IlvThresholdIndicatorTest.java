/*
 * Each test starts from a freshly laid-out 600×400 chart with 20-point sine and cosine polylines.
 * The tests check that threshold indicators (single value, interval and data window) write their
 * bounds into named properties of the listed series and remove them on detach. They also check
 * that scale annotations size their labels, that a threshold set before attachment is drawn at its
 * value, and that an interactive threshold follows a mouse drag. doLayout runs in setUp so the
 * projector rectangle and axes give valid pixel positions before tests convert values to display
 * coordinates.
 */
package ilog.views.chart.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvScaleAnnotation;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

public class IlvThresholdIndicatorTest {

    private IlvChart chart;
    private IlvDataSet sine;
    private IlvDataSet cosine;

    @Before
    public void setUp() {
        int n = 20;
        double[] sin = new double[n];
        double[] cos = new double[n];
        for (int i = 0; i < n; i++) {
            // One full period sampled at i·2π/20, so i=5 gives sin 1 and cos 0.
            sin[i] = Math.sin(i * 2 * Math.PI / n);
            cos[i] = Math.cos(i * 2 * Math.PI / n);
        }
        sine = new IlvDefaultDataSet("Sine", sin);
        cosine = new IlvDefaultDataSet("Cosine", cos);
        chart = new IlvChart();
        IlvPolylineChartRenderer lines = new IlvPolylineChartRenderer();
        lines.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { sine, cosine }));
        chart.addRenderer(lines);
        chart.setSize(600, 400);
        chart.doLayout();
    }

    @Test
    public void valueThresholdWritesItsSeriesPropertyUntilRemoved() {
        // The String array names the data set property that receives the value.
        IlvThresholdIndicator t = new IlvThresholdIndicator(0, 0.5, "Limit", new String[] { "limit" });
        chart.addDecoration(t);
        // Only the listed series get the property; the cosine set stays without it.
        t.setSeries(new String[] { "Sine" });
        assertEquals(0.5, sine.getProperty("limit"));
        assertNull(cosine.getProperty("limit"));
        t.setValue(0.6);
        assertEquals(0.6, sine.getProperty("limit"));
        // Removing the decoration deletes the written property and detaches the indicator from the
        // chart.
        chart.removeDecoration(t);
        assertNull(sine.getProperty("limit"));
        assertNull(t.getChart());
    }

    @Test
    public void anAnnotationIsLabelledWithItsValue() {
        IlvScaleAnnotation a = new IlvScaleAnnotation(2.5);
        chart.getXScale().addAnnotation(a);
        // The annotation's width must equal the label renderer's width for the text "2.5", so the
        // label is the value as text.
        assertEquals(a.getLabelRenderer().getBounds(chart.getChartArea(), 0, 0, "2.5", null).getWidth(),
                     a.getBounds(null).getWidth(), 0);
    }

    @Test
    public void aYAnnotationLabelWiderThanTheTicksIsShownWhole() {
        IlvScaleAnnotation a = new IlvScaleAnnotation(-0.125);
        chart.getYScale(0).addAnnotation(a);
        chart.doLayout();
        // The label "-0.125" is longer than the y tick labels; after relayout its left edge must
        // not fall below 0, which would cut it off.
        assertTrue(a.getBounds(null).getMinX() >= 0);
    }

    @Test
    public void aValueSetBeforeTheChartIsAnnotatedOnceAttached() {
        IlvThresholdIndicator t = new IlvThresholdIndicator(0, 0.5, "Limit", new String[] { "limit" });
        t.setValue(-0.5);
        chart.addDecoration(t);
        BufferedImage image = chart.toImage(600, 400, Color.white);
        Rectangle plot = chart.getProjectorRect();
        // Only the strip left of the plot area is scanned, for pixels exactly 0x0000FF (alpha
        // ignored), summing their rows to average them.
        int rows = 0, count = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < plot.x; x++)
                if ((image.getRGB(x, y) & 0xFFFFFF) == 0x0000FF) {
                    rows += y;
                    count++;
                }
        assertTrue(count > 0);
        // rows / count is integer division; the mean row must lie within 10 pixels of where -0.5
        // maps on the y axis.
        assertEquals(chart.getProjector().toDisplay(-0.5, chart.getYAxis(0), plot), rows / count, 10);
    }

    @Test
    public void rangeAndWindowThresholdsWriteBothBounds() {
        // The interval 4..8 writes "from" 4 and "to" 8 onto Cosine; setRange(5..9) then updates
        // "to" to 9.
        IlvThresholdIndicator r = new IlvThresholdIndicator(-1, new IlvDataInterval(4, 8), "Range",
                                                            new String[] { "from", "to" });
        r.setSeries(new String[] { "Cosine" });
        chart.addDecoration(r);
        assertEquals(4.0, cosine.getProperty("from"));
        r.setRange(new IlvDataInterval(5, 9));
        assertEquals(9.0, cosine.getProperty("to"));

        // A data window writes four properties, x0, x1, y0 and y1, onto both listed series;
        // setDataWindow(2,4,-0.5,0.5) rewrites x1 to 4.
        IlvThresholdIndicator w = new IlvThresholdIndicator(0,
            new IlvDataWindow(new IlvDataInterval(2, 3), new IlvDataInterval(-0.5, 0.5)), "W",
            new String[] { "x0", "x1", "y0", "y1" });
        w.setSeries(new String[] { "Sine", "Cosine" });
        chart.addDecoration(w);
        w.setDataWindow(2, 4, -0.5, 0.5);
        assertEquals(4.0, sine.getProperty("x1"));
        assertEquals(-0.5, cosine.getProperty("y0"));
    }

    private static void mouse(Component c, int id, int x, int y) {
        // Button 1 is held down in every event except the release, which has no modifiers.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
            id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Press, one intermediate drag at the midpoint, a final drag and a release, all at the same x.
     */
    private void drag(int x, int fromY, int toY) {
        Component area = chart.getChartArea();
        mouse(area, MouseEvent.MOUSE_PRESSED, x, fromY);
        mouse(area, MouseEvent.MOUSE_DRAGGED, x, (fromY + toY) / 2);
        mouse(area, MouseEvent.MOUSE_DRAGGED, x, toY);
        mouse(area, MouseEvent.MOUSE_RELEASED, x, toY);
    }

    @Test
    public void anInteractiveThresholdIsDraggedWithTheMouse() {
        IlvThresholdIndicator t = new IlvThresholdIndicator(0, 0.6, "Limit", new String[] { "limit" });
        t.setSeries(new String[] { "Sine" });
        chart.addDecoration(t);
        t.setInteractive(true);
        Rectangle plot = chart.getProjectorRect();
        int y06 = (int) Math.round(chart.getProjector().toDisplay(0.6, chart.getYAxis(0), plot));
        int y02 = (int) Math.round(chart.getProjector().toDisplay(0.2, chart.getYAxis(0), plot));
        // The press starts one pixel off the line drawn for 0.6, 30 pixels inside the plot, and
        // the drag ends at the row of 0.2.
        drag(plot.x + 30, y06 + 1, y02);
        // 0.02 allows for pixel rounding, while the series property must match the indicator's
        // value to 1e-12.
        assertEquals(0.2, t.getValue(), 0.02);
        assertEquals(t.getValue(), (Double) sine.getProperty("limit"), 1e-12);

        t.setInteractive(false);
        // Once the indicator is no longer interactive, the reverse drag leaves the value at 0.2.
        drag(plot.x + 30, y02, y06);
        assertEquals(0.2, t.getValue(), 0.02);
    }
}
