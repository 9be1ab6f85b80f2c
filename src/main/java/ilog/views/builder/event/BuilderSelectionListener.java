package ilog.views.builder.event;

import java.util.EventListener;

/**
 * A listener of the selection of a builder document; the views of the
 * document that implement it are told of its changes.
 */
public interface BuilderSelectionListener extends EventListener {

    /**
     * Called when the selected object changes.
     */
    void selectionChanged(BuilderSelectionEvent ev);
}
