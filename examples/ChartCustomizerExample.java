/*
 * Builds a two-series chart styled by one style sheet and shows it in a window beside a customizer
 * panel for its main rule. The panel reaches the chart through an adapter holding both the chart
 * and a CSS model built over it.
 */
import ilog.views.chart.IlvChart;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.customizer.internal.IlvChartMainRuleCustomizer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.css.model.chart.IlvChartCSS;
import ilog.views.css.model.chart.IlvChartCSSStrategy;
import ilog.views.customizer.styling.internal.IlvRuleCustomizerPanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A styled chart beside the customizer of its main rule: each edit in the
 * form changes the chart and its style sheet rules.
 * Run: java -cp target/classes examples/ChartCustomizerExample.java
 */
public class ChartCustomizerExample {
    public static void main(String[] args) throws Exception {
        // Builds the Swing components on the event dispatch thread, and main waits until the frame
        // is shown.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    IlvChart chart = new IlvChart();
                    chart.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] {
                        new IlvDefaultDataSet("Sales", new double[] { 3, 5, 4, 7, 6 }),
                        new IlvDefaultDataSet("Costs", new double[] { 2, 3, 3, 4, 5 }) }));
                    // One sheet string holds the rules for chart, chart3DView and series.
                    chart.setStyleSheets(new String[] {
                        "chart { background: #EBEBEB; legendVisible: true; } chart3DView { } series { markerSize: 5; }" });
                    IlvChartCSS css = new IlvChartCSS(new IlvChartCSSStrategy(chart));
                    JFrame frame = new JFrame("Chart and its main-rule customizer");
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    frame.add(chart, BorderLayout.CENTER);
                    // The adapter takes the same chart and CSS model as above, so the panel's
                    // edits apply to the chart shown in the center.
                    frame.add(new IlvRuleCustomizerPanel(new IlvChartMainRuleCustomizer(new IlvChartCSSAdapter(chart, css))),
                              BorderLayout.EAST);
                    frame.setSize(1000, 560);
                    frame.setVisible(true);
                } catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so they are wrapped;
                    // invokeAndWait rethrows them from main.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
