package ilog.views.chart.builder.selection;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * A component of a chart selected as a whole, such as the chart area or a
 * title.
 */
public class IlvGenericSelectable extends IlvChartSelectable {

    /**
     * Creates the selectable of a component.
     */
    public IlvGenericSelectable(Component component) {
        super(component);
    }

    public Component getComponent() {
        return (Component) getTarget();
    }

    public Rectangle getBounds() {
        Component c = getComponent();
        return new Rectangle(0, 0, c.getWidth(), c.getHeight());
    }
}
