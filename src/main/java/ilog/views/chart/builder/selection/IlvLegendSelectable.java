package ilog.views.chart.builder.selection;

import ilog.views.chart.IlvLegend;

/**
 * The selectable of a chart's legend.
 */
public class IlvLegendSelectable extends IlvGenericSelectable {

    /**
     * Creates the selectable of a legend.
     */
    public IlvLegendSelectable(IlvLegend legend) {
        super(legend);
    }
}
