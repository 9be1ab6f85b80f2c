/*
 * Checks the link that a chart CSS strategy makes between the rules of a chart's style sheet and
 * the chart objects they style. It covers going from a rule to its matching objects, from an
 * object to its matching editable rules, and from a rule to a bean with its declarations applied.
 * It also checks which rules an editor shows, and that an object or rule without a counterpart
 * gives no match.
 */
package ilog.views.css.model.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvThresholdIndicator;
import ilog.views.chart.interactor.IlvChartPanInteractor;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.css.model.IlvRule;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class IlvChartCSSStrategyTest {

    // The designer's default sheet, with a decoration, an interactor and
    // rules that the editor does not show
    private static final String SHEET =
        "chartRenderer { autoTransparency: true; }"
        + "chart { legendVisible: true; background: #EBEBEB; border: @#emptyBorder;"
        + " decorations: @|decorations(@#deco1); interactors: @|interactors(@#zoom1); }"
        + "Subobject#emptyBorder { class: \"javax.swing.border.EmptyBorder(borderInsets)\"; borderInsets: 4,4,4,4; }"
        + "chartLabel { } chart3DView { } chartScale[axisIndex='-1'] { } chartScale axis { }"
        + "series { markerSize: 5; } series#A { markerSize: 8; } series[index='1'] { _EDITABLE: false; }"
        + "point[index='1'] { color: red }"
        + "Subobject#deco1 { class: \"ilog.views.chart.graphic.IlvThresholdIndicator(scaleType,value,label,properties)\";"
        + " scaleType: 0; value: 15; label: \"Limit\"; properties: \"limit\"; }"
        + "Subobject#zoom1 { class: \"ilog.views.chart.interactor.IlvChartZoomInteractor\"; }";

    private IlvChart chart;
    private IlvDataSet a;
    /**
     * The strategy under test, and the CSS model built on it that hands out the rules.
     */
    private IlvChartCSSStrategy strategy;
    private IlvChartCSS css;

    @Before
    public void setUp() throws Exception {
        chart = new IlvChart();
        a = new IlvDefaultDataSet("A", new double[] { 5, 10, 15 });
        IlvDataSet b = new IlvDefaultDataSet("B", new double[] { 8, 6, 12 });
        chart.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { a, b }));
        // Sheets are applied before the strategy is built, so the decoration and the zoom
        // interactor already exist.
        chart.setStyleSheets(new String[] { SHEET });
        strategy = new IlvChartCSSStrategy(chart);
        css = new IlvChartCSS(strategy);
    }

    private IlvRule rule(String selector) throws Exception {
        return css.getRule(selector, false, true);
    }

    /**
     * The selector text of each rule, in order, so lists can be compared as strings.
     */
    private static List<String> selectors(IlvRule[] rules) {
        List<String> s = new ArrayList<String>();
        for (int i = 0; i < rules.length; i++)
            s.add(rules[i].getSelectorString());
        return s;
    }

    @Test
    public void aRuleFindsTheChartObjectsItStyles() throws Exception {
        assertArrayEquals(new Object[] { chart.getDecorations().get(0) },
                          strategy.getMatchingObjects(rule("Subobject#deco1")));
        assertArrayEquals(new Object[] { chart.getInteractors()[0] },
                          strategy.getMatchingObjects(rule("Subobject#zoom1")));
        // The plain series rule matches both data sets, A and B.
        assertEquals(2, strategy.getMatchingObjects(rule("series")).length);
        Object[] seriesA = strategy.getMatchingObjects(rule("series#A"));
        assertArrayEquals(new Object[] { IlvDataSetStyle.get(chart, a) }, seriesA);
        Object[] points = strategy.getMatchingObjects(rule("point[index='1']"));
        // One point at index 1 per series, with A's first.
        assertEquals(2, points.length);
        assertSame(a, ((IlvDataPointStyle) points[0]).getDataSet());
        // The descendant rule matches the x axis, then the first y axis.
        assertArrayEquals(new Object[] { chart.getXAxis(), chart.getYAxis(0) },
                          strategy.getMatchingObjects(rule("chartScale axis")));
        IlvRule series = rule("series");
        // A disabled rule matches no object.
        series.setEnabled(false);
        assertEquals(0, strategy.getMatchingObjects(series).length);
    }

    @Test
    public void anObjectFindsItsEditableRulesMostSpecificFirst() throws Exception {
        IlvDataSetStyle styleA = IlvDataSetStyle.get(chart, a);
        // series#A is more specific than series, so it comes first.
        assertEquals("[series#A, series]", selectors(strategy.getMatchedRules(css, styleA)).toString());
        // series[index='1'] matches B but is not editable
        IlvDataSetStyle styleB = (IlvDataSetStyle) strategy.getMatchingObjects(rule("series"))[1];
        assertEquals("[series]", selectors(strategy.getMatchedRules(css, styleB)).toString());
        // The axis matches only the descendant rule, not the scale rule with axisIndex -1.
        assertEquals("[chartScale axis]", selectors(strategy.getMatchedRules(css, chart.getXAxis())).toString());
        assertArrayEquals(new IlvRule[] { rule("Subobject#deco1") },
                          strategy.getMatchedRules(css, chart.getDecorations().get(0)));
    }

    @Test
    public void aRuleGivesABeanStyledByIt() throws Exception {
        IlvDataSetStyle series = (IlvDataSetStyle) strategy.makeBeanFromRule(css, rule("series"));
        // The bean carries the rule's markerSize of 5.
        assertEquals(5, series.getMarkerSize());
        IlvDataPointStyle point = (IlvDataPointStyle) strategy.makeBeanFromRule(css, rule("point[index='1']"));
        assertEquals(Color.red, point.getColor());
        // For this scale rule the bean is the chart's own x scale instance.
        assertSame(chart.getXScale(), strategy.makeBeanFromRule(css, rule("chartScale[axisIndex='-1']")));
    }

    @Test
    public void theEditorShowsTheEditableChartRulesAndTheDecorations() throws Exception {
        IlvRule[] shown = strategy.getVisibleRules(css.getAllRules(false));
        // The list leaves out chartRenderer, chart3DView, chartScale axis, the non-editable
        // series[index='1'], and the border and zoom subobjects. The threshold decoration is
        // shown.
        assertEquals("[chart, chartLabel, chartScale[axisIndex='-1'], series, series#A, point[index='1'],"
                     + " Subobject#deco1]", selectors(shown).toString());
        // The label and decoration rules count as configuration rules; the series rule does not.
        assertTrue(rule("chartLabel").isConfigurationRule());
        assertTrue(rule("Subobject#deco1").isConfigurationRule());
        assertFalse(rule("series").isConfigurationRule());
    }

    @Test
    public void anObjectOrARuleBeyondTheOtherListHasNoMatch() throws Exception {
        IlvThresholdIndicator extra = new IlvThresholdIndicator(0, 3, "Extra", new String[] { "extra" });
        chart.addDecoration(extra);
        // A decoration added after styling has no rule.
        assertNull(strategy.getRule(extra));
        IlvChartInteractor pan = new IlvChartPanInteractor();
        chart.addInteractor(pan);
        assertNull(strategy.getRule(pan));
        // Index 0 is the zoom interactor built from the sheet; once it is removed, its rule no
        // longer finds an interactor.
        chart.removeInteractor(chart.getInteractors()[0]);
        chart.removeInteractor(pan);
        assertNull(strategy.getInteractor(rule("Subobject#zoom1")));
    }
}
