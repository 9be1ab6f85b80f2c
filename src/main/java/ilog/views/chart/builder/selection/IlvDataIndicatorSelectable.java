package ilog.views.chart.builder.selection;

import ilog.views.chart.graphic.IlvDataIndicator;

/**
 * The selectable of a data indicator: a value line, a range band or a data
 * window.
 */
public class IlvDataIndicatorSelectable extends IlvDecorationSelectable {

    /**
     * Creates the selectable of a data indicator.
     */
    public IlvDataIndicatorSelectable(IlvDataIndicator indicator) {
        super(indicator);
    }
}
