package ilog.views.builder.data;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A panel showing table models, one table each (in tabs when there are
 * several). When the panel is editable, the cells can be edited and rows can
 * be added to or removed from the models that are
 * {@link DefaultTableModel}s.
 */
public abstract class IlvModelTablePanel extends JPanel {

    private static final ResourceBundle MESSAGES =
        ResourceBundle.getBundle("ilog.views.builder.data.modeltable");

    private boolean editable;
    private PreviewTable[] tables = new PreviewTable[0];
    private final JButton addRowButton = new JButton(MESSAGES.getString("AddRow"));
    private final JButton removeRowButton = new JButton(MESSAGES.getString("RemoveRow"));
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JComponent tablesComponent;

    /**
     * Creates an empty panel.
     */
    public IlvModelTablePanel() {
        super(new BorderLayout());
        buttons.add(addRowButton);
        buttons.add(removeRowButton);
        buttons.setVisible(false);
        add(buttons, BorderLayout.SOUTH);
        addRowButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addRow();
                }
            });
        removeRowButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeRow();
                }
            });
    }

    /**
     * Returns the names of the tables, shown on their tabs, or
     * <code>null</code> for numbered tabs.
     */
    protected abstract String[] getTableNames();

    /**
     * Returns the model shown for a model given to {@link #setTableModels}:
     * a copy, or the model itself to edit it directly.
     */
    protected abstract TableModel copyTableModel(TableModel original);

    /**
     * Returns the value of a cell of a row added to a model.
     * @param tableIndex the index of the table
     * @param model the model
     * @param row the row added
     * @param column the column of the cell
     */
    protected abstract Object getDefaultValue(int tableIndex, DefaultTableModel model,
                                              int row, int column);

    /**
     * Sets whether the tables can be edited.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        for (int i = 0; i < tables.length; i++) {
            tables[i].setEditable(editable);
        }
        updateButtons();
    }

    /**
     * Shows table models.
     * @param models the models, or <code>null</code> for none
     * @param names the names of the tabs, or <code>null</code> for those of
     * {@link #getTableNames}
     */
    public void setTableModels(TableModel[] models, String[] names) {
        if (tablesComponent != null) {
            remove(tablesComponent);
            tablesComponent = null;
        }
        int n = models != null ? models.length : 0;
        tables = new PreviewTable[n];
        for (int i = 0; i < n; i++) {
            tables[i] = new PreviewTable(copyTableModel(models[i]));
            tables[i].setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            tables[i].setEditable(editable);
        }
        if (n == 1) {
            tablesComponent = new JScrollPane(tables[0]);
        } else if (n > 1) {
            if (names == null) {
                names = getTableNames();
            }
            JTabbedPane tabs = new JTabbedPane();
            for (int i = 0; i < n; i++) {
                String name = (names != null && i < names.length) ? names[i] : String.valueOf(i + 1);
                tabs.addTab(name, new JScrollPane(tables[i]));
            }
            tablesComponent = tabs;
        }
        if (tablesComponent != null) {
            add(tablesComponent, BorderLayout.CENTER);
        }
        updateButtons();
        revalidate();
        repaint();
    }

    /**
     * Returns a table.
     */
    public JTable getTable(int index) {
        return tables[index];
    }

    private void updateButtons() {
        boolean rows = false;
        for (int i = 0; i < tables.length; i++) {
            rows |= tables[i].getModel() instanceof DefaultTableModel;
        }
        buttons.setVisible(editable && rows);
    }

    private int selectedTable() {
        if (tablesComponent instanceof JTabbedPane) {
            return ((JTabbedPane) tablesComponent).getSelectedIndex();
        }
        return tables.length > 0 ? 0 : -1;
    }

    private void addRow() {
        int index = selectedTable();
        if (index < 0 || !(tables[index].getModel() instanceof DefaultTableModel)) {
            return;
        }
        DefaultTableModel model = (DefaultTableModel) tables[index].getModel();
        int row = model.getRowCount();
        Object[] values = new Object[model.getColumnCount()];
        for (int c = 0; c < values.length; c++) {
            values[c] = getDefaultValue(index, model, row, c);
        }
        model.addRow(values);
    }

    private void removeRow() {
        int index = selectedTable();
        if (index < 0 || !(tables[index].getModel() instanceof DefaultTableModel)) {
            return;
        }
        int row = tables[index].getSelectedRow();
        if (row >= 0) {
            ((DefaultTableModel) tables[index].getModel()).removeRow(row);
        }
    }
}
