package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.interactor.IlvChart3DViewInteractor;
import ilog.views.chart.interactor.IlvChartEditPointInteractor;
import ilog.views.chart.interactor.IlvChartHighlightInteractor;
import ilog.views.chart.interactor.IlvChartInfoViewInteractor;
import ilog.views.chart.interactor.IlvChartPanInteractor;
import ilog.views.chart.interactor.IlvChartPickInteractor;
import ilog.views.chart.interactor.IlvChartXScrollInteractor;
import ilog.views.chart.interactor.IlvChartYScrollInteractor;
import ilog.views.chart.interactor.IlvChartZoomInteractor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Edits the interactors of a chart: a list of the classes of the
 * interactors, in order, with a choice of the interactor classes to add and
 * a button to remove the selected one. Its value is the array of the
 * interactors; listeners hear of each change the user makes.
 */
public class IlvChartInteractorEditor extends JPanel implements PropertyEditor {

    private static final Class[] INTERACTOR_CLASSES = {
        IlvChartZoomInteractor.class, IlvChartPanInteractor.class,
        IlvChartXScrollInteractor.class, IlvChartYScrollInteractor.class,
        IlvChartInfoViewInteractor.class, IlvChartEditPointInteractor.class,
        IlvChartHighlightInteractor.class, IlvChartPickInteractor.class,
        IlvChart3DViewInteractor.class };

    private PropertyChangeSupport changeSupport;
    private final List interactors = new ArrayList();
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList selectionList = new JList(listModel);
    private final JComboBox classChoice = new JComboBox(INTERACTOR_CLASSES);

    /**
     * Creates an editor without interactors.
     */
    public IlvChartInteractorEditor() {
        super(new BorderLayout(0, 4));
        DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, IlvChartInteractor.getShortName((Class) value),
                                                          index, isSelected, cellHasFocus);
            }
        };
        selectionList.setCellRenderer(renderer);
        selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectionList.setVisibleRowCount(6);
        classChoice.setRenderer(renderer);
        JButton addButton = new JButton(getMessage("InteractorEditor.Add"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addInteractor((Class) classChoice.getSelectedItem());
            }
        });
        JButton removeButton = new JButton(getMessage("InteractorEditor.Remove"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeInteractor(selectionList.getSelectedIndex());
            }
        });
        Box buttons = new Box(BoxLayout.LINE_AXIS);
        buttons.add(classChoice);
        buttons.add(Box.createHorizontalStrut(4));
        buttons.add(addButton);
        buttons.add(Box.createHorizontalStrut(4));
        buttons.add(removeButton);
        add(new JScrollPane(selectionList), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    private static String getMessage(String key) {
        try {
            return ResourceBundle.getBundle("ilog.views.chart.beans.editor.editors").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the list of the interactor classes, in the order of the
     * interactors.
     * @return the list
     */
    public JList getSelectionList() {
        return selectionList;
    }

    private void addInteractor(Class c) {
        try {
            interactors.add(c.newInstance());
        } catch (InstantiationException e) {
            return;
        } catch (IllegalAccessException e) {
            return;
        }
        listModel.addElement(c);
        // listeners update the edited chart before the new item is selected
        fireValueChanged();
        selectionList.setSelectedIndex(listModel.size() - 1);
    }

    private void removeInteractor(int index) {
        if (index < 0) {
            return;
        }
        selectionList.clearSelection();
        interactors.remove(index);
        listModel.remove(index);
        fireValueChanged();
    }

    private void fireValueChanged() {
        if (changeSupport != null) {
            changeSupport.firePropertyChange("value", null, getValue());
        }
    }

    /**
     * Sets the interactors, an array of {@link IlvChartInteractor}.
     */
    public void setValue(Object value) {
        interactors.clear();
        listModel.clear();
        Object[] array = (Object[]) value;
        for (int i = 0; array != null && i < array.length; i++) {
            interactors.add(array[i]);
            listModel.addElement(array[i].getClass());
        }
    }

    /**
     * Returns the interactors.
     * @return an array of {@link IlvChartInteractor}
     */
    public Object getValue() {
        return interactors.toArray(new IlvChartInteractor[interactors.size()]);
    }

    /**
     * Returns <code>false</code>: the editor is a component.
     */
    public boolean isPaintable() {
        return false;
    }

    /**
     * Paints nothing.
     */
    public void paintValue(Graphics gfx, Rectangle box) {
    }

    /**
     * Returns <code>null</code>: no Java code is generated.
     */
    public String getJavaInitializationString() {
        return null;
    }

    /**
     * Returns <code>null</code>: the value has no text form.
     */
    public String getAsText() {
        return null;
    }

    /**
     * Refuses: the value has no text form.
     */
    public void setAsText(String text) {
        throw new IllegalArgumentException(text);
    }

    /**
     * Returns <code>null</code>: the value has no tags.
     */
    public String[] getTags() {
        return null;
    }

    /**
     * Returns this editor.
     */
    public Component getCustomEditor() {
        return this;
    }

    /**
     * Returns <code>true</code>.
     */
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * Adds a listener of the changes of the value made by the user.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener of the changes of the value.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }
}
