/*
 * Wraps a parsed style sheet rule and answers rule-model queries from it. Selector queries read
 * the rule's last simple selector; declaration lookups scan its declarations. The enabled and
 * configuration flags live only in this wrapper, so printCSS, which passes just the writer and
 * document to the rule, never writes them.
 */
package ilog.views.css.model;

import ilog.views.util.css.IlvCSSDocument;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.css.parser.SimpleSelector;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The rule of a rule model that wraps a style sheet rule.
 */
public class IlvRuleImpl implements IlvRule {

    private final Rule rule;
    private boolean enabled = true;
    private boolean configurationRule;

    /**
     * Wraps a style sheet rule.
     * @param rule the rule
     */
    public IlvRuleImpl(Rule rule) {
        this.rule = rule;
    }

    /**
     * Returns the wrapped style sheet rule.
     * @return the rule
     */
    public Rule getRule() {
        return rule;
    }

    /**
     * Type, ID and pseudo-classes are all read from the last simple selector; it is null for an
     * empty selector, so each caller checks for null.
     */
    private SimpleSelector last() {
        SimpleSelector[] s = rule.getSelector();
        return s.length > 0 ? s[s.length - 1] : null;
    }

    public String getSelectorString() {
        return rule.toString();
    }

    public String getSelectorsString() {
        return getSelectorString();
    }

    public String getType() {
        SimpleSelector last = last();
        return last != null ? last.getType() : null;
    }

    public IlvSelector getSelector() {
        // The returned selector calls last() on each getID call, so it follows later changes to
        // the wrapped rule rather than keeping a snapshot.
        return new IlvSelector() {
            public String getID() {
                SimpleSelector last = last();
                return last != null ? last.getID() : null;
            }
        };
    }

    public String[] getPseudoClasses() {
        SimpleSelector last = last();
        return last != null ? last.getPseudoClasses() : new String[0];
    }

    public IlvCSSDeclaration getDeclaration(String property) {
        Declaration[] d = rule.getDeclarations();
        // Scans from the end so the last declaration of a property wins: with "color: red; color:
        // blue" it returns the blue one. The property must not be null.
        for (int i = d.length - 1; i >= 0; i--)
            if (property.equals(d[i].getProperty()))
                return d[i];
        return null;
    }

    public String getDeclarationValue(String property) {
        IlvCSSDeclaration d = getDeclaration(property);
        return d != null ? d.getValue() : null;
    }

    public IlvCSSDeclaration[] getMetadata() {
        Declaration[] d = rule.getDeclarations();
        List result = new ArrayList();
        for (int i = 0; i < d.length; i++) {
            String p = d[i].getProperty();
            // Metadata are the declarations whose property starts with an underscore, such as
            // "_rule_name"; declarations with a null property are skipped.
            if (p != null && p.startsWith("_"))
                result.add(d[i]);
        }
        return (IlvCSSDeclaration[])
            result.toArray(new IlvCSSDeclaration[result.size()]);
    }

    public void setDeclarations(Declaration[] declarations) {
        rule.setDeclarations(declarations);
    }

    public String getName() {
        // Without a "_rule_name" declaration the name falls back to the selector text.
        String name = getDeclarationValue("_rule_name");
        return name != null ? name : getSelectorString();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isConfigurationRule() {
        return configurationRule;
    }

    public void setConfigurationRule(boolean configurationRule) {
        this.configurationRule = configurationRule;
    }

    public void printCSS(PrintWriter out, IlvCSSDocument document) {
        rule.printCSS(out, document);
    }

    /**
     * Returns the selector text.
     */
    public String toString() {
        return getSelectorString();
    }
}
