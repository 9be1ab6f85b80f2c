package ilog.views.builder.docview;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentView;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A view showing the data of a document in tables.
 */
public class IlvDataModelView extends JPanel implements IlvDocumentView {

    private IlvDocument document;

    /**
     * Creates an empty view.
     */
    public IlvDataModelView() {
        super(new BorderLayout());
    }

    /**
     * Keeps the document shown.
     */
    public void initializeView(IlvDocument document) {
        this.document = document;
    }

    /**
     * Returns the application of the document, or <code>null</code>.
     */
    public IlvApplication getApplication() {
        return document != null ? document.getApplication() : null;
    }
}
