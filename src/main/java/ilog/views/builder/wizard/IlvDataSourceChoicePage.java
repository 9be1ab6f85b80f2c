package ilog.views.builder.wizard;

/**
 * The page choosing the kind of data source: a flat file, a JDBC database,
 * an XML file or data typed in memory. The choice <i>k</i> leads to the
 * page <code>Wizard_</code><i>k</i><code>_Page</code>.
 */
public class IlvDataSourceChoicePage extends IlvMultiChoicePage
{
    private static final String KEY = "Wizard_DataSource_Page";

    private static final String[] CHOICES = { "FlatFile", "JDBC", "XML", "MemoryDataSource" };

    /**
     * Creates the page.
     */
    public IlvDataSourceChoicePage()
    {
        super(KEY, IlvBuilderWizard.getMessage(KEY + ".Title"),
              IlvBuilderWizard.getMessage(KEY + ".Label"), CHOICES);
    }

    /**
     * Selects the choice leading to the page of {@link #getDefaultPage}.
     */
    public void enterPage()
    {
        super.enterPage();
        String page = getDefaultPage();
        for (int i = 0; i < CHOICES.length; i++) {
            if (getPage(CHOICES[i]).equals(page))
                setSelectedChoice(CHOICES[i]);
        }
    }

    /**
     * Returns the key of the page whose choice is selected when the page is
     * entered: by default the page of the choice already selected.
     */
    protected String getDefaultPage()
    {
        String choice = getSelectedChoice();
        return getPage((choice != null) ? choice : getSelectedChoiceKey());
    }

    /**
     * Makes the page of the choice the next page.
     */
    protected boolean choiceSelected(String choice)
    {
        setNextPageName(getPage(choice));
        return true;
    }

    private static String getPage(String choice)
    {
        return "Wizard_" + choice + "_Page";
    }
}
