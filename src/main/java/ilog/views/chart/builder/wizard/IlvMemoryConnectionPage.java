package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardUtil;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.data.IlvDataConverter;
import ilog.views.chart.data.IlvSwingTableDataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A page editing the data in memory, as a table: a copy of the table of the
 * data chosen before, or else a small table to fill. Rows and columns of
 * numbers can be added. The next page is the mapping page.
 */
public class IlvMemoryConnectionPage extends IlvBuilderWizardPage
{
    private EditableTableModel model;
    private JTable table;
    private IlvDataSourceDescriptor previousDescriptor;
    private IlvDataSourceDescriptor descriptor;

    /**
     * Creates the page.
     * @param key <code>Wizard_MemoryDataSource_Page</code>, or
     * {@link IlvChartWizard#FLAT_FILE_EDIT_MODEL_PAGE} to edit the data read
     * from a flat file
     */
    public IlvMemoryConnectionPage(String key)
    {
        super(key);
        hidePreview(true);
        setTitle(IlvChartWizard.getMessage("MemoryPage.Title"));
        setNextPageName("Wizard_Mapping_Page");
    }

    /**
     * Builds the table and its buttons.
     */
    public void init()
    {
        super.init();
        add(IlvChartWizard.getMessage("MemoryPage.Description"));
        vspace();
        table = new JTable();
        table.setName("table");
        table.getTableHeader().setReorderingAllowed(false);
        IlvWizardUtil.initTable(table);
        JScrollPane pane = IlvWizardUtil.createScrollPane(table);
        add(pane);
        vspace();
        Box buttons = Box.createHorizontalBox();
        buttons.add(createButton("addRow", "MemoryPage.AddRow"));
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(createButton("removeRow", "MemoryPage.RemoveRow"));
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(createButton("addColumn", "MemoryPage.AddColumn"));
        add(buttons);
    }

    private JButton createButton(final String name, String key)
    {
        JButton button = new JButton(IlvChartWizard.getMessage(key));
        button.setName(name);
        button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    edit(name);
                }
            });
        return button;
    }

    private void edit(String command)
    {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        if ("addRow".equals(command)) {
            model.addRow(new Object[model.getColumnCount()]);
        } else if ("removeRow".equals(command)) {
            int row = table.getSelectedRow();
            if (row < 0)
                row = model.getRowCount() - 1;
            if (row >= 0)
                model.removeRow(row);
        } else {
            String name = MessageFormat.format(IlvChartWizard.getMessage("MemoryPage.NewColumn"),
                                               new Object[] { new Integer(model.getColumnCount() + 1) });
            model.addNumberColumn(name);
        }
    }

    /**
     * Copies the table of the data chosen before, unless it comes back from
     * the next page.
     */
    public void enterPage()
    {
        super.enterPage();
        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        IlvDataSourceDescriptor current = wizard.getContext().descriptor;
        if (model == null || current != descriptor) {
            previousDescriptor = current;
            TableModel source = (current != null) ? current.getTableModel() : null;
            model = (source != null) ? new EditableTableModel(source) : createDefaultModel();
            table.setModel(model);
        }
    }

    /**
     * Sets the descriptor of the edited table when going to the next page,
     * and puts back the former one when going back.
     */
    public boolean leavePage(int direction)
    {
        if (!super.leavePage(direction))
            return false;
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        if (direction == 1) {
            IlvSwingTableDataSource dataSource = new IlvSwingTableDataSource();
            if (previousDescriptor != null
                && previousDescriptor.getDataSource() instanceof IlvSwingTableDataSource)
                copySettings((IlvSwingTableDataSource) previousDescriptor.getDataSource(), dataSource);
            descriptor = new IlvTableDataSourceDescriptor(model, dataSource);
            wizard.getContext().descriptor = descriptor;
        } else {
            wizard.getContext().descriptor = previousDescriptor;
            descriptor = null;
        }
        return true;
    }

    /**
     * Copies the locale, the converters and the mapping of a data source
     * reading a table with the same columns.
     */
    private void copySettings(IlvSwingTableDataSource from, IlvSwingTableDataSource to)
    {
        to.setLocale(from.getLocale());
        to.setTableModel(model);
        for (int c = 0; c < model.getColumnCount(); c++) {
            IlvDataConverter converter = from.getDataConverter(c);
            if (converter != from.getDataConverter(model.getColumnClass(c)))
                to.setDataConverter(c, converter);
        }
        to.setMapping(from.getMapping());
    }

    private static EditableTableModel createDefaultModel()
    {
        DefaultTableModel model = new DefaultTableModel(
            new Object[][] {
                { "A", new Double(4), new Double(2) },
                { "B", new Double(6), new Double(3) },
                { "C", new Double(5), new Double(6) },
                { "D", new Double(8), new Double(5) } },
            new Object[] { "Label", "Y1", "Y2" }) {
                public Class getColumnClass(int column) {
                    return (column == 0) ? String.class : Double.class;
                }
            };
        return new EditableTableModel(model);
    }

    /**
     * An editable copy of a table, keeping the classes of its columns.
     */
    private static final class EditableTableModel extends DefaultTableModel
    {
        private Vector classes = new Vector();

        EditableTableModel(TableModel source)
        {
            for (int c = 0; c < source.getColumnCount(); c++) {
                classes.add(source.getColumnClass(c));
                addColumn(source.getColumnName(c));
            }
            for (int r = 0; r < source.getRowCount(); r++) {
                Object[] row = new Object[source.getColumnCount()];
                for (int c = 0; c < row.length; c++)
                    row[c] = source.getValueAt(r, c);
                addRow(row);
            }
        }

        void addNumberColumn(String name)
        {
            classes.add(Double.class);
            addColumn(name);
        }

        public Class getColumnClass(int column)
        {
            return (Class) classes.get(column);
        }
    }
}
