/*
 * Checks that a style sheet can turn a chart's x scale into a category scale: with three table
 * rows, the scale puts one major tick on each row and labels each tick with that row's text from
 * the labels column, while a scale that is not a category one labels the same value with the
 * formatted number.
 */
package ilog.views.chart;

import static org.junit.Assert.assertEquals;

import ilog.views.chart.data.IlvAbstractTableDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;

import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class IlvCategoryScaleTest {

    @Test
    public void aCategoryScaleStepsOncePerPointAndShowsTheLabelsColumn() throws Exception {
        IlvSwingTableDataSource ds = new IlvSwingTableDataSource();
        ds.setTableModel(new DefaultTableModel(new Object[][] {
            { "Jan", new Double(1) }, { "Feb", new Double(3) }, { "Mar", new Double(2) } },
                                               new Object[] { "Month", "Sales" }));
        ds.setMapping(new IlvAbstractTableDataSource.Mapping[] {
            new IlvAbstractTableDataSource.Mapping(null, new String[] { "Sales" }, "Month", null) });
        IlvChart chart = new IlvChart();
        chart.setDataSource(ds);
        chart.setStyleSheets(new String[] { "chartScale[axisIndex='-1'] { category:true;}" });
        chart.setSize(500, 300);
        chart.doLayout();
        IlvScale scale = chart.getXScale();
        double[] ticks = scale.getMajorValues(chart.getProjectorRect());
        // The three rows sit at x = 0, 1 and 2, their row indices, so a category scale steps by
        // exactly one.
        assertEquals("[0.0, 1.0, 2.0]", Arrays.toString(ticks));
        NumberFormat format = NumberFormat.getInstance();
        // Tick 1.0 is the second row, whose month is Feb.
        assertEquals("Feb", scale.getLabel(ticks[1], format));
        // a scale that is not a category one shows the number
        scale.setCategory(false);
        assertEquals("1", scale.getLabel(1, format));
    }
}
