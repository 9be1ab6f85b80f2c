package ilog.views.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.builder.util.IlvBuilderUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A page offering a choice between several items, one toggle button each.
 * The hooks are given the very strings of the choices array.
 */
public class IlvMultiChoicePage extends IlvBuilderWizardPage
{
    private String[] choices;
    private String label;
    /**
     * Keyed by the choice strings. It stays empty until init makes the buttons.
     */
    private Map buttons = new HashMap();
    private String selectedChoice;

    /**
     * Creates a page.
     * @param key The key of the page
     * @param title The title of the page
     * @param label The text shown above the choices, or <code>null</code>
     * @param choices The keys of the choices
     */
    public IlvMultiChoicePage(String key, String title, String label, String[] choices)
    {
        super(key);
        setTitle(title);
        this.label = label;
        // Copied, so that later changes to the caller's array do not change the choices.
        this.choices = choices.clone();
    }

    /**
     * Adds the label and the toggle buttons of the choices.
     */
    public void init()
    {
        super.init();
        if (label != null) {
            add(label);
            vspace();
        }
        Box box = Box.createVerticalBox();
        IlvChoiceSupport support = new IlvChoiceSupport();
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < choices.length; i++) {
            // Captured by the listener, so each button chooses its own string of the array.
            final String choice = choices[i];
            String iconName = getChoiceIcon(choice);
            // Loaded relative to the runtime class of the page, so a subclass finds icons beside
            // its own class.
            Icon icon = (iconName != null) ? IlvBuilderUtil.loadIcon(getClass(), iconName) : null;
            JToggleButton button = support.createChoice(getChoiceLabel(choice), icon,
                                                        getChoiceTooltip(choice), box, i == 0);
            // The button is named by its choice key, so that it can be found by name.
            button.setName(choice);
            button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        choose(choice);
                    }
                });
            group.add(button);
            buttons.put(choice, button);
        }
        add(box);
    }

    /**
     * Selects the first choice when none is selected yet: the one of
     * {@link #getSelectedChoiceKey}.
     */
    public void enterPage()
    {
        super.enterPage();
        // Only the first entry selects a choice; coming back to the page keeps the former one.
        // When choiceSelected refuses the choice, none is recorded and the next entry tries again.
        if (selectedChoice == null)
            setSelectedChoice(getSelectedChoiceKey());
    }

    /**
     * Selects a choice, as if the user had pressed its button.
     * @param choice The key of the choice
     */
    public void setSelectedChoice(String choice)
    {
        for (int i = 0; i < choices.length; i++) {
            // Matched with equals, but the array's own string is passed on, so the hooks get the
            // very strings of the choices array. An unknown key does nothing.
            if (choices[i].equals(choice)) {
                JToggleButton button = (JToggleButton) buttons.get(choices[i]);
                // Before init there is no button, yet the choice is still made.
                if (button != null)
                    button.setSelected(true);
                choose(choices[i]);
                return;
            }
        }
    }

    private void choose(String choice)
    {
        // When the hook refuses, the button of the former choice is selected again, undoing the
        // press.
        if (choiceSelected(choice)) {
            selectedChoice = choice;
        } else if (selectedChoice != null) {
            ((JToggleButton) buttons.get(selectedChoice)).setSelected(true);
        }
    }

    /**
     * Returns the key of the selected choice, or <code>null</code>.
     */
    protected String getSelectedChoice()
    {
        return selectedChoice;
    }

    /**
     * Returns the next page of the selected choice.
     */
    protected IlvWizardPage getNextPage()
    {
        // May be null when no choice has been made yet.
        return getNextPage(selectedChoice);
    }

    /**
     * Returns the next page when a choice is selected: by default the page
     * named by {@link #getNextPageName}.
     */
    protected IlvWizardPage getNextPage(String choice)
    {
        // The default ignores the choice: every choice leads to the same page.
        return getBuilderWizard().getOrCreatePage(getNextPageName());
    }

    /**
     * Called when the user selects a choice.
     * @return false to refuse the choice; true by default
     */
    protected boolean choiceSelected(String choice)
    {
        return true;
    }

    /**
     * Returns the choice selected when the page is first entered: by default
     * the first one.
     */
    protected String getSelectedChoiceKey()
    {
        // Needs at least one choice; an empty array throws here.
        return choices[0];
    }

    /**
     * Returns the text of a choice: by default the message of the key
     * <i>pageKey.choice</i>.
     */
    protected String getChoiceLabel(String choice)
    {
        return IlvBuilderWizard.getMessage(getName() + "." + choice);
    }

    /**
     * Returns the tooltip of a choice: by default the message of the key
     * <i>pageKey.choice</i><code>.ToolTip</code>, or <code>null</code>.
     */
    protected String getChoiceTooltip(String choice)
    {
        return getOptionalMessage(getName() + "." + choice + ".ToolTip");
    }

    /**
     * Returns the name of the icon image of a choice, relative to the class
     * of the page: by default the message of the key
     * <i>pageKey.choice</i><code>.Icon</code>, or <code>null</code>.
     */
    protected String getChoiceIcon(String choice)
    {
        return getOptionalMessage(getName() + "." + choice + ".Icon");
    }

    private static String getOptionalMessage(String key)
    {
        String message = IlvBuilderWizard.getMessage(key);
        // A message equal to its own key is read as no message.
        return message.equals(key) ? null : message;
    }
}
