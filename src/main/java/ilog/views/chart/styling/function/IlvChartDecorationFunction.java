package ilog.views.chart.styling.function;

import ilog.views.chart.IlvChartDecoration;

/**
 * The style sheet function <code>decorations</code>: the value
 * <code>@|decorations(@#deco1,@#deco2)</code> of the <code>decorations</code>
 * property of a chart is the list of the decorations that the sub-object
 * rules <code>Subobject#deco1</code> and <code>Subobject#deco2</code> create.
 */
public class IlvChartDecorationFunction extends IlvChartObjectsFunction {

    /**
     * Creates the function.
     */
    public IlvChartDecorationFunction() {
        super("decorations", IlvChartDecoration.class);
    }
}
