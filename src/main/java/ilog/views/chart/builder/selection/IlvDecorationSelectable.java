/*
 * Selects a chart decoration by its bounds inside the chart area that displays it.
 */
package ilog.views.chart.builder.selection;

import ilog.views.chart.IlvChartDecoration;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * The selectable of a chart decoration.
 */
public class IlvDecorationSelectable extends IlvChartSelectable {

    /**
     * Creates the selectable of a decoration.
     */
    public IlvDecorationSelectable(IlvChartDecoration decoration) {
        super(decoration);
    }

    public Component getComponent() {
        return ((IlvChartDecoration) getTarget()).getChart().getChartArea();
    }

    public Rectangle getBounds() {
        IlvChartDecoration decoration = (IlvChartDecoration) getTarget();
        // A decoration with no chart yields null bounds, which the base hit test treats as a miss.
        return decoration.getChart() != null ? decoration.getBounds(null).getBounds() : null;
    }
}
