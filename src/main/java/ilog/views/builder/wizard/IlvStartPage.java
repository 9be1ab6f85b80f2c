package ilog.views.builder.wizard;

/**
 * The first page of a wizard in creation mode: start from scratch (the data
 * source page) or from a template (the template page).
 */
class IlvStartPage extends IlvMultiChoicePage
{
    static final String KEY = "Wizard_Start_Page";

    private static final String NEW = "New";
    private static final String TEMPLATE = "Template";

    IlvStartPage()
    {
        super(KEY, IlvBuilderWizard.getMessage(KEY + ".Title"),
              IlvBuilderWizard.getMessage(KEY + ".Label"), new String[] { NEW, TEMPLATE });
    }

    protected boolean choiceSelected(String choice)
    {
        setNextPageName(TEMPLATE.equals(choice) ? "Wizard_Template_Page" : "Wizard_DataSource_Page");
        return true;
    }
}
