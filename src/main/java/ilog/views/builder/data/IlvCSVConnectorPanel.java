/*
 * A Swing panel that reads a CSV file into an IlvCSVTableModel and shows it in a preview table.
 * Pressing Enter in the file field, or choosing a file with the Browse button, calls read().
 * Changing the separator, header or locale calls read() again, but only once a file name has been
 * entered. read() hands its result, or null, to setTableModel, which swaps the preview and fires
 * configStatus. getTableModel then gives callers the last table read.
 */
package ilog.views.builder.data;

import ilog.views.builder.IlvBuilder;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.util.data.IlvCSVTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A panel reading a table from a CSV file: the file, the field separator,
 * whether the first line holds the column names, and the locale of the
 * numbers, with a preview of the table. It fires the bound property
 * <code>configStatus</code>, true when a table has been read with the
 * current settings and false otherwise.
 * <p>
 * The file is read when its name is entered or chosen, and again when a
 * setting changes.
 */
public class IlvCSVConnectorPanel extends JPanel
{
    /**
     * read() uses only the first character of the selected entry, so each entry must be a single
     * character.
     */
    private static final String[] SEPARATORS = { ",", ";", "\t", " " };

    private IlvBuilder builder;
    private String modelDefId;
    private JTextField fileField = new JTextField(25);
    private JComboBox separatorCombo;
    private JCheckBox headerCheck;
    private JComboBox localeCombo;
    private JLabel statusLabel = new JLabel(" ");
    /**
     * Starts with an empty placeholder model; setTableModel puts a new empty one back whenever a
     * read fails.
     */
    private PreviewTable previewTable = new PreviewTable(new javax.swing.table.DefaultTableModel());
    /**
     * Null until a read succeeds and again after a failed read; whether it is null is the value
     * carried by configStatus.
     */
    private IlvCSVTableModel tableModel;

    /**
     * Creates the panel.
     * @param builder The builder, whose frame owns the file chooser
     * @param modelDefId The identifier of the table definition read by this
     * panel
     */
    public IlvCSVConnectorPanel(IlvBuilder builder, String modelDefId)
    {
        super(new BorderLayout(0, 8));
        this.builder = builder;
        this.modelDefId = modelDefId;
        setOpaque(false);

        JPanel form = new JPanel(new GridBagLayout());
        form.setOpaque(false);
        fileField.setName("file");
        // Enter reads whatever text is in the field, even an empty name; the resulting IOException
        // message then shows in the status label.
        fileField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    read();
                }
            });
        JButton browse = new JButton(IlvBuilderWizard.getMessage("CSVConnector.Browse"));
        browse.setName("browse");
        browse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browse();
                }
            });
        separatorCombo = new JComboBox(SEPARATORS);
        separatorCombo.setName("separator");
        // Tab and space would be invisible in the list, so the renderer shows names from
        // getSeparatorName instead.
        separatorCombo.setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index,
                                                              boolean selected, boolean focus) {
                    return super.getListCellRendererComponent(list, getSeparatorName((String) value),
                                                              index, selected, focus);
                }
            });
        headerCheck = new JCheckBox(IlvBuilderWizard.getMessage("CSVConnector.Header"), true);
        headerCheck.setName("header");
        headerCheck.setOpaque(false);
        Locale[] locales = Locale.getAvailableLocales();
        // Sorting by display name in the default locale orders the list the way the renderer shows
        // it.
        Arrays.sort(locales, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((Locale) o1).getDisplayName().compareTo(((Locale) o2).getDisplayName());
                }
            });
        localeCombo = new JComboBox(locales);
        localeCombo.setName("locale");
        // This runs before the reread listener is added below, so preselecting the default locale
        // triggers no read during construction.
        localeCombo.setSelectedItem(Locale.getDefault());
        localeCombo.setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index,
                                                              boolean selected, boolean focus) {
                    String text = (value != null) ? ((Locale) value).getDisplayName() : "";
                    return super.getListCellRendererComponent(list, text, index, selected, focus);
                }
            });
        // Shared by the three settings; it skips the read when no file name has been entered, so
        // changing a setting first shows no error.
        ActionListener reread = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (fileField.getText().length() > 0)
                        read();
                }
            };
        separatorCombo.addActionListener(reread);
        headerCheck.addActionListener(reread);
        localeCombo.addActionListener(reread);

        addRow(form, 0, "CSVConnector.File", fileField, browse);
        addRow(form, 1, "CSVConnector.Separator", separatorCombo, null);
        addRow(form, 2, "CSVConnector.Locale", localeCombo, null);
        // The header box goes in the field column of row 3 and has no label.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        form.add(headerCheck, c);
        add(form, BorderLayout.NORTH);

        JScrollPane pane = new JScrollPane(previewTable);
        pane.setPreferredSize(new Dimension(350, 150));
        add(pane, BorderLayout.CENTER);
        statusLabel.setName("status");
        add(statusLabel, BorderLayout.SOUTH);
    }

    /**
     * Lays out one row: the label comes first, the field stretches to take all extra width, and an
     * optional button follows at its natural size.
     */
    private static void addRow(JPanel form, int row, String key, Component field, Component button)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 0, 2, 5);
        c.anchor = GridBagConstraints.WEST;
        form.add(new JLabel(IlvBuilderWizard.getMessage(key)), c);
        // Reusing c is fine because GridBagLayout copies the constraints when a component is
        // added.
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        form.add(field, c);
        if (button != null) {
            c.gridx = 2;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            form.add(button, c);
        }
    }

    /**
     * Any other separator is shown as itself, e.g. "," or ";".
     */
    private static String getSeparatorName(String separator)
    {
        if ("\t".equals(separator))
            return IlvBuilderWizard.getMessage("CSVConnector.Tab");
        if (" ".equals(separator))
            return IlvBuilderWizard.getMessage("CSVConnector.Space");
        return separator;
    }

    private void browse()
    {
        JFileChooser chooser = new JFileChooser(fileField.getText());
        chooser.setFileFilter(new FileNameExtensionFilter(
                                  IlvBuilderWizard.getMessage("CSVConnector.Filter"), new String[] { "csv", "txt" }));
        // The dialog is owned by the builder's frame when there is a builder, and by this panel
        // otherwise.
        Component parent = (builder != null) ? (Component) builder.getFrame() : this;
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            // The chosen path goes into the field and is read at once, with no need to press
            // Enter.
            fileField.setText(chooser.getSelectedFile().getPath());
            read();
        }
    }

    /**
     * Reads the file with the current settings, shows the table and fires
     * the configuration status.
     */
    private void read()
    {
        IlvCSVTableModel model = null;
        String error = null;
        try {
            // The file is always decoded as UTF-8; the selected locale only goes to the model.
            Reader in = new InputStreamReader(new FileInputStream(new File(fileField.getText())), "UTF-8");
            try {
                // charAt(0) turns the selected entry into the separator character, e.g. "\t"
                // becomes the tab character.
                model = new IlvCSVTableModel(in,
                                             ((String) separatorCombo.getSelectedItem()).charAt(0),
                                             headerCheck.isSelected(),
                                             (Locale) localeCombo.getSelectedItem());
            } finally {
                // Closing in finally releases the file even when building the model throws.
                in.close();
            }
            // A file that yields no columns, such as an empty file, is treated as a failure: the
            // model is dropped and a message is shown.
            if (model.getColumnCount() == 0) {
                model = null;
                error = IlvBuilderWizard.getMessage("CSVConnector.Empty");
            }
        } catch (IOException e) {
            // Any IOException, including a missing file, leaves model null and shows the
            // exception's own message.
            error = e.getLocalizedMessage();
        }
        setTableModel(model);
        // An error shows in red. Success writes a single space, which keeps the label's row height
        // instead of letting it collapse.
        statusLabel.setForeground(error != null ? Color.red : getForeground());
        statusLabel.setText(error != null ? error : " ");
    }

    private void setTableModel(IlvCSVTableModel model)
    {
        // The old status must be taken before the field is replaced.
        boolean old = tableModel != null;
        tableModel = model;
        previewTable.setModel((model != null) ? model : new javax.swing.table.DefaultTableModel());
        // firePropertyChange sends nothing when the old and new values are equal. So listeners
        // hear only a switch between read and unread. A second successful read, for example with a
        // new separator, fires nothing even though the table changed.
        firePropertyChange("configStatus", Boolean.valueOf(old), Boolean.valueOf(model != null));
    }

    /**
     * Returns the table read.
     * @param id The identifier of the table; this panel reads a single
     * table, whatever the identifier
     * @throws IllegalStateException If no table has been read
     */
    public IlvCSVTableModel getTableModel(String id)
    {
        // The id argument is ignored; modelDefId only names the table in the message.
        if (tableModel == null)
            throw new IllegalStateException("No table of " + modelDefId + " has been read");
        return tableModel;
    }
}
