/*
 * Exercises the chart designer's document end to end: the default chart and style sheet,
 * decorations added by actions and written as style rules, save and reopen, reading a
 * configuration file, print preview, rule deletion and disabling, the rule tree, and styling every
 * series through the series rule. Each document comes from a freshly created designer, and the
 * Swing work runs on the event thread. Other test classes in the package reuse the shared factory.
 * The background colour set by the default sheet serves as a marker of that sheet in several
 * checks.
 */
package ilog.views.chart.builder.docview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ilog.views.builder.IlvBuilder;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartConfiguration;
import ilog.views.chart.builder.IlvChartDesigner;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.IlvRule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

public class IlvChartDocumentTest {

    /**
     * The Metal look and feel is set once, before any designer is built, so each test sees the
     * same component tree.
     */
    @BeforeClass
    public static void metal() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    /**
     * Builds a new designer on the event thread and returns its active document. The array carries
     * the document out of the Runnable.
     */
    static IlvChartDocument newDocument() throws Exception {
        final IlvChartDocument[] doc = new IlvChartDocument[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                IlvBuilder builder = IlvChartDesigner.createDesigner(null);
                doc[0] = (IlvChartDocument) builder.getApplication().getActiveDocument(false);
            }
        });
        return doc[0];
    }

    @Test
    public void newChartHasDefaultSheetAndFourSeries() throws Exception {
        IlvChartDocument doc = newDocument();
        IlvChart chart = doc.getChart();
        IlvDataSource ds = chart.getDataSource();
        assertEquals(4, ds.getDataSetCount());
        assertEquals("Y1", ds.getDataSet(0).getName());
        assertEquals(8, ds.getDataSet(3).size());
        assertEquals(10.81, ds.getDataSet(3).getYData(7), 0);
        // The default style sheet sets this background colour. The later tests use it to tell
        // whether the sheet's chart rule is in effect.
        assertEquals(new Color(0xEBEBEB), chart.getBackground());
        IlvRule chartRule = doc.getChartRule();
        assertNotNull(chartRule);
        assertEquals("Chart General Properties", doc.getLocalizedName(chartRule));
        assertNotNull(doc.getChartView());
    }

    @Test
    public void addDecorationsWrittenAsCSS() throws Exception {
        final IlvChartDocument doc = newDocument();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Each add action puts one decoration on the chart and one matching rule into the
                // document's style sheet.
                doc.getApplication().fireAction("AddXRangeIndicator");
                doc.getApplication().fireAction("AddYValueIndicator");
            }
        });
        assertEquals(2, doc.getChart().getDecorations().size());
        String decorations = doc.getChartRule().getDeclarationValue("decorations");
        // The chart rule's decorations value is a list of references whose ids start with "deco".
        // Each reference is backed by its own Subobject rule, counted below.
        assertTrue(decorations, decorations.startsWith("@|decorations(@#deco"));
        int subobjects = 0;
        IlvRule[] rules = doc.getAllRules(false);
        for (int i = 0; i < rules.length; i++) {
            if (rules[i].getSelectorString().startsWith("Subobject#deco")) {
                subobjects++;
            }
        }
        assertEquals(2, subobjects);
    }

    @Test
    public void saveThenOpenRoundTrip() throws Exception {
        final IlvChartDocument doc = newDocument();
        final File file = File.createTempFile("chart", ".icpr");
        file.deleteOnExit();
        final URL url = file.toURI().toURL();
        final IlvChartDocument[] read = new IlvChartDocument[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A window indicator is added before saving, so the round trip also has to restore
                // one decoration.
                doc.getApplication().fireAction("AddWindowIndicator");
                // Sets point 2 of series 1 to 42.5, the value read back from the reopened copy.
                doc.getChart().getDataSource().getDataSet(1).setData(2, 2, 42.5);
                assertTrue(doc.writeDocument(url, null));
                // The empty document is added to the application before reading, so readDocument
                // fills a document that belongs to the application.
                read[0] = new IlvChartDocument();
                doc.getApplication().addDocument(read[0]);
                assertTrue(read[0].readDocument(url, null));
            }
        });
        IlvChart chart = read[0].getChart();
        assertEquals(4, chart.getDataSource().getDataSetCount());
        assertEquals(42.5, chart.getDataSource().getDataSet(1).getYData(2), 0);
        assertEquals(new Color(0xEBEBEB), chart.getBackground());
        assertEquals(1, chart.getDecorations().size());
    }

    @Test
    public void aConfigurationWithAnExternalEntityIsReadWithoutIt() throws Exception {
        // The file holds the text "42". Its absence from the style sheet read below shows the
        // entity was not expanded.
        File secret = File.createTempFile("secret", ".txt");
        secret.deleteOnExit();
        Files.write(secret.toPath(), "42".getBytes("UTF-8"));
        File file = File.createTempFile("entity", ".icpr");
        file.deleteOnExit();
        // The DOCTYPE declares an external entity that points at the temp file, and the style
        // sheet text refers to it as &x;.
        Files.write(file.toPath(), ("<!DOCTYPE chartConfiguration [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]>"
                                    + "<chartConfiguration><styleSheet>chart { a: &x; }</styleSheet></chartConfiguration>")
                                   .getBytes("UTF-8"));
        IlvChartConfiguration configuration = new IlvChartConfiguration();
        configuration.read(file.toURI().toURL());
        assertEquals(1, configuration.getStyleSheets().length);
        // The configuration still yields one style sheet, only without the referenced file's
        // content.
        assertFalse(configuration.getStyleSheets()[0].contains("42"));
    }

    @Test
    public void printPreviewShowsTheChart() throws Exception {
        final IlvChartDocument doc = newDocument();
        // The action is queued without waiting on it, so this thread stays free to poll for the
        // dialog. The polling runs up to 100 times at 100 ms each, about 10 seconds.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                doc.getApplication().fireAction("PrintPreview");
            }
        });
        JDialog preview = null;
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (windows[j] instanceof JDialog && windows[j].isShowing()) {
                    preview = (JDialog) windows[j];
                }
            }
        }
        assertNotNull(preview);
        final JDialog dialog = preview;
        final BufferedImage[] image = new BufferedImage[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Component c = dialog.getContentPane();
                // Paints the dialog's content pane into an RGB image of the same size, so its
                // pixels can be counted off screen.
                image[0] = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = image[0].getGraphics();
                c.paint(g);
                g.dispose();
                dialog.dispose();
            }
        });
        int chartPixels = 0;
        for (int x = 0; x < image[0].getWidth(); x++) {
            for (int y = 0; y < image[0].getHeight(); y++) {
                // The mask drops the alpha byte before comparing with the chart background colour.
                // More than 1000 such pixels means the chart was painted in the preview.
                if ((image[0].getRGB(x, y) & 0xFFFFFF) == 0xEBEBEB) {
                    chartPixels++;
                }
            }
        }
        assertTrue("the chart background is shown", chartPixels > 1000);
    }

    @Test
    public void deleteDecorationRuleAndDisableChartRule() throws Exception {
        final IlvChartDocument doc = newDocument();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                doc.getApplication().fireAction("AddXRangeIndicator");
                doc.getApplication().fireAction("AddYValueIndicator");
                // When several decoration rules match, the last one is selected for deletion.
                IlvRule deco = null;
                IlvRule[] rules = doc.getAllRules(false);
                for (int i = 0; i < rules.length; i++) {
                    if (rules[i].getSelectorString().startsWith("Subobject#deco")) {
                        deco = rules[i];
                    }
                }
                doc.setSelectedRule(deco);
                doc.getApplication().fireAction("DeleteRule");
                assertEquals(1, doc.getChart().getDecorations().size());
                // The remaining decoration is removed through the first rule that matches it,
                // leaving the chart with no decorations.
                doc.setSelectedRule(doc.getMatchedRules(doc.getChart().getDecorations().get(0))[0]);
                doc.getApplication().fireAction("DeleteRule");
                assertEquals(0, doc.getChart().getDecorations().size());

                doc.setSelectedRule(doc.getChartRule());
                // Disabling the chart rule reverts the background to white and disables the add
                // action for decorations. Enabling it again restores the sheet's colour.
                doc.getApplication().fireAction("DisableRule");
                assertEquals(Color.white, doc.getChart().getBackground());
                assertTrue(!doc.getApplication().getAction("AddXRangeIndicator").isEnabled());
                doc.getApplication().fireAction("EnableRule");
                assertEquals(new Color(0xEBEBEB), doc.getChart().getBackground());
            }
        });
    }

    @Test
    public void ruleTreeListsEachShownRuleOnce() throws Exception {
        final IlvChartDocument doc = newDocument();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                doc.getApplication().fireAction("AddYValueIndicator");
                JTree tree = (JTree) IlvChartDataModelViewTest.find(doc.getTreeView(), JTree.class);
                Set shown = new HashSet();
                int decoration = -1;
                // Collects the selector of every visible row. Set.add returns false for a selector
                // already seen, so a duplicate row fails with that selector as the message.
                for (int i = 0; i < tree.getRowCount(); i++) {
                    IlvRule rule = (IlvRule) ((DefaultMutableTreeNode) tree.getPathForRow(i)
                                              .getLastPathComponent()).getUserObject();
                    assertTrue(rule.getSelectorString(), shown.add(rule.getSelectorString()));
                    if (rule.getSelectorString().startsWith("Subobject#deco")) {
                        decoration = i;
                    }
                }
                assertTrue(shown.contains("chart") && shown.contains("series[name='Y1']"));
                // Some rules the designer owns are not shown in the tree at all.
                assertFalse(shown.contains("Subobject#emptyBorder") || shown.contains("chart3DView"));
                tree.setSelectionRow(decoration);
                // With a decoration row selected, CutRule is disabled while DeleteRule stays
                // enabled.
                assertFalse(doc.getApplication().getAction("CutRule").isEnabled());
                assertTrue(doc.getApplication().getAction("DeleteRule").isEnabled());
            }
        });
    }

    @Test
    public void editingTheSeriesRuleStylesAllSeries() throws Exception {
        final IlvChartDocument doc = newDocument();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTree tree = (JTree) IlvChartDataModelViewTest.find(doc.getTreeView(), JTree.class);
                for (int i = 0; i < tree.getRowCount(); i++) {
                    IlvRule rule = (IlvRule) ((DefaultMutableTreeNode) tree.getPathForRow(i)
                                              .getLastPathComponent()).getUserObject();
                    // Selects the rule that applies to all series, so the builder frame shows that
                    // rule's inspector.
                    if (rule.getSelectorString().equals("series")) {
                        tree.setSelectionRow(i);
                    }
                }
                // The first decimal number customizer in the frame is taken as the marker size
                // editor. Setting its spinner to 9 edits the series rule.
                Component markerSize = IlvChartDataModelViewTest.find(
                    IlvBuilder.getBuilder(doc.getApplication()).getFrame(), IlvDecimalNumberCustomizer.class);
                ((JSpinner) IlvChartDataModelViewTest.find(markerSize, JSpinner.class)).setValue(new Double(9));
            }
        });
        IlvDataSource ds = doc.getChart().getDataSource();
        for (int i = 0; i < ds.getDataSetCount(); i++) {
            // Every series gets marker size 9 from the one rule, and the rule stores the value as
            // the string "9".
            assertEquals(9, IlvDataSetStyle.get(doc.getChart(), ds.getDataSet(i)).getMarkerSize());
        }
        assertEquals("9", doc.getCSS().getRule("series", false, false).getDeclarationValue("markerSize"));
    }
}
