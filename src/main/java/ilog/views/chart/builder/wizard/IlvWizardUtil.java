package ilog.views.chart.builder.wizard;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Static helpers to build the components of the chart wizard pages.
 */
final class IlvWizardUtil
{
    private IlvWizardUtil()
    {
    }

    /**
     * Creates a transparent panel.
     */
    static JPanel createJPanel(LayoutManager layout)
    {
        JPanel panel = new JPanel(layout);
        panel.setOpaque(false);
        return panel;
    }

    /**
     * Creates a table whose columns fill its width, with the look of the
     * wizard tables.
     */
    static JTable createJTable(TableModel model)
    {
        JTable table = new JTable(model);
        table.getTableHeader().setReorderingAllowed(false);
        ilog.views.applications.util.wizard.IlvWizardUtil.initTable(table);
        return table;
    }
}
