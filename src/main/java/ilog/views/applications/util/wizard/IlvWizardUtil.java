package ilog.views.applications.util.wizard;

import ilog.views.applications.util.IlvApplicationsUtil;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

/**
 * Static helpers to build the components of wizard pages.
 */
public final class IlvWizardUtil
{
    /**
     * A table with no row and no column.
     */
    public static class EmptyTableModel extends AbstractTableModel
    {
        /**
         * Creates the table.
         */
        public EmptyTableModel()
        {
        }

        /**
         * Returns 0.
         */
        public int getRowCount()
        {
            return 0;
        }

        /**
         * Returns 0.
         */
        public int getColumnCount()
        {
            return 0;
        }

        /**
         * Never called: there is no cell.
         */
        public Object getValueAt(int row, int column)
        {
            return null;
        }
    }

    private IlvWizardUtil()
    {
    }

    /**
     * Creates a read-only text area that wraps its lines, to show messages.
     */
    public static JTextComponent createMessagePanel()
    {
        JTextArea area = new JTextArea();
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return area;
    }

    /**
     * Creates a label showing the message of a key.
     * @see IlvWizardPanel#getMessage
     */
    public static JLabel createJLabel(String key)
    {
        return new JLabel(IlvWizardPanel.getMessage(key));
    }

    /**
     * Sets the look of a table shown in a wizard page.
     */
    public static void initTable(JTable table)
    {
        table.setFillsViewportHeight(true);
        table.setGridColor(Color.lightGray);
        table.setBackground(IlvApplicationsUtil.WIZARD_DEFAULT_BACKGROUND);
        table.setPreferredScrollableViewportSize(new Dimension(350, 120));
    }

    /**
     * Creates a scroll pane around a component, scrolling when needed.
     */
    public static JScrollPane createScrollPane(Component view)
    {
        JScrollPane pane = new JScrollPane(view);
        pane.getViewport().setBackground(IlvApplicationsUtil.WIZARD_DEFAULT_BACKGROUND);
        return pane;
    }

    /**
     * Shows an exception to the user in an error dialog.
     * @param parent The component the dialog is centered on
     */
    public static void reportException(Component parent, Exception e)
    {
        IlvSwingUtil.showErrorDialog(parent, e);
    }
}
