package ilog.views.util.css.model;

import ilog.views.util.css.IlvCSSModel;

/**
 * Applies style sheet declarations to the beans of a CSS model.
 */
public interface IlvBeansInterpretation {

    /**
     * Forgets the rules recorded as matched and the state kept between
     * applications.
     */
    void clear();

    /**
     * Applies to a bean the declarations of the rules that match a node, in
     * cascade order; if the bean is <code>null</code>, it is created from the
     * <code>class</code> declaration.
     * @param model the CSS model
     * @param root the root of the model
     * @param node the node the rules are matched against
     * @param bean the bean, or <code>null</code>
     * @param recordMatches <code>true</code> to record the matching rules
     * as matched
     * @param pseudoClasses the active pseudo-classes, or <code>null</code>
     * @return the bean
     */
    Object createBeanAndApplyDeclarations(IlvCSSModel model, Object root,
                                          Object node, Object bean,
                                          boolean recordMatches,
                                          String[] pseudoClasses);
}
