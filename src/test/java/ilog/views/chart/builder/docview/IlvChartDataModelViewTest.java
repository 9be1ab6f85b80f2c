/*
 * Checks the data table view of a chart document: editing a cell changes the series and marks the
 * document modified, and dropping a saved project file on the table opens that project in place of
 * the current document. Both tests run on the Swing event thread, using the document factory from
 * the document test class. The component search helper is shared with other tests.
 */
package ilog.views.chart.builder.docview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URL;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class IlvChartDataModelViewTest {

    /**
     * Returns the first component of a type in a component tree, or null.
     */
    public static Component find(Component c, Class type) {
        // The search is depth-first in child order and tests the node itself first, so a matching
        // root is returned as is.
        if (type.isInstance(c)) {
            return c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                Component found = find(children[i], type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the table inside the first data model view of the document, or null when the
     * document has no such view, as happens once it has been closed.
     */
    private static JTable dataTable(IlvChartDocument doc) {
        for (int i = 0; i < doc.getViewCount(); i++) {
            if (doc.getView(i) instanceof IlvChartDataModelView) {
                return (JTable) find((Component) doc.getView(i), JTable.class);
            }
        }
        return null;
    }

    @Test
    public void editingACellChangesTheSeries() throws Exception {
        final IlvChartDocument doc = IlvChartDocumentTest.newDocument();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable table = dataTable(doc);
                // The default document has 8 points per series, and its third column is series Y3,
                // so column 2 maps to data set 2.
                assertEquals(8, table.getRowCount());
                assertEquals("Y3", table.getColumnName(2));
                assertTrue(table.isCellEditable(5, 2));
                doc.setModified(false);
                // Row 5, column 2 maps to point 5 of data set 2, which is read back below.
                table.setValueAt(new Double(21.5), 5, 2);
                assertEquals(21.5, doc.getChart().getDataSource().getDataSet(2).getYData(5), 0);
                assertTrue(doc.isModified());
            }
        });
    }

    @Test
    public void droppingAProjectOnTheTableOpensIt() throws Exception {
        final IlvChartDocument doc = IlvChartDocumentTest.newDocument();
        final File file = File.createTempFile("dropped", ".icpr");
        file.deleteOnExit();
        final URL url = file.toURI().toURL();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Point 1 of series 0 is set to 77.5 before saving, so the reopened document can
                // be told apart from a fresh default one.
                doc.getChart().getDataSource().getDataSet(0).setData(1, 1, 77.5);
                assertTrue(doc.writeDocument(url, null));
                JTable table = dataTable(doc);
                // The anonymous Transferable offers only the Java file list flavor, carrying the
                // single temp file, just as a file drop from the desktop would.
                assertTrue(table.getTransferHandler().importData(table, new Transferable() {
                    public DataFlavor[] getTransferDataFlavors() {
                        return new DataFlavor[] { DataFlavor.javaFileListFlavor };
                    }

                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return DataFlavor.javaFileListFlavor.equals(flavor);
                    }

                    public Object getTransferData(DataFlavor flavor) {
                        return Collections.singletonList(file);
                    }
                }));
                // getActiveDocument(false) returns the project the drop opened, which must be a
                // different document from the one dropped on.
                IlvChartDocument opened =
                    (IlvChartDocument) doc.getApplication().getActiveDocument(false);
                assertNotSame(doc, opened);
                // A null table here means the old document has no data model view left.
                assertNull("the former document is closed", dataTable(doc));
                assertEquals(77.5, opened.getChart().getDataSource().getDataSet(0).getYData(1), 0);
            }
        });
    }
}
