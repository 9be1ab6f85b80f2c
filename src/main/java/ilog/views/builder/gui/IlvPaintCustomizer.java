package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.css.model.internal.IlvCSSWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits a paint property with a colour chooser: the chosen colour is
 * reported as <code>property: #rrggbb</code>. A paint that is not a colour
 * is shown by its class name.
 */
public class IlvPaintCustomizer extends JPanel implements IlvCSSMicroCustomizer {

    private final String property;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);
    private final JButton button = new JButton();
    private Paint value;

    /**
     * Creates a paint customizer.
     * @param property the edited property
     * @param frame the parent of the colour chooser
     * @param label the label of the customizer, or <code>null</code>
     * @param title the title of the colour chooser, or <code>null</code>
     */
    public IlvPaintCustomizer(String property, final JFrame frame, JLabel label, String title) {
        super(new BorderLayout());
        this.property = property;
        final String dialogTitle = title != null ? title : property;
        setOpaque(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Color chosen = JColorChooser.showDialog(frame, dialogTitle,
                                                        value instanceof Color ? (Color) value : null);
                if (chosen != null && !chosen.equals(value)) {
                    setValue(chosen);
                    fireStyleChangeEvent(true);
                }
            }
        });
        add(button, BorderLayout.CENTER);
        if (label != null) {
            label.setLabelFor(button);
        }
        setValue(null);
    }

    /**
     * Shows a paint; no style change is reported.
     */
    public void setValue(Paint paint) {
        value = paint;
        button.setIcon(new CustomCustomizer.ColorIcon(paint instanceof Color ? (Color) paint : null));
        if (paint == null) {
            button.setText("-");
        } else if (paint instanceof Color) {
            button.setText(IlvCSSWriter.toSimpleCSS(paint));
        } else {
            String name = paint.getClass().getName();
            button.setText(name.substring(name.lastIndexOf('.') + 1));
        }
    }

    /**
     * Enables or disables the button.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    /**
     * Shows a value: a <code>Paint</code>.
     */
    public void setObject(Object object) {
        setValue(object instanceof Paint ? (Paint) object : null);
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
     * Reports the colour; another paint cannot be written and is not
     * reported.
     */
    public void fireStyleChangeEvent(boolean append) {
        if (value == null || value instanceof Color) {
            String text = value != null ? IlvCSSWriter.toSimpleCSS(value) : "null";
            support.fireStyleChangeEvent(null, Utils.declaration(property, text), append, null);
        }
    }
}
