package ilog.views.util.cssbeans;

import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.IlvCSSEngine;
import ilog.views.util.css.IlvCSSFunction;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.model.IlvBeansInterpretation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Styles beans with style sheets: the rules of its CSS engine that match an
 * object of a CSS model are applied, in cascade order, to the bean that
 * stands for it, through the bean's setters. Values are converted to the
 * setter types: numbers, booleans, colours (<code>#rrggbb</code> or names),
 * fonts (<code>"Family,style,size"</code>), comma lists (arrays, insets,
 * dimensions, points), constant names (tags of the property editor or
 * static fields, as in <code>renderingType: BAR</code>),
 * <code>@#id</code> sub-objects built from the <code>class</code> and
 * other declarations of the <code>Subobject#id</code> rule, and
 * <code>@|name(...)</code> values of the registered functions.
 * Properties starting with <code>_</code> are metadata and are not applied;
 * a value that converts to no setter is ignored.
 */
public class IlvCSSBeans implements IlvBeansInterpretation {

    private final IlvCSSEngine engine;
    private final List matchedRules = new ArrayList();
    private final Map functions = new HashMap();

    /**
     * Creates a styler with an engine without rules.
     */
    public IlvCSSBeans() {
        engine = new IlvCSSEngine(createDOMImplementation());
    }

    /**
     * Creates the factory of style sheet objects.
     * @return the factory
     */
    public static IlvCSSDOMImplementation createDOMImplementation() {
        return new IlvCSSDOMImplementation();
    }

    /**
     * Returns the CSS engine that holds the style sheets.
     * @return the engine
     */
    public IlvCSSEngine getCSSengine() {
        return engine;
    }

    /**
     * Registers a function for <code>@|name(...)</code> values.
     * @param function the function
     */
    public void addFunction(IlvCSSFunction function) {
        functions.put(function.getName(), function);
    }

    /**
     * Returns the rules recorded as matched since the last {@link #clear}.
     * @return the rules, each once
     */
    public Rule[] getMatchedRules() {
        return (Rule[]) matchedRules.toArray(new Rule[matchedRules.size()]);
    }

    /**
     * Forgets the rules recorded as matched.
     */
    public void clear() {
        matchedRules.clear();
    }

    /**
     * Applies to a bean the declarations of the rules of the engine that
     * match a node, in cascade order.
     * @param model the CSS model
     * @param root the root of the model
     * @param node the node
     * @param bean the bean, or <code>null</code> to create it from the
     * <code>class</code> declaration
     * @param recordMatches <code>true</code> to record the matching rules
     * @param pseudoClasses the active pseudo-classes, or <code>null</code>
     * @return the bean, or <code>null</code> if none was given or created
     */
    public Object createBeanAndApplyDeclarations(IlvCSSModel model,
                                                 Object root, Object node,
                                                 Object bean,
                                                 boolean recordMatches,
                                                 String[] pseudoClasses) {
        Rule[] rules = engine.getMatchingRules(model, root, node,
                                               pseudoClasses);
        if (recordMatches) {
            for (int i = 0; i < rules.length; i++)
                if (!matchedRules.contains(rules[i]))
                    matchedRules.add(rules[i]);
        }
        return applyDeclarations(rules, engine.getRules(false), model, node,
                                 bean);
    }

    /**
     * Applies to a bean the declarations of rules; for a property declared
     * by several rules, the last rule wins.
     * @param rules the rules, by increasing priority
     * @param subobjectRules the rules where <code>@#id</code> sub-objects
     * are looked for
     * @param model the CSS model of the styled node
     * @param node the styled node
     * @param bean the bean, or <code>null</code> to create it from the
     * <code>class</code> declaration
     * @return the bean, or <code>null</code> if none was given or created
     */
    public Object applyDeclarations(Rule[] rules, Rule[] subobjectRules,
                                    IlvCSSModel model, Object node,
                                    Object bean) {
        ValueConverter converter =
            new ValueConverter(functions, subobjectRules, model, node);
        return converter.apply(bean, cascade(rules));
    }

    /**
     * Returns the declared values (property to CSS text) of rules sorted by
     * increasing priority, the last declaration of a property winning.
     */
    static Map cascade(Rule[] rules) {
        Map values = new LinkedHashMap();
        for (int i = 0; i < rules.length; i++) {
            Declaration[] d = rules[i].getDeclarations();
            for (int j = 0; j < d.length; j++) {
                String property = d[j].getProperty();
                String value = d[j].getValue();
                if (property == null || value == null)
                    continue;
                values.remove(property);
                values.put(property, value);
            }
        }
        return values;
    }
}
