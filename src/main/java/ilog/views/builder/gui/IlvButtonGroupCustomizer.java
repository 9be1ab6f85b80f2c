package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Edits a property that takes one of a few values with a group of buttons,
 * one per value: selecting a button reports <code>property: tag</code>.
 */
public class IlvButtonGroupCustomizer implements IlvCSSMicroCustomizer {

    private final String property;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);
    private final AbstractButton[] buttons;
    private final String[] tags;

    /**
     * Groups buttons.
     * @param property the edited property
     * @param buttons the buttons
     * @param tags the value of each button in style sheets
     */
    public IlvButtonGroupCustomizer(String property, AbstractButton[] buttons, String[] tags) {
        // The button at index i reports tags[i], so the two arrays must match one to one.
        if (buttons.length != tags.length) {
            throw new IllegalArgumentException("buttons and tags differ in length");
        }
        this.property = property;
        // The arrays are copied, but the buttons themselves are shared with the caller.
        this.buttons = buttons.clone();
        this.tags = tags.clone();
        // The group makes the buttons exclusive, so at most one is selected at a time.
        ButtonGroup group = new ButtonGroup();
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each user selection adds the declaration to the rule instead of overriding it.
                fireStyleChangeEvent(true);
            }
        };
        for (int i = 0; i < buttons.length; i++) {
            group.add(buttons[i]);
            buttons[i].addActionListener(listener);
        }
    }

    /**
     * Selects the button of a tag; no style change is reported.
     */
    public void setObject(Object object) {
        for (int i = 0; i < tags.length; i++) {
            // An object that equals no tag selects nothing, and the current selection stays.
            // Calling setSelected fires no action event, so no style change is reported.
            if (tags[i].equals(object)) {
                buttons[i].setSelected(true);
            }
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
     * Reports the tag of the selected button, if any.
     */
    public void fireStyleChangeEvent(boolean append) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                // Only the first selected button is reported. When no button is selected, nothing
                // is reported.
                support.fireStyleChangeEvent(null, Utils.declaration(property, tags[i]), append, null);
                return;
            }
        }
    }
}
