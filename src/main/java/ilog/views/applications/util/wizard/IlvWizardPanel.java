package ilog.views.applications.util.wizard;

import ilog.views.util.swing.IlvSwingUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;

/**
 * A wizard: a sequence of {@link IlvWizardPage pages} shown one at a time
 * with Back, Next, Finish and Cancel buttons. The buttons have these names
 * as component names.
 * <p>
 * Next leaves the current page ({@link IlvWizardPage#leavePage} with 1)
 * and shows the page it leads to; Back leaves it (with 0) and shows the page
 * the user came from; Finish leaves it (with 1) and ends the wizard.
 * The pages are made by {@link #createPage} from their keys, once.
 */
public class IlvWizardPanel extends JPanel
{
    private static final List BUNDLES = new ArrayList();

    static {
        addResourceBundle("ilog.views.applications.util.wizard.wizard",
                          IlvSwingUtil.getDefaultLocale());
    }

    private Map pages = new HashMap();
    private Set initializedPages = new HashSet();
    private List history = new ArrayList();
    private IlvWizardPage firstPage;

    private JLabel titleLabel = new JLabel(" ");
    private CardLayout cardLayout = new CardLayout();
    private JPanel cards = new JPanel(cardLayout);
    private JPanel centerPanel = new JPanel(new BorderLayout());
    private JButton backButton;
    private JButton nextButton;
    private JButton finishButton;
    private JButton cancelButton;

    private String dialogTitle = "";
    private JDialog dialog;
    private boolean finished;

    /**
     * Registers a resource bundle in which {@link #getMessage} looks for
     * messages, after the bundles registered before.
     * @param baseName The base name of the bundle
     * @param locale The locale
     * @throws MissingResourceException If the bundle does not exist
     */
    public static void addResourceBundle(String baseName, Locale locale)
    {
        ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale);
        synchronized (BUNDLES) {
            if (!BUNDLES.contains(bundle))
                BUNDLES.add(bundle);
        }
    }

    /**
     * Returns the message of a key from the registered bundles.
     * @return The message, or the key itself when no bundle has it
     */
    public static String getMessage(String key)
    {
        synchronized (BUNDLES) {
            for (int i = 0; i < BUNDLES.size(); i++) {
                ResourceBundle bundle = (ResourceBundle) BUNDLES.get(i);
                if (bundle.containsKey(key))
                    return bundle.getString(key);
            }
        }
        return key;
    }

    /**
     * Creates a wizard with no page.
     */
    public IlvWizardPanel()
    {
        super(new BorderLayout());
        titleLabel.setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD, 14f));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(titleLabel, BorderLayout.NORTH);

        cards.setOpaque(false);
        centerPanel.add(cards, BorderLayout.CENTER);
        add(centerPanel, BorderLayout.CENTER);

        backButton = createButton("Back", "Wizard.Back");
        nextButton = createButton("Next", "Wizard.Next");
        finishButton = createButton("Finish", "Wizard.Finish");
        cancelButton = createButton("Cancel", "Wizard.Cancel");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        add(buttons, BorderLayout.SOUTH);
    }

    private JButton createButton(final String name, String key)
    {
        JButton button = new JButton(getMessage(key));
        button.setName(name);
        button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if ("Back".equals(name))
                        back();
                    else if ("Next".equals(name))
                        next();
                    else if ("Finish".equals(name))
                        finish();
                    else
                        close(false);
                }
            });
        return button;
    }

    /**
     * Returns the panel holding the pages, in its center; subclasses may add
     * components around them.
     */
    protected JPanel getCenterPanel()
    {
        return centerPanel;
    }

    /**
     * Sets the title of the dialog of the wizard.
     */
    protected void setDialogTitle(String title)
    {
        this.dialogTitle = title;
    }

    /**
     * Sets the page the wizard starts with.
     */
    public void setFirstPage(IlvWizardPage page)
    {
        this.firstPage = page;
    }

    /**
     * Returns the page the wizard starts with when none was set: none by
     * default.
     */
    protected IlvWizardPage createFirstPage()
    {
        return null;
    }

    /**
     * Returns the page of a key, made by {@link #createPage} the first time.
     * @return The page, or <code>null</code> for a <code>null</code> key or
     * a key that names no page
     */
    public IlvWizardPage getOrCreatePage(String key)
    {
        if (key == null)
            return null;
        IlvWizardPage page = (IlvWizardPage) pages.get(key);
        if (page == null) {
            page = createPage(key);
            if (page != null) {
                page.setWizard(this);
                pages.put(key, page);
            }
        }
        return page;
    }

    /**
     * Makes the page of a key; returns <code>null</code> by default.
     */
    protected IlvWizardPage createPage(String key)
    {
        return null;
    }

    /**
     * Called before the first page is shown by {@link #go}; does nothing by
     * default.
     */
    protected void prepare()
    {
    }

    /**
     * Called each time a page has been shown, before its
     * {@link IlvWizardPage#enterDone}; does nothing by default.
     */
    protected void pageShown(IlvWizardPage page)
    {
    }

    /**
     * Returns the window that owns the dialog of the wizard, or
     * <code>null</code>.
     */
    protected Window getOwnerWindow()
    {
        return null;
    }

    /**
     * Starts the wizard on its first page.
     * @param postDialog Whether to show the wizard in a modal dialog and wait
     * until it ends; otherwise the wizard only starts, in this panel, and the
     * method returns false at once
     * @return true if the user pressed Finish
     */
    public boolean go(boolean postDialog)
    {
        finished = false;
        prepare();
        IlvWizardPage first = (firstPage != null) ? firstPage : createFirstPage();
        if (first == null)
            throw new IllegalStateException("The wizard has no first page");
        if (first.getWizard() == null)
            first.setWizard(this);
        history.clear();
        history.add(first);
        showPage(first);
        if (!postDialog)
            return false;
        dialog = new JDialog(getOwnerWindow(), dialogTitle, JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    close(false);
                }
            });
        dialog.getContentPane().add(this);
        updateState();
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        return finished;
    }

    /**
     * Returns the page shown, or <code>null</code> before the wizard starts.
     */
    public IlvWizardPage getCurrentPage()
    {
        return history.isEmpty() ? null : (IlvWizardPage) history.get(history.size() - 1);
    }

    /**
     * Returns the page the user came from to the page shown, or
     * <code>null</code> on the first page.
     */
    public IlvWizardPage getPreviousPage()
    {
        return (history.size() < 2) ? null : (IlvWizardPage) history.get(history.size() - 2);
    }

    private void showPage(IlvWizardPage page)
    {
        if (!initializedPages.contains(page)) {
            initializedPages.add(page);
            page.init();
        }
        if (page.getParent() != cards)
            cards.add(page, page.getName());
        page.enterPage();
        cardLayout.show(cards, page.getName());
        updateState();
        pageShown(page);
        revalidate();
        repaint();
        page.enterDone();
    }

    private void next()
    {
        IlvWizardPage page = getCurrentPage();
        if (page == null || !page.leavePage(1))
            return;
        IlvWizardPage next = page.getNextPage();
        if (next == null)
            return;
        next.setPreviousPage(page);
        history.add(next);
        showPage(next);
    }

    private void back()
    {
        IlvWizardPage page = getCurrentPage();
        if (history.size() < 2 || !page.leavePage(0))
            return;
        history.remove(history.size() - 1);
        showPage(getCurrentPage());
    }

    private void finish()
    {
        IlvWizardPage page = getCurrentPage();
        if (page != null && !page.leavePage(1))
            return;
        close(true);
    }

    private void close(boolean finish)
    {
        finished = finish;
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.getContentPane().remove(this);
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * Updates the title and the buttons from the state of the page shown.
     */
    void updateState()
    {
        IlvWizardPage page = getCurrentPage();
        if (page == null)
            return;
        String title = page.getTitle();
        titleLabel.setText((title != null && title.length() > 0) ? title : " ");
        backButton.setEnabled(history.size() > 1);
        nextButton.setEnabled(page.isNextEnabled() && page.getNextPageName() != null);
        finishButton.setEnabled(page.isFinishEnabled());
        JRootPane root = getRootPane();
        if (root != null) {
            JButton defaultButton = null;
            if (!page.wantsEnter())
                defaultButton = nextButton.isEnabled() ? nextButton
                    : (finishButton.isEnabled() ? finishButton : null);
            root.setDefaultButton(defaultButton);
        }
    }
}
