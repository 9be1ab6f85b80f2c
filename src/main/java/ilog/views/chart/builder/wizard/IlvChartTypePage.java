/*
 * Wizard page offering four chart types, each tied to a one-rule CSS string that sets the chart
 * type and rendering type. Choosing a type other than the chart's current one applies its rule
 * through the wizard's setStyleSheet, and leaving with direction 0 clears this page's style sheet.
 * Choosing pie clears the next page name so no rendering-type page follows; the other choices lead
 * to it.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.builder.wizard.IlvMultiChoicePage;
import ilog.views.chart.IlvChart;
import ilog.views.util.swing.IlvSwingUtil;

public class IlvChartTypePage extends IlvMultiChoicePage {

    /**
     * The four CSS strings differ only in the type, except that pie also uses PIE rendering
     * instead of POLYLINE.
     */
    private static final String CARTESIAN_CSS =
        "chart { type:\"CARTESIAN\"; renderingType:POLYLINE;}";
    private static final String POLAR_CSS =
        "chart { type:\"POLAR\"; renderingType:POLYLINE;}";
    private static final String RADAR_CSS =
        "chart { type:\"RADAR\"; renderingType:POLYLINE;}";
    private static final String PIE_CSS = "chart { type:\"PIE\"; renderingType:PIE;}";

    private static final String MESSAGE_KEY_PREFIX = "ChartWizard_ChartTypePage_";
    private static final String TITLE_KEY = MESSAGE_KEY_PREFIX + "Title";
    private static final String LABEL_KEY = MESSAGE_KEY_PREFIX + "Label";

    /**
     * The choice keys also form message keys; for example, "Radar" gives
     * "ChartWizard_ChartTypePage_Radar_Label" in getChoiceLabel.
     */
    protected static final String CARTESIAN = "Cartesian";
    protected static final String RADAR = "Radar";
    protected static final String POLAR = "Polar";
    protected static final String PIE = "Pie";

    private static final String[] CHOICES = { CARTESIAN, RADAR, POLAR, PIE };

    public IlvChartTypePage() {
        super("IlvChartTypePage",
              IlvChartWizard.getMessage(TITLE_KEY),
              IlvChartWizard.getMessage(LABEL_KEY),
              CHOICES);
    }

    /**
     * (Initialize page.)
     */
    public void init() {
        super.init();
        // Default next page, matching the non-pie choices; choiceSelected replaces it on each
        // choice.
        setNextPageName("IlvRenderingTypePage");
        setFinishEnabled(true);
    }

    /**
     * (Enter page; select the choice matching the current chart type.)
     */
    public void enterPage() {
        super.enterPage();
        // Preselects the choice that matches the chart's current type each time the page is
        // entered.
        setSelectedChoice(getSelectedChoiceKey());
    }

    /**
     * (Leave page; reset the style sheet when going back.)
     */
    public boolean leavePage(int direction) {
        if (super.leavePage(direction)) {
            // Direction 0 removes the style sheet this page set; any other direction keeps it.
            if (direction == 0) {
                try {
                    ((IlvChartWizard) getWizard()).setStyleSheet(this, null);
                } catch (Exception e) {
                    IlvSwingUtil.showErrorDialog(this, e);
                }
            }
            return true;
        }
        return false;
    }

    protected String getChartCSS(String choice) {
        // Compared by reference with ==, so only the constant strings themselves match; any other
        // string, including an equal copy, gets CARTESIAN_CSS.
        if (choice == RADAR) {
            return RADAR_CSS;
        } else if (choice == POLAR) {
            return POLAR_CSS;
        } else if (choice == PIE) {
            return PIE_CSS;
        } else {
            return CARTESIAN_CSS;
        }
    }

    protected String getSelectedChoiceKey() {
        // Chart types other than polar, pie and radar map to the Cartesian key.
        switch (((IlvChartWizard) getWizard()).getChart().getType()) {
        case IlvChart.POLAR:
            return POLAR;
        case IlvChart.PIE:
            return PIE;
        case IlvChart.RADAR:
            return RADAR;
        default:
            return CARTESIAN;
        }
    }

    protected boolean choiceSelected(String choice) {
        // Reference comparison against the key for the chart's current type. For example, if the
        // chart is already polar and POLAR is chosen, no style sheet is set.
        if ((choice != getSelectedChoiceKey())) {
            String param = getChartCSS(choice);
            ((IlvChartWizard) getWizard()).setStyleSheet(this, param);
        }
        if (choice == IlvChartTypePage.PIE) {
            setNextPageName(null);
        } else {
            setNextPageName("IlvRenderingTypePage");
        }
        return true;
    }

    /**
     * Ignores the choice and uses the next page name set by init or choiceSelected; after a pie
     * choice that name is null.
     */
    protected IlvWizardPage getNextPage(String choice) {
        return getBuilderWizard().getOrCreatePage(getNextPageName());
    }

    protected String getChoiceLabel(String choice) {
        return IlvChartWizard.getMessage(MESSAGE_KEY_PREFIX + choice +
                                     "_Label");
    }

    protected String getChoiceTooltip(String choice) {
        return IlvChartWizard.getMessage(MESSAGE_KEY_PREFIX + choice +
                                     "_ToolTip");
    }

    protected String getChoiceIcon(String choice) {
        return IlvChartWizard.getMessage(MESSAGE_KEY_PREFIX + choice +
                                     "_Icon");
    }

}
