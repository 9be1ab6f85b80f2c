package ilog.views.css.model;

import ilog.views.util.cssbeans.IlvCSSBeans;

/**
 * Links the rules of a rule model to the objects they style.
 */
public interface IlvRuleModelStrategy {

    /**
     * Returns the styler of the objects.
     * @return the styler, or <code>null</code> if there is no styled object
     */
    IlvCSSBeans getCSSBeans();

    /**
     * Returns the rules that a user interface shows.
     * @param rules the rules
     * @return the shown rules
     */
    IlvRule[] getVisibleRules(IlvRule[] rules);

    /**
     * Tells whether a rule configures the objects rather than styling them.
     * @param rule the rule
     * @return <code>true</code> for a configuration rule
     */
    boolean isConfigurationRule(IlvRule rule);

    /**
     * Returns the objects a rule styles.
     * @param rule the rule
     * @return the objects, never <code>null</code>
     */
    Object[] getMatchingObjects(IlvRule rule);

    /**
     * Returns the rules that style an object, the most specific first.
     * @param model the rule model
     * @param object the object
     * @return the rules
     */
    IlvRule[] getMatchedRules(IlvRuleModel model, Object object);

    /**
     * Returns a bean that shows the style a rule gives.
     * @param model the rule model
     * @param rule the rule
     * @return the bean, or <code>null</code>
     */
    Object makeBeanFromRule(IlvRuleModel model, IlvRule rule);

    /**
     * Applies to a bean the rules of the model that style the objects a rule
     * styles.
     * @param model the rule model
     * @param rule the rule
     * @param bean the bean
     * @return the bean
     */
    Object initBeanFromRule(IlvRuleModel model, IlvRule rule, Object bean);
}
