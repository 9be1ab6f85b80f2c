package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.cssbeans.IlvCSSBeans;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * Edits a border property with a choice of border kinds: none, empty, line,
 * etched, raised or lowered bevel. A border is reported as
 * <code>property: @#id</code> with the <code>Subobject#id</code> rule that
 * recreates it; no border as <code>property: null</code>.
 */
public class IlvBorderCustomizer extends JComboBox implements IlvCSSMicroCustomizer {

    private static final IlvCSSDOMImplementation DOM = IlvCSSBeans.createDOMImplementation();

    private static final String[] KINDS = {
        "None", "Empty", "Line", "Etched", "Raised bevel", "Lowered bevel" };

    private final String property;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);
    private boolean adjusting;

    /**
     * Creates a border customizer.
     * @param frame the parent frame (unused: no dialog is opened)
     * @param property the edited property
     */
    public IlvBorderCustomizer(JFrame frame, String property) {
        super(KINDS);
        this.property = property;
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!adjusting) {
                    fireStyleChangeEvent(true);
                }
            }
        });
    }

    /**
     * Shows the kind of a border; no style change is reported.
     */
    public void setObject(Border border) {
        int kind = 0;
        if (border instanceof BevelBorder) {
            kind = ((BevelBorder) border).getBevelType() == BevelBorder.RAISED ? 4 : 5;
        } else if (border instanceof EtchedBorder) {
            kind = 3;
        } else if (border instanceof LineBorder) {
            kind = 2;
        } else if (border instanceof EmptyBorder) {
            kind = 1;
        }
        adjusting = true;
        try {
            setSelectedIndex(kind);
        } finally {
            adjusting = false;
        }
    }

    /**
     * Shows a value: a <code>Border</code> or <code>null</code>.
     */
    public void setObject(Object object) {
        setObject(object instanceof Border ? (Border) object : null);
    }

    /**
     * Returns a new border of the selected kind, or <code>null</code> for
     * none.
     */
    public Border getSelectedBorder() {
        switch (getSelectedIndex()) {
        case 1:
            return new EmptyBorder(4, 4, 4, 4);
        case 2:
            return new LineBorder(Color.gray, 1, false);
        case 3:
            return new EtchedBorder(EtchedBorder.LOWERED, null, null);
        case 4:
            return new BevelBorder(BevelBorder.RAISED, null, null, null, null);
        case 5:
            return new BevelBorder(BevelBorder.LOWERED, null, null, null, null);
        default:
            return null;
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
     * Reports the selected border.
     */
    public void fireStyleChangeEvent(boolean append) {
        Border border = getSelectedBorder();
        if (border == null) {
            support.fireStyleChangeEvent(null, Utils.declaration(property, "null"), append, null);
            return;
        }
        String id = "border" + Integer.toHexString(System.identityHashCode(border));
        IlvCSSWriter.IlvCSSCustomizerDeclarations d;
        try {
            d = new IlvCSSWriter(DOM).convert("Subobject#" + id, border, null);
        } catch (Exception e) {
            throw new IllegalStateException("cannot write " + border + ": " + e);
        }
        IlvRule rule = IlvRuleUtils.createRule(DOM, "Subobject#" + id);
        rule.setDeclarations(d.getDeclarations());
        IlvRule[] more = d.getAdditionalRules();
        IlvRule[] rules = new IlvRule[more.length + 1];
        rules[0] = rule;
        System.arraycopy(more, 0, rules, 1, more.length);
        support.fireStyleChangeEvent(null, Utils.declaration(property, "@#" + id), append, rules);
    }
}
