package ilog.views.builder.gui;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.css.model.internal.IlvCSSWriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A customizer that shows a value on a button; the button opens a dialog
 * to choose a new value, which is reported as <code>property: value</code>.
 */
public abstract class CustomCustomizer extends JPanel implements IlvCSSMicroCustomizer {

    private final String property;
    private final JFrame frame;
    private final IlvStyleChangeSupport support = new IlvStyleChangeSupport(this);
    private final JButton button = new JButton();
    private Object value;

    /**
     * Creates a customizer.
     * @param property the edited property
     * @param frame the parent of the dialog
     * @param label the label of the customizer, or <code>null</code>
     * @param title the title of the dialog, or <code>null</code>
     */
    protected CustomCustomizer(String property, JFrame frame, JLabel label, String title) {
        super(new BorderLayout());
        this.property = property;
        this.frame = frame;
        final String dialogTitle = title != null ? title : property;
        setOpaque(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object chosen = chooseValue(CustomCustomizer.this.frame, dialogTitle, value);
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
        showValue(button, null);
    }

    /**
     * Opens the dialog that chooses a value.
     * @return the chosen value, or <code>null</code> if cancelled
     */
    protected abstract Object chooseValue(Component parent, String title, Object current);

    /**
     * Shows a value on the button.
     */
    protected abstract void showValue(JButton button, Object value);

    /**
     * Shows a value; no style change is reported.
     */
    public void setValue(Object value) {
        this.value = value;
        showValue(button, value);
    }

    /**
     * Returns the value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Enables or disables the button.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    /**
     * Shows a value.
     */
    public void setObject(Object object) {
        setValue(object);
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
        String text = value != null ? IlvCSSWriter.toSimpleCSS(value) : "null";
        support.fireStyleChangeEvent(null, Utils.declaration(property, text), append, null);
    }

    /**
     * A colour customizer: the button shows the colour, and opens a colour
     * chooser.
     */
    public static class Color extends CustomCustomizer {

        /**
         * Creates a colour customizer.
         * @param property the edited property
         * @param frame the parent of the dialog
         * @param label the label of the customizer, or <code>null</code>
         * @param title the title of the dialog, or <code>null</code>
         */
        public Color(String property, JFrame frame, JLabel label, String title) {
            super(property, frame, label, title);
        }

        protected Object chooseValue(Component parent, String title, Object current) {
            return JColorChooser.showDialog(parent, title, (java.awt.Color) current);
        }

        protected void showValue(JButton button, Object value) {
            button.setIcon(new ColorIcon((java.awt.Color) value));
            button.setText(value != null ? IlvCSSWriter.toSimpleCSS(value) : "-");
        }
    }

    /**
     * A font customizer: the button shows the font, and opens a dialog to
     * choose the family, the style and the size.
     */
    public static class Font extends CustomCustomizer {

        /**
         * Creates a font customizer.
         * @param property the edited property
         * @param frame the parent of the dialog
         * @param label the label of the customizer, or <code>null</code>
         * @param title the title of the dialog, or <code>null</code>
         */
        public Font(String property, JFrame frame, JLabel label, String title) {
            super(property, frame, label, title);
        }

        protected Object chooseValue(Component parent, String title, Object current) {
            java.awt.Font font = current != null ? (java.awt.Font) current
                : new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12);
            JComboBox family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment()
                                             .getAvailableFontFamilyNames());
            family.setSelectedItem(font.getFamily());
            JComboBox style = new JComboBox(new String[] { "plain", "bold", "italic", "bolditalic" });
            style.setSelectedIndex(font.getStyle());
            JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 1, 200, 1));
            JPanel panel = new JPanel();
            panel.add(family);
            panel.add(style);
            panel.add(size);
            if (JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
                                              JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                return null;
            }
            return new java.awt.Font((String) family.getSelectedItem(), style.getSelectedIndex(),
                                     ((Number) size.getValue()).intValue());
        }

        protected void showValue(JButton button, Object value) {
            java.awt.Font font = (java.awt.Font) value;
            button.setText(font != null ? font.getFamily() + " " + font.getSize() : "-");
        }
    }

    // A small square of a colour
    static final class ColorIcon implements Icon {
        private final java.awt.Color color;

        ColorIcon(java.awt.Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (color != null) {
                g.setColor(color);
                g.fillRect(x, y, 12, 12);
            }
            g.setColor(java.awt.Color.darkGray);
            g.drawRect(x, y, 11, 11);
        }

        public int getIconWidth() {
            return 12;
        }

        public int getIconHeight() {
            return 12;
        }
    }
}
