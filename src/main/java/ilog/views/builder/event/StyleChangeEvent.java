package ilog.views.builder.event;

import ilog.views.css.model.IlvRule;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.util.EventObject;

/**
 * A change of style made in a customizer: declarations to add to, override
 * in or delete from a rule, with the sub-object rules they refer to.
 */
public class StyleChangeEvent extends EventObject {

    /**
     * The declarations are added to the rule, which may be a new one.
     */
    public static final int ADD = 0;

    /**
     * The declarations replace those of an existing rule.
     */
    public static final int OVERRIDE = 1;

    /**
     * The declarations are deleted from the rule.
     */
    public static final int DELETE = 2;

    /**
     * An event adding declarations.
     */
    public static class Add extends StyleChangeEvent {

        /**
         * Creates an event adding declarations to a rule.
         * @param source the customizer
         * @param rule the rule, or <code>null</code> for the rule of the
         * edited object
         * @param declarations the declarations
         * @param additionalRules the sub-object rules the declarations refer
         * to, or <code>null</code>
         */
        public Add(Object source, IlvRule rule, IlvCSSDeclaration[] declarations,
                   IlvRule[] additionalRules) {
            super(source, rule, declarations, additionalRules, ADD);
        }
    }

    /**
     * An event deleting declarations.
     */
    public static class Remove extends StyleChangeEvent {

        /**
         * Creates an event deleting declarations from a rule.
         * @param source the customizer
         * @param rule the rule, or <code>null</code> for the rule of the
         * edited object
         * @param declarations the declarations, of which the properties count
         * @param additionalRules the sub-object rules, or <code>null</code>
         */
        public Remove(Object source, IlvRule rule, IlvCSSDeclaration[] declarations,
                      IlvRule[] additionalRules) {
            super(source, rule, declarations, additionalRules, DELETE);
        }
    }

    private IlvRule rule;
    private final IlvCSSDeclaration[] declarations;
    private final IlvRule[] additionalRules;
    private final int mode;
    private Object bean;

    /**
     * Creates an event.
     * @param source the customizer
     * @param rule the rule, or <code>null</code>
     * @param declarations the declarations, or <code>null</code>
     * @param additionalRules the sub-object rules, or <code>null</code>
     * @param mode {@link #ADD}, {@link #OVERRIDE} or {@link #DELETE}
     */
    public StyleChangeEvent(Object source, IlvRule rule, IlvCSSDeclaration[] declarations,
                            IlvRule[] additionalRules, int mode) {
        super(source);
        this.rule = rule;
        this.declarations = declarations;
        this.additionalRules = additionalRules;
        this.mode = mode;
    }

    /**
     * Returns the rule changed, or <code>null</code>.
     */
    public IlvRule getRule() {
        return rule;
    }

    /**
     * Sets the rule changed.
     */
    public void setRule(IlvRule rule) {
        this.rule = rule;
    }

    /**
     * Returns the edited object whose style changes, or <code>null</code>.
     */
    public Object getBean() {
        return bean;
    }

    /**
     * Sets the edited object whose style changes.
     */
    public void setBean(Object bean) {
        this.bean = bean;
    }

    /**
     * Returns {@link #ADD}, {@link #OVERRIDE} or {@link #DELETE}.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Tells whether the declarations are deleted.
     */
    public boolean isDeleteMode() {
        return mode == DELETE;
    }

    /**
     * Returns the declarations, or <code>null</code>.
     */
    public IlvCSSDeclaration[] getDeclarations() {
        return declarations;
    }

    /**
     * Returns the sub-object rules the declarations refer to, or
     * <code>null</code>.
     */
    public IlvRule[] getAdditionalRules() {
        return additionalRules;
    }
}
