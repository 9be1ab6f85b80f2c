package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.builder.wizard.IlvDataSourceChoicePage;

/**
 * This class represents the wizard page which allows to select a type of data
 * source and parameters.
 */
public class IlvChartDataSourcePage extends IlvDataSourceChoicePage {

    /**
     * The descriptor as it was on entry, restored when leaving backwards.
     */
    private IlvDataSourceDescriptor savedDescriptor = null;

    protected String getDefaultPage() {
        String ret;

        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        // An existing descriptor decides which sub-page opens; otherwise the superclass default is
        // used.
        if (wizard.getContext().descriptor != null) {
            ret = wizard.getContext().descriptor.getPage();
        } else {
            ret = super.getDefaultPage();
        }
        return ret;
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#enterPage()
     */
    public void enterPage() {
        super.enterPage();
        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        // Save data descriptor in case it is modified in page
        savedDescriptor = wizard.getContext().descriptor;
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#enterDone()
     */
    public void enterDone() {
        super.enterDone();
        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        // Keep the descriptor only when coming from a template or reconfiguring
        if (!wizard.fromTemplate() && !wizard.isReconfigureMode()) {
            // In plain creation mode the descriptor is cleared, so the page starts without a
            // preset source.
            wizard.getContext().descriptor = null;
        }
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#leavePage(int)
     */
    public boolean leavePage(int direction) {
        if (!super.leavePage(direction)) {
            return false;
        }
        // Direction 0 is going back. Undoes any descriptor change made while on this page.
        if (direction == 0) {
            IlvChartWizard wizard = (IlvChartWizard) getWizard();
            wizard.getContext().descriptor = savedDescriptor;
        }
        return true;
    }

    /**
     * if the wizard is in the reconfigure mode, that is, if it has been launch
     * to modify the data source the memory data source is the selected choice
     * on the datasource page. If it is launch in the creation (construct)
     * mode, flat file choice is the default selected choice.
     */
    protected String getSelectedChoiceKey() {
        IlvChartWizard wizard = (IlvChartWizard) getWizard();

        if (wizard.isReconfigureMode()) {
            return "MemoryDataSource";
        } else if (getPreviousPage().getName() == "Wizard_Template_Page") {
            return "MemoryDataSource";
        } else {
            return "FlatFile";
        }
    }

}
