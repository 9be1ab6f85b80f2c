/*
 * Checks the table that lists each series of a combo chart with its rendering type. Row texts come
 * from the editor's localized value array. The table is subclassed so that it reads a chart built
 * here and records type changes instead of applying them.
 */
package ilog.views.chart.builder.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ilog.views.chart.IlvChart;
import ilog.views.chart.beans.editor.IlvComboRendererTypeEditor;
import ilog.views.chart.builder.docview.IlvChartDocument;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IlvComboRendererTypeTableTest {

    @Test
    public void showsAndSetsTheTypeOfEachSeries() throws Exception {
        final IlvChart chart = new IlvChart();
        chart.setDataSource(IlvChartDocument.createDefaultDataSource());
        chart.setStyleSheets(new String[] {
            "chart { renderingType: COMBO; } series[name='Y2'] { renderingType: BAR; }" });
        IlvComboRendererTypeEditor editor = new IlvComboRendererTypeEditor();
        final List changes = new ArrayList();
        IlvComboRendererTypeTable table = new IlvComboRendererTypeTable(editor) {
            protected IlvChart getChart() {
                return chart;
            }

            protected void setDataSetType(int index, String tag) {
                changes.add(index + " " + tag);
            }
        };
        String[] texts = editor.getValuesAsLocalizedText();
        assertEquals(4, table.getRowCount());
        assertEquals("Y1", table.getValueAt(0, 0));
        // assertSame shows the table returns the editor's own string instances, not equal copies.
        assertSame(texts[8], table.getValueAt(0, 1));   // POLYLINE, the default
        assertSame(texts[1], table.getValueAt(1, 1));   // BAR
        // Choosing the text at index 11 for row 2 makes the table report the tag SCATTER for
        // series index 2.
        table.setValueAt(texts[11], 2, 1);
        assertEquals("[2 SCATTER]", changes.toString());
    }
}
