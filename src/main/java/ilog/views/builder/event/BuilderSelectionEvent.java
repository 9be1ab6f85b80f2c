package ilog.views.builder.event;

import java.util.EventObject;

/**
 * A change of the object selected in a builder document.
 */
public class BuilderSelectionEvent extends EventObject {

    private final Object oldSelection;
    private final Object newSelection;

    /**
     * Creates an event.
     * @param source the document
     * @param oldSelection the former selected object, or <code>null</code>
     * @param newSelection the selected object, or <code>null</code>
     */
    public BuilderSelectionEvent(Object source, Object oldSelection, Object newSelection) {
        super(source);
        this.oldSelection = oldSelection;
        this.newSelection = newSelection;
    }

    /**
     * Returns the former selected object, or <code>null</code>.
     */
    public Object getOldSelection() {
        return oldSelection;
    }

    /**
     * Returns the selected object, or <code>null</code>.
     */
    public Object getNewSelection() {
        return newSelection;
    }
}
