package ilog.views.chart.builder.docview;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.event.BuilderSelectionEvent;
import ilog.views.builder.event.BuilderSelectionListener;
import ilog.views.builder.event.StyleChangeEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The main view of a chart document: its chart in an event panel, where a
 * click selects a part of the chart and shows its inspector.
 */
public class IlvChartView extends JPanel implements IlvDocumentView, BuilderSelectionListener {

    private IlvChartDocument document;
    private IlvChartEventPanel eventPanel;

    /**
     * Creates an empty view.
     */
    public IlvChartView() {
        super(new BorderLayout());
        setPreferredSize(new Dimension(640, 420));
    }

    /**
     * Shows the chart of a chart document; <code>null</code> empties the
     * view.
     */
    public void initializeView(IlvDocument document) {
        removeAll();
        this.document = (IlvChartDocument) document;
        eventPanel = null;
        if (document != null) {
            eventPanel = new IlvChartEventPanel(this, this.document.getChart());
            add(eventPanel, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    /**
     * Returns the event panel, or <code>null</code> if no document is shown.
     */
    public IlvChartEventPanel getEventPanel() {
        return eventPanel;
    }

    /**
     * Called before a style change goes into the rules: repaints the chart
     * and the selection.
     */
    public void styleChange(StyleChangeEvent ev) {
        if (eventPanel != null) {
            eventPanel.repaint();
        }
    }

    /**
     * Repaints the selection; when the document selects nothing, the
     * selection of the chart is cleared.
     */
    public void selectionChanged(BuilderSelectionEvent ev) {
        if (eventPanel == null) {
            return;
        }
        if (ev.getNewSelection() == null) {
            ((IlvSelectionInteractor) eventPanel.getSelectionInteractor()).resetSelection();
        }
        eventPanel.repaint();
    }

    /**
     * Selects the target of a selectable in the document and shows its
     * inspector in the builder.
     */
    public void editSelection(IlvSelectable selectable) {
        Object target = selectable != null ? selectable.getTarget() : null;
        document.getSelectionManager().setSelection(target);
        Component customizer = document.getCustomizer(target);
        IlvBuilder builder = IlvBuilder.getBuilder(document.getApplication());
        if (builder != null) {
            builder.showCustomizer(customizer);
        }
    }
}
