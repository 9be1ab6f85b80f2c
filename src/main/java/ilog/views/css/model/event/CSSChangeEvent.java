package ilog.views.css.model.event;

import ilog.views.css.model.IlvRule;

import java.util.EventObject;

/**
 * The change of the rules of a rule model.
 */
public class CSSChangeEvent extends EventObject {

    /** A rule was added. */
    public static final int ADD = 0;

    /** A rule was removed. */
    public static final int DELETE = 1;

    /** The declarations of a rule changed. */
    public static final int MODIFY = 2;

    /** All the rules were replaced; the event has no rule. */
    public static final int OVERRIDE = 3;

    private final int mode;
    private final IlvRule rule;

    /**
     * Creates an event.
     * @param source the rule model
     * @param mode {@link #ADD}, {@link #DELETE}, {@link #MODIFY} or
     * {@link #OVERRIDE}
     * @param rule the rule, or <code>null</code> for {@link #OVERRIDE}
     */
    public CSSChangeEvent(Object source, int mode, IlvRule rule) {
        super(source);
        this.mode = mode;
        this.rule = rule;
    }

    /**
     * Returns the kind of change.
     * @return {@link #ADD}, {@link #DELETE}, {@link #MODIFY} or
     * {@link #OVERRIDE}
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns the changed rule.
     * @return the rule, or <code>null</code> for {@link #OVERRIDE}
     */
    public IlvRule getRule() {
        return rule;
    }
}
