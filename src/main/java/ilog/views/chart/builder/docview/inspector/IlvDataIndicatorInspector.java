/*
 * Inspects a data indicator in one tab. The "value" field is written as a plain property, while
 * the min and max fields are written together as the "range" property. Value edits go through
 * indicatorListener, which targets the indicator's own rule. Min and max edits go through
 * pushRange, which wraps both bounds in an IlvDataInterval and sends it as a sub-object rule
 * referenced by "range: @#id". initFromObject remembers the indicator and enables only the fields
 * its type uses. The static block tells IlvCSSWriter how to write an interval before any inspector
 * is built.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.css.IlvCSSDOMImplementation;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The inspector of a data indicator: the value of a value indicator, or
 * the bounds of a range indicator.
 */
public final class IlvDataIndicatorInspector extends IlvChartCustomizer {

    static {
        // a range is written as its bounds in style sheets
        IlvCSSWriter.setConstructorDescriptor(IlvDataInterval.class,
            new IlvCSSWriter.ConstructorDescriptor() {
                // Names min, then max, as the parameters for an IlvDataInterval, so an interval's
                // rule is written from its two bounds.
                public String[] getParameters(Object bean) {
                    return new String[] { "min", "max" };
                }
            });
    }

    /**
     * The indicator last shown; it stays null until an IlvDataIndicator is shown, and while it is
     * null pushRange sends nothing.
     */
    private IlvDataIndicator indicator;
    private IlvDecimalNumberCustomizer valueCustomizer;
    private IlvDecimalNumberCustomizer minCustomizer;
    private IlvDecimalNumberCustomizer maxCustomizer;

    private final StyleChangeListener indicatorListener = new StyleChangeListener() {
        public void styleChange(StyleChangeEvent e) {
            // Clears the event's rule and sets the indicator as its bean, so the change lands in
            // the indicator's rule. Before any indicator is shown the bean is null, and the base
            // class falls back to the rule for the first declaration's property.
            fireStyleChangeEvent(e, indicator);
        }
    };

    /**
     * Creates the inspector.
     * @param frame the parent of the dialogs
     * @param cssImplementation the factory of the rules and declarations
     */
    public IlvDataIndicatorInspector(JFrame frame, IlvCSSDOMImplementation cssImplementation) {
        super(frame, cssImplementation);
        addCustomizerPanel("Builder.Chart.Customizer.DataIndicator", null, createValuePanel());
    }

    private IlvChartCustomizerPanel createValuePanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        panel.setLayout(new BorderLayout());
        Container form =
            IlvInspectorUtil.createForm(getMessage("Builder.Chart.Customizer.DataIndicator.Values"), 3);

        valueCustomizer = new IlvDecimalNumberCustomizer("value", -Double.MAX_VALUE, Double.MAX_VALUE,
                                                         1f, null, null);
        valueCustomizer.addStyleChangeListener(indicatorListener);
        form.add(createInheritanceLabel("value", valueCustomizer,
                                        "Builder.Chart.Customizer.DataIndicator.Value"), "0,0");
        form.add(valueCustomizer, "2,0");

        PropertyChangeListener rangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                pushRange();
            }
        };
        // This field has no property name and no style listener. Its edits reach the document only
        // through rangeListener, as part of a whole range.
        minCustomizer = new IlvDecimalNumberCustomizer(null, -Double.MAX_VALUE, Double.MAX_VALUE,
                                                       1f, null, null);
        minCustomizer.addPropertyChangeListener("value", rangeListener);
        JLabel minLabel = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Min"));
        // Both labels follow the single "range" property, so they turn bold together and either
        // popup resets the whole range.
        addLabel("range", minLabel);
        form.add(minLabel, "0,2");
        form.add(minCustomizer, "2,2");

        maxCustomizer = new IlvDecimalNumberCustomizer(null, -Double.MAX_VALUE, Double.MAX_VALUE,
                                                       1f, null, null);
        maxCustomizer.addPropertyChangeListener("value", rangeListener);
        JLabel maxLabel = new JLabel(getMessagePunct("Builder.Chart.Customizer.DataIndicator.Max"));
        addLabel("range", maxLabel);
        form.add(maxLabel, "0,4");
        form.add(maxCustomizer, "2,4");

        panel.add(form, BorderLayout.NORTH);
        return panel;
    }

    // Writes the range as range: @#rangeN with its sub-object rule
    private void pushRange() {
        // setObject turns events off while it fills the fields, so the "value" changes it causes
        // do not write a range back.
        if (!isFiringEvents() || indicator == null) {
            return;
        }
        // Every edit sends both bounds. For example, setting min to 2 while max shows 10 writes
        // the interval from 2 to 10.
        IlvDataInterval range = new IlvDataInterval(minCustomizer.getValue(), maxCustomizer.getValue());
        // The ID is "range" followed by the hex identity hash of the new interval, so each edit
        // names a new Subobject rule. A null default bean means values equal to a fresh interval's
        // are left out.
        fireStyleChangeEvent("range", "range" + Integer.toHexString(System.identityHashCode(range)),
                             range, null);
    }

    protected void initFromObject(Object object) {
        if (!(object instanceof IlvDataIndicator)) {
            return;
        }
        indicator = (IlvDataIndicator) object;
        int type = indicator.getType();
        // Any other type leaves all three fields disabled and keeps their old values.
        boolean value = type == IlvDataIndicator.X_VALUE || type == IlvDataIndicator.Y_VALUE;
        boolean range = type == IlvDataIndicator.X_RANGE || type == IlvDataIndicator.Y_RANGE;
        valueCustomizer.setEnabled(value);
        minCustomizer.setEnabled(range);
        maxCustomizer.setEnabled(range);
        if (value) {
            valueCustomizer.setValue(indicator.getValue());
        }
        if (range) {
            IlvDataInterval interval = indicator.getRange();
            minCustomizer.setValue(interval.min);
            maxCustomizer.setValue(interval.max);
        }
    }

    /**
     * Returns the indicator itself instead of a copy.
     */
    public Object createClone(Object object) {
        return object;
    }

    /**
     * The customizer handler of the data indicators.
     */
    public static final class CustomizerHandler extends IlvChartCustomizerHandler {

        protected IlvChartCustomizer createCustomizer(JFrame parent,
                                                      IlvCSSDOMImplementation cssImplementation) {
            return new IlvDataIndicatorInspector(parent, cssImplementation);
        }

        /**
         * Only the exact IlvDataIndicator type matches; subclasses passed as the type do not.
         */
        public boolean match(Object object, Class type) {
            return type == IlvDataIndicator.class;
        }
    }
}
