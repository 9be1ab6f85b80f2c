/*
 * Shows the data sets of a chart document in one editable table and keeps the view in step with
 * the current document. initializeView rebuilds the table model from the document's data source
 * and installs drop support on the table. Given null, it instead clears the table and empties the
 * view.
 */
package ilog.views.chart.builder.docview;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.builder.data.IlvModelTablePanel;
import ilog.views.builder.docview.IlvDataModelView;
import ilog.views.builder.gui.Utils;
import ilog.views.chart.builder.wizard.IlvDataSetsModel;
import ilog.views.chart.data.IlvDataSet;

import java.awt.BorderLayout;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A view for the data sets. The displayed table reflects all the data sets of
 * the chart.
 */
public class IlvChartDataModelView extends IlvDataModelView {
    private IlvModelTablePanel tablePanel;


    public void initializeView(IlvDocument document) {
        if (document != null) {
            // The panel is built once and reused across documents; only its table model is
            // replaced.
            if (tablePanel == null) {
                tablePanel = new ModelTablePanel();
                tablePanel.setEditable(true);
            }

            // Assumes the document is an IlvChartDocument; any other type fails the cast.
            IlvDataSet[] dss =
                ((IlvChartDocument) document).getChart().getDataSource().getDataSets();
            IlvDataSetsModel model = new IlvDataSetsModel(document, dss);

            tablePanel.setTableModels(new TableModel[] { model }, null);

            // Removing all children first keeps exactly one panel in the view when it is
            // initialized again.
            removeAll();
            add(tablePanel, BorderLayout.CENTER);

            super.initializeView(document);
            // Install drop support on the table.
            Utils.installDropTarget(getApplication(),
                                    tablePanel.getTable(0));

            revalidate();
        } else {
            if (tablePanel != null) {
                tablePanel.setTableModels(null, null);
            }
            removeAll();
            super.initializeView(document);
        }
    }

    /**
     * Hands tables their original model rather than a copy, so edits go straight to the
     * IlvDataSetsModel, and fills new cells with the string 0.0.
     */
    static class ModelTablePanel extends IlvModelTablePanel {
        protected String[] getTableNames() {
            return null;
        }

        protected TableModel copyTableModel(TableModel original) {
            return original;
        }

        protected Object getDefaultValue(int tableIndex, DefaultTableModel model,
                                         int row, int column) {
            return "0.0";
        }
    }
}
