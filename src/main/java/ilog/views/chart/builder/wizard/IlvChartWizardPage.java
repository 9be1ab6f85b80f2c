package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.builder.wizard.IlvChoiceSupport;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.util.IlvImageUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Wizard page for Chart.
 * <P>
 */
public abstract class IlvChartWizardPage
    extends IlvBuilderWizardPage
{
    /**
     * Client property key under which each choice button stores its CSS string.
     */
    static final String CSS_PROPERTY_KEY = "Ilv_SubType_CSS_String_";

    private class ChoiceActionListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            onChoiceAction(e);
        }
    }

    private AbstractButton defaultButton;
    private AbstractButton selectedButton;
    private ActionListener actionListener = new ChoiceActionListener();
    private IlvChoiceSupport choiceSupport = null;

    /**
     * Creates a new wizard page, with the specified key. This key is used by
     * {@link ilog.views.builder.wizard.IlvBuilderWizard}'s
     * {@link ilog.views.builder.wizard.IlvBuilderWizard#createPage(String)}
     * method.
     * @param key The key for this page
     */
    public IlvChartWizardPage(String key)
    {
        super(key);
    }

    public void setWizard(IlvWizardPanel wizard)
    {
        // Null is allowed. Any other wizard type is rejected so the casts in getChartWizard and
        // setStyleSheet always hold.
        if(wizard != null && !(wizard instanceof IlvChartWizard)) {
            throw new IllegalArgumentException
                ("Wizard must be an instance of IlvChartWizard");
        }
        super.setWizard(wizard);
    }

    /**
     * Registers a default button for this page, from the buttons that could be
     * selected on the page. It activates this button when this page becomes
     * visible.
     * @param defaultButton The default button to set for this page
     */
    public void setDefaultButton(AbstractButton defaultButton)
    {
        this.defaultButton = defaultButton;
    }


    /**
     * Returns the default button for this page.
     */
    public AbstractButton getDefaultButton()
    {
        return defaultButton;
    }

    /**
     * The default implementation makes the default button the selected one.
     */
    public void init()
    {
        // Each init resets the choice to the default button. enterPage then clicks it.
        this.selectedButton = this.defaultButton;
    }


    /**
     * Clicks the selected button, if any.
     */
    public void enterPage()
    {
        if(this.selectedButton != null) {
            // doClick fires the action listeners. The CSS is reapplied only if the button was
            // registered, which createChoice does only when it has CSS.
            this.selectedButton.doClick();
        }
    }

    /**
     * Returns the wizard.
     */
    public final IlvChartWizard getChartWizard()
    {
        return (IlvChartWizard) getWizard();
    }

    /**
     * Gets the Css property corresponding to an object.
     * @param obj The object
     * @return The Css property
     */
    public final String getCSS(Object obj)
    {
        // obj must be a JComponent. The result is null when no CSS was attached to it.
        return (String) ((JComponent) obj).getClientProperty(CSS_PROPERTY_KEY);
    }

    /**
     * Select (that is, activates) a button. This applies the corresponding
     * Css.
     */
    protected void select(AbstractButton button)
    {
        // setSelected does not fire action events, so the CSS is applied here directly rather than
        // through onChoiceAction.
        button.setSelected(true);
        this.selectedButton = button;
        setStyleSheet(getCSS(this.selectedButton));
    }

    private void onChoiceAction(ActionEvent e)
    {
        // The event source must be an AbstractButton, which holds for buttons registered through
        // registerButton.
        this.selectedButton = (AbstractButton) e.getSource();
        setStyleSheet(getCSS(this.selectedButton));
    }

    /**
     * Sets a specified Css for this page.
     */
    protected void setStyleSheet(String css)
    {
        IlvChartWizard wizard =
            (IlvChartWizard) getWizard();
        wizard.setStyleSheet(this, css);
    }

    private void registerButton(AbstractButton button)
    {
        button.addActionListener(this.actionListener);
    }

    /**
     * Creates a choice button in the specified container. The specified image
     * is the button's icon, and the Css is attached to this button, and is
     * applied each time the button is selected.
     * @param item The button's item
     * @param imageName The button's icon image name
     * @param tip The tooltip for the button
     * @param css The Css attached to the button
     * @param group The container of the button
     * @param firstInGroup Whether the button is the first of its group
     */
    protected JToggleButton createChoice(String item,
                                         String imageName,
                                         String tip,
                                         String css,
                                         Container group,
                                         boolean firstInGroup)
    {
        // Created on first use and shared by every choice created on this page.
        if(choiceSupport == null) {
            choiceSupport = new IlvChoiceSupport();
        }
        ImageIcon icon = getImage(imageName);
        JToggleButton button =
            choiceSupport.createChoice(item, icon, tip, group, firstInGroup);
        // Buttons created without CSS get no listener, so clicking them leaves the style
        // unchanged.
        if(css != null) {
            registerButton(button);
            button.putClientProperty(CSS_PROPERTY_KEY, css);
        }
        return button;
    }

    /**
     * Loads the image with the given name, relative to the chart wizard class.
     * @param name The image name
     * @return The image, or null if it could not be loaded
     */
    public static ImageIcon getImage(String name)
    {
        ImageIcon image = null;
        try {
            // The image path is resolved relative to IlvChartWizard, not to the page class. A load
            // failure is logged and null is returned.
            image = new ImageIcon(IlvImageUtil.loadImageFromFile
                                     (IlvChartWizard.class,
                                      name));
        } catch(IOException e) {
            IlvChartDocument.log(e);
        }
        return image;
    }

    public static JToggleButton createToggleButton(String imgName, String tip)
    {
        return createToggleButton(getImage(imgName), tip);
    }

    /**
     * Creates a toggle button with the given icon.
     * @param icon The icon of the button
     * @param tip The tooltip for the button
     */
    public static JToggleButton createToggleButton(ImageIcon icon, String tip)
    {
        JToggleButton button = new JToggleButton(icon);
        button.setToolTipText(tip);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);

        // A null icon leaves the button at its default size.
        if(icon != null) {
            // The size is fixed at the icon plus 10 pixels. A 32x32 icon gives a 42x42 button.
            Dimension buttonDimension =
                new Dimension(icon.getIconWidth() + 10,
                              icon.getIconHeight() + 10);
            button.setPreferredSize(buttonDimension);
            button.setMaximumSize(buttonDimension);
            button.setMinimumSize(buttonDimension);
            // The disabled icon is the same icon
            button.setDisabledIcon(icon);
        }
        return button;
    }
}
