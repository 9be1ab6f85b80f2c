package ilog.views.appframe.docview;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.event.IlvMessageMapper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * A document with views, a modified flag and actions: the commands it
 * handles are mapped to its public methods by {@link #registerMappings}.
 */
public abstract class IlvAbstractDocument implements IlvDocument {

    private IlvApplication application;
    private IlvMessageMapper messageMapper;
    private final List views = new ArrayList();
    private boolean modified;
    private URL url;
    private String title = "Untitled";

    public IlvApplication getApplication() {
        return application;
    }

    /**
     * Binds the document to its application and registers the commands it
     * handles ({@link #registerMappings}).
     */
    public void setApplication(IlvApplication application) {
        this.application = application;
        messageMapper = new IlvMessageMapper(this);
        registerMappings(messageMapper);
    }

    /**
     * Maps the commands the document handles to its methods. This
     * implementation maps nothing.
     */
    protected void registerMappings(IlvMessageMapper messageMapper) {
    }

    /**
     * Fills a new document. This implementation returns <code>true</code>.
     */
    public boolean initializeDocument(Object initArg) {
        return true;
    }

    public URL getURL() {
        return url;
    }

    public void setURL(URL url) {
        this.url = url;
        if (url != null) {
            title = new File(url.getPath()).getName();
        }
    }

    public String getTitle() {
        return title;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void addView(IlvDocumentView view) {
        views.add(view);
    }

    public int getViewCount() {
        return views.size();
    }

    public IlvDocumentView getView(int index) {
        return (IlvDocumentView) views.get(index);
    }

    public boolean updateAction(Action action) {
        return messageMapper != null && messageMapper.updateAction(action);
    }

    public boolean performAction(String command) {
        return messageMapper != null && messageMapper.invokeAction(command);
    }
}
