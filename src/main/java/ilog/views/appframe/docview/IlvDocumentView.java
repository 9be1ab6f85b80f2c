package ilog.views.appframe.docview;

/**
 * A view of a document.
 */
public interface IlvDocumentView {

    /**
     * Shows a document; <code>null</code> when the document is closed.
     */
    void initializeView(IlvDocument document);
}
