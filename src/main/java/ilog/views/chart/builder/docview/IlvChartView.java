package ilog.views.chart.builder.docview;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.event.BuilderSelectionEvent;
import ilog.views.builder.event.BuilderSelectionListener;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.css.model.IlvRule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * The main view of a chart document: its chart in an event panel, where a
 * click selects a part of the chart and shows its inspector.
 */
public class IlvChartView extends JPanel implements IlvDocumentView, BuilderSelectionListener {

    private IlvChartDocument document;
    private IlvChartEventPanel eventPanel;
    // the rule of the selected decoration, which makes it again
    private IlvRule decorationRule;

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
        // Drops the former event panel first, so a view reused for another document, or emptied
        // with null, never holds two charts.
        removeAll();
        this.document = (IlvChartDocument) document;
        // Cleared before the null test, so getEventPanel returns null for an emptied view.
        eventPanel = null;
        if (document != null) {
            eventPanel = new IlvChartEventPanel(this, this.document.getChart());
            add(eventPanel, BorderLayout.CENTER);
        }
        // Children were removed or added, possibly after the view was shown, so layout and
        // painting must be redone.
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
     * selection of the chart is cleared. A new selection that the chart does
     * not hold yet (one picked outside it) is treated as the same one. When
     * the selection is the same
     * (the chart was styled again, which rebuilds its renderers and
     * decorations), the chart selects the object as it is now; a rebuilt
     * decoration is edited in place of the former one, and one that is gone
     * is no longer selected.
     */
    public void selectionChanged(BuilderSelectionEvent ev) {
        if (eventPanel == null) {
            return;
        }
        IlvSelectionInteractor interactor =
            (IlvSelectionInteractor) eventPanel.getSelectionInteractor();
        Object selection = ev.getNewSelection();
        if (selection == null) {
            interactor.resetSelection();
        } else if (selection != ev.getOldSelection()) {
            // Only a decoration keeps a rule, the first one matched, so it can be found again
            // after restyling rebuilds it; any other new selection clears the saved rule.
            IlvRule[] rules = selection instanceof IlvChartDecoration
                ? document.getMatchedRules(selection) : null;
            decorationRule = rules != null && rules.length > 0 ? rules[0] : null;
            boolean held = false;
            // Scans every selectable to learn whether the chart already holds the new target.
            for (Iterator it = interactor.getSelectionManager().getSelectableIterator(); it.hasNext();) {
                held |= ((IlvSelectable) it.next()).getTarget() == selection;
            }
            // The recursive call passes the selection as both old and new, so it lands in one of
            // the branches below and does not recurse again.
            if (!held) {
                // picked outside the chart: the chart selects it as it is now
                selectionChanged(new BuilderSelectionEvent(ev.getSource(), selection, selection));
            }
        } else if (selection instanceof IlvChartDecoration
                   && ((IlvChartDecoration) selection).getChart() == null) {
            // A decoration with no chart was dropped by the rebuild; the first object matching its
            // saved rule takes its place, or nothing is selected.
            Object[] objects = document.getMatchingObjects(decorationRule);
            editSelection(interactor.select(objects.length > 0 ? objects[0] : null));
        } else if (selection instanceof IlvDataPointStyle
                   && document.getSingleRenderer(((IlvDataPointStyle) selection).getDataSet()) == null) {
            // a series rule picked in the rule tree, or a series that is gone
            interactor.resetSelection();
        } else {
            interactor.select(selection);
        }
        // Repainted in every branch, including a cleared selection.
        eventPanel.repaint();
    }

    /**
     * Selects the target of a selectable in the document and shows its
     * inspector in the builder.
     */
    public void editSelection(IlvSelectable selectable) {
        // A null selectable clears the selection of the document and asks for the customizer of
        // null.
        Object target = selectable != null ? selectable.getTarget() : null;
        document.getSelectionManager().setSelection(target);
        Component customizer = document.getCustomizer(target);
        IlvBuilder builder = IlvBuilder.getBuilder(document.getApplication());
        // Without a builder the selection still changes; only the inspector is not shown.
        if (builder != null) {
            builder.showCustomizer(customizer);
        }
    }
}
