package ilog.views.applications.util.wizard;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page of a {@link IlvWizardPanel}. Its components are laid out from top
 * to bottom, aligned on the left.
 * <p>
 * The wizard calls {@link #init} once, before the page is first shown, then
 * {@link #enterPage} each time the page is about to be shown and
 * {@link #enterDone} once it is shown; it calls {@link #leavePage} before
 * leaving it, which can refuse. The next page is the one named by
 * {@link #setNextPageName}.
 */
public class IlvWizardPage extends JPanel
{
    private IlvWizardPanel wizard;
    private String title;
    private String nextPageName;
    private boolean nextEnabled = true;
    private boolean finishEnabled;
    private IlvWizardPage previousPage;

    /**
     * Creates a page.
     * @param name The key of the page, which is also its component name
     */
    public IlvWizardPage(String name)
    {
        setName(name);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setOpaque(false);
    }

    /**
     * Sets the wizard showing this page.
     */
    public void setWizard(IlvWizardPanel wizard)
    {
        this.wizard = wizard;
    }

    /**
     * Returns the wizard showing this page, or <code>null</code>.
     */
    public IlvWizardPanel getWizard()
    {
        return wizard;
    }

    /**
     * Builds the page; called once, before the page is first shown. Does
     * nothing by default.
     */
    public void init()
    {
    }

    /**
     * Called each time the page is about to be shown. Does nothing by default.
     */
    public void enterPage()
    {
    }

    /**
     * Called each time the page has been shown. Does nothing by default.
     */
    public void enterDone()
    {
    }

    /**
     * Called before the page is left.
     * @param direction 0 when going back, 1 when going to the next page or
     * finishing
     * @return false to stay on the page; true by default
     */
    public boolean leavePage(int direction)
    {
        return true;
    }

    /**
     * Sets the title shown above the page.
     */
    public void setTitle(String title)
    {
        this.title = title;
        update();
    }

    /**
     * Returns the title of the page, or <code>null</code>.
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * Sets the key of the next page, or <code>null</code> when this page is
     * the last one.
     */
    public void setNextPageName(String name)
    {
        this.nextPageName = name;
        update();
    }

    /**
     * Returns the key of the next page, or <code>null</code>.
     */
    public String getNextPageName()
    {
        return nextPageName;
    }

    /**
     * Sets whether the user can go to the next page.
     */
    public void setNextEnabled(boolean enabled)
    {
        this.nextEnabled = enabled;
        update();
    }

    boolean isNextEnabled()
    {
        return nextEnabled;
    }

    /**
     * Sets whether the user can finish the wizard from this page.
     */
    public void setFinishEnabled(boolean enabled)
    {
        this.finishEnabled = enabled;
        update();
    }

    boolean isFinishEnabled()
    {
        return finishEnabled;
    }

    /**
     * Returns the page the user came from to reach this page, or
     * <code>null</code> for the first page.
     */
    public IlvWizardPage getPreviousPage()
    {
        return previousPage;
    }

    void setPreviousPage(IlvWizardPage page)
    {
        this.previousPage = page;
    }

    /**
     * Returns whether this page handles the Enter key itself; when false,
     * Enter goes to the next page. False by default.
     */
    public boolean wantsEnter()
    {
        return false;
    }

    /**
     * Returns the page the Next button goes to: by default the page named by
     * {@link #getNextPageName}.
     */
    protected IlvWizardPage getNextPage()
    {
        return (wizard != null) ? wizard.getOrCreatePage(nextPageName) : null;
    }

    /**
     * Adds a component, aligned on the left.
     */
    protected void addImpl(Component comp, Object constraints, int index)
    {
        if (comp instanceof JComponent)
            ((JComponent) comp).setAlignmentX(LEFT_ALIGNMENT);
        super.addImpl(comp, constraints, index);
    }

    private void update()
    {
        if (wizard != null && wizard.getCurrentPage() == this)
            wizard.updateState();
    }
}
