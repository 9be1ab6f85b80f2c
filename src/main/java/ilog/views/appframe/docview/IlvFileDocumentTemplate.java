package ilog.views.appframe.docview;

import ilog.views.appframe.IlvApplication;

import java.net.URL;

/**
 * A document template for documents stored in files of some extensions.
 */
public class IlvFileDocumentTemplate extends IlvDocumentTemplate {

    private final IlvFileFilter fileFilter;

    /**
     * Creates a template.
     * @param name the name of the template
     * @param documentClass the class of the documents, or <code>null</code>
     * @param viewClasses the classes of the views, or <code>null</code>
     * @param fileFilter the filter of the files
     */
    public IlvFileDocumentTemplate(String name, Class documentClass, Class[] viewClasses,
                                   IlvFileFilter fileFilter) {
        super(name, documentClass, viewClasses);
        this.fileFilter = fileFilter;
    }

    /**
     * Returns the filter of the files.
     */
    public IlvFileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * Reads a document: it is added to the application, read, given its
     * views, and made the active document.
     * @return the document, or <code>null</code> if it could not be read
     */
    public IlvDocument openDocument(IlvApplication application, URL url) {
        IlvDocument document = createDocument();
        application.addDocument(document);
        if (!document.readDocument(url, fileFilter)) {
            application.removeDocument(document);
            return null;
        }
        document.setURL(url);
        document.setModified(false);
        createViews(document);
        application.setActiveDocument(document);
        return document;
    }
}
