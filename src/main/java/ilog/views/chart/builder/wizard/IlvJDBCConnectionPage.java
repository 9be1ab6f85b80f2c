/*
 * A wizard page for configuring a JDBC connection through a connector panel that is rebuilt on
 * every entry and pre-filled from a JDBC data source, if one is found. Leaving forward rebuilds a
 * descriptor from the panel and publishes it in the wizard's shared context; leaving backward
 * restores the descriptor seen on entry and disposes of the panel. The "configStatus" listener is
 * added in enterDone and removed in leavePage, so it only drives the Next button while the page is
 * shown.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.builder.data.IlvJDBCConnectorPanel;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.data.IlvJDBCDataSource;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.table.TableModel;

/**
 * A connection page for connecting to JDBC data.
 * <P>
 */
public class IlvJDBCConnectionPage extends IlvBuilderWizardPage
    implements PropertyChangeListener
{
    /**
     * Internal id to retrieve a table model.
     */
    public static final String TABLEMODEL_ID = "series";

    /**
     * Internal id to retrieve a model definition.
     */
    public static final String MODEL_DEF_ID = "series_model";

    private IlvJDBCConnectorPanel connectorPanel;

    /**
     * Context descriptor captured in enterPage; restored to the context when the user goes back.
     */
    private IlvDataSourceDescriptor originalDescriptor;
    /**
     * Descriptor built by updateDescriptor; it outlives a single visit so the panel can be
     * pre-filled on a later visit and its data source object reused.
     */
    private IlvDataSourceDescriptor modifiedDescriptor;

    /**
     * Creates the page.
     */
    public IlvJDBCConnectionPage()
    {
        super("Wizard_JDBC_Page");
        setTitle(IlvChartWizard.getMessage("ChartWizard_JDBCPage_Title"));

        IlvWizardUtil.createJPanel(new BorderLayout())
            .setBorder(BorderFactory.createEmptyBorder(2, 1, 5, 1));
        hidePreview(true);
        this.modifiedDescriptor = null;
    }

    public void init()
    {
        super.init();

        add(IlvChartWizard.getMessage("ChartWizard_JDBCPage_Description"));
        vspace();

        setNextPageName("Wizard_Mapping_Page");
    }

    public void enterPage()
    {
        super.enterPage();
        originalDescriptor = ((IlvChartWizard) getWizard()).getContext().descriptor;

        // add a new connector panel
        if (this.connectorPanel != null) {
            // The old panel is removed and disposed before a new one is added, so the page never
            // holds two panels.
            remove(this.connectorPanel);
            this.connectorPanel.dispose();
        }
        this.connectorPanel = new IlvJDBCConnectorPanel(getBuilderWizard().getBuilder());
        add(this.connectorPanel);

        // first check if the input descriptor is a JDBCDataSourceDescriptor
        IlvJDBCDataSource dsrc = null;
        // A JDBC source in the context takes precedence; only when the context has none does the
        // page fall back to the descriptor it built itself, whose data source is always an
        // IlvJDBCDataSource because only updateDescriptor sets it.
        if ((originalDescriptor != null) &&
            (originalDescriptor.getDataSource() instanceof IlvJDBCDataSource))
            dsrc = (IlvJDBCDataSource)originalDescriptor.getDataSource();
        else if (modifiedDescriptor != null) { // go back and forth...
            dsrc = (IlvJDBCDataSource)modifiedDescriptor.getDataSource();
        }

        if (dsrc != null) {
            // use the data source to configure the connector panel
            String[] query =  {(dsrc.getQuery() != null) ? dsrc.getQuery() : ""};
            String[] id = { TABLEMODEL_ID};
            String[] username =  {(dsrc.getUserName() != null) ? dsrc.getUserName() : ""};
            String[] password =  {(dsrc.getPassword() != null) ? dsrc.getPassword() : ""};
            String[] url =  {(dsrc.getDatabaseURL() != null) ? dsrc.getDatabaseURL() : ""};
            this.connectorPanel.addConfiguration(query, id, username, password, url, MODEL_DEF_ID);
        }
        // Reflects whether the pre-filled configuration already makes the models usable; with no
        // source to pre-fill from, the panel's own state decides.
        setNextEnabled(this.connectorPanel.areModelsConfigured());
    }


    public void enterDone()
    {
        super.enterDone();
        this.connectorPanel.addPropertyChangeListener("configStatus",
                                                      this);
    }

    /**
     * Sets the model for the wizard if the connector panel is correctly configured.
     */
    public boolean leavePage(int step)
    {
        boolean result = super.leavePage(step);
        if (!result)
            return false;
        // remove the property change listener
        this.connectorPanel.removePropertyChangeListener("configStatus",
                                                         this);
        // Runs in both directions; if the panel is not configured, modifiedDescriptor becomes
        // null, and moving forward then publishes null to the context.
        updateDescriptor();

        // 1: next page, 0: previous page
        if (step == 1) {
            this.connectorPanel.saveModifiedConfig();
            ((IlvChartWizard) getWizard()).getContext().descriptor = modifiedDescriptor;
        } else if (step == 0) {
            ((IlvChartWizard) getWizard()).getContext().descriptor = originalDescriptor;
            // Going back discards the panel entirely; enterPage copes with a null panel by simply
            // creating a new one.
            remove(this.connectorPanel);
            this.connectorPanel.dispose();
            this.connectorPanel = null;
        }
        return true;
    }

    /**
     * Reacts to connection status changes.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        setNextEnabled(e.getNewValue().equals(Boolean.TRUE));
    }

    private void updateDescriptor()
    {
        // When a descriptor was built before, its data source is updated in place rather than
        // replaced, while a fresh descriptor is created around it and the panel's current table
        // model; null user name or password are stored as empty strings.
        if(this.connectorPanel.areModelsConfigured()) {
            IlvJDBCDataSource dataSource;
            if (modifiedDescriptor != null)
                dataSource = (IlvJDBCDataSource) modifiedDescriptor.getDataSource();
            else
                dataSource =  new IlvJDBCDataSource();
            dataSource.setDatabaseURL(this.connectorPanel.getURL(TABLEMODEL_ID));
            dataSource.setDriverClassname(this.connectorPanel.getDriverClass(TABLEMODEL_ID));
            String username = this.connectorPanel.getUserName(TABLEMODEL_ID);
            dataSource.setUserName((username != null) ? username : "");
            String password = this.connectorPanel.getUserPassword(TABLEMODEL_ID);
            dataSource.setPassword((password != null) ? password : "");
            dataSource.setQuery(this.connectorPanel.getQuery(TABLEMODEL_ID));
            TableModel model = this.connectorPanel.getTableModel(TABLEMODEL_ID);
            modifiedDescriptor = new IlvJDBCDataSourceDescriptor(model, dataSource);

        } else {
            modifiedDescriptor = null;
        }
    }
}
