package ilog.views.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import java.awt.Color;
import java.awt.Rectangle;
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
        BufferedImage img = chart.toImage(400, 300, Color.white);
        assertEquals(400, img.getWidth());

        Rectangle plot = chart.getProjectorRect();
        IlvChartProjector p = chart.getProjector();
        int dx = chart.getChartArea().getX();
        int dy = chart.getChartArea().getY();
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
        for (int d = -1; d <= 1; d++)
            blue |= img.getRGB(x, y + d) == Color.blue.getRGB();
        assertTrue("line at y=3", blue);
    }
}
