/*
 * Checks that the realtime data source replaces its first data set with a live feed that fills
 * over time, and that stopping the feed brings back the preset data. The chart and source are
 * driven on the Swing event thread, and data set sizes are also read there.
 */
package ilog.views.chart.builder.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class IlvRealtimeDataSourceTest {

    /**
     * Reads the size on the event dispatch thread and blocks until it is known. The one-element
     * array carries the value out of the Runnable.
     */
    private static int size(final IlvDataSet dataSet) throws Exception {
        final int[] size = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                size[0] = dataSet.size();
            }
        });
        return size[0];
    }

    @Test
    public void feedFillsThenStopRestoresPreset() throws Exception {
        final IlvRealtimeDataSource source = new IlvRealtimeDataSource();
        final IlvChart chart = new IlvChart();
        // Data set 0 before any feed runs is the preset, which holds 80 points.
        final IlvDataSet preset = source.getDataSet(0);
        assertEquals(80, preset.size());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chart.setDataSource(source);
                source.runFeed();
            }
        });
        IlvDataSet feed = source.getDataSet(0);
        // runFeed installs a new data set, and the chart's renderer sees that same instance
        // through the shared source.
        assertNotSame(preset, feed);
        assertTrue(chart.getRenderer(0).getDataSource().getDataSet(0) == feed);
        long end = System.currentTimeMillis() + 15000;
        while (size(feed) < 79 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // The extra pause before asserting 79 shows the feed stops growing at 79 points instead of
        // merely passing that count.
        Thread.sleep(300);
        assertEquals(79, size(feed));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                source.stopFeed();
            }
        });
        // After stopFeed, data set 0 again has 80 points, and their y values must match
        // getDefaultValues exactly, with a tolerance of 0.
        assertEquals(80, source.getDataSet(0).size());
        double[] values = new double[80];
        for (int i = 0; i < 80; i++) {
            values[i] = source.getDataSet(0).getYData(i);
        }
        assertArrayEquals(source.getDefaultValues(), values, 0);
    }
}
