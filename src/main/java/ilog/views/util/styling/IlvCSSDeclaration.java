package ilog.views.util.styling;

/**
 * A declaration of a style sheet rule: a property and its value.
 */
public interface IlvCSSDeclaration {

    /**
     * Returns the name of the property.
     * @return the property name
     */
    String getProperty();

    /**
     * Returns the value of the declaration as written in the style sheet,
     * without one enclosing pair of quotes.
     * @return the value text
     */
    String getValue();
}
