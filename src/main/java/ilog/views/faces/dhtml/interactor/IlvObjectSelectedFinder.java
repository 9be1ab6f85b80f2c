package ilog.views.faces.dhtml.interactor;

import java.io.Serializable;

/**
 * Finds the object that a user selects in a view, from the location the
 * client sends. The subclasses know the objects of their views; a finder
 * is saved with the state of the component that holds it.
 */
public abstract class IlvObjectSelectedFinder implements Serializable {

    /**
     * Returns the name of the way objects are picked, as the client sends
     * it back with a selection.
     */
    public abstract String getModeName();
}
