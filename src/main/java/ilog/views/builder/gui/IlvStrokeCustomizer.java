/*
 * Edits a stroke with a width spinner and a solid/dashed combo box, and reports the stroke as a
 * CSS declaration to style change listeners. User edits in either control call
 * fireStyleChangeEvent, while setValue fills both controls under the adjusting flag so that shown
 * values are not reported back. fireStyleChangeEvent rebuilds a BasicStroke from the controls
 * through getValue. A solid stroke becomes a plain width declaration; a dashed one is written as a
 * separate Subobject rule that the declaration points to.
 */
package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.cssbeans.IlvCSSBeans;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a stroke property: a line width and a solid or dashed line. A
 * solid stroke is reported as <code>property: width</code>, a dashed one as
 * <code>property: @#id</code> with the <code>Subobject#id</code> rule of a
 * <code>java.awt.BasicStroke</code>.
 */
public class IlvStrokeCustomizer extends JPanel implements IlvCSSMicroCustomizer {

    /**
     * Shared by every instance, so the writer that converts the stroke and the rule created for it
     * use the same DOM implementation.
     */
    private static final IlvCSSDOMImplementation DOM = IlvCSSBeans.createDOMImplementation();

    private final String property;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);
    /**
     * Width starts at 1.0 and stays within 0 to 99 in steps of 0.5.
     */
    private final JSpinner width = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 99.0, 0.5));
    private final JComboBox dash = new JComboBox(new String[] { "solid", "dashed" });
    /**
     * True only while setValue updates the controls; both listeners check it so that programmatic
     * updates do not fire style changes.
     */
    private boolean adjusting;

    /**
     * Creates a stroke customizer.
     * @param property the edited property
     * @param frame the parent frame (unused: no dialog is opened)
     * @param label the label of the customizer, or <code>null</code>
     * @param title unused, or <code>null</code>
     */
    public IlvStrokeCustomizer(String property, JFrame frame, JLabel label, String title) {
        this.property = property;
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        width.setMaximumSize(new Dimension(Integer.MAX_VALUE, width.getPreferredSize().height));
        width.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!adjusting) {
                    fireStyleChangeEvent(true);
                }
            }
        });
        dash.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!adjusting) {
                    fireStyleChangeEvent(true);
                }
            }
        });
        add(width);
        add(dash);
        if (label != null) {
            label.setLabelFor(width);
        }
    }

    /**
     * Shows a stroke; no style change is reported.
     */
    public void setValue(Stroke stroke) {
        adjusting = true;
        try {
            if (stroke instanceof BasicStroke) {
                BasicStroke s = (BasicStroke) stroke;
                width.setValue(new Double(s.getLineWidth()));
                // Any dash array counts as dashed; its pattern is not kept, because getValue
                // rebuilds a fixed pattern from the width.
                dash.setSelectedIndex(s.getDashArray() != null ? 1 : 0);
            } else {
                // A null or non-BasicStroke value shows width 1, solid.
                width.setValue(new Double(1));
                dash.setSelectedIndex(0);
            }
        } finally {
            adjusting = false;
        }
    }

    // The stroke shown
    private Stroke getValue() {
        float w = ((Number) width.getValue()).floatValue();
        if (dash.getSelectedIndex() == 0) {
            return new BasicStroke(w);
        }
        // The dash pattern scales with the width but never drops below {4, 2}: width 0.5 gives {4,
        // 2}, and width 3 gives {12, 6}.
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                               new float[] { 4 * Math.max(1, w), 2 * Math.max(1, w) }, 0f);
    }

    /**
     * Enables or disables the controls.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        width.setEnabled(enabled);
        dash.setEnabled(enabled);
    }

    /**
     * Shows a value: a <code>Stroke</code>.
     */
    public void setObject(Object object) {
        setValue(object instanceof Stroke ? (Stroke) object : null);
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
     * Reports the stroke.
     */
    public void fireStyleChangeEvent(boolean append) {
        // The cast holds because both branches of getValue build a BasicStroke.
        BasicStroke stroke = (BasicStroke) getValue();
        if (stroke.getDashArray() == null) {
            support.fireStyleChangeEvent(null,
                                         Utils.declaration(property, Float.toString(stroke.getLineWidth())),
                                         append, null);
            return;
        }
        // The rule name comes from the identity hash of the stroke just built, in hex, so each
        // report names its own rule object.
        String id = "stroke" + Integer.toHexString(System.identityHashCode(stroke));
        IlvCSSWriter.IlvCSSCustomizerDeclarations d;
        try {
            d = new IlvCSSWriter(DOM).convert("Subobject#" + id, stroke, null);
        } catch (Exception e) {
            // Writer failures surface as an unchecked exception to whoever triggered the report,
            // such as the spinner or combo listener.
            throw new IllegalStateException("cannot write " + stroke + ": " + e);
        }
        IlvRule rule = IlvRuleUtils.createRule(DOM, "Subobject#" + id);
        rule.setDeclarations(d.getDeclarations());
        IlvRule[] more = d.getAdditionalRules();
        // The rule for the stroke goes first, followed by any extra rules the writer produced, and
        // all of them travel with the declaration.
        IlvRule[] rules = new IlvRule[more.length + 1];
        rules[0] = rule;
        System.arraycopy(more, 0, rules, 1, more.length);
        // "@#id" refers the property to the Subobject#id rule sent in the same event.
        support.fireStyleChangeEvent(null, Utils.declaration(property, "@#" + id), append, rules);
    }
}
