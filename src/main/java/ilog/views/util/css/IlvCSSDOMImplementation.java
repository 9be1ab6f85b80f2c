package ilog.views.util.css;

import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvStylingException;

/**
 * The factory of the style sheet objects: rules and declarations, created
 * empty or parsed from CSS text.
 */
public class IlvCSSDOMImplementation {

    /**
     * Creates a factory.
     */
    public IlvCSSDOMImplementation() {
    }

    /**
     * Creates an empty rule.
     * @return the rule
     */
    public Rule createRule() {
        return new Rule();
    }

    /**
     * Creates a rule without declarations from a selector.
     * @param selector the selector, for example
     * <code>chartScale[axisIndex='-1'] axis</code>
     * @return the rule
     * @throws IlvStylingException if the selector cannot be parsed
     */
    public Rule createRule(String selector) throws IlvStylingException {
        return new CSSParser(this, selector, null).parseSelectorRule();
    }

    /**
     * Creates an empty declaration.
     * @return the declaration
     */
    public Declaration createDeclaration() {
        return new Declaration();
    }

    /**
     * Parses the rules of a style sheet.
     */
    Rule[] parseStyleSheet(String text, IlvCSSDocument document)
        throws IlvStylingException {
        return new CSSParser(this, text, document).parseStyleSheet();
    }
}
