package ilog.views.customizer.styling.internal;

import ilog.views.css.model.event.CSSChangeEvent;
import ilog.views.css.model.event.CSSChangeListener;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer.PseudoProperty;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A Swing panel that shows the form of a rule customizer: the XML file named
 * by {@link IlvAbstractRuleCustomizer#getDefaultCustomizerFormFileName},
 * found beside the class of the customizer. Its groups become tabs; each
 * field edits the pseudo-property it names:
 * <pre>
 * &lt;form&gt;
 *   &lt;group label="Header"&gt;
 *     &lt;field property="headerText" label="Header text"/&gt;
 *   &lt;/group&gt;
 *   &lt;group label="Chart type and rendering"&gt;
 *     &lt;field property="type" label="Chart type"&gt;
 *       &lt;choice value="1" label="Cartesian"/&gt; ...
 *     &lt;/field&gt;
 *   &lt;/group&gt;
 * &lt;/form&gt;
 * </pre>
 * A field gets the editor of its type: a combo box for choices, a check box
 * for <code>Boolean</code>, a colour button for <code>Color</code> and
 * <code>Paint</code>, else a text field, applied by Enter, for numbers, text
 * and fonts (read by <code>Font.decode</code>). An edit that fails shows its
 * message below the tabs and leaves the edited object as it was. The fields
 * are read again when a change of the rules affects the customizer.
 */
public class IlvRuleCustomizerPanel extends JPanel {

    private static final String[] FONT_STYLES =
        { "plain", "bold", "italic", "bolditalic" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private final IlvAbstractRuleCustomizer customizer;
    private final List fields = new ArrayList();
    private final JLabel message = new JLabel(" "); //$NON-NLS-1$
    private boolean reading;

    /**
     * Creates the panel of a customizer from its form.
     * @param customizer the customizer
     * @throws IlvCustomizerException if the form cannot be read or names a
     * pseudo-property the customizer does not have
     */
    public IlvRuleCustomizerPanel(IlvAbstractRuleCustomizer customizer)
        throws IlvCustomizerException {
        super(new BorderLayout());
        this.customizer = customizer;
        String file = customizer.getDefaultCustomizerFormFileName();
        InputStream in = customizer.getClass().getResourceAsStream(file);
        if (in == null)
            throw new IlvCustomizerException("no form " + file); //$NON-NLS-1$
        Document form;
        try {
            try {
                form = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IlvCustomizerException(e);
        }
        JTabbedPane tabs = new JTabbedPane();
        NodeList groups = form.getElementsByTagName("group"); //$NON-NLS-1$
        for (int i = 0; i < groups.getLength(); i++) {
            Element group = (Element) groups.item(i);
            JPanel grid = new JPanel(new GridLayout(0, 2, 8, 2));
            NodeList list = group.getElementsByTagName("field"); //$NON-NLS-1$
            for (int j = 0; j < list.getLength(); j++) {
                Field field = new Field((Element) list.item(j));
                grid.add(field.label);
                grid.add(field.editor);
                fields.add(field);
            }
            JPanel tab = new JPanel(new BorderLayout());
            tab.add(grid, BorderLayout.NORTH);
            tabs.addTab(group.getAttribute("label"), tab); //$NON-NLS-1$
        }
        add(tabs, BorderLayout.CENTER);
        add(message, BorderLayout.SOUTH);
        customizer.getCSS().addCSSChangeListener(new CSSChangeListener() {
            public void cssChanged(CSSChangeEvent ce) {
                if (IlvRuleCustomizerPanel.this.customizer.affectsCustomizer(ce))
                    readFields();
            }
        });
        readFields();
    }

    // Shows the current values of the pseudo-properties.
    private void readFields() {
        reading = true;
        try {
            for (int i = 0; i < fields.size(); i++)
                ((Field) fields.get(i)).read();
        } finally {
            reading = false;
        }
    }

    // A field of the form: a pseudo-property and its editor.
    private class Field implements ActionListener {

        final PseudoProperty property;
        final IlvCustomizerPropertyDescriptor descriptor;
        final JLabel label;
        final JComponent editor;
        // the values of the choices, in the order of the combo box
        final List values = new ArrayList();

        Field(Element element) throws IlvCustomizerException {
            String name = element.getAttribute("property"); //$NON-NLS-1$
            property = customizer.getPseudoProperty(name);
            if (property == null)
                throw new IlvCustomizerException("no pseudo-property " + name); //$NON-NLS-1$
            Class type = property.getType();
            descriptor = new IlvCustomizerPropertyDescriptor(name, type);
            label = new JLabel(element.getAttribute("label")); //$NON-NLS-1$
            NodeList choices = element.getElementsByTagName("choice"); //$NON-NLS-1$
            if (choices.getLength() > 0) {
                JComboBox box = new JComboBox();
                for (int i = 0; i < choices.getLength(); i++) {
                    Element choice = (Element) choices.item(i);
                    box.addItem(choice.getAttribute("label")); //$NON-NLS-1$
                    values.add(Integer.valueOf(choice.getAttribute("value"))); //$NON-NLS-1$
                }
                box.addActionListener(this);
                editor = box;
            } else if (type == Boolean.class) {
                JCheckBox box = new JCheckBox();
                box.addActionListener(this);
                editor = box;
            } else if (Paint.class.isAssignableFrom(type)) {
                JButton button = new JButton(" "); //$NON-NLS-1$
                button.addActionListener(this);
                editor = button;
            } else {
                JTextField text = new JTextField();
                text.addActionListener(this);
                editor = text;
            }
            label.setLabelFor(editor);
        }

        void read() {
            Object value;
            try {
                value = property.getValue(descriptor);
            } catch (IlvCustomizerException e) {
                message.setText(label.getText() + ": " + e.getMessage()); //$NON-NLS-1$
                return;
            }
            if (editor instanceof JComboBox) {
                ((JComboBox) editor).setSelectedIndex(values.indexOf(value));
            } else if (editor instanceof JCheckBox) {
                ((JCheckBox) editor).setSelected(Boolean.TRUE.equals(value));
            } else if (editor instanceof JButton) {
                editor.setBackground(value instanceof Color ? (Color) value : null);
            } else if (value instanceof Font) {
                Font font = (Font) value;
                ((JTextField) editor).setText(font.getFamily() + "-" //$NON-NLS-1$
                                              + FONT_STYLES[font.getStyle()]
                                              + "-" + font.getSize()); //$NON-NLS-1$
            } else {
                ((JTextField) editor).setText(value != null ? value.toString() : ""); //$NON-NLS-1$
            }
        }

        public void actionPerformed(ActionEvent ev) {
            if (reading)
                return;
            String error = null;
            try {
                Object value = editedValue();
                if (value == null)
                    return;
                property.setValue(descriptor, value);
            } catch (NumberFormatException e) {
                error = e.getMessage();
            } catch (IlvCustomizerException e) {
                error = e.getMessage();
            } catch (IllegalStateException e) {
                // the customizer refuses the edit in the current state
                error = "not available now"; //$NON-NLS-1$
            }
            message.setText(error != null ? label.getText() + ": " + error : " "); //$NON-NLS-1$ //$NON-NLS-2$
            readFields();
        }

        // The value of the editor, or null if there is none.
        private Object editedValue() {
            Class type = property.getType();
            if (editor instanceof JComboBox) {
                int index = ((JComboBox) editor).getSelectedIndex();
                return index >= 0 ? values.get(index) : null;
            }
            if (editor instanceof JCheckBox)
                return Boolean.valueOf(((JCheckBox) editor).isSelected());
            if (editor instanceof JButton)
                return JColorChooser.showDialog(editor, label.getText(),
                                                editor.getBackground());
            String text = ((JTextField) editor).getText();
            if (type == Double.class)
                return Double.valueOf(text.trim());
            if (type == Float.class)
                return Float.valueOf(text.trim());
            if (type == Integer.class)
                return Integer.valueOf(text.trim());
            if (type == Font.class)
                return Font.decode(text);
            return text;
        }
    }
}
