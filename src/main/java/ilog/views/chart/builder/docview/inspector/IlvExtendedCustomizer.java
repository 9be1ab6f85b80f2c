/*
 * A Swing control that pairs a combo box of candidate items with a button that opens a settings
 * dialog for the selected item. Each item class gets one SettingPanel, made by the subclass hook
 * createSettingPanel and cached. Picking an item has its panel build a current object from the
 * edited target. Pressing OK in the modal dialog replaces that object with one built from the
 * panel's fields, and both paths pass the object to the propertyChange hook. setObject picks the
 * first item whose class matches the edited object, while fireCSSConversion turns a subobject into
 * CSS rules and sends them to style change listeners.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.applications.util.wizard.IlvMessagesSupport;
import ilog.views.builder.editor.IlvCSSMicroCustomizer;
import ilog.views.builder.event.IlvStyleChangeSupport;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.css.model.internal.IlvCSSWriter.IlvCSSCustomizerDeclarations;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.swing.SwingFactories;
import ilog.views.util.swing.border.IlvEtchedLineBorder;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A combo box with a configure button that opens a setting panel for the
 * selected item.
 */
public abstract class IlvExtendedCustomizer
    extends JPanel implements IlvCSSMicroCustomizer {

  /**
   * One message bundle for all instances, used for the button labels here and in the dialog
   * container.
   */
  private static final IlvMessagesSupport messages =
    new IlvMessagesSupport("ilog.views.chart.builder.docview.inspector.extendedcustomizer");

  /**
   * Sends style change events, with this customizer as their source, to the listeners added
   * through addStyleChangeListener.
   */
  private IlvStyleChangeSupport styleChangeSupport =
    new IlvStyleChangeSupport(this);

  private JFrame frame;
  private final IlvCSSDOMImplementation domImplementation;
  private JDialog dialog;
  private SettingPanelContainer settingPanelContainer;
  /**
   * Maps an item's runtime class to its SettingPanel, so items of the same class share one panel
   * and its field state.
   */
  private Map panelCache = new HashMap();
  private JComboBox comboBox;
  private JButton configureButton;

  /**
   * The object last built by a setting panel or passed to setObject; it is loaded into the panel
   * before the dialog opens and is what propertyChange receives.
   */
  private Object currentObject;
  /**
   * The object last passed to setObject, read by subclasses through getTarget.
   */
  private Object target;
  /**
   * True only while selectionPerformed runs, so any setObject call made in that time returns
   * without touching the selection.
   */
  private boolean selectionInProgress;

  private IlvCSSWriter cssWriter =
    new IlvCSSWriter(IlvCSSBeans.createDOMImplementation());

  public IlvExtendedCustomizer(JFrame frame,
                               IlvCSSDOMImplementation domImplementation) {
    this.frame = frame;
    this.domImplementation = domImplementation;
    setLayout(new BoxLayout(this, SwingFactories.getBoxLayoutLineAxis()));
    comboBox = new JComboBox();
    comboBox.addItemListener(
      new ItemListener() {
        public void itemStateChanged(ItemEvent event) {
          // The combo box sends DESELECTED for the old item and SELECTED for the new one, so
          // filtering on SELECTED handles each change once; setSelectedIndex in setObject also
          // reaches this listener when the item changes.
          if (event.getStateChange() == ItemEvent.SELECTED) {
            selectionPerformed(((JComboBox)event.getSource()).getSelectedItem());
          }
        }
      });
    this.add(comboBox);
    this.add(Box.createHorizontalStrut(3));
    configureButton =
      new JButton(getMessage("Builder.ExtendedCustomizer.Configure"));
    configureButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          configure();
        }
      });
    this.add(configureButton);
  }

  /**
   * Sets the model of this customizer.
   * 
   * @param model The model of this customizer.
   * @param labels The labels used by the combo box for the model passed in
   * input. Using null will cause the use of the toString() method.
   */
  public void setModel(final Object[] model, final String[] labels) {
    comboBox.setModel(new DefaultComboBoxModel(model));
    if (labels != null) {
      // Labels are matched to items by position, so both arrays must be the same length.
      if (model.length != labels.length) {
        throw new IllegalArgumentException("Model and Labels have different size.");
      }
      // If labels is null, a renderer installed by an earlier call stays in place.
      comboBox.setRenderer(
        new DefaultListCellRenderer() {
          public Component getListCellRendererComponent(JList list,
                                                        Object value,
                                                        int index,
                                                        boolean isSelected,
                                                        boolean cellHasFocus) {
            JLabel renderer =
              (JLabel)super.getListCellRendererComponent(list, value, index, isSelected,
                                                         cellHasFocus);
            // Matching is by identity, so a label follows the exact instance at that index; an
            // equal but distinct object, such as one added later through setRestrictedModel, is
            // shown by its toString.
            for (int i = 0; i < model.length; i++) {
              if (value == model[i]) {
                renderer.setText(labels[i]);
                return this;
              }
            }
            renderer.setText(value.toString());
            return this;
          }
        });
    }
  }

  public void setRestrictedModel(Object[] model) {
    // The new model looks the old selection up by equals; if it is absent, the new model's default
    // selection, its first element, stays.
    Object selectedItem = comboBox.getSelectedItem();
    comboBox.setModel(new DefaultComboBoxModel(model));
    if (selectedItem != null) {
      comboBox.setSelectedItem(selectedItem);
    }
  }

  private void configure() {
    Object object = comboBox.getSelectedItem();
    // The modal dialog and its container are built on first use and then reused for every item.
    if (dialog == null) {
      dialog = new JDialog(frame, "", true);
      settingPanelContainer = new SettingPanelContainer(messages);
      dialog.getContentPane().add(settingPanelContainer);
    }
    SettingPanel panel = getSettingPanel(object);
    if (panel != null) {
      settingPanelContainer.setPanel(panel);
      // The panel is loaded with the current object before showing; setVisible blocks, because the
      // dialog is modal, until the container hides it.
      panel.setObject(currentObject);
      dialog.setTitle(panel.getSettingTitle());
      dialog.setLocationRelativeTo(frame);
      dialog.pack();
      dialog.setVisible(true);
      // The result is kept only when OK was pressed; closing the dialog any other way leaves the
      // flag false, since setPanel cleared it.
      if (settingPanelContainer.isOk()) {
        currentObject = panel.createObjectFromGUI();
        propertyChange(currentObject);
      }
    }
  }

  /**
   * Returns null for a null item or when the subclass supplies no panel for its class.
   */
  private SettingPanel getSettingPanel(Object object) {
    SettingPanel panel = null;
    if (object != null) {
      Class clazz = object.getClass();
      panel = (SettingPanel)panelCache.get(clazz);
      if (panel == null) {
        panel = createSettingPanel(clazz);
        // A null panel is stored too, but the lookup then still reads null, so createSettingPanel
        // is asked again on the next call.
        panelCache.put(clazz, panel);
      }
    }
    return panel;
  }

  public void selectionPerformed(Object object) {
    selectionInProgress = true;
    final SettingPanel panel = getSettingPanel(object);
    // With no panel, or a panel reporting no options, the configure button is disabled and the
    // current object becomes null.
    configureButton.setEnabled(panel != null && panel.hasOptions());
    if (panel != null) {
      currentObject = panel.createObjectFromTarget();
    } else {
      currentObject = null;
    }
    propertyChange(currentObject);
    selectionInProgress = false;
  }

  /**
   * Hook for subclasses, called with the new current object after a selection, after OK in the
   * dialog, and from fireStyleChangeEvent; the base version does nothing.
   */
  protected void propertyChange(Object currentObject) {
  }

  public void fireStyleChangeEvent(boolean s) {
    // The argument is ignored; the current object is simply reported again.
    propertyChange(currentObject);
  }

  public void setObject(Object object) {
    if (selectionInProgress) {
      return;
    }
    // checkObject may throw IllegalArgumentException, which happens before any state changes.
    checkObject(object);
    target = object;
    currentObject = object;
    int count = comboBox.getItemCount();
    int i = 0;
    // Linear search for the first compatible item; for items [A1, B1] and an object of class B, i
    // stops at 1 and that index is selected. If nothing matches, the selection is left as it was,
    // though target and currentObject have already been updated.
    while ((i < count) && !isCompatible(comboBox.getItemAt(i), object)) {
      i++;
    }
    if (i < count) {
      comboBox.setSelectedIndex(i);
    }
  }

  protected boolean isCompatible(Object item, Object object) {
    if (item == null) {
      return object == null;
    } else if (object == null) {
      return false;
    }
    // Compatibility means the exact same runtime class, so an object of a subclass does not match
    // its parent's item.
    return (item.getClass() == object.getClass());
  }

  public final String getStateName() {
    return null;
  }

  /**
   * The default supplies no panel, which disables the configure button for every item.
   */
  protected SettingPanel createSettingPanel(Class clazz) {
    return null;
  }

  protected final Object getTarget() {
    return target;
  }

  protected final JComboBox getComboBox() {
    return comboBox;
  }

  /**
   * Validation hook for setObject; the default accepts any object.
   */
  protected void checkObject(Object object) throws IllegalArgumentException {

  }

  protected IlvCSSWriter getCSSWriter() {
    return cssWriter;
  }

  private String getMessage(String key) {
    return messages.getMessage(key);
  }

  protected void fireStyleChangeEvent(Object target,
                                      Declaration[] declarations,
                                      boolean append,
                                      IlvRule[] additionalRules) {
    styleChangeSupport.fireStyleChangeEvent(target, declarations, append,
                                            additionalRules);
  }

  public void addStyleChangeListener(StyleChangeListener l) {
    styleChangeSupport.addStyleChangeListener(l);
  }

  public void removeStyleChangeListener(StyleChangeListener l) {
    styleChangeSupport.removeStyleChangeListener(l);
  }

  protected void fireCSSConversion(String prefix,
                                   String property,
                                   Object subobject) {
    IlvCSSCustomizerDeclarations customizer = null;
    IlvRule[] additionalRules = null;
    IlvRule[] rules = null;
    String selector = null;
    if (subobject != null) {
      // The selector joins a fixed word, the prefix and the hash code. For prefix "Renderer" and
      // hash 42 it is "SubobjectRenderer42", and the declaration below points to it as
      // "@Renderer42".
      selector = "Subobject" + prefix + subobject.hashCode();
      try {
        customizer = getCSSWriter().convert(selector, subobject, null);
      } catch (IntrospectionException ie) {
        IlvChartDocument.log(ie);
      } catch (IllegalAccessException iae) {
        IlvChartDocument.log(iae);
      } catch (InvocationTargetException ite) {
        IlvChartDocument.log(ite.getTargetException());
      } catch (InstantiationException ise) {
        IlvChartDocument.log(ise);
      } catch (NoSuchMethodException nsme) {
        IlvChartDocument.log(nsme);
      }
      // A reflective failure has already been logged; no event is fired in that case.
      if (customizer == null) {
        return;
      }
      IlvRule rule = IlvRuleUtils.createRule(domImplementation, selector);
      rule.setDeclarations(customizer.getDeclarations());
      additionalRules = customizer.getAdditionalRules();
      // Slot 0 holds the subobject's own rule and the rest is filled from additionalRules further
      // down.
      rules = new IlvRule[additionalRules.length + 1];
      rules[0] = rule;
    }
    // With a null subobject no rule is built, so the declaration is fired with a null rules array.
    Declaration declaration = domImplementation.createDeclaration();
    declaration._source = property;
    declaration.setValue(subobject != null ? "@" + selector.substring("Subobject".length()) : "");
    if (additionalRules != null && additionalRules.length > 0) {
      System.arraycopy(additionalRules, 0, rules, 1, additionalRules.length);
    }
    // The event has no target and replaces rather than appends, carrying the single declaration
    // and any rules.
    fireStyleChangeEvent(null, new Declaration[] { declaration }, false, rules);
  }

  /**
   * Inner class, so each panel belongs to one customizer. createObjectFromTarget is used on
   * selection and createObjectFromGUI after OK, while the default setObject ignores the object it
   * is given.
   */
  public abstract class SettingPanel
      extends JPanel
      implements PropertyChangeListener {

    /**
     * Because both of its values are null, PropertyChangeSupport always forwards this event
     * instead of dropping it as unchanged.
     */
    PropertyChangeEvent emptyEvent =
      new PropertyChangeEvent(this, null, null, null);
    private PropertyChangeSupport changeSupport =
      new PropertyChangeSupport(this);

    public abstract Object createObjectFromTarget();

    public abstract Object createObjectFromGUI();

    public abstract String getSettingTitle();

    public void setObject(Object currentObject) {
    }

    public boolean hasOptions() {
      return true;
    }

    /**
     * Passes events on to listeners, such as the dialog container, and refreshes this panel's own
     * layout.
     */
    public void propertyChange(PropertyChangeEvent event) {
      if (event == null) {
        event = emptyEvent;
      }
      changeSupport.firePropertyChange(event);
      revalidate();
      repaint();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
      changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
      changeSupport.removePropertyChangeListener(listener);
    }
  }

  private static final class SettingPanelContainer
      extends JPanel
      implements ActionListener, PropertyChangeListener {

    private static final String OK_COMMAND = "_OK_CMD__";
    private static final String CANCEL_COMMAND = "_CANCEL_CMD__";
    private boolean ok;
    private SettingPanel panel;
    private JPanel centerPanel;

    public SettingPanelContainer(IlvMessagesSupport messages) {
      // one filling column; a filling row, a 2 pixel gap and a preferred-size button row
      double[][] size = {
        {
        -1.0
      }, {
        -1.0, 2, -2.0
      }
      };
      setLayout(new IlvTableLayout(size));
      JButton buttonOK =
        new JButton(messages.getMessage("Builder.ExtendedCustomizer.OK"));
      buttonOK.setActionCommand(OK_COMMAND);
      buttonOK.addActionListener(this);
      Box buttonBox = SwingFactories.createHorizontalBox();
      buttonBox.add(Box.createHorizontalGlue());
      buttonBox.add(buttonOK);
      buttonBox.add(Box.createHorizontalStrut(5));
      Dimension size1 = buttonOK.getPreferredSize();
      JButton buttonCancel =
        new JButton(messages.getMessage("Builder.ExtendedCustomizer.CANCEL"));
      buttonCancel.setActionCommand(CANCEL_COMMAND);
      buttonCancel.addActionListener(this);
      buttonBox.add(buttonCancel);
      buttonBox.add(Box.createHorizontalGlue());
      Dimension size2 = buttonCancel.getPreferredSize();
      // Whichever button is narrower takes the wider one's width, so both show the same size.
      if (size1.width > size2.width) {
        size2.width = size1.width;
      } else {
        size1.width = size2.width;
      }
      buttonOK.setPreferredSize(size1);
      buttonCancel.setPreferredSize(size2);
      buttonBox.setBorder(BorderFactory.createCompoundBorder(new IlvEtchedLineBorder(
        1),
                                                             BorderFactory
                                                                     .createEmptyBorder(
                                                                       4, 0,
                                                                       4,
                                                                       0)));
      IlvBoxUtils.alignCenter(buttonBox);
      // Row 2 of the table layout is the preferred-size button row; the settings panel goes in the
      // filling row 0.
      add(buttonBox, "0,2");
      centerPanel = new JPanel(new BorderLayout(0, 0));
      centerPanel.setOpaque(false);
      add(centerPanel, "0,0");
    }

    public void actionPerformed(ActionEvent e) {
      // Comparing with == works because the command strings are the same constant instances set on
      // the buttons. The flag is set before the root window is hidden, which unblocks the waiting
      // setVisible call in configure.
      ok = (e.getActionCommand() == OK_COMMAND);
      SwingUtilities.getRoot(this).setVisible(false);
    }

    public void setPanel(SettingPanel panel) {
      // Cleared so that an OK from an earlier session does not count for this one.
      ok = false;
      if (this.panel != null) {
        centerPanel.remove(this.panel);
        // The listener moves with the panel, so only the panel now shown can trigger a relayout of
        // the container.
        this.panel.removePropertyChangeListener(this);
      }
      this.panel = panel;
      if (this.panel != null) {
        centerPanel.add(this.panel, BorderLayout.CENTER);
        this.panel.addPropertyChangeListener(this);
      }
      revalidate();
    }

    public void propertyChange(PropertyChangeEvent evt) {
      // Any property change in the shown panel re-lays out the dialog contents, since the panel's
      // size may have changed.
      revalidate();
      repaint();
    }

    public boolean isOk() {
      return ok;
    }
  }
}
