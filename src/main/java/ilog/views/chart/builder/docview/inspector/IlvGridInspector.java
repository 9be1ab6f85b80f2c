/*
 * Builds a one-page inspector for a grid, with seven customizers for its visibility and for the
 * visibility, paint and stroke of its major and minor lines, each bound to a style property name.
 * An edit in any customizer reaches this inspector's listeners through one shared forwarding
 * listener, which re-fires the event unchanged. initFromObject loads the widgets from an IlvGrid
 * and ignores any other object. The nested handler creates the inspector and matches only the
 * exact class IlvGrid.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.builder.gui.IlvPaintCustomizer;
import ilog.views.builder.gui.IlvStrokeCustomizer;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.util.css.IlvCSSDOMImplementation;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

/**
 * The inspector of a grid: whether it is shown, and the paint and stroke of
 * its major and minor lines.
 */
public final class IlvGridInspector extends IlvChartCustomizer {

    /**
     * One instance is shared by all seven customizers. It passes each event on as it came, without
     * attaching a target object.
     */
    private final StyleChangeListener forwardingListener = new StyleChangeListener() {
        public void styleChange(StyleChangeEvent e) {
            fireStyleChangeEvent(e);
        }
    };

    /**
     * Fields keep each customizer so that initFromObject can later set its value. The string given
     * to each constructor names the style property that the customizer edits.
     */
    private IlvCheckBoxCustomizer visibleCustomizer;
    private IlvCheckBoxCustomizer majorVisibleCustomizer;
    private IlvPaintCustomizer majorPaintCustomizer;
    private IlvStrokeCustomizer majorStrokeCustomizer;
    private IlvCheckBoxCustomizer minorVisibleCustomizer;
    private IlvPaintCustomizer minorPaintCustomizer;
    private IlvStrokeCustomizer minorStrokeCustomizer;

    /**
     * Creates the inspector.
     * @param frame the parent of the dialogs
     * @param cssImplementation the factory of the rules and declarations
     */
    public IlvGridInspector(JFrame frame, IlvCSSDOMImplementation cssImplementation) {
        super(frame, cssImplementation);
        // The panel is built after super returns, and createGridPanel assigns every customizer
        // field during construction.
        addCustomizerPanel("Builder.Chart.Customizer.Grid", null, createGridPanel());
    }

    private IlvChartCustomizerPanel createGridPanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        panel.setLayout(new BorderLayout());
        // The constraints below put each row on an even number from 0 to 12, with labels in column
        // 0 and editors in column 2. Each check box instead takes a four-part constraint that runs
        // from column 0 to column 3 of its row.
        Container form = IlvInspectorUtil.createForm(getMessage("Builder.Chart.Customizer.Grid.Lines"), 7);

        visibleCustomizer = new IlvCheckBoxCustomizer("visible",
            getMessage("Builder.Chart.Customizer.Visible"), null, false);
        // Non-opaque, so the check box does not paint its own background over the form.
        visibleCustomizer.setOpaque(false);
        visibleCustomizer.addStyleChangeListener(forwardingListener);
        // Check boxes carry their text themselves, so they are wrapped by property name instead of
        // getting an inheritance label.
        form.add(makeDummyIconWrapper("visible", visibleCustomizer), "0,0,3,0");

        majorVisibleCustomizer = new IlvCheckBoxCustomizer("majorLineVisible",
            getMessage("Builder.Chart.Customizer.Grid.MajorLineVisible"), null, false);
        majorVisibleCustomizer.setOpaque(false);
        majorVisibleCustomizer.addStyleChangeListener(forwardingListener);
        form.add(makeDummyIconWrapper("majorLineVisible", majorVisibleCustomizer), "0,2,3,2");

        majorPaintCustomizer = new IlvPaintCustomizer("majorPaint", getTopFrame(), null, null);
        majorPaintCustomizer.addStyleChangeListener(forwardingListener);
        // The label is made from the same property name as its customizer, which ties the two to
        // one property.
        form.add(createInheritanceLabel("majorPaint", majorPaintCustomizer,
                                        "Builder.Chart.Customizer.Grid.MajorPaint"), "0,4");
        form.add(majorPaintCustomizer, "2,4");

        majorStrokeCustomizer = new IlvStrokeCustomizer("majorStroke", getTopFrame(), null, null);
        majorStrokeCustomizer.addStyleChangeListener(forwardingListener);
        form.add(createInheritanceLabel("majorStroke", majorStrokeCustomizer,
                                        "Builder.Chart.Customizer.Grid.MajorStroke"), "0,6");
        form.add(majorStrokeCustomizer, "2,6");

        minorVisibleCustomizer = new IlvCheckBoxCustomizer("minorLineVisible",
            getMessage("Builder.Chart.Customizer.Grid.MinorLineVisible"), null, false);
        minorVisibleCustomizer.setOpaque(false);
        minorVisibleCustomizer.addStyleChangeListener(forwardingListener);
        form.add(makeDummyIconWrapper("minorLineVisible", minorVisibleCustomizer), "0,8,3,8");

        // The minor-line rows repeat the major-line pattern six rows lower, at rows 8 to 12.
        minorPaintCustomizer = new IlvPaintCustomizer("minorPaint", getTopFrame(), null, null);
        minorPaintCustomizer.addStyleChangeListener(forwardingListener);
        form.add(createInheritanceLabel("minorPaint", minorPaintCustomizer,
                                        "Builder.Chart.Customizer.Grid.MinorPaint"), "0,10");
        form.add(minorPaintCustomizer, "2,10");

        minorStrokeCustomizer = new IlvStrokeCustomizer("minorStroke", getTopFrame(), null, null);
        minorStrokeCustomizer.addStyleChangeListener(forwardingListener);
        form.add(createInheritanceLabel("minorStroke", minorStrokeCustomizer,
                                        "Builder.Chart.Customizer.Grid.MinorStroke"), "0,12");
        form.add(minorStrokeCustomizer, "2,12");

        // NORTH keeps the form at the top at its preferred height instead of stretching it over
        // the panel.
        panel.add(form, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Any object that is not an IlvGrid leaves every widget showing its previous values. Otherwise
     * each widget is loaded from the matching getter of the grid.
     */
    protected void initFromObject(Object object) {
        if (!(object instanceof IlvGrid)) {
            return;
        }
        IlvGrid grid = (IlvGrid) object;
        visibleCustomizer.setSelected(grid.isVisible());
        majorVisibleCustomizer.setSelected(grid.isMajorLineVisible());
        majorPaintCustomizer.setValue(grid.getMajorPaint());
        majorStrokeCustomizer.setValue(grid.getMajorStroke());
        minorVisibleCustomizer.setSelected(grid.isMinorLineVisible());
        minorPaintCustomizer.setValue(grid.getMinorPaint());
        minorStrokeCustomizer.setValue(grid.getMinorStroke());
    }

    /**
     * No copy is made: the caller gets back the very object it passed in.
     */
    public Object createClone(Object object) {
        return object;
    }

    /**
     * The customizer handler of the grids.
     */
    public static final class CustomizerHandler extends IlvChartCustomizerHandler {

        protected IlvChartCustomizer createCustomizer(JFrame parent,
                                                      IlvCSSDOMImplementation cssImplementation) {
            return new IlvGridInspector(parent, cssImplementation);
        }

        public boolean match(Object object, Class type) {
            // The class is compared with ==, so a subclass of IlvGrid does not match, and the
            // object argument is not consulted.
            return type == IlvGrid.class;
        }
    }
}
