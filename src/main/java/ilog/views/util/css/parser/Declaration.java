package ilog.views.util.css.parser;

import ilog.views.util.styling.IlvCSSDeclaration;

/**
 * A declaration of a rule: a property and its value, for example
 * <code>markerSize: 5</code>. Properties starting with <code>_</code> are
 * metadata, never applied to a bean.
 */
public class Declaration implements IlvCSSDeclaration {

    /**
     * The property name.
     */
    public String _source;

    private DeclarationValue value;

    /**
     * Creates an empty declaration; see
     * {@link ilog.views.util.css.IlvCSSDOMImplementation#createDeclaration}.
     */
    public Declaration() {
    }

    /**
     * Returns the property name.
     * @return the property name
     */
    public String getProperty() {
        return _source;
    }

    /**
     * Sets the property name.
     * @param property the property name
     */
    public void setSource(String property) {
        _source = property;
    }

    /**
     * Returns the value without one enclosing pair of quotes.
     * @return the value, or <code>null</code> if not set
     */
    public String getValue() {
        return value != null ? value.getUnquotedText() : null;
    }

    /**
     * Sets the value.
     * @param cssText the value as CSS text, for example <code>#ff0000</code>,
     * <code>"Dialog,plain,10"</code> or <code>@#border1</code>
     */
    public void setValue(String cssText) {
        value = cssText != null ? new DeclarationValue(cssText) : null;
    }

    /**
     * Returns the value object.
     * @return the value, or <code>null</code> if not set
     */
    public DeclarationValue getDeclarationValue() {
        return value;
    }

    /**
     * Sets the value object.
     * @param value the value, for example the one of another declaration
     */
    public void setDeclarationValue(DeclarationValue value) {
        this.value = value;
    }

    /**
     * Returns the declaration as CSS text, without the final semicolon.
     */
    public String toString() {
        return _source + ": " + (value != null ? value.getText() : "");
    }
}
