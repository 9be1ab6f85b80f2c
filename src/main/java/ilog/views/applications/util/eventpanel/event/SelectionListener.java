package ilog.views.applications.util.eventpanel.event;

import java.util.EventListener;

/**
 * A listener of the changes of a selection.
 */
public interface SelectionListener extends EventListener {

    /**
     * Called when a selectable is selected or deselected.
     */
    void selectionChanged(SelectionEvent evt);
}
