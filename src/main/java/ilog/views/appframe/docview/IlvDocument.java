package ilog.views.appframe.docview;

import ilog.views.appframe.IlvApplication;

import java.net.URL;

import javax.swing.Action;

/**
 * A document of an application: the data that its views show, read from and
 * written to a URL.
 */
public interface IlvDocument {

    /**
     * Returns the application the document belongs to.
     */
    IlvApplication getApplication();

    /**
     * Binds the document to its application; called when it is added to it.
     */
    void setApplication(IlvApplication application);

    /**
     * Fills a new document.
     * @param initArg the creation argument, or <code>null</code>
     * @return <code>false</code> if the document could not be created
     */
    boolean initializeDocument(Object initArg);

    /**
     * Reads the document.
     * @return <code>false</code> if it could not be read
     */
    boolean readDocument(URL url, IlvFileFilter filter);

    /**
     * Writes the document.
     * @return <code>false</code> if it could not be written
     */
    boolean writeDocument(URL url, IlvFileFilter filter);

    /**
     * Returns the URL the document was read from or written to, or
     * <code>null</code>.
     */
    URL getURL();

    /**
     * Sets the URL of the document; the title becomes its file name.
     */
    void setURL(URL url);

    /**
     * Returns the title of the document.
     */
    String getTitle();

    /**
     * Tells whether the document changed since it was read or written.
     */
    boolean isModified();

    /**
     * Marks the document as changed or not.
     */
    void setModified(boolean modified);

    /**
     * Adds a view.
     */
    void addView(IlvDocumentView view);

    /**
     * Returns the number of views.
     */
    int getViewCount();

    /**
     * Returns a view.
     */
    IlvDocumentView getView(int index);

    /**
     * Enables an action whose command the document handles.
     * @return <code>true</code> if the document handles the command
     */
    boolean updateAction(Action action);

    /**
     * Performs an action whose command the document handles.
     * @return <code>true</code> if the document handles the command
     */
    boolean performAction(String command);
}
