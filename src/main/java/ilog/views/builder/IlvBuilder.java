package ilog.views.builder;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvFileDocumentTemplate;
import ilog.views.appframe.event.IlvMessageMapper;
import ilog.views.appframe.util.IlvFileChooserSelection;
import ilog.views.builder.docview.IlvDataModelView;
import ilog.views.builder.docview.IlvRuleTreeView;
import ilog.views.builder.wizard.IlvBuilderWizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The builder: the main window of an application editing styled documents.
 * It shows the views of the active document (the main view in the centre,
 * the rule tree on the left, the data view below the main view) and the
 * customizer of the selected object on the right. It handles the file commands New,
 * Open, Save, SaveAs and Exit for the documents of its document template.
 */
public class IlvBuilder {

    private static final Map builders = new WeakHashMap();

    private final IlvApplication application;
    private final JFrame frame;
    private final String frameTitle;
    private final JPanel workspace = new JPanel(new BorderLayout());
    private final JScrollPane customizerPane = new JScrollPane();
    private IlvFileDocumentTemplate documentTemplate;

    /**
     * Creates the builder of an application in a frame.
     */
    public IlvBuilder(IlvApplication application, JFrame frame) {
        this.application = application;
        this.frame = frame;
        this.frameTitle = frame.getTitle();
        builders.put(application, this);
        frame.getContentPane().add(workspace, BorderLayout.CENTER);
        customizerPane.setPreferredSize(new Dimension(380, 200));
        customizerPane.setVisible(false);
        frame.getContentPane().add(customizerPane, BorderLayout.EAST);
        IlvMessageMapper mapper = new IlvMessageMapper(this);
        mapper.registerActionMethod("New", "newDocument");
        mapper.registerActionMethod("Open", "openDocument");
        mapper.registerActionMethod("Save", "saveDocument");
        mapper.registerActionMethod("SaveAs", "saveDocumentAs");
        mapper.registerActionMethod("Exit", "exit");
        application.addMessageMapper(mapper);
        application.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("activeDocument".equals(evt.getPropertyName())) {
                        showDocument((IlvDocument) evt.getNewValue());
                    }
                }
            });
    }

    /**
     * Returns the builder of an application, or <code>null</code>.
     */
    public static IlvBuilder getBuilder(IlvApplication application) {
        return (IlvBuilder) builders.get(application);
    }

    /**
     * Returns the application.
     */
    public IlvApplication getApplication() {
        return application;
    }

    /**
     * Returns the main window.
     */
    public JFrame getFrame() {
        return frame;
    }

    /**
     * Sets the template of the documents created, opened and saved by the
     * file commands.
     */
    public void setDocumentTemplate(IlvFileDocumentTemplate template) {
        this.documentTemplate = template;
    }

    /**
     * Creates a menu of commands; a <code>null</code> command is a
     * separator. The actions are updated when the menu opens.
     * @param titleKey the string resource of the title
     */
    public JMenu createMenu(String titleKey, final String[] commands) {
        JMenu menu = new JMenu(application.getString(titleKey));
        for (int i = 0; i < commands.length; i++) {
            if (commands[i] == null) {
                menu.addSeparator();
            } else {
                menu.add(application.getAction(commands[i]));
            }
        }
        menu.addMenuListener(new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    for (int i = 0; i < commands.length; i++) {
                        if (commands[i] != null) {
                            application.updateAction(commands[i]);
                        }
                    }
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            });
        return menu;
    }

    /**
     * Shows a customizer on the right of the window; <code>null</code> hides
     * it.
     */
    public void showCustomizer(Component customizer) {
        customizerPane.setViewportView(customizer);
        customizerPane.setVisible(customizer != null);
        frame.getContentPane().validate();
        frame.repaint();
    }

    // Shows the views of the active document: the rule tree on the left,
    // the main view above the data view on the right
    private void showDocument(IlvDocument document) {
        workspace.removeAll();
        showCustomizer(null);
        if (document != null) {
            Component main = null;
            Component data = null;
            for (int i = 0; i < document.getViewCount(); i++) {
                Object view = document.getView(i);
                if (view instanceof IlvRuleTreeView) {
                    workspace.add((Component) view, BorderLayout.WEST);
                } else if (view instanceof IlvDataModelView) {
                    data = (Component) view;
                } else if (view instanceof Component && main == null) {
                    main = (Component) view;
                }
            }
            if (main != null && data != null) {
                JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, main, data);
                split.setResizeWeight(0.75);
                data.setPreferredSize(new Dimension(200, 160));
                workspace.add(split, BorderLayout.CENTER);
            } else if (main != null || data != null) {
                workspace.add(main != null ? main : data, BorderLayout.CENTER);
            }
            frame.setTitle(frameTitle + " - " + document.getTitle());
        } else {
            frame.setTitle(frameTitle);
        }
        workspace.revalidate();
        workspace.repaint();
    }

    /**
     * Replaces the active document by a new one, once the user agrees to
     * lose its changes and finishes the wizard of
     * {@link #createDocumentWizard}, if any, which the new document is made
     * from.
     */
    public void newDocument() {
        if (!canCloseActiveDocument()) {
            return;
        }
        IlvBuilderWizard wizard = createDocumentWizard();
        if (wizard != null && !wizard.go(true)) {
            return;
        }
        closeActiveDocument();
        documentTemplate.newDocument(application, wizard);
    }

    /**
     * Creates the wizard that the New command runs, or returns
     * <code>null</code> (the default) for none.
     */
    protected IlvBuilderWizard createDocumentWizard() {
        return null;
    }

    /**
     * Replaces the active document by one read from a file chosen by the
     * user.
     */
    public void openDocument() {
        IlvFileChooserSelection[] selections =
            application.showFileChooser(null, application.getString("Builder.OpenTitle"),
                                        IlvApplication.OPEN_DIALOG | IlvApplication.SINGLE_SELECTION,
                                        documentTemplate, frame);
        if (selections != null && selections.length > 0) {
            openDocument(documentTemplate, selections[0].getURL());
        }
    }

    /**
     * Replaces the active document by one read from a URL with a template,
     * once the user agrees to lose its changes.
     * @return whether the document was read
     */
    public boolean openDocument(IlvFileDocumentTemplate template, URL url) {
        if (!canCloseActiveDocument()) {
            return false;
        }
        closeActiveDocument();
        if (template.openDocument(application, url) != null) {
            return true;
        }
        documentTemplate.newDocument(application, null);
        return false;
    }

    /**
     * Writes the active document to its file, or to a file chosen by the
     * user if it has none.
     */
    public void saveDocument() {
        IlvDocument document = application.getActiveDocument(true);
        if (document == null) {
            return;
        }
        if (document.getURL() == null) {
            saveDocumentAs();
        } else if (document.writeDocument(document.getURL(), documentTemplate.getFileFilter())) {
            document.setModified(false);
        }
    }

    /**
     * Writes the active document to a file chosen by the user.
     */
    public void saveDocumentAs() {
        IlvDocument document = application.getActiveDocument(true);
        if (document == null) {
            return;
        }
        IlvFileChooserSelection[] selections =
            application.showFileChooser(null, application.getString("Builder.SaveTitle"),
                                        IlvApplication.SAVE_DIALOG | IlvApplication.SINGLE_SELECTION,
                                        documentTemplate, frame);
        if (selections == null || selections.length == 0) {
            return;
        }
        if (document.writeDocument(selections[0].getURL(), documentTemplate.getFileFilter())) {
            document.setURL(selections[0].getURL());
            document.setModified(false);
            frame.setTitle(frameTitle + " - " + document.getTitle());
        }
    }

    /**
     * Closes the window.
     */
    public void exit() {
        if (canCloseActiveDocument()) {
            frame.dispose();
        }
    }

    // Whether the active document may be closed: the user agrees to lose
    // its changes, if any
    private boolean canCloseActiveDocument() {
        IlvDocument document = application.getActiveDocument(false);
        if (document == null || !document.isModified() || !frame.isShowing()) {
            return true;
        }
        return JOptionPane.showConfirmDialog(frame, application.getString("Builder.DiscardChanges"),
                                             frameTitle, JOptionPane.OK_CANCEL_OPTION)
            == JOptionPane.OK_OPTION;
    }

    private void closeActiveDocument() {
        IlvDocument document = application.getActiveDocument(false);
        if (document != null) {
            application.removeDocument(document);
            for (int i = 0; i < document.getViewCount(); i++) {
                document.getView(i).initializeView(null);
            }
        }
    }

    /**
     * Shows an error: in a message box if the builder's window is showing,
     * else on the standard error stream.
     * @param application the application
     * @param message a string resource key, or the text itself
     * @param t the cause, or <code>null</code>
     */
    public static void showErrorBox(IlvApplication application, String message, Throwable t) {
        String text = application != null ? application.getString(message) : message;
        if (t != null && t.getMessage() != null && !text.equals(t.getMessage())) {
            text = text + "\n" + t.getMessage();
        }
        IlvBuilder builder = application != null ? getBuilder(application) : null;
        if (builder != null && builder.getFrame().isShowing()) {
            JOptionPane.showMessageDialog(builder.getFrame(), text,
                                          application.getString("Builder.ErrorTitle"),
                                          JOptionPane.ERROR_MESSAGE);
        } else {
            System.err.println(text);
        }
    }
}
