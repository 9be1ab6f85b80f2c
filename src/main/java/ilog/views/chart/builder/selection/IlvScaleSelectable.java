package ilog.views.chart.builder.selection;

import ilog.views.chart.IlvScale;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * The selectable of a scale: its line, ticks and labels in the chart area.
 */
public class IlvScaleSelectable extends IlvChartSelectable {

    /**
     * Creates the selectable of a scale.
     */
    public IlvScaleSelectable(IlvScale scale) {
        super(scale);
    }

    public Component getComponent() {
        return ((IlvScale) getTarget()).getChart().getChartArea();
    }

    public Rectangle getBounds() {
        IlvScale scale = (IlvScale) getTarget();
        return scale.isVisible() ? scale.getBoundsUsingCache(null).getBounds() : null;
    }
}
