package ilog.views.chart.print;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.util.print.IlvPrintableDocument;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A chart to print. The chart, or only its chart area, is laid out across
 * one or more pages side by side: with several pages, the left part of the
 * chart that holds the y scales can be repeated on each page. A data window,
 * if any, is the visible window of the chart while it prints.
 */
public class IlvChartPrintableDocument extends IlvPrintableDocument {

    private static final ResourceBundle MESSAGES =
        ResourceBundle.getBundle("ilog.views.chart.print.chartprinting");

    private final IlvChart chart;
    private boolean repeatYScales;
    private int multiPageCount;
    private boolean printingChart;
    private final IlvDataWindow dataWindow;

    /**
     * Creates a printable chart.
     * @param name the name of the print job
     * @param chart the chart
     * @param repeatYScales whether the y scales are repeated on each page
     * @param multiPageCount the number of pages side by side, at least 1
     * @param printingChart <code>true</code> to print the whole chart,
     * <code>false</code> for its chart area only
     * @param dataWindow the visible window while printing, or
     * <code>null</code> for the current one
     * @param pageFormat the page format, or <code>null</code> for the
     * default one
     */
    public IlvChartPrintableDocument(String name, IlvChart chart, boolean repeatYScales,
                                     int multiPageCount, boolean printingChart,
                                     IlvDataWindow dataWindow, PageFormat pageFormat) {
        super(name, pageFormat);
        this.chart = chart;
        this.repeatYScales = repeatYScales;
        this.multiPageCount = Math.max(1, multiPageCount);
        this.printingChart = printingChart;
        this.dataWindow = dataWindow;
    }

    /**
     * Tells whether the y scales are repeated on each page.
     */
    public boolean getRepeatYScales() {
        return repeatYScales;
    }

    /**
     * Returns the number of pages side by side.
     */
    public int getMultiPageCount() {
        return multiPageCount;
    }

    /**
     * Tells whether the whole chart is printed, rather than its chart area.
     */
    public boolean isPrintingChart() {
        return printingChart;
    }

    /**
     * Returns the visible window while printing, or <code>null</code>.
     */
    public IlvDataWindow getDataWindow() {
        return dataWindow;
    }

    /**
     * Returns the number of pages side by side.
     */
    public int getNumberOfPages() {
        return multiPageCount;
    }

    /**
     * Lays the chart out across the pages and draws the part of a page.
     */
    protected void printPage(Graphics2D g, int width, int height, int pageIndex) {
        Component component = printingChart ? (Component) chart : chart.getChartArea();
        IlvAxis xAxis = chart.getXAxis();
        IlvAxis yAxis = chart.getYAxis(0);
        IlvDataInterval oldX = xAxis.getVisibleRange();
        IlvDataInterval oldY = yAxis.getVisibleRange();
        boolean autoX = xAxis.isAutoVisibleRange();
        boolean autoY = yAxis.isAutoVisibleRange();
        if (dataWindow != null) {
            xAxis.setVisibleRange(dataWindow.xRange.min, dataWindow.xRange.max);
            yAxis.setVisibleRange(dataWindow.yRange.min, dataWindow.yRange.max);
        }
        int n = multiPageCount;
        boolean repeat = repeatYScales && n > 1;
        IlvChart.IlvChartPaintContext context =
            new IlvChart.IlvChartPaintContext(width * n, height, component);
        chart.startSession(context);
        try {
            int strip = 0;
            if (repeat) {
                strip = yScalesWidth();
                chart.endSession(context);
                context = new IlvChart.IlvChartPaintContext(strip + n * (width - strip), height,
                                                            component);
                chart.startSession(context);
            }
            int offset = repeat ? pageIndex * (width - strip) : pageIndex * width;
            if (repeat && pageIndex > 0) {
                Graphics2D left = (Graphics2D) g.create();
                left.clipRect(0, 0, strip, height);
                component.printAll(left);
                left.dispose();
                Graphics2D right = (Graphics2D) g.create();
                right.clipRect(strip, 0, width - strip, height);
                right.translate(-offset, 0);
                component.printAll(right);
                right.dispose();
            } else {
                Graphics2D page = (Graphics2D) g.create();
                page.translate(-offset, 0);
                component.printAll(page);
                page.dispose();
            }
        } finally {
            chart.endSession(context);
            if (dataWindow != null) {
                xAxis.setVisibleRange(oldX.min, oldX.max);
                yAxis.setVisibleRange(oldY.min, oldY.max);
                xAxis.setAutoVisibleRange(autoX);
                yAxis.setAutoVisibleRange(autoY);
            }
        }
    }

    // The width of the part left of the plot area, as laid out
    private int yScalesWidth() {
        int x = chart.getProjectorRect().x;
        return printingChart ? chart.getChartArea().getX() + x : x;
    }

    /**
     * Returns a panel editing the number of pages, the repetition of the y
     * scales and whether the whole chart is printed.
     */
    public JComponent createSetupPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        final JSpinner pages = new JSpinner(new SpinnerNumberModel(multiPageCount, 1, 20, 1));
        pages.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    multiPageCount = ((Number) pages.getValue()).intValue();
                }
            });
        final JCheckBox repeat = new JCheckBox(MESSAGES.getString("RepeatYScales"), repeatYScales);
        repeat.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    repeatYScales = repeat.isSelected();
                }
            });
        final JCheckBox whole = new JCheckBox(MESSAGES.getString("PrintingChart"), printingChart);
        whole.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    printingChart = whole.isSelected();
                }
            });
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        panel.add(new JLabel(MESSAGES.getString("MultiPageCount")), c);
        c.gridx = 1;
        panel.add(pages, c);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        panel.add(repeat, c);
        c.gridy = 2;
        panel.add(whole, c);
        return panel;
    }
}
