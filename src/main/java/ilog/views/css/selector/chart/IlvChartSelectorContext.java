package ilog.views.css.selector.chart;

import ilog.views.chart.IlvChart;
import ilog.views.css.selector.IlvSelectorContext;

/**
 * The selector context of a chart: the element types of the chart's CSS
 * model ({@link ilog.views.chart.styling.IlvChartCSSModel}) and of its data
 * sets ({@link ilog.views.chart.styling.IlvDataSetStyle#getCSSModel}).
 */
public class IlvChartSelectorContext extends IlvSelectorContext {

    /**
     * The element types of a chart's objects.
     */
    public static final String[] TYPES = {
        "chart", "chartArea", "chartLegend", "chartScale", "chartGrid", "chartRenderer", "chart3DView",
        "axis", "series", "point"
    };

    private IlvChart chart;

    /**
     * Creates the selector context of a chart.
     * @param chart the chart, or <code>null</code>.
     */
    public IlvChartSelectorContext(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Sets the chart whose objects the selectors name.
     */
    public void setChart(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the element types of a chart's objects, {@link #TYPES}.
     */
    @Override
    public String[] getTypes() {
        return TYPES.clone();
    }
}
