package ilog.views.chart.builder.docview;

import ilog.views.applications.util.eventpanel.IlvEventPanel;
import ilog.views.chart.IlvChart;
import ilog.views.chart.builder.interactor.IlvChartSelectionInteractor;

/**
 * The event panel of a chart view: it shows the chart and lets an
 * {@link IlvChartSelectionInteractor} select the chart's parts.
 */
public class IlvChartEventPanel extends IlvEventPanel {

    private final IlvChartView chartView;

    /**
     * Creates the event panel of a chart view.
     */
    public IlvChartEventPanel(IlvChartView chartView, IlvChart chart) {
        super(chart, new IlvChartSelectionInteractor());
        this.chartView = chartView;
    }

    /**
     * Returns the chart shown.
     */
    public IlvChart getChart() {
        return (IlvChart) getContent();
    }

    /**
     * Returns the chart view.
     */
    public IlvChartView getChartView() {
        return chartView;
    }
}
