package ilog.views.chart.customizer;

import ilog.views.chart.IlvChart;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.chart.IlvChartCSS;
import ilog.views.css.model.chart.IlvChartCSSStrategy;
import ilog.views.util.styling.IlvStylingException;

/**
 * The target of a chart customizer: a chart together with the rule model
 * of its style sheet, whose <code>chart</code> rule the customizer edits.
 */
public class IlvChartCSSAdapter {

    private final IlvChart chart;
    private final IlvChartCSS css;

    /**
     * Creates an adapter.
     * @param chart the chart
     * @param css the rules that style the chart
     */
    public IlvChartCSSAdapter(IlvChart chart, IlvChartCSS css) {
        this.chart = chart;
        this.css = css;
    }

    /**
     * Returns the chart.
     * @return the chart
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns the rules that style the chart.
     * @return the rule model
     */
    public IlvChartCSS getCSS() {
        return css;
    }

    /**
     * Returns the rule whose selector is <code>chart</code>: the one the
     * CSS strategy knows, else the first one of the model.
     * @return the rule, or <code>null</code> if there is none
     */
    public IlvRule getChartRule() {
        IlvRule rule = null;
        if (css.getCSSStrategy() instanceof IlvChartCSSStrategy)
            rule = ((IlvChartCSSStrategy) css.getCSSStrategy()).getChartRule();
        if (rule == null) {
            try {
                rule = css.getRule("chart", false, false); //$NON-NLS-1$
            } catch (IlvStylingException e) {
                // "chart" is a valid selector
            }
        }
        return rule;
    }
}
