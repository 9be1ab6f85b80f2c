package ilog.views.util.css.parser;

/**
 * An attribute condition of a simple selector: <code>[name="value"]</code>.
 * It holds when the attribute of the object has exactly this value.
 */
public class AttributeSelector {

    private final String name;
    private final String value;

    /**
     * Creates an attribute condition.
     * @param name the attribute name; it is interned, so that CSS models
     * may compare it with <code>==</code>
     * @param value the value the attribute must have
     */
    public AttributeSelector(String name, String value) {
        this.name = name.intern();
        this.value = value;
    }

    /**
     * Returns the attribute name, interned.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value the attribute must have.
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the condition as CSS text.
     */
    public String toString() {
        return "[" + name + "='" + Rule.escape(value) + "']";
    }
}
