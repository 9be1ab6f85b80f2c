package ilog.views.util.event;

import java.util.Arrays;
import java.util.EventListener;
import java.util.Iterator;

/**
 * A list of event listeners that is copied when it changes, so that it can
 * be iterated while listeners are added or removed.
 */
public class IlvEventListenerList implements IlvEventListenerCollection {

    private EventListener[] listeners = new EventListener[0];

    /**
     * Creates an empty list.
     */
    public IlvEventListenerList() {
    }

    /**
     * Adds a listener at the end of the list.
     */
    public synchronized void addListener(EventListener listener) {
        EventListener[] newListeners = new EventListener[listeners.length + 1];
        System.arraycopy(listeners, 0, newListeners, 0, listeners.length);
        newListeners[listeners.length] = listener;
        listeners = newListeners;
    }

    /**
     * Removes the first occurrence of a listener.
     */
    public synchronized void removeListener(EventListener listener) {
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == listener) {
                EventListener[] newListeners = new EventListener[listeners.length - 1];
                System.arraycopy(listeners, 0, newListeners, 0, i);
                System.arraycopy(listeners, i + 1, newListeners, i, listeners.length - i - 1);
                listeners = newListeners;
                return;
            }
        }
    }

    /**
     * Returns an iterator over the listeners present when it is called.
     */
    public synchronized Iterator<EventListener> getListeners() {
        return Arrays.asList(listeners).iterator();
    }
}
