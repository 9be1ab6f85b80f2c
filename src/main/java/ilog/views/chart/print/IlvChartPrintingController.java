package ilog.views.chart.print;

import ilog.views.chart.IlvChart;
import ilog.views.util.print.IlvPrintingController;

/**
 * The printing controller of a chart: its document is an
 * {@link IlvChartPrintableDocument} of the whole chart on one page.
 */
public class IlvChartPrintingController extends IlvPrintingController {

    /**
     * Creates the printing controller of a chart.
     */
    public IlvChartPrintingController(IlvChart chart) {
        super(new IlvChartPrintableDocument(null, chart, true, 1, true, null, null));
    }
}
