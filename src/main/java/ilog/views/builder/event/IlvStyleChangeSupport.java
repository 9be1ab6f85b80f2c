package ilog.views.builder.event;

import ilog.views.css.model.IlvRule;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the style change listeners of a customizer and sends them events.
 */
public class IlvStyleChangeSupport {

    private final Object source;
    private final List listeners = new ArrayList();

    /**
     * Creates a support for a customizer.
     * @param source the source of the events
     */
    public IlvStyleChangeSupport(Object source) {
        this.source = source;
    }

    /**
     * Adds a listener.
     */
    public void addStyleChangeListener(StyleChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener.
     */
    public void removeStyleChangeListener(StyleChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends an event for declarations of an object.
     * @param target the edited object, or <code>null</code>
     * @param declarations the declarations
     * @param append <code>true</code> for an {@link StyleChangeEvent#ADD}
     * event, <code>false</code> for an {@link StyleChangeEvent#OVERRIDE} one
     * @param additionalRules the sub-object rules the declarations refer to,
     * or <code>null</code>
     */
    public void fireStyleChangeEvent(Object target, IlvCSSDeclaration[] declarations,
                                     boolean append, IlvRule[] additionalRules) {
        StyleChangeEvent event =
            new StyleChangeEvent(source, null, declarations, additionalRules,
                                 append ? StyleChangeEvent.ADD : StyleChangeEvent.OVERRIDE);
        event.setBean(target);
        fireStyleChangeEvent(event);
    }

    /**
     * Sends an event to the listeners.
     */
    public void fireStyleChangeEvent(StyleChangeEvent event) {
        List copy = new ArrayList(listeners);
        for (int i = 0; i < copy.size(); i++) {
            ((StyleChangeListener) copy.get(i)).styleChange(event);
        }
    }
}
