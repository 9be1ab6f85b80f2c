package ilog.views.builder.editor;

import ilog.views.builder.event.StyleChangeListener;

/**
 * A small customizer that edits one property of an object and reports
 * each change the user makes as a style change: a declaration for the
 * property, with the sub-object rules it refers to.
 */
public interface IlvCSSMicroCustomizer {

    /**
     * Shows the value of the property; no style change is reported.
     * @param object the value of the edited property
     */
    void setObject(Object object);

    /**
     * Returns the name of the state (pseudo-class) whose style is edited,
     * or <code>null</code> for the normal state.
     */
    String getStateName();

    /**
     * Adds a listener of the style changes.
     */
    void addStyleChangeListener(StyleChangeListener l);

    /**
     * Removes a listener of the style changes.
     */
    void removeStyleChangeListener(StyleChangeListener l);

    /**
     * Reports the current value as a style change.
     * @param append <code>true</code> to add the declaration to the rule,
     * <code>false</code> to override it
     */
    void fireStyleChangeEvent(boolean append);
}
