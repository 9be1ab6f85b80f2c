/*
 * A wizard page for choosing a CSV flat file through a connector panel; moving forward wraps the
 * panel's "series" table model in a table data source descriptor and stores it in the wizard's
 * shared context. The Next button follows the panel's "configStatus" property. The context
 * descriptor seen on entry is kept so that moving back puts it back.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.builder.data.IlvCSVConnectorPanel;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.util.data.IlvCSVTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A connection page to connect to a flat file data source (uses CSV files.)
 * <P>
 */
public class IlvFlatFileConnectionPage extends IlvBuilderWizardPage
    implements PropertyChangeListener
{
    private IlvCSVConnectorPanel connectorPanel;

    /**
     * Context descriptor captured in enterPage, written back to the context when the user leaves
     * backwards.
     */
    private IlvDataSourceDescriptor previousDescriptor;

    /**
     * Creates the page.
     */
    public IlvFlatFileConnectionPage()
    {
        super("Wizard_FlatFile_Page");
        hidePreview(true);
        setTitle(IlvChartWizard.getMessage("FlatFilePage.Title"));
    }

    public void init()
    {
        super.init();

        add(IlvChartWizard.getMessage("FlatFilePage.Description"));
        vspace();
        this.connectorPanel = new IlvCSVConnectorPanel(getBuilderWizard().getBuilder(),
                                                   "series_model");
        this.connectorPanel.addPropertyChangeListener("configStatus",
                                                      this);
        add(this.connectorPanel);

        setNextPageName(IlvChartWizard.FLAT_FILE_EDIT_MODEL_PAGE);
        // Next stays disabled until the connector panel reports a configStatus of TRUE through
        // propertyChange.
        setNextEnabled(false);
    }

    /**
     * Builds a new data source on every call, giving it the number locale of the CSV table model
     * so parsed numbers and the data source agree.
     */
    public IlvDataSourceDescriptor getDataSourceDescriptor() {
        IlvCSVTableModel tableModel =
            connectorPanel.getTableModel("series");
        IlvSwingTableDataSource dataSource = new IlvSwingTableDataSource();
        dataSource.setLocale(tableModel.getNumberLocale());
        IlvDataSourceDescriptor result = new IlvTableDataSourceDescriptor(tableModel, dataSource);
        return result;
    }

    /**
     * Reacts to connection status changes.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        // Next is enabled only when the new status value equals Boolean.TRUE; any other value
        // disables it.
        setNextEnabled(e.getNewValue().equals(Boolean.TRUE));
    }

    public void enterPage() {
        super.enterPage();
        previousDescriptor = ((IlvChartWizard) getWizard()).getContext().descriptor;
    }

    public boolean leavePage(int step) {
        boolean result = super.leavePage(step);
        if (!result)
            return false;
        // 1: next page, 0: previous page
        if (step == 1) {
            // If building the descriptor throws IllegalStateException, the page refuses to move on
            // and the context keeps its current descriptor.
            try {
                ((IlvChartWizard) getWizard()).getContext().descriptor = getDataSourceDescriptor();
            } catch(IllegalStateException e) {
                e.printStackTrace();
                return false;
            }
        } else if (step == 0) {
            ((IlvChartWizard) getWizard()).getContext().descriptor = previousDescriptor;
        }
        return true;
    }

}
