package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.builder.wizard.IlvThemePage;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.event.ItemListener;
import java.net.URL;

/**
 * The page in the wizard used to select a theme from a list of themes.
 */
public class IlvChartThemePage
        extends IlvThemePage
        implements ItemListener {

    /**
     * Style sheets as they were on entry, put back when leaving backwards.
     */
    private String[] savedStyleSheets;

    /**
     * Create a IlvChartThemePage.
     */
    public IlvChartThemePage() {
        super("Wizard_Theme_Page", true);
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#enterPage()
     */
    public void enterPage() {
        super.enterPage();
        IlvChartWizard wizard = (IlvChartWizard) getWizard();

        // Backup the current style sheet in case the selection is cancelled
        // and thus the style not modified
        savedStyleSheets = wizard.getStylable().getStyleSheets();
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#enterDone()
     */
    public void enterDone() {
        super.enterDone();
        // Next stays disabled after entering the page.
        setNextEnabled(false);
    }

    /**
     * @see ilog.views.applications.util.wizard.IlvWizardPage#leavePage(int)
     */
    public boolean leavePage(int direction) {
        if (!super.leavePage(direction)) {
            return false;
        }
        // Going back drops the theme's CSS and restores the saved style sheets.
        if (direction == 0) {
            ((IlvChartWizard) getWizard()).setCSS(this, null);
            try {
                ((IlvChartWizard) getWizard()).getStylable().setStyleSheets(savedStyleSheets);
            } catch (Exception e) {
                IlvSwingUtil.showErrorDialog(this, e);
            }
        }
        return true;
    }

    protected void themeSelected(Object obj) {
        try {
            ((IlvChartWizard) getWizard()).setStyleSheet(this,
                                                         (obj != null) ? ((URL) obj).toExternalForm()
                                                                       : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
