package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.builder.wizard.IlvFromTemplatePage;
import ilog.views.util.swing.IlvSwingUtil;

import java.net.URL;

/**
 * A page that allows to choose a chart template file with extension "icpr".
 * 
 */
public class IlvChartTemplatePage
        extends IlvFromTemplatePage {

    private String[] savedStyleSheets;

    private URL savedProject;

    private IlvDataSourceDescriptor savedDescriptor;

    /**
     * Create a IlvChartTemplatePage.
     */
    public IlvChartTemplatePage() {
        super("Wizard_Template_Page");
    }

    private URL selectedTemplate = null;

    protected void templateSelected(Object obj) {
        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        try {
            // A non-URL argument throws ClassCastException, which the catch below reports in an
            // error dialog.
            selectedTemplate = (URL) obj;
            // The project must be loaded before its style sheet is read and handed to the wizard.
            wizard.getChart().setProject(selectedTemplate);
            wizard.setCSS(this, wizard.getChart().getStyleSheet());
        } catch (Exception e) {
            IlvSwingUtil.showErrorDialog(this, e);
        }
    }

    protected boolean acceptFile(String fileName) {
        // Matches any name ending in these four letters, with or without a dot before them.
        return fileName.endsWith("icpr");
    }

    private IlvDataSourceDescriptor buildDataSourceDescriptor() {
        IlvDataSourceDescriptor descriptor;
        IlvChartWizard wizard = (IlvChartWizard) getWizard();

        descriptor =
                wizard.createDataSourceDescriptor(wizard.getChart().getDataSource());
        return descriptor;
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#enterPage()
     */
    public void enterPage() {
        // Project, style sheets and descriptor are saved on entry so that going back can undo a
        // template choice.
        super.enterPage();
        IlvChartWizard wizard = (IlvChartWizard) getWizard();

        // Backup the current style sheet in case the selection is cancelled
        // and thus the style not modified
        savedStyleSheets = wizard.getStylable().getStyleSheets();

        // Save the project for the same reason
        savedProject = wizard.getChart().getProject();

        // Save descriptor in case it is modified in page
        savedDescriptor = wizard.getContext().descriptor;
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#enterDone()
     */
    public void enterDone() {
        super.enterDone();
        // Re-apply the selected template, if any
        if (selectedTemplate != null) {
            // Puts the chart back in line with the template chosen on an earlier visit.
            templateSelected(selectedTemplate);
        }
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#leavePage(int)
     */
    public boolean leavePage(int direction) {
        if (!super.leavePage(direction)) {
            return false;
        }
        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        if (direction == 0) {
            // Going back: CSS is cleared, then the project is restored, then the style sheets.
            // Setting the style sheets last overrides whatever the restored project applied.
            wizard.setCSS(this, null);
            try {
                wizard.getChart().setProject(savedProject);
                wizard.getStylable().setStyleSheets(savedStyleSheets);
            } catch (Exception e) {
                IlvSwingUtil.showErrorDialog(this, e);
            }
            // Set the data source as before entering the template page
            wizard.getContext().descriptor = savedDescriptor;

        } else if (direction == 1) {
            // Going forward: the descriptor is rebuilt from the data source the template loaded
            // into the chart.
            wizard.getContext().descriptor = buildDataSourceDescriptor();
        }
        return true;
    }

}
