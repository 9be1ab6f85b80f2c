package ilog.views.appframe;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.docview.IlvFileDocumentTemplate;
import ilog.views.appframe.docview.IlvFileFilter;
import ilog.views.appframe.event.IlvMessageMapper;
import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.util.IlvFileChooserSelection;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;

/**
 * An application: its documents and document templates, its actions, its
 * string resources and its settings. The commands of the actions are
 * handled by the active document first, then by the message mappers added
 * to the application.
 */
public class IlvApplication {

    /**
     * File chooser option: choose a file to open.
     */
    public static final int OPEN_DIALOG = 2;

    /**
     * File chooser option: choose a file to save to.
     */
    public static final int SAVE_DIALOG = 4;

    /**
     * File chooser option: choose a single file.
     */
    public static final int SINGLE_SELECTION = 8;

    private final Container mainContainer;
    private final List documents = new ArrayList();
    private IlvDocument activeDocument;
    private final Map templates = new HashMap();
    private final List bundles = new ArrayList();
    private final List messageMappers = new ArrayList();
    private final Map actions = new HashMap();
    private final IlvSettingsElement settings = new IlvSettingsElement("settings");
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private File currentDirectory;

    /**
     * Creates an application.
     * @param mainContainer the main window, parent of its dialogs
     */
    public IlvApplication(Container mainContainer) {
        this.mainContainer = mainContainer;
        settings.addChild(new IlvSettingsElement("preferences"));
    }

    /**
     * Returns the main window.
     */
    public Container getMainContainer() {
        return mainContainer;
    }

    /**
     * Adds the string resources of a properties bundle. A missing bundle is
     * skipped.
     * @param bundleName the bundle, for example
     * <code>ilog.views.builder.gui.editors</code>
     */
    public void addResourcePropertyFile(String bundleName) {
        try {
            bundles.add(ResourceBundle.getBundle(bundleName));
        } catch (MissingResourceException e) {
            // no such resources
        }
    }

    /**
     * Returns a string resource.
     * @return the string, or the key itself if no bundle has it
     */
    public String getString(String key) {
        for (int i = bundles.size() - 1; i >= 0; i--) {
            try {
                return ((ResourceBundle) bundles.get(i)).getString(key);
            } catch (MissingResourceException e) {
                // look in the next bundle
            }
        }
        return key;
    }

    /**
     * Returns a string resource formatted with {@link MessageFormat}.
     */
    public String getFormattedString(String key, Object[] arguments) {
        return MessageFormat.format(getString(key), arguments);
    }

    /**
     * Returns the settings element of a type whose attribute has a value.
     * The settings hold a <code>preferences</code> element.
     * @param attributeName the attribute, or <code>null</code> for any
     * element of the type
     * @return the element, or <code>null</code>
     */
    public IlvSettingsElement selectElement(String type, String attributeName, String attributeValue) {
        return settings.getChild(type, attributeName, attributeValue);
    }

    /**
     * Adds a document template.
     */
    public void addDocumentTemplate(IlvDocumentTemplate template) {
        templates.put(template.getName(), template);
    }

    /**
     * Returns the document template of a name, or <code>null</code>.
     */
    public IlvDocumentTemplate getDocumentTemplate(String name) {
        return (IlvDocumentTemplate) templates.get(name);
    }

    /**
     * Adds a document and binds it to the application.
     */
    public void addDocument(IlvDocument document) {
        documents.add(document);
        document.setApplication(this);
    }

    /**
     * Removes a document; if it was active, no document is active.
     */
    public void removeDocument(IlvDocument document) {
        documents.remove(document);
        if (document == activeDocument) {
            setActiveDocument(null);
        }
    }

    /**
     * Returns the active document.
     * @param lastIfNone <code>true</code> to return the last added document
     * when none is active
     * @return the document, or <code>null</code>
     */
    public IlvDocument getActiveDocument(boolean lastIfNone) {
        if (activeDocument == null && lastIfNone && !documents.isEmpty()) {
            return (IlvDocument) documents.get(documents.size() - 1);
        }
        return activeDocument;
    }

    /**
     * Makes a document the active one, and tells the listeners of the
     * <code>activeDocument</code> property.
     */
    public void setActiveDocument(IlvDocument document) {
        IlvDocument old = activeDocument;
        activeDocument = document;
        changeSupport.firePropertyChange("activeDocument", old, document);
        updateActions();
    }

    /**
     * Adds a listener of the <code>activeDocument</code> property.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Adds a mapper of commands handled outside the documents.
     */
    public void addMessageMapper(IlvMessageMapper mapper) {
        messageMappers.add(mapper);
    }

    /**
     * Returns the action of a command, created the first time; its name is
     * the string resource of the command.
     */
    public Action getAction(final String command) {
        Action action = (Action) actions.get(command);
        if (action == null) {
            action = new AbstractAction(getString(command)) {
                    public void actionPerformed(ActionEvent e) {
                        fireAction(command);
                    }
                };
            action.putValue(Action.ACTION_COMMAND_KEY, command);
            actions.put(command, action);
            updateAction(command);
        }
        return action;
    }

    /**
     * Performs a command: through the active document if it handles it,
     * else through the message mappers.
     * @return <code>false</code> if nothing handles the command
     */
    public boolean fireAction(String command) {
        IlvDocument document = getActiveDocument(true);
        if (document != null && document.performAction(command)) {
            return true;
        }
        for (int i = 0; i < messageMappers.size(); i++) {
            if (((IlvMessageMapper) messageMappers.get(i)).invokeAction(command)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enables or disables the action of a command, if it was created, from
     * the state of the active document and of the message mappers.
     */
    public void updateAction(String command) {
        Action action = (Action) actions.get(command);
        if (action == null) {
            return;
        }
        IlvDocument document = getActiveDocument(true);
        if (document != null && document.updateAction(action)) {
            return;
        }
        for (int i = 0; i < messageMappers.size(); i++) {
            if (((IlvMessageMapper) messageMappers.get(i)).updateAction(action)) {
                return;
            }
        }
        action.setEnabled(false);
    }

    /**
     * Updates all the created actions.
     */
    public void updateActions() {
        Object[] commands = actions.keySet().toArray();
        for (int i = 0; i < commands.length; i++) {
            updateAction((String) commands[i]);
        }
    }

    /**
     * Shows a modal file chooser for the files of a template.
     * @param directory the directory shown first, or <code>null</code> for
     * the last one
     * @param title the title of the dialog
     * @param options {@link #OPEN_DIALOG} or {@link #SAVE_DIALOG}, with
     * {@link #SINGLE_SELECTION} to choose one file
     * @param template the template whose filter filters the files, or
     * <code>null</code>
     * @param parent the parent of the dialog
     * @return the chosen files, or <code>null</code> if cancelled
     */
    public IlvFileChooserSelection[] showFileChooser(File directory, String title, int options,
                                                     IlvFileDocumentTemplate template,
                                                     Container parent) {
        JFileChooser chooser = new JFileChooser(directory != null ? directory : currentDirectory);
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled((options & SINGLE_SELECTION) == 0);
        IlvFileFilter filter = template != null ? template.getFileFilter() : null;
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        int result = (options & SAVE_DIALOG) != 0
            ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        currentDirectory = chooser.getCurrentDirectory();
        File[] files = chooser.isMultiSelectionEnabled()
            ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() };
        IlvFileChooserSelection[] selections = new IlvFileChooserSelection[files.length];
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if ((options & SAVE_DIALOG) != 0 && filter != null && !filter.accept(file)) {
                file = new File(file.getPath() + "." + filter.getExtensions()[0]);
            }
            try {
                selections[i] = new IlvFileChooserSelection(file.toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
        return selections;
    }
}
