package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/**
 * An inspector of a chart object: tabs of micro customizers whose changes
 * become style changes of the document's rules. The inspector edits the
 * object through the rule it is bound to (its event target), or through the
 * rule {@link #getRuleForProperty} gives for a property.
 * <p>
 * The label of a property is bold when the property is declared in its
 * rule; its popup menu resets the property, removing the declaration.
 * While an object is shown ({@link #setObject}), no style change is sent.
 */
public abstract class IlvChartCustomizer extends JPanel {

    /** The indentation of the controls under a check box, in pixels. */
    public static final double INDENT = 18.0;

    /** The indentation of the controls under a heading, in pixels. */
    public static final double SUB_INDENT = 12.0;

    private static final String BUNDLE = "ilog.views.chart.builder.docview.inspector.inspector";

    private final JFrame topFrame;
    private final IlvCSSDOMImplementation cssImplementation;
    private final JTabbedPane tabs = new JTabbedPane();
    private final List panels = new ArrayList();
    private final List propertyLabels = new ArrayList();
    private ResourceBundle bundle;
    private IlvChartDocument document;
    private IlvRule eventTarget;
    private boolean firingEvents = true;
    private Object shownObject;

    /**
     * Creates an inspector without tabs; the subclass adds them.
     * @param topFrame the parent of the dialogs
     * @param cssImplementation the factory of the rules and declarations
     */
    protected IlvChartCustomizer(JFrame topFrame, IlvCSSDOMImplementation cssImplementation) {
        super(new BorderLayout());
        this.topFrame = topFrame;
        this.cssImplementation = cssImplementation;
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Adds a tab.
     * @param titleKey the message key of its title
     * @param icon its icon, or <code>null</code>
     * @param panel the tab
     */
    protected void addCustomizerPanel(String titleKey, Icon icon, IlvChartCustomizerPanel panel) {
        panels.add(panel);
        tabs.addTab(getMessage(titleKey), icon, panel);
    }

    /**
     * Returns the message of a key of the inspectors' bundle, or the key.
     */
    public String getMessage(String key) {
        if (bundle == null) {
            try {
                bundle = ResourceBundle.getBundle(BUNDLE);
            } catch (MissingResourceException e) {
                return key;
            }
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the message of a key followed by a colon, for a label.
     */
    public String getMessagePunct(String key) {
        return getMessage(key) + ":";
    }

    /**
     * Returns the parent frame of the dialogs.
     */
    public JFrame getTopFrame() {
        return topFrame;
    }

    /**
     * Returns the document whose rules are edited.
     */
    public IlvChartDocument getDocument() {
        return document;
    }

    /**
     * Sets the document whose rules are edited.
     */
    public void setDocument(IlvChartDocument document) {
        this.document = document;
    }

    /**
     * Returns the rule of the edited object, or <code>null</code>.
     */
    public IlvRule getEventTarget() {
        return eventTarget;
    }

    /**
     * Sets the rule of the edited object.
     */
    public void setEventTarget(IlvRule rule) {
        eventTarget = rule;
    }

    /**
     * Returns whether style changes are sent to the document.
     */
    public boolean isFiringEvents() {
        return firingEvents;
    }

    /**
     * Sets whether style changes are sent to the document.
     */
    public void setFiringEvents(boolean firing) {
        firingEvents = firing;
    }

    /**
     * Shows an object: the controls take its values; no style change is
     * sent meanwhile.
     */
    public void setObject(Object object) {
        shownObject = object;
        boolean firing = firingEvents;
        firingEvents = false;
        try {
            initFromObject(object);
            updatePropertyLabels();
        } finally {
            firingEvents = firing;
        }
    }

    /**
     * Sets the controls from an object.
     */
    protected abstract void initFromObject(Object object);

    /**
     * Returns a copy of an object on which changes can be tried, or the
     * object itself.
     */
    public abstract Object createClone(Object object);

    /**
     * Returns the rule where a property of the edited object is declared:
     * by default the event target.
     */
    public IlvRule getRuleForProperty(String property) {
        return eventTarget;
    }

    /**
     * Makes a label show whether a property is declared in its rule.
     */
    public void addLabel(String property, JLabel label) {
        PropertyLabel pl = new PropertyLabel(property, label, null);
        propertyLabels.add(pl);
        pl.update();
    }

    /**
     * Creates the label of a property, bold when the property is declared
     * in its rule, with a popup menu that resets the property.
     * @param property the property
     * @param customizer the customizer of the property
     * @param key the message key of the label text
     */
    public Component createInheritanceLabel(String property, IlvCSSMicroCustomizer customizer,
                                            String key) {
        return createInheritanceLabel(property, customizer, new JLabel(getMessagePunct(key)));
    }

    /**
     * Makes a label the label of a property, bold when the property is
     * declared in its rule, with a popup menu that resets the property.
     * @param property the property
     * @param customizer the customizer of the property
     * @param label the label
     * @return the label
     */
    public Component createInheritanceLabel(String property, IlvCSSMicroCustomizer customizer,
                                            JLabel label) {
        if (customizer instanceof Component) {
            label.setLabelFor((Component) customizer);
        }
        PropertyLabel pl = new PropertyLabel(property, label, customizer);
        propertyLabels.add(pl);
        pl.update();
        return label;
    }

    /**
     * Wraps the check box of a property, whose text is its label: the text
     * is bold when the property is declared in its rule, and a popup menu
     * resets the property.
     */
    public Component makeDummyIconWrapper(String property, IlvCheckBoxCustomizer checkBox) {
        PropertyLabel pl = new PropertyLabel(property, checkBox, checkBox);
        propertyLabels.add(pl);
        pl.update();
        Box box = new Box(BoxLayout.LINE_AXIS);
        box.add(checkBox);
        box.add(Box.createHorizontalGlue());
        return box;
    }

    private void updatePropertyLabels() {
        for (int i = 0; i < propertyLabels.size(); i++) {
            ((PropertyLabel) propertyLabels.get(i)).update();
        }
    }

    /**
     * Sends a style change to the document, if events are sent. An event
     * without rule gets the rule of the property of its first declaration.
     * An event whose values are all empty deletes the declarations.
     */
    public void fireStyleChangeEvent(StyleChangeEvent event) {
        if (!firingEvents || document == null) {
            return;
        }
        IlvCSSDeclaration[] declarations = event.getDeclarations();
        if (event.getRule() == null && event.getBean() == null && declarations != null
            && declarations.length > 0) {
            event.setRule(getRuleForProperty(declarations[0].getProperty()));
        }
        if (!event.isDeleteMode() && declarations != null && declarations.length > 0
            && allEmpty(declarations)) {
            StyleChangeEvent remove =
                new StyleChangeEvent.Remove(event.getSource(), event.getRule(), declarations, null);
            remove.setBean(event.getBean());
            event = remove;
        }
        document.styleChange(event);
        updatePropertyLabels();
    }

    private static boolean allEmpty(IlvCSSDeclaration[] declarations) {
        for (int i = 0; i < declarations.length; i++) {
            String value = declarations[i].getValue();
            if (value != null && value.length() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends a style change for the rule of an object.
     * @param event the change
     * @param target the object whose rule changes
     */
    public void fireStyleChangeEvent(StyleChangeEvent event, Object target) {
        event.setRule(null);
        event.setBean(target);
        fireStyleChangeEvent(event);
    }

    /**
     * Sends a style change for a rule.
     * @param event the change
     * @param rule the rule that changes
     */
    public void fireStyleChangeEvent(StyleChangeEvent event, IlvRule rule) {
        event.setBean(null);
        event.setRule(rule);
        fireStyleChangeEvent(event);
    }

    /**
     * Sends declarations to add.
     * @param declarations the declarations
     * @param additionalRules the sub-object rules they refer to, or
     * <code>null</code>
     * @param target the object whose rule changes, or <code>null</code> for
     * the rule of the property of the first declaration
     */
    public void fireStyleChangeEvent(Declaration[] declarations, IlvRule[] additionalRules,
                                     Object target) {
        StyleChangeEvent event = new StyleChangeEvent.Add(this, null, declarations, additionalRules);
        event.setBean(target);
        fireStyleChangeEvent(event);
    }

    /**
     * Sends a property whose value is a sub-object:
     * <code>property: @#id</code> with the <code>Subobject#id</code> rule
     * that recreates the sub-object.
     * @param property the property
     * @param subobjectId the ID of the sub-object rule
     * @param subobject the sub-object
     * @param defaultBean the object whose property values are not written,
     * or <code>null</code> for a new instance of the sub-object's class
     */
    public void fireStyleChangeEvent(String property, String subobjectId, Object subobject,
                                     Object defaultBean) {
        String selector = "Subobject#" + subobjectId;
        IlvCSSWriter.IlvCSSCustomizerDeclarations converted;
        try {
            converted = new IlvCSSWriter(cssImplementation).convert(selector, subobject, defaultBean);
        } catch (Exception e) {
            IlvChartDocument.log(e);
            return;
        }
        IlvRule rule = IlvRuleUtils.createRule(cssImplementation, selector);
        rule.setDeclarations(converted.getDeclarations());
        IlvRule[] more = converted.getAdditionalRules();
        IlvRule[] rules = new IlvRule[more.length + 1];
        rules[0] = rule;
        System.arraycopy(more, 0, rules, 1, more.length);
        Declaration declaration = cssImplementation.createDeclaration();
        declaration.setSource(property);
        declaration.setValue("@#" + subobjectId);
        fireStyleChangeEvent(new Declaration[] { declaration }, rules, null);
    }

    // The label of a property: bold when declared, with a reset menu
    private final class PropertyLabel {
        private final String property;
        private final JComponent label;
        private final Font plain;

        PropertyLabel(String property, JComponent label, IlvCSSMicroCustomizer customizer) {
            this.property = property;
            this.label = label;
            this.plain = label.getFont();
            final JPopupMenu menu = new JPopupMenu();
            JMenuItem reset = new JMenuItem(getMessage("Builder.Chart.Customizer.Reset"));
            reset.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    reset();
                }
            });
            menu.add(reset);
            label.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    show(e);
                }

                public void mouseReleased(MouseEvent e) {
                    show(e);
                }

                private void show(MouseEvent e) {
                    if (e.isPopupTrigger() && getDeclaration() != null) {
                        menu.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            });
        }

        IlvCSSDeclaration getDeclaration() {
            if (document == null) {
                return null;
            }
            try {
                IlvRule rule = getRuleForProperty(property);
                return rule != null ? rule.getDeclaration(property) : null;
            } catch (RuntimeException e) {
                // the rule cannot be found before an object is shown
                return null;
            }
        }

        void update() {
            if (plain != null) {
                label.setFont(getDeclaration() != null ? plain.deriveFont(Font.BOLD)
                              : plain.deriveFont(Font.PLAIN));
            }
        }

        void reset() {
            IlvCSSDeclaration declaration = getDeclaration();
            if (declaration != null) {
                fireStyleChangeEvent(new StyleChangeEvent.Remove(IlvChartCustomizer.this,
                                                                 getRuleForProperty(property),
                                                                 new IlvCSSDeclaration[] { declaration },
                                                                 null));
                setObject(shownObject);
            }
        }
    }
}
