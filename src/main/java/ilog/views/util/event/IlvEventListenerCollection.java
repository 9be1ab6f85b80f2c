package ilog.views.util.event;

import java.util.EventListener;
import java.util.Iterator;

/**
 * A collection of event listeners.
 */
public interface IlvEventListenerCollection {

    /**
     * Adds a listener.
     */
    void addListener(EventListener listener);

    /**
     * Removes a listener.
     */
    void removeListener(EventListener listener);

    /**
     * Returns an iterator over the listeners, in the order they were added.
     * Adding or removing listeners while iterating does not affect it.
     */
    Iterator<EventListener> getListeners();
}
