package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * A check box that edits a boolean property: each click reports
 * <code>property: true</code> or <code>false</code>.
 */
public class IlvCheckBoxCustomizer extends JCheckBox implements IlvCSSMicroCustomizer {

    private final String property;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);

    /**
     * Creates a check box.
     * @param property the edited property
     * @param text the text of the check box
     * @param icon the icon, or <code>null</code>
     * @param selected the initial state
     */
    public IlvCheckBoxCustomizer(String property, String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        this.property = property;
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireStyleChangeEvent(true);
            }
        });
    }

    /**
     * Shows a value: a <code>Boolean</code>.
     */
    public void setObject(Object object) {
        setSelected(Boolean.TRUE.equals(object));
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
     * Reports the state of the check box.
     */
    public void fireStyleChangeEvent(boolean append) {
        support.fireStyleChangeEvent(null,
                                     Utils.declaration(property, isSelected() ? "true" : "false"),
                                     append, null);
    }
}
