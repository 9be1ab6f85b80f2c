package ilog.views.applications.util.eventpanel.event;

import ilog.views.applications.util.eventpanel.IlvSelectable;

import java.util.EventObject;

/**
 * Tells that a selectable was selected or deselected.
 */
public class SelectionEvent extends EventObject {

    /**
     * The type of an event whose selectable was selected.
     */
    public static final int SELECTED = 1;

    /**
     * The type of an event whose selectable was deselected.
     */
    public static final int DESELECTED = 2;

    private final IlvSelectable selectable;
    private final int type;

    /**
     * Creates an event.
     * @param source the selection manager
     * @param selectable the selectable
     * @param type {@link #SELECTED} or {@link #DESELECTED}
     */
    public SelectionEvent(Object source, IlvSelectable selectable, int type) {
        super(source);
        this.selectable = selectable;
        this.type = type;
    }

    /**
     * Returns the selected or deselected selectable.
     */
    public IlvSelectable getSelectable() {
        return selectable;
    }

    /**
     * Returns {@link #SELECTED} or {@link #DESELECTED}.
     */
    public int getType() {
        return type;
    }
}
