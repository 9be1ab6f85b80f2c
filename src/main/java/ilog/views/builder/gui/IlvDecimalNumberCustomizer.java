package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;

import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a number property with a spinner, and optionally a slider. Each
 * change the user makes is reported as <code>property: value</code>; the
 * bound property <code>value</code> follows every change.
 */
public class IlvDecimalNumberCustomizer extends JPanel implements IlvCSSMicroCustomizer {

    private final String property;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);
    private final boolean fractional;
    private final double min;
    private final double max;
    private final float step;
    private final MessageFormat format;
    private final JSpinner spinner;
    private JSlider slider;
    private double value;
    private boolean adjusting;

    /**
     * Creates a spinner.
     * @param property the edited property, or <code>null</code> if no style
     * change is reported
     * @param min the minimum
     * @param max the maximum
     * @param fractional <code>true</code> for a decimal number,
     * <code>false</code> for an integer
     * @param step the step of the spinner
     * @param label the label of the customizer, or <code>null</code>
     * @param format the format of the value shown with the slider, or
     * <code>null</code>
     */
    public IlvDecimalNumberCustomizer(String property, double min, double max, boolean fractional,
                                      float step, JLabel label, MessageFormat format) {
        this(property, min, max, fractional, -1, 0, step, false, label, format);
    }

    /**
     * Creates a spinner of decimal numbers.
     * @param property the edited property, or <code>null</code>
     * @param min the minimum
     * @param max the maximum
     * @param step the step of the spinner
     * @param label the label of the customizer, or <code>null</code>
     * @param format the format of the value, or <code>null</code>
     */
    public IlvDecimalNumberCustomizer(String property, double min, double max, float step,
                                      JLabel label, MessageFormat format) {
        this(property, min, max, true, -1, 0, step, false, label, format);
    }

    /**
     * Creates a spinner, with a slider if asked.
     * @param property the edited property, or <code>null</code>
     * @param min the minimum
     * @param max the maximum
     * @param fractional <code>true</code> for a decimal number
     * @param step the step of the spinner and slider
     * @param withSlider <code>true</code> to add a slider
     * @param label the label of the customizer, or <code>null</code>
     * @param format the format of the value shown with the slider, or
     * <code>null</code>
     */
    public IlvDecimalNumberCustomizer(String property, double min, double max, boolean fractional,
                                      float step, boolean withSlider, JLabel label,
                                      MessageFormat format) {
        this(property, min, max, fractional, -1, 0, step, withSlider, label, format);
    }

    /**
     * Creates a spinner, with a slider if asked.
     * @param property the edited property, or <code>null</code>
     * @param min the minimum
     * @param max the maximum
     * @param fractional <code>true</code> for a decimal number
     * @param columns the columns of the spinner text, or -1 for the default
     * @param majorTicks the number of labelled intervals of the slider, or
     * 0 for none
     * @param step the step of the spinner and slider
     * @param withSlider <code>true</code> to add a slider
     * @param label the label of the customizer, or <code>null</code>
     * @param format the format of the value shown with the slider, or
     * <code>null</code>
     */
    public IlvDecimalNumberCustomizer(String property, double min, double max, boolean fractional,
                                      int columns, int majorTicks, float step, boolean withSlider,
                                      JLabel label, MessageFormat format) {
        this.property = property;
        this.min = min;
        this.max = max;
        this.fractional = fractional;
        this.step = step > 0 ? step : 1;
        this.format = format;
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        value = Math.max(min, Math.min(max, 0));
        spinner = new JSpinner(new SpinnerNumberModel(new Double(value), new Double(min),
                                                      new Double(max), new Double(this.step)));
        JSpinner.NumberEditor editor =
            new JSpinner.NumberEditor(spinner, fractional ? "0.###" : "0");
        spinner.setEditor(editor);
        editor.getTextField().setColumns(columns > 0 ? columns : 5);
        spinner.setMaximumSize(new Dimension(Integer.MAX_VALUE, spinner.getPreferredSize().height));
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!adjusting) {
                    userChange(((Number) spinner.getValue()).doubleValue());
                }
            }
        });
        if (withSlider) {
            slider = new JSlider(toSlider(min), toSlider(max), toSlider(value));
            if (majorTicks > 0) {
                slider.setMajorTickSpacing(Math.max(1, (toSlider(max) - toSlider(min)) / majorTicks));
                slider.setPaintTicks(true);
            }
            slider.setPreferredSize(new Dimension(100, slider.getPreferredSize().height));
            slider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (!adjusting) {
                        userChange(slider.getValue() * (double) IlvDecimalNumberCustomizer.this.step);
                    }
                }
            });
            add(slider);
        }
        add(spinner);
        if (label != null) {
            label.setLabelFor(spinner);
        }
        updateToolTip();
    }

    private int toSlider(double v) {
        return (int) Math.round(v / step);
    }

    private void userChange(double v) {
        double old = value;
        setValue(v);
        if (old != value && property != null) {
            fireStyleChangeEvent(true);
        }
    }

    private void updateToolTip() {
        if (slider != null && format != null) {
            slider.setToolTipText(format.format(new Object[] { new Double(value) }));
        }
    }

    /**
     * Returns the slider, or <code>null</code> if there is none.
     */
    public JSlider getSlider() {
        return slider;
    }

    /**
     * Shows a value, within the bounds; the bound property
     * <code>value</code> changes but no style change is reported.
     */
    public void setValue(double v) {
        v = Math.max(min, Math.min(max, v));
        if (!fractional) {
            v = Math.rint(v);
        }
        double old = value;
        value = v;
        adjusting = true;
        try {
            spinner.setValue(new Double(v));
            if (slider != null) {
                slider.setValue(toSlider(v));
            }
        } finally {
            adjusting = false;
        }
        updateToolTip();
        if (old != v) {
            firePropertyChange("value", new Double(old), new Double(v));
        }
    }

    /**
     * Returns the value.
     */
    public double getValue() {
        return value;
    }

    /**
     * Enables or disables the spinner and the slider.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
        if (slider != null) {
            slider.setEnabled(enabled);
        }
    }

    /**
     * Shows a value: a <code>Number</code>.
     */
    public void setObject(Object object) {
        if (object instanceof Number) {
            setValue(((Number) object).doubleValue());
        }
    }

    /**
     * Returns <code>null</code>: the normal state.
     */
    public String getStateName() {
        return null;
    }

    public void addStyleChangeListener(StyleChangeListener l) {
        support.addStyleChangeListener(l);
    }

    public void removeStyleChangeListener(StyleChangeListener l) {
        support.removeStyleChangeListener(l);
    }

    /**
     * Reports the value.
     */
    public void fireStyleChangeEvent(boolean append) {
        String text = fractional ? Double.toString(value) : Long.toString(Math.round(value));
        support.fireStyleChangeEvent(null, Utils.declaration(property, text), append, null);
    }
}
