package ilog.views.chart.builder.docview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class IlvChartDataModelViewTest {

    private static JTable findTable(Component c) {
        if (c instanceof JTable) {
            return (JTable) c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                JTable t = findTable(children[i]);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void editingACellChangesTheSeries() throws Exception {
        final IlvChartDocument doc = IlvChartDocumentTest.newDocument();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                IlvChartDataModelView view = null;
                for (int i = 0; i < doc.getViewCount(); i++) {
                    if (doc.getView(i) instanceof IlvChartDataModelView) {
                        view = (IlvChartDataModelView) doc.getView(i);
                    }
                }
                JTable table = findTable(view);
                assertEquals(8, table.getRowCount());
                assertEquals("Y3", table.getColumnName(2));
                assertTrue(table.isCellEditable(5, 2));
                doc.setModified(false);
                table.setValueAt(new Double(21.5), 5, 2);
                assertEquals(21.5, doc.getChart().getDataSource().getDataSet(2).getYData(5), 0);
                assertTrue(doc.isModified());
            }
        });
    }
}
