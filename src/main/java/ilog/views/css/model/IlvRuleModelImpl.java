package ilog.views.css.model;

import ilog.views.css.model.event.CSSChangeEvent;
import ilog.views.css.model.event.CSSChangeListener;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.IlvCSSEngine;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule model that keeps its rules in a list and tells its listeners of
 * the changes.
 */
public class IlvRuleModelImpl implements IlvRuleModel {

    private final IlvRuleModelStrategy strategy;
    private final IlvCSSDOMImplementation dom =
        IlvCSSBeans.createDOMImplementation();
    private final List rules = new ArrayList();
    private final List listeners = new ArrayList();
    private final List heldEvents = new ArrayList();
    private boolean adjusting;

    /**
     * Creates an empty model.
     * @param strategy the strategy that links the rules to the objects
     * they style, or <code>null</code>
     */
    protected IlvRuleModelImpl(IlvRuleModelStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Returns the strategy that links the rules to the objects they style.
     * @return the strategy, or <code>null</code>
     */
    public IlvRuleModelStrategy getCSSStrategy() {
        return strategy;
    }

    /**
     * Returns the factory of the style sheet objects of the rules.
     * @return the factory
     */
    public IlvCSSDOMImplementation getDOMImplementation() {
        return dom;
    }

    /**
     * Replaces the rules and tells the listeners with an
     * {@link CSSChangeEvent#OVERRIDE} event.
     * @param rules the rules
     */
    public void setRules(IlvRule[] rules) {
        this.rules.clear();
        if (rules != null)
            for (int i = 0; i < rules.length; i++)
                this.rules.add(rules[i]);
        fireCSSChangeEvent(new CSSChangeEvent(this, CSSChangeEvent.OVERRIDE,
                                              null));
    }

    public IlvRule[] getAllRules(boolean enabledOnly) {
        List result = new ArrayList();
        for (int i = 0; i < rules.size(); i++) {
            IlvRule r = (IlvRule) rules.get(i);
            if (!enabledOnly || r.isEnabled())
                result.add(r);
        }
        return (IlvRule[]) result.toArray(new IlvRule[result.size()]);
    }

    /**
     * Returns the rules that a user interface shows, as the strategy
     * selects them.
     * @param enabledOnly <code>true</code> to leave out disabled rules
     * @return the rules
     */
    public IlvRule[] getRules(boolean enabledOnly) {
        IlvRule[] all = getAllRules(enabledOnly);
        return strategy != null ? strategy.getVisibleRules(all) : all;
    }

    public IlvRule getRule(String selector, boolean enabledOnly, boolean last)
        throws IlvStylingException {
        return find(dom.createRule(selector).toString(), enabledOnly, last);
    }

    public IlvRule getSameRule(IlvRule rule, boolean enabledOnly,
                               boolean last) {
        return find(rule.getSelectorString(), enabledOnly, last);
    }

    private IlvRule find(String selector, boolean enabledOnly, boolean last) {
        IlvRule found = null;
        for (int i = 0; i < rules.size(); i++) {
            IlvRule r = (IlvRule) rules.get(i);
            if ((!enabledOnly || r.isEnabled())
                && selector.equals(r.getSelectorString())) {
                found = r;
                if (!last)
                    break;
            }
        }
        return found;
    }

    /**
     * Returns the other enabled rules that style every object a rule
     * styles: the rules whose selector matches the rule's own selector, as
     * {@link IlvRuleUtils.SingletonCSSModel} sees it.
     * @param rule the rule
     * @return the rules, in style sheet order
     */
    public IlvRule[] getParentRules(IlvRule rule) {
        IlvRuleUtils.SingletonCSSModel model =
            new IlvRuleUtils.SingletonCSSModel(rule);
        List result = new ArrayList();
        for (int i = 0; i < rules.size(); i++) {
            IlvRule r = (IlvRule) rules.get(i);
            if (r != rule && r.isEnabled() && r instanceof IlvRuleImpl
                && IlvCSSEngine.isMatching(((IlvRuleImpl) r).getRule(), model,
                                           rule, rule,
                                           rule.getPseudoClasses()))
                result.add(r);
        }
        return (IlvRule[]) result.toArray(new IlvRule[result.size()]);
    }

    public void addRule(IlvRule rule) {
        rules.add(rule);
        fireCSSChangeEvent(new CSSChangeEvent(this, CSSChangeEvent.ADD, rule));
    }

    public void removeRule(IlvRule rule) {
        if (rules.remove(rule))
            fireCSSChangeEvent(new CSSChangeEvent(this, CSSChangeEvent.DELETE,
                                                  rule));
    }

    public void ruleChanged(IlvRule rule) {
        fireCSSChangeEvent(new CSSChangeEvent(this, CSSChangeEvent.MODIFY,
                                              rule));
    }

    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
        if (!adjusting) {
            List held = new ArrayList(heldEvents);
            heldEvents.clear();
            for (int i = 0; i < held.size(); i++)
                fireCSSChangeEvent((CSSChangeEvent) held.get(i));
        }
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public void addCSSChangeListener(CSSChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCSSChangeListener(CSSChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends an event to the listeners, or holds it while adjusting.
     * @param event the event
     */
    protected void fireCSSChangeEvent(CSSChangeEvent event) {
        if (adjusting) {
            heldEvents.add(event);
            return;
        }
        List copy = new ArrayList(listeners);
        for (int i = 0; i < copy.size(); i++)
            ((CSSChangeListener) copy.get(i)).cssChanged(event);
    }
}
