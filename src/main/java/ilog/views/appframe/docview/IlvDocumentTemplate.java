package ilog.views.appframe.docview;

import ilog.views.appframe.IlvApplication;

/**
 * A named kind of document: it creates the documents of a class with their
 * views.
 */
public class IlvDocumentTemplate {

    private final String name;
    private final Class documentClass;
    private final Class[] viewClasses;

    /**
     * Creates a template.
     * @param name the name of the template
     * @param documentClass the class of the documents, with a public no-arg
     * constructor, or <code>null</code> for a template that only names a
     * kind of file
     * @param viewClasses the classes of the views, with public no-arg
     * constructors, or <code>null</code>
     */
    public IlvDocumentTemplate(String name, Class documentClass, Class[] viewClasses) {
        this.name = name;
        this.documentClass = documentClass;
        // The array is copied, so later changes to the caller's array do not change the views
        // created. A null array becomes an empty one, so createViews makes no views.
        this.viewClasses = viewClasses != null ? viewClasses.clone() : new Class[0];
    }

    /**
     * Returns the name of the template.
     */
    public String getName() {
        return name;
    }

    /**
     * Creates a new document: it is added to the application, filled
     * ({@link IlvDocument#initializeDocument}), given its views, and made the
     * active document.
     * @param application the application
     * @param initArg the creation argument, or <code>null</code>
     * @return the document, or <code>null</code> if it could not be filled
     */
    public IlvDocument newDocument(IlvApplication application, Object initArg) {
        IlvDocument document = createDocument();
        // The document is added to the application before it is filled, so initializeDocument can
        // already use its application. On failure it is removed again, and the application keeps
        // no unfilled document.
        application.addDocument(document);
        if (!document.initializeDocument(initArg)) {
            application.removeDocument(document);
            return null;
        }
        // Filling may mark the document as changed, but a new document starts unmodified.
        document.setModified(false);
        createViews(document);
        application.setActiveDocument(document);
        return document;
    }

    /**
     * Creates a document of the template's class.
     */
    protected IlvDocument createDocument() {
        try {
            // Any failure of the no-arg constructor, or of the cast, becomes an
            // IllegalStateException.
            return (IlvDocument) documentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create a " + documentClass.getName(), e);
        }
    }

    /**
     * Creates the views of a document, adds them to it and initializes them.
     */
    protected void createViews(IlvDocument document) {
        for (int i = 0; i < viewClasses.length; i++) {
            IlvDocumentView view;
            try {
                view = (IlvDocumentView) viewClasses[i].newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create a " + viewClasses[i].getName(), e);
            }
            // The view is listed in the document before it is shown, so initializeView can already
            // find it among the document's views.
            document.addView(view);
            view.initializeView(document);
        }
    }
}
