package ilog.views.css.model.chart;

import ilog.views.chart.IlvChart;
import ilog.views.chart.styling.function.IlvChartDecorationFunction;
import ilog.views.chart.styling.function.IlvChartInteractorFunction;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.css.IlvCSSEngine;
import ilog.views.util.css.IlvCSSFunction;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.css.parser.SimpleSelector;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The rule model of the style sheets of a chart, for a style sheet editor:
 * its rules are those of the chart's CSS engine, and its strategy (an
 * {@link IlvChartCSSStrategy}) links them to the chart's objects.
 * <p>
 * It keeps the strategy's caches up to date: the <code>chart</code> rule,
 * and the sub-object rules listed by the chart rule's
 * <code>decorations: @|decorations(@#deco1,...)</code> and
 * <code>interactors: @|interactors(@#zoom1,...)</code> values, which style
 * the chart's decorations and interactors in the same order.
 */
public class IlvChartCSS extends IlvRuleModelImpl {

    /**
     * The default colours of the series of a new chart of the designer.
     */
    public static final Color[] CHART_DEFAULT_COLORS = {
        new Color(0x6394ef), new Color(0xce6394), new Color(0x32cd32), new Color(0xf5deb3)
    };

    /**
     * The writer that turns beans into declarations and sub-object rules.
     */
    public static final IlvCSSWriter CSS_CONVERTER = new IlvCSSWriter(IlvCSSBeans.createDOMImplementation());

    /**
     * The <code>decorations</code> function of chart style sheets.
     */
    public static final IlvCSSFunction DECORATION_FUNCTION = new IlvChartDecorationFunction();

    /**
     * The <code>interactors</code> function of chart style sheets.
     */
    public static final IlvCSSFunction INTERACTOR_FUNCTION = new IlvChartInteractorFunction();

    private boolean generatingCSSOnPropertyChange = true;

    private final PropertyChangeListener chartListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            if ("styleSheets".equals(event.getPropertyName())) {
                // the rules become those of the new style sheets
                IlvRule[] rules = trimRules(true);
                if (rules != null) {
                    getStrategy().updateChartRuleCache(rules);
                }
            } else if ("decorations".equals(event.getPropertyName())) {
                chartObjectsChanged(DECORATION_FUNCTION, "deco", ((IlvChart) event.getSource()).getDecorations());
            } else if ("interactors".equals(event.getPropertyName())) {
                chartObjectsChanged(INTERACTOR_FUNCTION, "interactor",
                                    Arrays.asList(((IlvChart) event.getSource()).getInteractors()));
            }
        }
    };

    /**
     * Creates the rule model of the chart of a strategy, if it has one.
     */
    public IlvChartCSS(IlvChartCSSStrategy strategy) {
        super(strategy);
        if (strategy.getChart() != null) {
            setChart(strategy.getChart());
        }
    }

    private IlvChartCSSStrategy getStrategy() {
        return (IlvChartCSSStrategy) getCSSStrategy();
    }

    /**
     * Sets the chart: its strategy now links the rules to this chart, and
     * the rules are those of the chart's style sheets ({@link #trimRules}).
     */
    public void setChart(IlvChart chart) {
        IlvChart old = getStrategy().getChart();
        if (old != null) {
            old.removePropertyChangeListener(chartListener);
        }
        getStrategy().setChart(chart);
        if (chart != null) {
            chart.addPropertyChangeListener(chartListener);
            trimRules(true);
        }
    }

    /**
     * Sets whether a change of the chart's decorations or interactors by
     * program, which leaves the chart rule out of step, is written into the
     * chart rule: its <code>decorations</code> or <code>interactors</code>
     * value then lists new sub-object rules, one per object, which replace
     * the former ones. Otherwise, only the caches are reset. It is on by
     * default.
     */
    public void setGeneratingCSSOnPropertyChange(boolean generating) {
        this.generatingCSSOnPropertyChange = generating;
    }

    /**
     * Replaces the rules and resets the caches ({@link #resetRulesCaches}).
     */
    @Override
    public void setRules(IlvRule[] rules) {
        super.setRules(rules);
        resetRulesCaches();
    }

    /**
     * Makes the rules of this model those of the chart's style sheets, in
     * their order, through {@link #setRules}. The style sheet rules of a
     * selector are first merged into the first one, the declarations of the
     * later ones replacing those of the same properties, so that each
     * selector has one rule. A rule of the model whose style sheet rule is
     * still there is kept, with its enabled and configuration states; the
     * other rules are dropped, except the disabled ones if asked.
     * @param keepDisabled <code>true</code> to keep the disabled rules of the
     * model, which are not in the style sheets, at the end.
     * @return the rules, or <code>null</code> if there is no chart.
     */
    public IlvRule[] trimRules(boolean keepDisabled) {
        if (getStrategy().getCSSBeans() == null) {
            return null;
        }
        IlvCSSEngine engine = getStrategy().getCSSBeans().getCSSengine();
        Rule[] sheetRules = mergeSameRules(engine.getRules(false));
        engine.setRules(sheetRules);
        IlvRule[] current = getAllRules(false);
        List<IlvRule> rules = new ArrayList<IlvRule>();
        for (int i = 0; i < sheetRules.length; i++) {
            IlvRule rule = null;
            for (int j = 0; j < current.length && rule == null; j++) {
                if (current[j] instanceof IlvRuleImpl && ((IlvRuleImpl) current[j]).getRule() == sheetRules[i]) {
                    rule = current[j];
                }
            }
            rules.add((rule != null) ? rule : new IlvRuleImpl(sheetRules[i]));
        }
        for (int j = 0; keepDisabled && j < current.length; j++) {
            if (!current[j].isEnabled() && !rules.contains(current[j])) {
                rules.add(current[j]);
            }
        }
        IlvRule[] result = rules.toArray(new IlvRule[rules.size()]);
        setRules(result);
        return result;
    }

    // The rules with one rule per selector, in the order of the first ones
    private static Rule[] mergeSameRules(Rule[] rules) {
        Map<String, Rule> firstRules = new HashMap<String, Rule>();
        List<Rule> result = new ArrayList<Rule>();
        for (int i = 0; i < rules.length; i++) {
            Rule first = firstRules.get(rules[i].toString());
            if (first == null) {
                firstRules.put(rules[i].toString(), rules[i]);
                result.add(rules[i]);
                continue;
            }
            List<Declaration> declarations = new ArrayList<Declaration>(Arrays.asList(first.getDeclarations()));
            Declaration[] later = rules[i].getDeclarations();
            for (int j = 0; j < later.length; j++) {
                for (Iterator<Declaration> k = declarations.iterator(); k.hasNext();) {
                    if (k.next().getProperty().equals(later[j].getProperty())) {
                        k.remove();
                    }
                }
                declarations.add(later[j]);
            }
            first.setDeclarations(declarations.toArray(new Declaration[declarations.size()]));
        }
        return result.toArray(new Rule[result.size()]);
    }

    /**
     * Removes from a list of rules the sub-object rules that no other rule of
     * the list refers to (<code>@#id</code>), for example the rule of a
     * decoration taken out of the <code>decorations</code> list.
     * @param rules the rules, changed.
     * @return the list.
     */
    public List cleanRulesSet(List rules) {
        boolean removed = true;
        while (removed) {
            removed = false;
            for (Iterator i = rules.iterator(); i.hasNext();) {
                IlvRule rule = (IlvRule) i.next();
                String id = getSubobjectID(rule);
                if (id != null && !isReferenced(rules, "@#" + id)) {
                    i.remove();
                    removed = true;
                }
            }
        }
        return rules;
    }

    // The id of a Subobject#id or #id rule, else null
    private static String getSubobjectID(IlvRule rule) {
        if (!(rule instanceof IlvRuleImpl)) {
            return null;
        }
        SimpleSelector[] selector = ((IlvRuleImpl) rule).getRule().getSelector();
        if (selector.length != 1 || selector[0].getID() == null) {
            return null;
        }
        String type = selector[0].getType();
        return (type == null || "Subobject".equals(type)) ? selector[0].getID() : null;
    }

    private static boolean isReferenced(List rules, String reference) {
        for (Iterator i = rules.iterator(); i.hasNext();) {
            IlvRule rule = (IlvRule) i.next();
            if (rule instanceof IlvRuleImpl) {
                Declaration[] declarations = ((IlvRuleImpl) rule).getRule().getDeclarations();
                for (int j = 0; j < declarations.length; j++) {
                    String value = declarations[j].getValue();
                    if (value != null && containsReference(value, reference)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Whether the text holds the reference, not as the start of a longer id
    private static boolean containsReference(String text, String reference) {
        int index = text.indexOf(reference);
        while (index >= 0) {
            int end = index + reference.length();
            if (end == text.length() || !Character.isJavaIdentifierPart(text.charAt(end))) {
                return true;
            }
            index = text.indexOf(reference, end);
        }
        return false;
    }

    /**
     * Updates the strategy's caches from the rules: the chart rule
     * ({@link IlvChartCSSStrategy#updateChartRuleCache}), and the rules of the
     * decorations and interactors, from the chart rule's
     * <code>decorations</code> and <code>interactors</code> values. A list is
     * cleared when its value is missing or names a missing rule.
     */
    public void resetRulesCaches() {
        IlvChartCSSStrategy strategy = getStrategy();
        strategy.updateChartRuleCache(getAllRules(false));
        List<IlvRule> decorationRules = getListedRules("decorations");
        strategy.clearDecorationRules();
        if (decorationRules != null) {
            strategy.setDecorationRules(decorationRules);
        }
        strategy.setInteractorRules(getListedRules("interactors"));
    }

    // The rules named by the @#id arguments of a function value of the
    // chart rule, in order; null if there is none or one is missing
    private List<IlvRule> getListedRules(String property) {
        IlvRule chartRule = getStrategy().getChartRule();
        String value = (chartRule != null) ? chartRule.getDeclarationValue(property) : null;
        if (value == null) {
            return null;
        }
        List<IlvRule> rules = new ArrayList<IlvRule>();
        IlvRule[] all = getAllRules(false);
        int index = value.indexOf("@#");
        while (index >= 0) {
            int end = index + 2;
            while (end < value.length() && Character.isJavaIdentifierPart(value.charAt(end))) {
                end++;
            }
            String id = value.substring(index + 2, end);
            IlvRule found = null;
            for (int i = 0; i < all.length; i++) {
                if (id.equals(getSubobjectID(all[i]))) {
                    found = all[i];
                }
            }
            if (found == null) {
                return null;
            }
            rules.add(found);
            index = value.indexOf("@#", end);
        }
        return rules;
    }

    // The chart's decorations or interactors changed: writes them into the
    // chart rule when they no longer match their rules
    private void chartObjectsChanged(IlvCSSFunction function, String prefix, List objects) {
        String property = function.getName();
        List<IlvRule> rules = getListedRules(property);
        IlvRule chartRule = getStrategy().getChartRule();
        if (!generatingCSSOnPropertyChange || chartRule == null || matches(rules, objects)) {
            resetRulesCaches();
            return;
        }
        String[] ids = new String[objects.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = "Subobject#" + prefix + Integer.toHexString(System.identityHashCode(objects.get(i)));
        }
        IlvCSSWriter.IlvCSSCustomizerDeclarations converted;
        try {
            CSS_CONVERTER.reset();
            converted = CSS_CONVERTER.convertProperty(property, function, objects.toArray(), ids, null, null);
        } catch (Exception e) {
            resetRulesCaches();
            return;
        }
        setAdjusting(true);
        try {
            if (rules != null) {
                for (int i = 0; i < rules.size(); i++) {
                    removeRule(rules.get(i));
                }
            }
            setDeclaration(chartRule, converted.getDeclarations()[0]);
            IlvRule[] added = converted.getAdditionalRules();
            for (int i = 0; i < added.length; i++) {
                addRule(added[i]);
            }
            ruleChanged(chartRule);
            resetRulesCaches();
        } finally {
            setAdjusting(false);
        }
    }

    // Whether each object is of the class its rule creates
    private static boolean matches(List<IlvRule> rules, List objects) {
        int count = (rules != null) ? rules.size() : 0;
        if (count != objects.size()) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            String cls = rules.get(i).getDeclarationValue("class");
            if (cls == null) {
                return false;
            }
            int open = cls.indexOf('(');
            String name = ((open >= 0) ? cls.substring(0, open) : cls).trim();
            if (!objects.get(i).getClass().getName().equals(name)) {
                return false;
            }
        }
        return true;
    }

    // Sets or adds a declaration of a rule
    private static void setDeclaration(IlvRule rule, Declaration declaration) {
        IlvCSSDeclaration existing = rule.getDeclaration(declaration.getProperty());
        if (existing instanceof Declaration) {
            ((Declaration) existing).setDeclarationValue(declaration.getDeclarationValue());
        } else {
            Declaration[] declarations = ((IlvRuleImpl) rule).getRule().getDeclarations();
            Declaration[] more = new Declaration[declarations.length + 1];
            System.arraycopy(declarations, 0, more, 0, declarations.length);
            more[declarations.length] = declaration;
            rule.setDeclarations(more);
        }
    }
}
