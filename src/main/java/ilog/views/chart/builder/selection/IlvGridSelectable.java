package ilog.views.chart.builder.selection;

import ilog.views.chart.IlvDefaultChartDataPicker;
import ilog.views.chart.IlvGrid;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The selectable of a grid: it is hit near one of its lines, away from the
 * data points, and drawn selected around the plot area.
 */
public class IlvGridSelectable extends IlvChartSelectable {

    /**
     * Creates the selectable of a grid.
     */
    public IlvGridSelectable(IlvGrid grid) {
        super(grid);
    }

    public Component getComponent() {
        return ((IlvGrid) getTarget()).getChart().getChartArea();
    }

    public Rectangle getBounds() {
        IlvGrid grid = (IlvGrid) getTarget();
        return grid.isVisible() ? grid.getBounds(null).getBounds() : null;
    }

    /**
     * Tells whether a point lies near a line of the grid and not on a data
     * point, which is drawn over the grid.
     */
    public boolean containsPoint(Point point) {
        IlvGrid grid = (IlvGrid) getTarget();
        return grid.isVisible() && grid.isNearLine(point.x, point.y, TOLERANCE)
            && grid.getChart().getNearestItem(new IlvDefaultChartDataPicker(point.x, point.y, 5), null) == null;
    }
}
