package ilog.views.builder.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A page choosing a theme: one of the style sheets of the
 * <code>themes</code> folder next to the class of the wizard, or none.
 */
public class IlvThemePage extends IlvBuilderWizardPage implements ItemListener
{
    private static final String URL_PROPERTY = "Ilv_Theme_URL";

    private boolean lastPage;

    /**
     * Creates the page.
     * @param key The key of the page
     * @param lastPage Whether the page is the last one of the wizard: it then
     * has no next page and can finish the wizard
     */
    public IlvThemePage(String key, boolean lastPage)
    {
        super(key);
        this.lastPage = lastPage;
        setTitle(IlvBuilderWizard.getMessage("Wizard_Theme_Page.Title"));
    }

    /**
     * Lists the themes, as radio buttons; no theme is selected at first.
     */
    public void init()
    {
        super.init();
        add(IlvBuilderWizard.getMessage("Wizard_Theme_Page.Description"));
        vspace();
        Box box = Box.createVerticalBox();
        ButtonGroup group = new ButtonGroup();
        JRadioButton none = new JRadioButton(IlvBuilderWizard.getMessage("Wizard_Theme_Page.None"), true);
        none.setName("None");
        none.setOpaque(false);
        group.add(none);
        box.add(none);
        none.addItemListener(this);
        List files = listFiles(getWizard().getClass(), "themes/");
        for (int i = 0; i < files.size(); i++) {
            URL url = (URL) files.get(i);
            if (!url.getPath().endsWith(".css"))
                continue;
            JRadioButton button = new JRadioButton(getBaseName(url));
            button.setName(getBaseName(url));
            button.setOpaque(false);
            button.putClientProperty(URL_PROPERTY, url);
            group.add(button);
            box.add(button);
            button.addItemListener(this);
        }
        add(box);
        if (lastPage) {
            setNextPageName(null);
            setFinishEnabled(true);
        }
    }

    /**
     * Calls {@link #themeSelected} when a theme button is selected.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            JRadioButton button = (JRadioButton) e.getItemSelectable();
            themeSelected(button.getClientProperty(URL_PROPERTY));
        }
    }

    /**
     * Called when the user selects a theme.
     * @param url The URL of the style sheet of the theme, or
     * <code>null</code> for no theme
     */
    protected void themeSelected(Object url)
    {
    }
}
