package ilog.views.css.model;

import ilog.views.css.model.event.CSSChangeListener;
import ilog.views.util.styling.IlvStylingException;

/**
 * An editable set of style sheet rules.
 */
public interface IlvRuleModel {

    /**
     * Returns the rules.
     * @param enabledOnly <code>true</code> to leave out disabled rules
     * @return the rules, in style sheet order
     */
    IlvRule[] getAllRules(boolean enabledOnly);

    /**
     * Returns the rule with a selector.
     * @param selector the selector text; it is parsed, so spacing and quotes
     * do not matter
     * @param enabledOnly <code>true</code> to leave out disabled rules
     * @param last <code>true</code> for the last of several such rules (the
     * one that wins the cascade), <code>false</code> for the first
     * @return the rule, or <code>null</code> if there is none
     * @throws IlvStylingException if the selector cannot be parsed
     */
    IlvRule getRule(String selector, boolean enabledOnly, boolean last)
        throws IlvStylingException;

    /**
     * Returns the rule of the model with the selector of a rule.
     * @param rule the rule, of this model or not
     * @param enabledOnly <code>true</code> to leave out disabled rules
     * @param last <code>true</code> for the last of several such rules,
     * <code>false</code> for the first
     * @return the rule, or <code>null</code> if there is none
     */
    IlvRule getSameRule(IlvRule rule, boolean enabledOnly, boolean last);

    /**
     * Adds a rule at the end.
     * @param rule the rule
     */
    void addRule(IlvRule rule);

    /**
     * Removes a rule.
     * @param rule the rule
     */
    void removeRule(IlvRule rule);

    /**
     * Tells the listeners that the declarations of a rule changed.
     * @param rule the rule
     */
    void ruleChanged(IlvRule rule);

    /**
     * Starts or ends a series of changes: while adjusting, change events are
     * held, then sent when the adjusting ends.
     * @param adjusting <code>true</code> to start, <code>false</code> to end
     */
    void setAdjusting(boolean adjusting);

    /**
     * Tells whether a series of changes is in progress.
     * @return <code>true</code> while adjusting
     */
    boolean isAdjusting();

    /**
     * Adds a listener of the changes.
     * @param listener the listener
     */
    void addCSSChangeListener(CSSChangeListener listener);

    /**
     * Removes a listener of the changes.
     * @param listener the listener
     */
    void removeCSSChangeListener(CSSChangeListener listener);
}
