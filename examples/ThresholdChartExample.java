/*
 * Draws sales as bars and costs as a line, adds a threshold at one value tied to sales and a
 * second one over an interval, and writes the chart to a PNG file without opening a window. Each
 * series has its own renderer and data source.
 */
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvThresholdIndicator;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import java.awt.Color;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

/**
 * The library's example: a chart of two series, bars and a line, with a
 * threshold value and a threshold range, written to a PNG file.
 * Run: java -cp target/classes examples/ThresholdChartExample.java [file.png]
 */
public class ThresholdChartExample {
    public static void main(String[] args) throws Exception {
        int n = 20;
        double[] sales = new double[n];
        double[] costs = new double[n];
        for (int i = 0; i < n; i++) {
            // Both curves cover one full period over the 20 points: at i = 5 the angle is pi/2, so
            // sales are 90 and costs 50. Sales range from 10 to 90, costs from 20 to 80.
            sales[i] = 50 + 40 * Math.sin(i * 2 * Math.PI / n);
            costs[i] = 50 + 30 * Math.cos(i * 2 * Math.PI / n);
        }
        IlvChart chart = new IlvChart();
        IlvBarChartRenderer bars = new IlvBarChartRenderer();
        bars.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { new IlvDefaultDataSet("Sales", sales) }));
        chart.addRenderer(bars);
        IlvPolylineChartRenderer lines = new IlvPolylineChartRenderer();
        lines.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { new IlvDefaultDataSet("Costs", costs) }));
        chart.addRenderer(lines);
        chart.setLegend(new IlvLegend());
        chart.setHeader(new JLabel("Sales and costs", JLabel.CENTER));

        IlvThresholdIndicator limit = new IlvThresholdIndicator(0, 75, "Limit", new String[] { "limit" });
        // Only the Sales series is tied to this threshold. Sales points 3 to 7 are above 75; i = 3
        // gives about 82.4.
        limit.setSeries(new String[] { "Sales" });
        chart.addDecoration(limit);
        chart.addDecoration(new IlvThresholdIndicator(-1, new IlvDataInterval(4, 8), "Peak",
                                                      new String[] { "peakStart", "peakEnd" }));

        File file = new File(args.length > 0 ? args[0] : "threshold-chart.png");
        // Renders the chart at 600 by 400 pixels on white without showing it on screen.
        ImageIO.write(chart.toImage(600, 400, Color.white), "png", file);
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
