package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.css.model.internal.IlvCSSWriter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A text field that edits a string property: the text is reported when
 * the user presses Enter or leaves the field after changing it.
 */
public class IlvTextFieldCustomizer extends JTextField implements IlvCSSMicroCustomizer {

    private final String property;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);
    private String reported;

    /**
     * Creates a text field.
     * @param property the edited property
     * @param label the label of the field, enabled with it, or <code>null</code>
     */
    public IlvTextFieldCustomizer(String property, final JLabel label) {
        this.property = property;
        if (label != null) {
            label.setLabelFor(this);
        }
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireStyleChangeEvent(true);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (!getText().equals(reported)) {
                    fireStyleChangeEvent(true);
                }
            }
        });
    }

    /**
     * Shows a text; <code>null</code> shows an empty field.
     */
    public void setText(String text) {
        super.setText(text);
        reported = getText();
    }

    /**
     * Shows a value: its string.
     */
    public void setObject(Object object) {
        setText(object != null ? object.toString() : null);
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
     * Reports the text.
     */
    public void fireStyleChangeEvent(boolean append) {
        reported = getText();
        support.fireStyleChangeEvent(null,
                                     Utils.declaration(property, IlvCSSWriter.toSimpleCSS(getText())),
                                     append, null);
    }
}
