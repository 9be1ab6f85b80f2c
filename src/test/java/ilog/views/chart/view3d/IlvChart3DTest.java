/*
 * Renders bar, line, area and pie charts in 3D and compares images to check that they draw their
 * data and redraw when the camera changes. It also reads the 3D scene objects to check that
 * stacked bars sit on each other. Finally it projects 3D points to screen points to check that the
 * data picker finds each bar in 3D.
 */
package ilog.views.chart.view3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDefaultChartDataPicker;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvAreaChartRenderer;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvPieChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class IlvChart3DTest {

    private static final double[] WEST = { 1, 2, 2, 3, 1, 2 };

    /**
     * The renderer gets its own data source before being added. Layout at 600 by 400 gives the
     * projector the rectangle that later display computations use.
     */
    private static IlvChart chart(IlvChartRenderer r, IlvDataSet... sets) {
        IlvChart chart = new IlvChart();
        r.setDataSource(new IlvDefaultDataSource(sets));
        chart.addRenderer(r);
        chart.set3D(true);
        chart.setSize(600, 400);
        chart.doLayout();
        return chart;
    }

    /**
     * The bar type code is passed straight to the renderer; the stacked-bar test uses 1, the
     * others 0.
     */
    private static IlvChart bars(int type) {
        return chart(new IlvBarChartRenderer(type), new IlvDefaultDataSet("West", WEST),
                     new IlvDefaultDataSet("North", new double[] { 3, 5, 4, 7, 6, 8 }));
    }

    /**
     * Counts differing pixels over a's size, so b must be at least as large in each direction.
     */
    private static int diff(BufferedImage a, BufferedImage b) {
        int n = 0;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                if (a.getRGB(x, y) != b.getRGB(x, y))
                    n++;
        return n;
    }

    /**
     * Counts the pixels that are not white, by comparing with an image of the same size that the
     * anonymous subclass's initializer fills with white.
     */
    private static int painted(BufferedImage a) {
        return diff(a, new BufferedImage(a.getWidth(), a.getHeight(), BufferedImage.TYPE_INT_RGB) {
            { java.awt.Graphics g = getGraphics(); g.setColor(Color.white); g.fillRect(0, 0, getWidth(), getHeight()); }
        });
    }

    @Test
    public void threeDChartsPaintTheirDataAndFollowTheCamera() {
        IlvChart bars = bars(0);
        IlvChart3DView view = bars.get3DView();
        BufferedImage first = bars.toImage(600, 400, Color.white);
        // At least a quarter of the 240,000 pixels, that is 60,000, must carry drawing.
        assertTrue(painted(first) > 600 * 400 / 4);
        view.setElevation(45);
        assertTrue(diff(first, bars.toImage(600, 400, Color.white)) > 1000);
        view.setElevation(20);
        view.setRotation(-30);
        assertTrue(diff(first, bars.toImage(600, 400, Color.white)) > 1000);
        view.setRotation(30);
        // An elevation of 20 and a rotation of 30 must give exactly the first image, so these
        // values match the starting camera.
        assertEquals("back to the first camera", 0, diff(first, bars.toImage(600, 400, Color.white)));

        IlvChart lines = chart(new IlvPolylineChartRenderer(), new IlvDefaultDataSet("Sine", new double[] { 0, 1, 0, -1, 0 }));
        assertTrue(painted(lines.toImage(600, 400, Color.white)) > 10000);
        IlvChart areas = chart(new IlvAreaChartRenderer(), new IlvDefaultDataSet("Low", new double[] { 1, 2, 1.5, 3 }));
        assertTrue(painted(areas.toImage(600, 400, Color.white)) > 600 * 400 / 4);

        IlvChart pie = chart(new IlvPieChartRenderer(), new IlvDefaultDataSet("Share", new double[] { 30, 20, 15, 25, 10 }));
        pie.setType(IlvChart.PIE);
        BufferedImage p = pie.toImage(600, 400, Color.white);
        assertTrue(painted(p) > 600 * 400 / 4);
        pie.get3DView().setRotation(100);
        assertTrue(diff(p, pie.toImage(600, 400, Color.white)) > 1000);
    }

    @Test
    public void stackedBarsStandOnTheOnesBeforeIn3D() {
        IlvChart bars = bars(1);
        bars.toImage(600, 400, Color.white);
        Rectangle2D[] first = new Rectangle2D[2];
        // Only the first point of each series is kept: slot 0 for West and slot 1 for North.
        for (Ilv3DObject o : bars.get3DView().getScene().objects) {
            IlvDataSetPoint p = ((IlvChart3DObject) o).getDataSetPoint();
            if (p.index == 0)
                first[p.dataSet.getName().equals("West") ? 0 : 1] = o.getBounds(false, null).getXYBounds(null);
        }
        // West's first value is 1 and North's is 3. North's bottom must meet West's top within
        // half a pixel, because screen y grows downward.
        assertEquals(first[0].getMinY(), first[1].getMaxY(), 0.5);
        // The heights compare as 3 to 1, so North's box is three times as tall, within a pixel.
        assertEquals(3 * first[0].getHeight(), first[1].getHeight(), 1);
    }

    /**
     * Maps a point in the scene's 3D space to a rounded screen point through the scene transform.
     */
    private static Point project(IlvChart chart, double x, double y, double z) {
        Ilv3DVector p = chart.get3DView().getScene().getTransform().transform(new Ilv3DVector(x, y, z), null, 1);
        return new Point((int) Math.round(p.x), (int) Math.round(p.y));
    }

    @Test
    public void thePickerFindsDataPointsIn3D() {
        IlvChart bars = bars(0);
        bars.toImage(600, 400, Color.white);
        // The z range of the first series; its maximum is used as the front face.
        IlvDataInterval front = bars.get3DView().getZRange(bars.getRenderer(0), 0);
        double base = bars.getProjector().toDisplay(0, bars.getYAxis(0), bars.getProjectorRect());
        for (int j = 0; j < WEST.length; j++) {
            double x = bars.getProjector().toDisplay(j, bars.getXAxis(), bars.getProjectorRect());
            double y = bars.getProjector().toDisplay(WEST[j], bars.getYAxis(0), bars.getProjectorRect());
            // Mid-height of bar j, halfway between the zero line and the value, on the front face.
            Point p = project(bars, x, (y + base) / 2, front.max);
            double[] d = new double[1];
            IlvDisplayPoint dp = bars.getNearestItem(new IlvDefaultChartDataPicker(p.x, p.y, 5), d);
            assertEquals("West", dp.dataSet.getName());
            assertEquals(j, dp.index);
            // A point inside the bar gives a distance of 0.
            assertEquals(0.0, d[0], 0);
        }
        double[] d = new double[1];
        // Nothing lies within 5 pixels of (3,3), so the result is null and the reported distance
        // exceeds 5.
        assertNull(bars.getNearestItem(new IlvDefaultChartDataPicker(3, 3, 5), d));
        assertTrue(d[0] > 5);
    }
}
