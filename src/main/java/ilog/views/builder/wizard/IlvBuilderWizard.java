package ilog.views.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.IlvBuilder;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A wizard of the builder. Its pages are made from their keys; it shows a
 * preview beside the pages and a status bar with the path of the pages the
 * user went through. In creation mode it starts on a page choosing between
 * a new document and a template.
 */
public class IlvBuilderWizard extends IlvWizardPanel
{
    /**
     * The border of the tables of the pages.
     */
    public static final Border TABLE_BORDER = BorderFactory.createLineBorder(Color.gray);

    static {
        addResourceBundle("ilog.views.builder.wizard.wizard", IlvSwingUtil.getDefaultLocale());
    }

    private IlvBuilder builder;
    private String firstPageKey;
    private JLabel statusBar = new JLabel(" ");
    private JPanel previewPanel = new JPanel(new BorderLayout());
    private TitledBorder previewBorder;
    private JComponent preview;

    /**
     * Creates a wizard.
     * @param builder The builder, which owns the dialog of the wizard
     * @param titleKey The key of the title of the dialog
     * @param firstPageKey The key of the first page, or <code>null</code>
     * for the page choosing between a new document and a template
     */
    public IlvBuilderWizard(IlvBuilder builder, String titleKey, String firstPageKey)
    {
        this.builder = builder;
        this.firstPageKey = firstPageKey;
        setDialogTitle(getMessage(titleKey));
        previewBorder = BorderFactory.createTitledBorder(getMessage("Wizard.Preview"));
        previewPanel.setBorder(BorderFactory.createCompoundBorder(
                                   BorderFactory.createEmptyBorder(8, 0, 8, 8), previewBorder));
        previewPanel.setVisible(false);
        getCenterPanel().add(previewPanel, BorderLayout.EAST);
        statusBar.setName("statusBar");
        statusBar.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createMatteBorder(1, 0, 0, 0, Color.gray),
                                BorderFactory.createEmptyBorder(2, 8, 2, 8)));
        getCenterPanel().add(statusBar, BorderLayout.SOUTH);
    }

    /**
     * Returns the builder.
     */
    public IlvBuilder getBuilder()
    {
        return builder;
    }

    /**
     * Returns the status bar.
     */
    public JComponent getStatusBar()
    {
        return statusBar;
    }

    /**
     * Sets the title of the preview area.
     * @param title The title, or <code>null</code> for the default one
     */
    public void setPreviewTitle(String title)
    {
        previewBorder.setTitle((title != null) ? title : getMessage("Wizard.Preview"));
        previewPanel.repaint();
    }

    /**
     * Runs the wizard on an existing object, in a modal dialog.
     * @param config The object; subclasses read it before calling this method
     * @return true if the user pressed Finish
     */
    public boolean edit(Object config)
    {
        return go(true);
    }

    /**
     * Makes a page: the start page, or else an instance of the class named by
     * the key in the package of the wizard class, made with its no-argument
     * constructor.
     * @return The page, or <code>null</code> if there is no such class
     */
    protected IlvWizardPage createPage(String key)
    {
        if (IlvStartPage.KEY.equals(key))
            return new IlvStartPage();
        try {
            Class c = Class.forName(getClass().getPackage().getName() + "." + key);
            return IlvWizardPage.class.isAssignableFrom(c) ? (IlvWizardPage) c.newInstance() : null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Returns the page of the key given to the constructor, or the start page.
     */
    protected IlvWizardPage createFirstPage()
    {
        return getOrCreatePage((firstPageKey != null) ? firstPageKey : IlvStartPage.KEY);
    }

    /**
     * Creates the component shown in the preview area; none by default.
     */
    protected JComponent createPreviewComponent()
    {
        return null;
    }

    /**
     * Creates the preview component the first time.
     */
    protected void prepare()
    {
        if (preview == null) {
            preview = createPreviewComponent();
            if (preview != null)
                previewPanel.add(preview, BorderLayout.CENTER);
        }
    }

    /**
     * Shows the preview unless the page hides it, and the path of the pages
     * in the status bar.
     */
    protected void pageShown(IlvWizardPage page)
    {
        boolean hidden = (page instanceof IlvBuilderWizardPage)
            && ((IlvBuilderWizardPage) page).isPreviewHidden();
        previewPanel.setVisible(preview != null && !hidden);
        StringBuffer path = new StringBuffer();
        int depth = 0;
        for (IlvWizardPage p = page; p != null && depth < 20; p = p.getPreviousPage(), depth++) {
            String title = (p.getTitle() != null) ? p.getTitle() : p.getName();
            path.insert(0, (p == page) ? title : title + "  \u203a  ");
        }
        statusBar.setText(path.toString());
    }

    /**
     * Returns the frame of the builder.
     */
    protected Window getOwnerWindow()
    {
        return (builder != null) ? builder.getFrame() : null;
    }
}
