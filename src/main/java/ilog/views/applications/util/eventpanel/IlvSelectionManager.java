package ilog.views.applications.util.eventpanel;

import ilog.views.applications.util.eventpanel.event.SelectionEvent;
import ilog.views.applications.util.eventpanel.event.SelectionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The selection of an event panel: a list of selectables, whose changes are
 * told to listeners.
 */
public class IlvSelectionManager {

    private final List selection = new ArrayList();
    private final List listeners = new ArrayList();

    /**
     * Adds a listener of the selection changes.
     */
    public void addSelectionListener(SelectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns an iterator over the selected selectables.
     */
    public Iterator getSelectableIterator() {
        return new ArrayList(selection).iterator();
    }

    /**
     * Adds a selectable to the selection.
     */
    public void select(IlvSelectable selectable) {
        if (selectable != null && !selection.contains(selectable)) {
            selection.add(selectable);
            fire(selectable, SelectionEvent.SELECTED);
        }
    }

    /**
     * Removes all the selectables from the selection.
     */
    public void clear() {
        while (!selection.isEmpty()) {
            IlvSelectable selectable =
                (IlvSelectable) selection.remove(selection.size() - 1);
            fire(selectable, SelectionEvent.DESELECTED);
        }
    }

    private void fire(IlvSelectable selectable, int type) {
        SelectionEvent event = new SelectionEvent(this, selectable, type);
        List copy = new ArrayList(listeners);
        for (int i = 0; i < copy.size(); i++) {
            ((SelectionListener) copy.get(i)).selectionChanged(event);
        }
    }
}
