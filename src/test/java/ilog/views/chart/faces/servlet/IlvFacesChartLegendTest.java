/*
 * Lays out a faces chart legend for three data sets, first as a row and then as a column, and
 * checks its preferred size, the item bounds and that the last item's symbol is painted.
 */
package ilog.views.chart.faces.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegendLayout;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class IlvFacesChartLegendTest {

    @Test
    public void aHorizontalLegendListsItsItemsInARow() {
        IlvDataSet[] sets = { new IlvDefaultDataSet("North", new double[] { 1, 2 }),
                              new IlvDefaultDataSet("South", new double[] { 2, 1 }),
                              new IlvDefaultDataSet("West", new double[] { 3, 3 }) };
        IlvChart chart = new IlvChart();
        chart.setDataSource(new IlvDefaultDataSource(sets));
        IlvFacesChartLegend legend = new IlvFacesChartLegend();
        chart.setLegend(legend);
        // what setLegendLayout does for legendLayout="horizontal"
        ((IlvLegendLayout) legend.getLayout()).setFloatingLayoutDirection(0);
        // In a row of three items, the preferred width is expected to exceed twice the height.
        Dimension size = legend.getPreferredSize();
        assertTrue(size.width > 2 * size.height);
        // The legend is painted on white, so a non-white pixel inside an item's bounds means
        // something was drawn there.
        BufferedImage image = legend.toImage(null, size.width, size.height, Color.white);
        Rectangle first = legend.getItemBounds(sets[0]);
        Rectangle last = legend.getItemBounds(sets[2]);
        // An equal y and a last item starting past the first item's right edge mean one row with
        // no overlap.
        assertEquals(first.y, last.y);
        assertTrue(last.x > first.x + first.width);
        // the symbol of the last item is painted at its place in the row
        assertTrue(image.getRGB(last.x + 10, last.y + last.height / 2) != Color.white.getRGB());
        // vertical again: a column
        ((IlvLegendLayout) legend.getLayout()).setFloatingLayoutDirection(1);
        // Direction 1 stacks the three items, so the height grows past the row's height.
        assertTrue(legend.getPreferredSize().height > size.height);
    }
}
