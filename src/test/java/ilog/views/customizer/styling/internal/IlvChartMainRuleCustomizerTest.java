/*
 * Sets pseudo-properties through the chart's main-rule customizer, directly or through its panel's
 * fields. Each test checks the live chart, the rules written into the CSS model, and a fresh chart
 * styled from those rules printed back to text. Together they cover headers and footers, the 3D
 * camera and light, interactors, chart and rendering types, and which CSS change events concern
 * the customizer. They also check that restyling keeps the edits and that bad entries change
 * nothing. Each test starts from the same short sheet on a two-series chart.
 */
package ilog.views.customizer.styling.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.chart.customizer.internal.IlvChartMainRuleCustomizer;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.interactor.IlvChartPanInteractor;
import ilog.views.chart.interactor.IlvChartZoomInteractor;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.chart.IlvChartCSS;
import ilog.views.css.model.chart.IlvChartCSSStrategy;
import ilog.views.css.model.event.CSSChangeEvent;
import ilog.views.customizer.IlvCustomizerException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the pseudo-properties of the main rule customizer of a chart and
 * checks the chart, the rules, and a new chart styled with the rules.
 */
public class IlvChartMainRuleCustomizerTest {

    // The designer's default style sheet (IlvChartDocument), shortened
    private static final String SHEET =
        "chart { _rule_name:'Chart General Properties'; legendVisible: true; background: #EBEBEB;"
        + " border:@#emptyBorder; }"
        + " Subobject#emptyBorder {class: \"javax.swing.border.EmptyBorder(borderInsets)\"; borderInsets : 4,4,4,4; }"
        + "chart3DView {} series {markerSize: 5; }";

    private IlvChart chart;
    private IlvChartCSS css;
    /**
     * Built on an adapter that ties the chart to its CSS model; every pseudo-property read or
     * write goes through it.
     */
    private IlvAbstractRuleCustomizer customizer;

    @Before
    public void setUp() throws Exception {
        chart = new IlvChart();
        chart.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] {
            new IlvDefaultDataSet("A", new double[] { 1, 3, 2, 5 }),
            new IlvDefaultDataSet("B", new double[] { 2, 1, 4, 3 }) }));
        chart.setStyleSheets(new String[] { SHEET });
        css = new IlvChartCSS(new IlvChartCSSStrategy(chart));
        customizer = new IlvChartMainRuleCustomizer(new IlvChartCSSAdapter(chart, css));
    }

    /**
     * The target passed is null; the customizer acts on the chart and rules it was built with.
     */
    private void set(String name, Object value) throws IlvCustomizerException {
        customizer.getPseudoProperty(name).setValue(null, value);
    }

    private Object get(String name) throws IlvCustomizerException {
        return customizer.getPseudoProperty(name).getValue(null);
    }

    /**
     * A refused value must raise IllegalStateException; any other outcome fails the test.
     */
    private void setRefused(String name, Object value) throws IlvCustomizerException {
        try {
            set(name, value);
            fail(name);
        } catch (IllegalStateException e) {
            // expected
        }
    }

    private IlvRule rule(String selector) throws Exception {
        return css.getRule(selector, false, true);
    }

    /**
     * A subobject reference is stored as "@#" plus the subobject's id. Dropping the first two
     * characters gives the id of the Subobject rule to look up.
     */
    private IlvRule subobject(IlvRule rule, String property) throws Exception {
        String ref = rule.getDeclarationValue(property);
        assertTrue(property + ": " + ref, ref != null && ref.startsWith("@#"));
        return rule("Subobject#" + ref.substring(2));
    }

    // A new chart styled with the rules the customizer wrote
    private IlvChart restyled() throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        // All rules are printed as CSS text and applied to a new chart with the same data source,
        // so only what was written into the rules carries over.
        IlvRule[] rules = css.getAllRules(false);
        for (int i = 0; i < rules.length; i++)
            rules[i].printCSS(pw, null);
        pw.flush();
        IlvChart c = new IlvChart();
        c.setDataSource(chart.getDataSource());
        c.setStyleSheets(new String[] { out.toString() });
        return c;
    }

    @Test
    public void headerAndFooterAreLabelsWithTheirSubobjectRules() throws Exception {
        // The header text is refused while the header is hidden, so visibility must be switched on
        // first.
        setRefused("headerText", "T");
        set("headerVisibility", Boolean.TRUE);
        set("headerText", "T");
        set("headerFont", new Font("Serif", Font.BOLD, 14));
        set("headerForeground", Color.red);
        set("footerVisibility", Boolean.TRUE);
        set("footerText", "F");
        assertEquals("T", ((JLabel) chart.getHeader()).getText());
        IlvRule header = subobject(rule("chart"), "header");
        assertEquals("javax.swing.JLabel", header.getDeclarationValue("class"));
        assertEquals("T", header.getDeclarationValue("text"));
        // The colour is written as a hex string.
        assertEquals("#ff0000", header.getDeclarationValue("foreground"));
        assertEquals("F", subobject(rule("chart"), "footer").getDeclarationValue("text"));

        IlvChart c = restyled();
        JLabel copy = (JLabel) c.getHeader();
        assertEquals("T", copy.getText());
        assertEquals(Color.red, copy.getForeground());
        // The font was written into the header's rule and comes back equal.
        assertEquals(new Font("Serif", Font.BOLD, 14), copy.getFont());
        assertEquals("F", ((JLabel) c.getFooter()).getText());

        // hiding keeps the label for showing again
        JLabel shown = (JLabel) chart.getHeader();
        set("headerVisibility", Boolean.FALSE);
        assertNull(chart.getHeader());
        // Hiding writes the literal null as the header, and the restyled chart has no header
        // either.
        assertEquals("null", rule("chart").getDeclarationValue("header"));
        assertNull(restyled().getHeader());
        set("headerVisibility", Boolean.TRUE);
        // Showing the header again reuses the same label, with its text kept in the chart and in
        // the rule.
        assertSame(shown, chart.getHeader());
        assertEquals("T", subobject(rule("chart"), "header").getDeclarationValue("text"));
    }

    @Test
    public void cameraAndLightGoToTheViewAndTheChart3DViewRule() throws Exception {
        set("cameraElevation", new Double(30.0));
        set("lightLatitude", new Double(45.0));
        set("lightAmbiente", new Float(0.4f));
        set("ZGridStroke", new BasicStroke(2f));
        assertEquals(30.0, chart.get3DView().getElevation(), 0);
        assertEquals(0.4f, chart.get3DView().getAmbientLight(), 0);
        IlvRule view = rule("chart3DView");
        // Numbers are written in Java's string form, 30.0 and 0.4.
        assertEquals("30.0", view.getDeclarationValue("elevation"));
        assertEquals("0.4", view.getDeclarationValue("ambientLight"));
        // The stroke is written as a subobject rule referenced from chart3DView, not as a plain
        // value.
        assertNotNull(subobject(view, "ZGridStroke"));

        IlvChart c = restyled();
        assertEquals(30.0, c.get3DView().getElevation(), 0);
        assertEquals(45.0, c.get3DView().getLightLatitude(), 0);
        // The ambient light goes through text and back to float, so a small tolerance is allowed.
        assertEquals(0.4f, c.get3DView().getAmbientLight(), 1e-6);
        assertEquals(2f, ((BasicStroke) c.get3DView().getZGridStroke()).getLineWidth(), 0);

        // without a chart3DView rule, only the view changes
        IlvChart bare = new IlvChart();
        bare.setStyleSheets(new String[] { "chart { opaque: true; }" });
        IlvChartCSS model = new IlvChartCSS(new IlvChartCSSStrategy(bare));
        IlvAbstractRuleCustomizer other = new IlvChartMainRuleCustomizer(new IlvChartCSSAdapter(bare, model));
        other.getPseudoProperty("cameraRotation").setValue(null, new Double(33.0));
        assertEquals(33.0, bare.get3DView().getRotation(), 0);
        // The customizer does not create the missing chart3DView rule.
        assertNull(model.getRule("chart3DView", false, true));
    }

    @Test
    public void interactorsAreSwitchedOnAndOffWithTheirOptions() throws Exception {
        // No interactor is on at the start.
        assertEquals(Boolean.FALSE, get("ZoomInteractorEnabled"));
        // A zoom option is refused while the zoom interactor is off.
        setRefused("ZoomInteractorXZoomAllowed", Boolean.FALSE);
        set("ZoomInteractorEnabled", Boolean.TRUE);
        set("ZoomInteractorXZoomAllowed", Boolean.FALSE);
        set("ZoomInteractorAnimationSteps", new Integer(3));
        set("PanInteractorEnabled", Boolean.TRUE);
        set("PanInteractorYPanAllowed", Boolean.FALSE);
        // Zoom was enabled first, so it is the first interactor, attached to the chart.
        IlvChartZoomInteractor zoom = (IlvChartZoomInteractor) chart.getInteractors()[0];
        assertSame(chart, zoom.getChart());
        assertFalse(zoom.isXZoomAllowed());
        assertEquals(3, zoom.getAnimationStep());
        // The interactors are written as a list of subobject references.
        assertTrue(rule("chart").getDeclarationValue("interactors").startsWith("@|interactors(@#"));
        IlvRule zoomRule = ((IlvChartCSSStrategy) css.getCSSStrategy()).getRule(zoom);
        assertEquals("ilog.views.chart.interactor.IlvChartZoomInteractor", zoomRule.getDeclarationValue("class"));
        assertEquals("false", zoomRule.getDeclarationValue("XZoomAllowed"));

        // Both interactors come back in the same order with their options.
        IlvChartInteractor[] copies = restyled().getInteractors();
        assertEquals(2, copies.length);
        assertFalse(((IlvChartZoomInteractor) copies[0]).isXZoomAllowed());
        assertEquals(3, ((IlvChartZoomInteractor) copies[0]).getAnimationStep());
        assertFalse(((IlvChartPanInteractor) copies[1]).isYPanAllowed());

        // off, then on again: the same instance with its options
        set("ZoomInteractorEnabled", Boolean.FALSE);
        // Switching zoom off leaves only pan, detaches zoom from the chart and drops it from the
        // rules.
        assertEquals(1, chart.getInteractors().length);
        assertNull(zoom.getChart());
        assertEquals(1, restyled().getInteractors().length);
        set("ZoomInteractorEnabled", Boolean.TRUE);
        // Switching zoom back on appends the same instance after pan, with its option kept.
        assertSame(zoom, chart.getInteractors()[1]);
        assertEquals(Boolean.FALSE, get("ZoomInteractorXZoomAllowed"));
    }

    @Test
    public void chartTypesAndRenderingFamiliesSetTheRenderingType() throws Exception {
        set("type", new Integer(3));
        // Chart type 3 gives rendering type 10 and type 0 gives 5. The rendering type is also
        // written into the chart rule.
        assertEquals(3, chart.getType());
        assertEquals(10, chart.getRenderingType());
        assertEquals("10", rule("chart").getDeclarationValue("renderingType"));
        set("type", new Integer(0));
        assertEquals(5, chart.getRenderingType());

        // each family remembers its last member
        set("secondaryRenderingTypeForPolyline", new Integer(18));
        assertEquals(18, chart.getRenderingType());
        // Refused until the primary rendering type is set to 0 on the next line.
        setRefused("secondaryRenderingTypeForBar", new Integer(1));
        set("primaryRenderingType", new Integer(0));
        set("secondaryRenderingTypeForBar", new Integer(17));
        set("primaryRenderingTypeEx", new Integer(5));
        // Primary 5 brings back the member last chosen in its family, 18, and primary 0 brings
        // back 17.
        assertEquals(18, chart.getRenderingType());
        set("primaryRenderingTypeEx", new Integer(0));
        assertEquals(17, chart.getRenderingType());
        assertEquals("17", rule("chart").getDeclarationValue("renderingType"));
        assertEquals(17, restyled().getRenderingType());
    }

    @Test
    public void theCustomizerFollowsTheMainRuleItsSubobjectsAndTheViewRule() throws Exception {
        set("headerVisibility", Boolean.TRUE);
        // Changes to the chart rule, its header and border subobjects, an override, and deleting
        // chart3DView all concern this customizer.
        assertTrue(affects(CSSChangeEvent.MODIFY, rule("chart")));
        assertTrue(affects(CSSChangeEvent.MODIFY, subobject(rule("chart"), "header")));
        assertTrue(affects(CSSChangeEvent.MODIFY, rule("Subobject#emptyBorder")));
        assertTrue(affects(CSSChangeEvent.OVERRIDE, null));
        assertTrue(affects(CSSChangeEvent.DELETE, rule("chart3DView")));
        // Modifying chart3DView does not concern it, nor does any change to the series rule.
        assertFalse(affects(CSSChangeEvent.MODIFY, rule("chart3DView")));
        assertFalse(affects(CSSChangeEvent.MODIFY, rule("series")));
    }

    /**
     * Wraps a change of the given mode and rule in an event on this CSS model.
     */
    private boolean affects(int mode, IlvRule rule) {
        return customizer.affectsCustomizer(new CSSChangeEvent(css, mode, rule));
    }

    @Test
    public void stylingTheChartAgainKeepsTheEdits() throws Exception {
        set("headerVisibility", Boolean.TRUE);
        set("headerText", "T");
        set("cameraElevation", new Double(30.0));
        set("ZoomInteractorEnabled", Boolean.TRUE);
        set("ZoomInteractorXZoomAllowed", Boolean.FALSE);
        set("primaryRenderingTypeEx", new Integer(0));
        // Restyling from the rules must keep every edit, since each one was written into them.
        chart.doStyle();
        assertEquals(0, chart.getRenderingType());
        assertEquals("T", ((JLabel) chart.getHeader()).getText());
        assertEquals(30.0, chart.get3DView().getElevation(), 0);
        assertFalse(((IlvChartZoomInteractor) chart.getInteractors()[0]).isXZoomAllowed());
        set("headerText", "U");
        // After restyling, the header can still be edited and the change shows at once.
        assertEquals("U", ((JLabel) chart.getHeader()).getText());
    }

    // The editor of the field with a label, in a customizer panel
    private static Component field(Container c, String label) {
        // Searches the panel depth-first for a label with exactly this text and returns the
        // component it labels. It returns null if no label matches.
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (k instanceof JLabel && label.equals(((JLabel) k).getText()))
                return ((JLabel) k).getLabelFor();
            Component f = k instanceof Container ? field((Container) k, label) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    private static void type(IlvRuleCustomizerPanel panel, String label, String text) {
        JTextField field = (JTextField) field(panel, label);
        field.setText(text);
        // Posting the action event commits the text, as pressing Enter would.
        field.postActionEvent();
    }

    @Test
    public void thePanelEditsTheChartAndItsRules() throws Exception {
        IlvRuleCustomizerPanel panel = new IlvRuleCustomizerPanel(customizer);
        ((JCheckBox) field(panel, "Pan interactor enabled")).doClick();
        ((JComboBox) field(panel, "Rendering type")).setSelectedItem("Bar");
        ((JCheckBox) field(panel, "Header visible")).doClick();
        type(panel, "Header text", "Sales");
        // The font is typed as family, style and size joined by dashes.
        type(panel, "Header font", "Serif-bold-14");
        // Pan is the only interactor enabled, so it is first.
        assertTrue(chart.getInteractors()[0] instanceof IlvChartPanInteractor);
        assertTrue(rule("chart").getDeclarationValue("interactors").startsWith("@|interactors(@#"));
        assertEquals(0, chart.getRenderingType());
        assertEquals("0", rule("chart").getDeclarationValue("renderingType"));
        JLabel header = (JLabel) chart.getHeader();
        assertEquals("Sales", header.getText());
        assertEquals(new Font("Serif", Font.BOLD, 14), header.getFont());
        assertEquals("Sales", subobject(rule("chart"), "header").getDeclarationValue("text"));
    }

    @Test
    public void aRuleChangedFromOutsideIsShown() throws Exception {
        IlvRuleCustomizerPanel panel = new IlvRuleCustomizerPanel(customizer);
        // A second panel on the same chart and CSS model.
        IlvRuleCustomizerPanel other =
            new IlvRuleCustomizerPanel(new IlvChartMainRuleCustomizer(new IlvChartCSSAdapter(chart, css)));
        ((JCheckBox) field(other, "Zoom interactor enabled")).doClick();
        // A change made through one panel shows in the other.
        assertTrue(((JCheckBox) field(panel, "Zoom interactor enabled")).isSelected());
        chart.setStyleSheets(new String[] { "chart { renderingType: AREA; }" });
        // Replacing the sheets from outside updates the rendering type field.
        assertEquals("Area", ((JComboBox) field(panel, "Rendering type")).getSelectedItem());
    }

    @Test
    public void aBadEntryChangesNothing() throws Exception {
        IlvRuleCustomizerPanel panel = new IlvRuleCustomizerPanel(customizer);
        double elevation = chart.get3DView().getElevation();
        // A value that is not a number leaves both the view and the rule untouched.
        type(panel, "Elevation", "abc");
        assertEquals(elevation, chart.get3DView().getElevation(), 0);
        assertNull(rule("chart3DView").getDeclarationValue("elevation"));
        // Component 1 of the panel is the message label; it names the field and quotes the bad
        // text.
        JLabel message = (JLabel) panel.getComponent(1);
        assertTrue(message.getText(), message.getText().startsWith("Elevation: ") && message.getText().contains("abc"));
        // the customizer refuses a header text while the header is hidden
        type(panel, "Header text", "T");
        // The header stays absent, and the message names the field.
        assertNull(chart.getHeader());
        assertTrue(message.getText(), message.getText().startsWith("Header text: "));
    }
}
