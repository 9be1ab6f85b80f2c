package ilog.views.css.model.event;

import java.util.EventListener;

/**
 * A listener of the changes of the rules of a rule model.
 */
public interface CSSChangeListener extends EventListener {

    /**
     * Called when the rules changed.
     * @param event the change
     */
    void cssChanged(CSSChangeEvent event);
}
