package ilog.views.builder.event;

import java.util.EventListener;

/**
 * A listener of the style changes made in a customizer.
 */
public interface StyleChangeListener extends EventListener {

    /**
     * Called when a style changes.
     */
    void styleChange(StyleChangeEvent ev);
}
