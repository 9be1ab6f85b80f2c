/*
 * Drives the chart designer's Swing UI on the event dispatch thread and checks what its selection
 * interactor selects. Before each test a designer is built with the Metal look and feel and its
 * frame is shown, and after each test the frame is disposed. Each test first assigns the event
 * panel. It then sends synthetic left-button presses, converted into panel coordinates, and reads
 * the document's selection manager. The tests cover clicks on a scale, the legend and a data item,
 * rules picked in the designer's tree being mirrored in the chart, and the selection following
 * style changes that replace the renderer or a decoration.
 */
package ilog.views.chart.builder.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.gui.TaggedObjectCustomizer;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.builder.IlvChartDesigner;
import ilog.views.chart.builder.docview.IlvChartDataModelViewTest;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.IlvChartEventPanel;
import ilog.views.chart.builder.docview.inspector.IlvDataIndicatorInspector;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.IlvRule;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IlvChartSelectionInteractorTest {

    private JFrame frame;
    private IlvChartDocument doc;
    private IlvChartEventPanel panel;

    /**
     * Converts the point from c's coordinates to the panel's, because the event is built on the
     * panel. Only a press with click count 1 is sent, with no release. The method returns whatever
     * the document's selection manager holds afterwards. panel must be assigned before this is
     * called.
     */
    private Object clickAt(Component c, int x, int y) {
        Point p = SwingUtilities.convertPoint(c, x, y, panel);
        panel.getSelectionInteractor().mousePressed(
            new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                           InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false));
        return doc.getSelectionManager().getSelection();
    }

    @Before
    public void showDesigner() throws Exception {
        // invokeAndWait blocks until setup has run on the event dispatch thread, and rethrows any
        // exception from it as an InvocationTargetException, so a failed setup fails the test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(new MetalLookAndFeel());
                } catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so a look-and-feel failure is
                    // wrapped in an unchecked one.
                    throw new IllegalStateException(e);
                }
                IlvBuilder builder = IlvChartDesigner.createDesigner(null);
                doc = (IlvChartDocument) builder.getApplication().getActiveDocument(false);
                frame = builder.getFrame();
                frame.setVisible(true);
            }
        });
    }

    @After
    public void closeDesigner() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Disposed on the event dispatch thread, so every test starts with a fresh
                // designer frame.
                frame.dispose();
            }
        });
    }

    @Test
    public void selectsScaleLegendAndRenderer() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel = doc.getChartView().getEventPanel();
                IlvChart chart = doc.getChart();
                Component area = chart.getChartArea();

                // Clicks 2 pixels inside the left edge of the Y scale's integer bounds, at
                // mid-height. For example, bounds x=40, y=10, height=300 give (42, 160) in
                // chart-area coordinates.
                Rectangle y = chart.getYScale(0).getBounds(null).getBounds();
                assertSame(chart.getYScale(0), clickAt(area, y.x + 2, y.y + y.height / 2));

                Component legend = chart.getLegend();
                assertSame(chart.getLegend(), clickAt(legend, legend.getWidth() / 2, legend.getHeight() / 2));

                IlvChartRenderer renderer = chart.getRenderer(0);
                // Shape of the point at index 6 of the first data set, whose centre is clicked
                // twice below.
                Rectangle item = renderer.getItemShape(renderer.getDataSet(0), 6).getBounds();
                // The first click on an item selects its whole series as a data set style. The
                // identical second click drills down to a single point style of the same data set.
                Object series = clickAt(area, (int) item.getCenterX(), (int) item.getCenterY());
                assertTrue(String.valueOf(series), series instanceof IlvDataSetStyle);
                Object point = clickAt(area, (int) item.getCenterX(), (int) item.getCenterY());
                assertTrue(point instanceof IlvDataPointStyle && !(point instanceof IlvDataSetStyle));
                assertSame(renderer.getDataSet(0), ((IlvDataPointStyle) point).getDataSet());
            }
        });
    }

    // Picks the rule of a selector in the rule tree of the designer
    private void pickRule(String selector) {
        // Walks only the rows currently visible in the designer's tree and casts each node's user
        // object to IlvRule. If several rows match, the last one stays selected. If none match,
        // the tree selection is left unchanged.
        JTree tree = (JTree) IlvChartDataModelViewTest.find(frame, JTree.class);
        for (int row = 0; row < tree.getRowCount(); row++) {
            Object rule = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
            if (selector.equals(((IlvRule) rule).getSelectorString())) {
                tree.setSelectionRow(row);
            }
        }
    }

    /**
     * Reads the interactor's own selection manager, not the document's, and returns the target of
     * its first selectable, or null when it is empty.
     */
    private Object chartSelection() {
        Iterator it = ((IlvChartSelectionInteractor) panel.getSelectionInteractor()).getSelectionManager()
            .getSelectableIterator();
        return it.hasNext() ? ((IlvSelectable) it.next()).getTarget() : null;
    }

    @Test
    public void aRulePickedInTheTreeIsSelectedInTheChart() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel = doc.getChartView().getEventPanel();
                IlvChart chart = doc.getChart();
                Rectangle y = chart.getYScale(0).getBounds(null).getBounds();
                // Selecting the Y scale first means the picked rule must replace an existing
                // selection.
                clickAt(chart.getChartArea(), y.x + 2, y.y + y.height / 2);
                pickRule("chartScale[axisIndex='-1']");
                // The x-scale rule must reach both the document's selection and the interactor's
                // selection.
                assertSame(chart.getXScale(), doc.getSelectionManager().getSelection());
                assertSame(chart.getXScale(), chartSelection());
                // a series rule styles no series of the chart
                pickRule("series");
                assertNull(chartSelection());
            }
        });
    }

    private void paintPanel() {
        // Paints the panel into an off-screen image of its own size, forcing a paint pass on the
        // rebuilt chart. A zero width or height would make the BufferedImage constructor throw
        // IllegalArgumentException.
        BufferedImage image =
            new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        panel.paint(g);
        g.dispose();
    }

    // The spinner of the value in the indicator inspector the designer shows
    private JSpinner valueSpinner() {
        // Two nested searches: first the indicator inspector inside the frame, then the spinner
        // inside that inspector.
        return (JSpinner) IlvChartDataModelViewTest.find(
            IlvChartDataModelViewTest.find(frame, IlvDataIndicatorInspector.class), JSpinner.class);
    }

    @Test
    public void styleChangeSelectsTheRebuiltRendererAndIndicator() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel = doc.getChartView().getEventPanel();
                IlvChart chart = doc.getChart();
                IlvChartRenderer renderer = chart.getRenderer(0);
                Rectangle item = renderer.getItemShape(renderer.getDataSet(0), 6).getBounds();
                // The click selects the series, as in the first test, so the type selector acts on
                // the series style.
                clickAt(chart.getChartArea(), (int) item.getCenterX(), (int) item.getCenterY());
                JComboBox type =
                    (JComboBox) IlvChartDataModelViewTest.find(frame, TaggedObjectCustomizer.class);
                // Choosing the first type makes the chart rebuild its renderer, and the next
                // assertion checks that the renderer object was replaced.
                type.setSelectedItem(type.getItemAt(0));
                assertNotSame(renderer, chart.getRenderer(0));
                paintPanel();

                // The action adds a Y value indicator, which the test then reads as decoration 0.
                doc.getApplication().fireAction("AddYValueIndicator");
                Rectangle line =
                    ((IlvChartDecoration) chart.getDecorations().get(0)).getBounds(null).getBounds();
                Object indicator = clickAt(chart.getChartArea(), (int) line.getCenterX(),
                                           (int) line.getCenterY());
                // Changing the value replaces decoration 0 with a new object, and the selection
                // must move to that new object.
                valueSpinner().setValue(new Double(12));
                assertNotSame(indicator, chart.getDecorations().get(0));
                assertSame(chart.getDecorations().get(0), doc.getSelectionManager().getSelection());
                paintPanel();
                // A second edit after repainting must still reach the rebuilt indicator. Its value
                // reads back as exactly 20, because the assertion uses a delta of 0.
                valueSpinner().setValue(new Double(20));
                assertEquals(20, ((IlvDataIndicator) chart.getDecorations().get(0)).getValue(), 0);
            }
        });
    }
}
