package ilog.views.css.model;

import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.IlvCSSEngine;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.parser.AttributeSelector;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.css.parser.SimpleSelector;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Matching and application of the rules of a rule model.
 */
public final class IlvRuleUtils {

    private IlvRuleUtils() {
    }

    /**
     * Creates a rule without declarations.
     * @param dom the factory of the style sheet objects
     * @param selector the selector text
     * @return the rule
     * @throws IllegalArgumentException if the selector cannot be parsed
     */
    public static IlvRule createRule(IlvCSSDOMImplementation dom,
                                     String selector) {
        try {
            return new IlvRuleImpl(dom.createRule(selector));
        } catch (IlvStylingException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Returns the objects of a CSS model that a rule matches, as styled
     * with the rule's own pseudo-classes active.
     * @param rule the rule, an {@link IlvRuleImpl}
     * @param beans the styler of the model's beans, not needed for
     * matching; may be <code>null</code>
     * @param model the CSS model
     * @param root the object the search starts from, included
     * @return the objects, never <code>null</code>
     */
    public static Object[] getMatchingObjects(IlvRule rule, IlvCSSBeans beans,
                                              IlvCSSModel model, Object root) {
        List result = new ArrayList();
        if (rule instanceof IlvRuleImpl && root != null) {
            Rule r = ((IlvRuleImpl) rule).getRule();
            collect(r, model, root, r.getPseudos(), result);
        }
        return result.toArray();
    }

    private static void collect(Rule rule, IlvCSSModel model, Object node,
                                String[] pseudos, List result) {
        if (IlvCSSEngine.isMatching(rule, model, null, node, pseudos))
            result.add(node);
        Object[] children = model.getChildrenAsArray(node);
        if (children != null)
            for (int i = 0; i < children.length; i++)
                collect(rule, model, children[i], pseudos, result);
    }

    /**
     * Returns the enabled rules of a rule model that match an object.
     * @param node the object
     * @param rules the rule model
     * @param model the CSS model of the object
     * @param root the root of the CSS model
     * @param pseudoClasses the active pseudo-classes, or <code>null</code>
     * @return the rules, {@link IlvRuleImpl}s in style sheet order
     */
    public static IlvRule[] getMatchedRules(Object node, IlvRuleModel rules,
                                            IlvCSSModel model, Object root,
                                            String[] pseudoClasses) {
        IlvRule[] all = rules.getAllRules(true);
        List result = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof IlvRuleImpl
                && IlvCSSEngine.isMatching(((IlvRuleImpl) all[i]).getRule(),
                                           model, root, node, pseudoClasses))
                result.add(all[i]);
        }
        return (IlvRule[]) result.toArray(new IlvRule[result.size()]);
    }

    /**
     * Applies to a bean the enabled rules that match an object, in cascade
     * order; <code>@|function(...)</code> values are ignored.
     * @param rules the rules; they are also where <code>@#id</code>
     * sub-objects are looked for
     * @param model the CSS model of the object
     * @param root the root of the CSS model
     * @param node the object
     * @param pseudoClasses the active pseudo-classes, or <code>null</code>
     * @param bean the bean
     * @return the bean
     */
    public static Object applyCSS(IlvRule[] rules, IlvCSSModel model,
                                  Object root, Object node,
                                  String[] pseudoClasses, Object bean) {
        return applyCSS(rules, model, root, node, pseudoClasses, bean, null);
    }

    /**
     * Applies to a bean the enabled rules that match an object, in cascade
     * order.
     * @param rules the rules; they are also where <code>@#id</code>
     * sub-objects are looked for
     * @param model the CSS model of the object
     * @param root the root of the CSS model
     * @param node the object
     * @param pseudoClasses the active pseudo-classes, or <code>null</code>
     * @param bean the bean
     * @param beans the styler whose functions compute the
     * <code>@|function(...)</code> values, or <code>null</code>
     * @return the bean
     */
    public static Object applyCSS(IlvRule[] rules, IlvCSSModel model,
                                  Object root, Object node,
                                  String[] pseudoClasses, Object bean,
                                  IlvCSSBeans beans) {
        List all = new ArrayList();
        List matching = new ArrayList();
        for (int i = 0; i < rules.length; i++) {
            if (!(rules[i] instanceof IlvRuleImpl) || !rules[i].isEnabled())
                continue;
            Rule r = ((IlvRuleImpl) rules[i]).getRule();
            all.add(r);
            if (IlvCSSEngine.isMatching(r, model, root, node, pseudoClasses))
                matching.add(r);
        }
        Rule[] sorted = (Rule[]) matching.toArray(new Rule[matching.size()]);
        Arrays.sort(sorted, Rule.getComparator());
        if (beans == null)
            beans = new IlvCSSBeans();
        return beans.applyDeclarations(sorted,
                                       (Rule[]) all.toArray(new Rule[all.size()]),
                                       model, node, bean);
    }

    /**
     * A CSS model of one object, the rule itself: its type, ID, classes and
     * attributes are the ones the rule's last simple selector requires. The
     * rules that match it style every object the rule styles.
     */
    public static class SingletonCSSModel implements IlvCSSModel.Tree {

        private final IlvRule rule;

        /**
         * Creates the model of a rule.
         * @param rule the rule, an {@link IlvRuleImpl}
         */
        public SingletonCSSModel(IlvRule rule) {
            this.rule = rule;
        }

        private SimpleSelector last() {
            if (!(rule instanceof IlvRuleImpl))
                return null;
            SimpleSelector[] s = ((IlvRuleImpl) rule).getRule().getSelector();
            return s.length > 0 ? s[s.length - 1] : null;
        }

        public String getType(Object node) {
            return rule.getType();
        }

        public String getID(Object node) {
            return rule.getSelector().getID();
        }

        public String getCSSclasses(Object node) {
            SimpleSelector last = last();
            if (last == null || last.getCSSclasses().length == 0)
                return null;
            StringBuffer sb = new StringBuffer();
            String[] classes = last.getCSSclasses();
            for (int i = 0; i < classes.length; i++) {
                if (i > 0)
                    sb.append(' ');
                sb.append(classes[i]);
            }
            return sb.toString();
        }

        public String getValue(Object node, String attName) {
            SimpleSelector last = last();
            if (last == null)
                return null;
            AttributeSelector[] attributes = last.getAttributes();
            for (int i = 0; i < attributes.length; i++)
                if (attributes[i].getName().equals(attName))
                    return attributes[i].getValue();
            return null;
        }

        public Object getValueAsObject(Object node, String attName) {
            return getValue(node, attName);
        }

        public Object[] getChildrenAsArray(Object node) {
            return null;
        }

        public Object getParent(Object node) {
            return null;
        }
    }
}
