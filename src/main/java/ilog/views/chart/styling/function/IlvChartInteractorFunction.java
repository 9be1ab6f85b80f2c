package ilog.views.chart.styling.function;

import ilog.views.chart.IlvChartInteractor;

/**
 * The style sheet function <code>interactors</code>: the value
 * <code>@|interactors(@#zoom1,@#pan1)</code> of the <code>interactors</code>
 * property of a chart is the array of the interactors that the sub-object
 * rules <code>Subobject#zoom1</code> and <code>Subobject#pan1</code> create.
 */
public class IlvChartInteractorFunction extends IlvChartObjectsFunction {

    /**
     * Creates the function.
     */
    public IlvChartInteractorFunction() {
        super("interactors", IlvChartInteractor.class);
    }
}
