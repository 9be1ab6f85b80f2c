package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

import javax.swing.JComboBox;

/**
 * A combo box of the tags of a property editor: choosing a tag reports
 * <code>property: tag</code>.
 */
public class TaggedObjectCustomizer extends JComboBox implements IlvCSSMicroCustomizer {

    private final String property;
    private final PropertyEditor editor;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);
    /**
     * Set while setObject selects a tag, so that the action event fired by setSelectedItem is not
     * reported as a style change.
     */
    private boolean adjusting;

    /**
     * Creates a combo box.
     * @param editor the editor whose tags are the items
     * @param property the edited property
     */
    public TaggedObjectCustomizer(PropertyEditor editor, String property) {
        super(editor.getTags());
        this.editor = editor;
        this.property = property;
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only user selections and setSelectedIndex report a style change. A null
                // selection reports nothing: no tags, or nothing selected.
                if (!adjusting && getSelectedItem() != null) {
                    fireStyleChangeEvent(true);
                }
            }
        });
    }

    /**
     * Selects an item, as the list and the arrow keys do: the style change
     * is reported ({@link #setObject} reports none).
     */
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
    }

    /**
     * Selects the tag of a value; no style change is reported.
     */
    public void setObject(Object object) {
        // The editor turns the value into its tag text, which is then selected. A text that is not
        // among the tags leaves the selection of this uneditable combo box as it was.
        editor.setValue(object);
        adjusting = true;
        try {
            setSelectedItem(editor.getAsText());
        } finally {
            // Cleared in finally, so that a failing selection does not leave reporting switched
            // off for good.
            adjusting = false;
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
     * Reports the selected tag.
     */
    public void fireStyleChangeEvent(boolean append) {
        // The items come from PropertyEditor.getTags, so the selected item is a String.
        support.fireStyleChangeEvent(null, Utils.declaration(property, (String) getSelectedItem()),
                                     append, null);
    }
}
