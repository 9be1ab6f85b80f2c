/*
 * Drives the chart designer's inspectors as in the real designer, and checks that each edit
 * changes both the live chart and the document's style rules. Each test gets a fresh frame,
 * application, builder, document and chart view from setUp on the event thread. The frame is
 * disposed afterwards. Inspector widgets are reached by reading private fields through reflection,
 * and dialogs are handled by a one-shot timer that fires while the dialog is showing.
 */
package ilog.views.chart.builder.docview.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ilog.views.appframe.IlvApplication;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.builder.gui.IlvTextFieldCustomizer;
import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLocalZoomAxisTransformer;
import ilog.views.chart.IlvLogarithmicAxisTransformer;
import ilog.views.chart.IlvScale;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.IlvChartView;
import ilog.views.chart.interactor.IlvChartZoomInteractor;
import ilog.views.css.model.IlvRule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The inspectors of the chart designer, as the designer joins them: each
 * edit changes the chart and the rules of the document.
 */
public class IlvInspectorsTest {

    /**
     * These three fields are created anew for each test in setUp and used only on the event
     * thread.
     */
    private JFrame frame;
    private IlvChartDocument doc;
    private IlvChart chart;

    @Before
    public void setUp() throws Exception {
        // The Metal look and feel is set before any component is built, so the inspector widgets
        // have the expected structure.
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        onEDT(new Runnable() {
            public void run() {
                frame = new JFrame("designer");
                // The application and the builder are both tied to the frame. The document is
                // initialized before the view, because the view is initialized against the
                // document and then read through doc.getChart.
                IlvApplication app = new IlvApplication(frame);
                new IlvBuilder(app, frame);
                doc = new IlvChartDocument();
                app.addDocument(doc);
                doc.initializeDocument(null);
                IlvChartView view = new IlvChartView();
                doc.addView(view);
                view.initializeView(doc);
                frame.getContentPane().add(view, BorderLayout.CENTER);
                chart = doc.getChart();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Disposing the frame after each test keeps windows from piling up, and stops dialog()
        // from finding an old dialog.
        onEDT(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    private static void onEDT(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    // Shows the inspector of an object beside the chart
    private Component inspect(Object object) {
        // The document supplies the inspector that matches the object's type. Adding it below the
        // chart, packing and showing the frame lays out its widgets before the test clicks them.
        Component inspector = doc.getCustomizer(object);
        frame.getContentPane().add(inspector, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);
        return inspector;
    }

    /**
     * Walks from the object's class up through its superclasses and returns the first field with
     * that name, private or not. It throws NoSuchFieldException when no class declares it.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Matches the selector string exactly against all rules in the document's style sheet, and
     * returns null when none matches.
     */
    private IlvRule rule(String selector) {
        IlvRule[] rules = doc.getCSS().getAllRules(false);
        for (int i = 0; i < rules.length; i++) {
            if (selector.equals(rules[i].getSelectorString())) {
                return rules[i];
            }
        }
        return null;
    }

    @Test
    public void chartInspectorChangesChartAndRules() throws Exception {
        onEDT(new Runnable() {
            public void run() {
                // Runnable.run cannot throw checked exceptions, so reflection failures are
                // wrapped. invokeAndWait then reports them as an InvocationTargetException, which
                // fails the test.
                try {
                    Component inspector = inspect(chart);
                    // appearance
                    assertTrue(chart.isAntiAliasing());
                    ((IlvCheckBoxCustomizer) field(inspector, "antiAliasingCustomizer")).doClick();
                    assertFalse(chart.isAntiAliasing());
                    assertEquals("false", rule("chart").getDeclarationValue("antiAliasing"));
                    // 3D
                    ((IlvCheckBoxCustomizer) field(inspector, "threeDCustomizer")).doClick();
                    assertTrue(chart.is3D());
                    assertEquals("true", rule("chart").getDeclarationValue("3D"));
                    // series rendering: clustered bars
                    ((AbstractButton) field(inspector, "barClusteredButton")).doClick();
                    // Clicking the clustered bar button writes BAR to the chart rule and sets the
                    // chart's rendering type to 0.
                    assertEquals(0, chart.getRenderingType());
                    assertEquals("BAR", rule("chart").getDeclarationValue("renderingType"));
                    // header
                    Object header = field(inspector, "headerPanel");
                    ((IlvTextFieldCustomizer) field(header, "headerTextCustomizer")).setText("Sales");
                    ((IlvCheckBoxCustomizer) field(header, "annotationCustomizer")).doClick();
                    assertTrue(chart.getHeader() instanceof JLabel);
                    assertEquals("Sales", ((JLabel) chart.getHeader()).getText());
                    // The header is stored in the chart rule as a reference to a header subobject
                    // rather than as plain text.
                    assertTrue(rule("chart").getDeclarationValue("header").startsWith("@#header"));
                    // interactors: add a zoom interactor
                    Object editor = field(inspector, "interactorEditor");
                    ((JComboBox) field(editor, "classChoice")).setSelectedItem(IlvChartZoomInteractor.class);
                    findButton((java.awt.Container) editor, "Add").doClick();
                    assertEquals(1, chart.getInteractors().length);
                    assertTrue(chart.getInteractors()[0] instanceof IlvChartZoomInteractor);
                    assertTrue(rule("chart").getDeclarationValue("interactors").startsWith("@|interactors(@#zoom"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Searches the container tree depth-first for a JButton whose text matches exactly, and
     * returns the first one found or null.
     */
    private static JButton findButton(java.awt.Container c, String text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (k instanceof JButton && text.equals(((JButton) k).getText())) {
                return (JButton) k;
            }
            if (k instanceof java.awt.Container) {
                JButton b = findButton((java.awt.Container) k, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void legendInspectorDocksTheLegend() throws Exception {
        onEDT(new Runnable() {
            public void run() {
                try {
                    assertNotNull(chart.getLegend());
                    Component inspector = inspect(chart.getLegend());
                    ((AbstractButton) field(inspector, "westRadio")).doClick();
                    // Choosing west writes the position to both the chart and the chart rule.
                    // After layout, the legend sits to the left of the chart area.
                    assertEquals("West", chart.getLegendPosition());
                    assertEquals("West", rule("chart").getDeclarationValue("legendPosition"));
                    chart.doLayout();
                    assertTrue(chart.getLegend().getX() < chart.getChartArea().getX());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void scaleInspectorEditsScaleLabelsTitleAndAxis() throws Exception {
        onEDT(new Runnable() {
            public void run() {
                try {
                    IlvScale scale = chart.getYScale(0);
                    Component inspector = inspect(scale);
                    ((IlvCheckBoxCustomizer) field(inspector, "majorTickVisibleCustomizer")).doClick();
                    assertFalse(scale.isMajorTickVisible());
                    ((IlvCheckBoxCustomizer) field(inspector, "labelVisibleCustomizer")).doClick();
                    assertFalse(scale.isLabelVisible());
                    IlvTextFieldCustomizer title = (IlvTextFieldCustomizer) field(inspector, "titleCustomizer");
                    title.setText("Price");
                    title.postActionEvent();
                    assertEquals("Price", scale.getTitle());
                    assertEquals("Price", rule("chartScale[axisIndex='0']").getDeclarationValue("title"));
                    ((IlvCheckBoxCustomizer) field(inspector, "reversedCustomizer")).doClick();
                    assertTrue(chart.getYAxis(0).isReversed());
                    assertEquals("true", rule("chartScale[axisIndex='0'] axis").getDeclarationValue("reversed"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void aTagChosenInTheComboIsReported() throws Exception {
        onEDT(new Runnable() {
            public void run() {
                try {
                    IlvScale scale = chart.getYScale(0);
                    JComboBox mode = (JComboBox) field(inspect(scale), "skipLabelModeCustomizer");
                    // a typed key selects through setSelectedIndex, as the list and the arrow keys do
                    assertTrue(mode.selectWithKeyChar('C'));
                    assertEquals(2, scale.getSkipLabelMode());
                    assertEquals("CONSTANT_SKIP",
                                 rule("chartScale[axisIndex='0']").getDeclarationValue("skipLabelMode"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    // Runs the Configure dialog of a customizer; the task acts in it once shown
    private static void configure(IlvExtendedCustomizer customizer, final Runnable task) {
        // The timer fires once, 200 ms after it starts, on the event thread. Starting it before
        // the click lets the task act on the dialog the click opens.
        javax.swing.Timer timer = new javax.swing.Timer(200, new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                task.run();
            }
        });
        timer.setRepeats(false);
        timer.start();
        findButton(customizer, "Configure...").doClick();
    }

    /**
     * Returns the first showing JDialog among all windows, or null when none is shown.
     */
    private static javax.swing.JDialog dialog() {
        java.awt.Window[] windows = java.awt.Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof javax.swing.JDialog && windows[i].isShowing()) {
                return (javax.swing.JDialog) windows[i];
            }
        }
        return null;
    }

    @Test
    public void closingTheSettingDialogDropsItsEdits() throws Exception {
        onEDT(new Runnable() {
            public void run() {
                try {
                    IlvAxisTransformerCustomizer customizer = (IlvAxisTransformerCustomizer)
                        field(inspect(chart.getYScale(0)), "transformerCustomizer");
                    customizer.getComboBox().setSelectedIndex(3);
                    configure(customizer, new Runnable() {
                        public void run() {
                            findButton(dialog(), "OK").doClick();
                        }
                    });
                    // the box is unchecked, then the dialog closed by its close box
                    configure(customizer, new Runnable() {
                        public void run() {
                            javax.swing.JDialog d = dialog();
                            try {
                                Object panel = field(d.getContentPane().getComponent(0), "panel");
                                ((AbstractButton) field(panel, "continuousBox")).doClick();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            } finally {
                                d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
                            }
                        }
                    });
                    // The transformer is still continuous, which shows that closing the dialog
                    // discarded the unchecked box.
                    assertTrue(((IlvLocalZoomAxisTransformer) chart.getYAxis(0).getTransformer()).isContinuous());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void choosingLogTransformerWritesSubobjectAndMapsLogarithmically() throws Exception {
        onEDT(new Runnable() {
            public void run() {
                try {
                    Component inspector = inspect(chart.getYScale(0));
                    IlvAxisTransformerCustomizer customizer =
                        (IlvAxisTransformerCustomizer) field(inspector, "transformerCustomizer");
                    // Index 2 installs a logarithmic transformer. The axis rule then holds a
                    // reference such as "@#axisTransformer" followed by digits, with an optional
                    // minus sign.
                    customizer.getComboBox().setSelectedIndex(2);
                    String value = rule("chartScale[axisIndex='0'] axis").getDeclarationValue("transformer");
                    assertTrue(value, value.matches("@#axisTransformer-?\\d+"));
                    // Dropping the first two characters, "@#", gives the id of the Subobject rule
                    // that names the transformer class.
                    IlvRule sub = rule("Subobject#" + value.substring(2));
                    assertNotNull(sub);
                    assertEquals(IlvLogarithmicAxisTransformer.class.getName(), sub.getDeclarationValue("class"));
                    IlvAxis axis = chart.getYAxis(0);
                    assertTrue(axis.getTransformer() instanceof IlvLogarithmicAxisTransformer);
                    // the geometric mean of the visible range is in the middle of the plot
                    Rectangle plot = new Rectangle(0, 0, 100, 200);
                    double middle = Math.sqrt(axis.getVisibleMin() * axis.getVisibleMax());
                    assertEquals(100, chart.getProjector().toDisplay(middle, axis, plot), 1e-6);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
