/*
 * Builds one "Appearance" tab whose form holds opacity, background, foreground, font and border
 * controls for the chart area. Every change those controls send goes through a single listener
 * into the inherited fireStyleChangeEvent. There, an event with no rule and no bean gets the rule
 * for the property of its first declaration, by default the event target, and is passed to the
 * document. initFromObject copies the shown component's current values into the controls, and the
 * inherited setObject turns events off while it does so.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.CustomCustomizer;
import ilog.views.builder.gui.IlvBorderCustomizer;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.chart.IlvChart;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.util.css.IlvCSSDOMImplementation;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The inspector of the chart area, where the data is plotted: its colours,
 * font, opacity and border.
 */
public final class IlvChartAreaInspector extends IlvChartCustomizer {

    /**
     * Passes each event on unchanged, so the base class chooses its rule. Every control in this
     * inspector shares this one listener.
     */
    private final StyleChangeListener forwardingListener = new StyleChangeListener() {
        public void styleChange(StyleChangeEvent e) {
            fireStyleChangeEvent(e);
        }
    };

    private CustomCustomizer backgroundCustomizer;
    private CustomCustomizer foregroundCustomizer;
    private CustomCustomizer fontCustomizer;
    private IlvCheckBoxCustomizer opaqueCustomizer;
    private IlvBorderCustomizer borderCustomizer;

    /**
     * Creates the inspector.
     * @param frame the parent of the dialogs
     * @param cssImplementation the factory of the rules and declarations
     */
    public IlvChartAreaInspector(JFrame frame, IlvCSSDOMImplementation cssImplementation) {
        super(frame, cssImplementation);
        addCustomizerPanel("Builder.Chart.Customizer.Appearance", null, createAppearancePanel());
    }

    private IlvChartCustomizerPanel createAppearancePanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        panel.setLayout(new BorderLayout());
        // Each label goes in column 0 and its control in column 2 of the same even row, from row 0
        // down to row 8.
        Container form = IlvInspectorUtil.createForm(getMessage("Builder.Chart.Customizer.ChartArea"), 5);

        opaqueCustomizer = new IlvCheckBoxCustomizer("opaque",
            getMessage("Builder.Chart.Customizer.Opaque"), null, false);
        opaqueCustomizer.setOpaque(false);
        opaqueCustomizer.addStyleChangeListener(forwardingListener);
        // The check box text acts as the property label, so the wrapper makes it bold and gives it
        // a reset popup when "opaque" is declared.
        form.add(makeDummyIconWrapper("opaque", opaqueCustomizer), "0,0,3,0");

        backgroundCustomizer = new CustomCustomizer.Color("background", getTopFrame(), null, null);
        backgroundCustomizer.addStyleChangeListener(forwardingListener);
        // Links the label to the control, makes it bold while "background" is declared in its
        // rule, and lets its popup remove that declaration.
        form.add(createInheritanceLabel("background", backgroundCustomizer,
                                        "Builder.Chart.Customizer.ChartBackground"), "0,2");
        form.add(backgroundCustomizer, "2,2");

        foregroundCustomizer = new CustomCustomizer.Color("foreground", getTopFrame(), null, null);
        foregroundCustomizer.addStyleChangeListener(forwardingListener);
        form.add(createInheritanceLabel("foreground", foregroundCustomizer,
                                        "Builder.Chart.Customizer.ChartForeground"), "0,4");
        form.add(foregroundCustomizer, "2,4");

        fontCustomizer = new CustomCustomizer.Font("font", getTopFrame(), null, null);
        fontCustomizer.addStyleChangeListener(forwardingListener);
        form.add(createInheritanceLabel("font", fontCustomizer, "Builder.Chart.Customizer.Font"), "0,6");
        form.add(fontCustomizer, "2,6");

        borderCustomizer = new IlvBorderCustomizer(getTopFrame(), "border");
        borderCustomizer.addStyleChangeListener(forwardingListener);
        form.add(createInheritanceLabel("border", borderCustomizer,
                                        "Builder.Chart.Customizer.BorderTitle"), "0,8");
        form.add(borderCustomizer, "2,8");

        panel.add(form, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Non-JComponent objects are ignored, and the controls keep their previous values. This runs
     * from setObject with events off, so the setValue calls below send no style change.
     */
    protected void initFromObject(Object object) {
        if (!(object instanceof JComponent)) {
            return;
        }
        JComponent area = (JComponent) object;
        opaqueCustomizer.setSelected(area.isOpaque());
        backgroundCustomizer.setValue(area.getBackground());
        foregroundCustomizer.setValue(area.getForeground());
        fontCustomizer.setValue(area.getFont());
        // The border control takes the Border through setObject rather than setValue.
        borderCustomizer.setObject(area.getBorder());
    }

    /**
     * Returns the shown object itself instead of a copy, which the inherited contract allows.
     */
    public Object createClone(Object object) {
        return object;
    }

    /**
     * The customizer handler of the chart areas.
     */
    public static final class CustomizerHandler extends IlvChartCustomizerHandler {

        protected IlvChartCustomizer createCustomizer(JFrame parent,
                                                      IlvCSSDOMImplementation cssImplementation) {
            return new IlvChartAreaInspector(parent, cssImplementation);
        }

        /**
         * Only an exact IlvChart.Area type matches; a subclass passed as the type does not.
         */
        public boolean match(Object object, Class type) {
            return type == IlvChart.Area.class;
        }
    }
}
