package ilog.views.css.model;

import ilog.views.util.css.IlvCSSDocument;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.io.PrintWriter;

/**
 * A rule of a rule model: a style sheet rule with an enabled state.
 * Declarations whose property starts with <code>_</code>, such as
 * <code>_EDITABLE</code> or <code>_rule_name</code>, are metadata.
 */
public interface IlvRule {

    /**
     * Returns the selector as CSS text, for example
     * <code>chartScale[axisIndex='0'] axis</code>.
     * @return the selector text
     */
    String getSelectorString();

    /**
     * Returns the selector text as written in a style sheet; the dialect has
     * no selector groups, so it is {@link #getSelectorString}.
     * @return the selector text
     */
    String getSelectorsString();

    /**
     * Returns the element type of the last simple selector.
     * @return the type, or <code>null</code>
     */
    String getType();

    /**
     * Returns the selector.
     * @return the selector
     */
    IlvSelector getSelector();

    /**
     * Returns the pseudo-classes of the last simple selector.
     * @return the pseudo-classes, never <code>null</code>
     */
    String[] getPseudoClasses();

    /**
     * Returns the declaration of a property, metadata included.
     * @param property the property name
     * @return the declaration, or <code>null</code>
     */
    IlvCSSDeclaration getDeclaration(String property);

    /**
     * Returns the value of the declaration of a property.
     * @param property the property name
     * @return the value without enclosing quotes, or <code>null</code>
     */
    String getDeclarationValue(String property);

    /**
     * Returns the metadata declarations.
     * @return the declarations, never <code>null</code>
     */
    IlvCSSDeclaration[] getMetadata();

    /**
     * Replaces all the declarations, metadata included.
     * @param declarations the declarations
     */
    void setDeclarations(Declaration[] declarations);

    /**
     * Returns the name of the rule: its <code>_rule_name</code> metadata, or
     * else its selector text.
     * @return the name
     */
    String getName();

    /**
     * Tells whether the rule is enabled; a disabled rule styles nothing.
     * @return <code>true</code> if enabled
     */
    boolean isEnabled();

    /**
     * Enables or disables the rule.
     * @param enabled <code>true</code> to enable
     */
    void setEnabled(boolean enabled);

    /**
     * Tells whether the rule configures the styled objects rather than
     * styling a visible part of them.
     * @return <code>true</code> for a configuration rule
     */
    boolean isConfigurationRule();

    /**
     * Marks the rule as a configuration rule or not.
     * @param configurationRule <code>true</code> for a configuration rule
     */
    void setConfigurationRule(boolean configurationRule);

    /**
     * Writes the rule as CSS text into a style sheet document.
     * @param out the output
     * @param document the document, or <code>null</code>
     */
    void printCSS(PrintWriter out, IlvCSSDocument document);
}
