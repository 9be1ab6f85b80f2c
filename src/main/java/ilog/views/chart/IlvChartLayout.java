/*
 * Places a chart's legend beside or over its chart area, leaving the header, footer and chart area
 * to the inherited border layout. Legends never enter the border layout; layoutContainer first
 * runs the border layout, then cuts the legend's strip out of the chart area's new bounds. The
 * preferred size grows by the legend along the side it takes.
 */
package ilog.views.chart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The layout of a chart: the header above, the footer below and the chart
 * area in the centre, as a border layout does; the legend takes a side of
 * the chart area, at its legend position, or floats at its own location
 * over it when the position is <code>Absolute</code>.
 */
class IlvChartLayout extends BorderLayout {

    public void addLayoutComponent(Component comp, Object constraints) {
        // Skipping the legend keeps super.layoutContainer from placing it; layoutContainer does
        // that below.
        if (!(comp instanceof IlvLegend)) {
            super.addLayoutComponent(comp, constraints);
        }
    }

    public Dimension preferredLayoutSize(Container target) {
        Dimension d = super.preferredLayoutSize(target);
        IlvLegend legend = ((IlvChart) target).getLegend();
        if (legend != null && legend.isVisible() && !legend.isFloating()) {
            Dimension l = legend.getPreferredSize();
            String position = ((IlvChart) target).getLegendPosition();
            // Corner positions such as NorthEast also stack vertically, so they add height; any
            // other position adds width.
            if (position.startsWith("North") || position.startsWith("South")) {
                d.height += l.height;
            } else {
                d.width += l.width;
            }
        }
        return d;
    }

    public void layoutContainer(Container target) {
        super.layoutContainer(target);
        IlvChart chart = (IlvChart) target;
        IlvLegend legend = chart.getLegend();
        if (legend == null || !legend.isVisible()) {
            return;
        }
        Dimension l = legend.getPreferredSize();
        // A floating legend keeps its current location; only its size is set.
        if (legend.isFloating()) {
            legend.setSize(l);
            return;
        }
        Component area = chart.getChartArea();
        Rectangle r = area.getBounds();
        String position = chart.getLegendPosition();
        // Clamps the legend to the area, so the area's remaining width or height never goes
        // negative.
        int w = Math.min(l.width, r.width);
        int h = Math.min(l.height, r.height);
        if (position.startsWith("North") || position.startsWith("South")) {
            // Corners align to an edge; otherwise centred, for example r.x 10, width 300, w 100
            // gives x 110.
            int x = position.endsWith("West") ? r.x
                : position.endsWith("East") ? r.x + r.width - w : r.x + (r.width - w) / 2;
            if (position.startsWith("North")) {
                legend.setBounds(x, r.y, w, h);
                area.setBounds(r.x, r.y + h, r.width, r.height - h);
            } else {
                legend.setBounds(x, r.y + r.height - h, w, h);
                area.setBounds(r.x, r.y, r.width, r.height - h);
            }
        } else if ("West".equals(position)) {
            legend.setBounds(r.x, r.y + (r.height - h) / 2, w, h);
            area.setBounds(r.x + w, r.y, r.width - w, r.height);
        } else {
            legend.setBounds(r.x + r.width - w, r.y + (r.height - h) / 2, w, h);
            area.setBounds(r.x, r.y, r.width - w, r.height);
        }
    }
}
