package ilog.views.util.css.parser;

/**
 * One step of a selector: an element type and conditions on the ID, the CSS
 * classes, the attributes and the active pseudo-classes of an object, for
 * example <code>chartScale#x.main[axisIndex='-1']:hover</code>.
 * The steps of a selector are separated by a transition: the only one the
 * engine knows is the descendant one (a space), numbered 0.
 */
public class SimpleSelector {

    private static final String[] NO_STRINGS = new String[0];
    private static final AttributeSelector[] NO_ATTRIBUTES =
        new AttributeSelector[0];

    private String type;
    private String id;
    private String[] cssClasses = NO_STRINGS;
    private AttributeSelector[] attributes = NO_ATTRIBUTES;
    private String[] pseudoClasses = NO_STRINGS;
    private int previousTransition;

    /**
     * Creates a simple selector that matches any object.
     */
    public SimpleSelector() {
    }

    /**
     * Returns the element type.
     * @return the type, or <code>null</code> for any type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the element type.
     * @param type the type, or <code>null</code> for any type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the ID the object must have.
     * @return the ID, or <code>null</code> if none is required
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the ID the object must have.
     * @param id the ID, or <code>null</code>
     */
    public void setID(String id) {
        this.id = id;
    }

    /**
     * Returns the CSS classes the object must have.
     * @return the classes, never <code>null</code>
     */
    public String[] getCSSclasses() {
        return cssClasses;
    }

    /**
     * Sets the CSS classes the object must have.
     * @param cssClasses the classes
     */
    public void setCSSclasses(String[] cssClasses) {
        this.cssClasses = cssClasses != null ? cssClasses : NO_STRINGS;
    }

    /**
     * Returns the attribute conditions.
     * @return the conditions, never <code>null</code>
     */
    public AttributeSelector[] getAttributes() {
        return attributes;
    }

    /**
     * Sets the attribute conditions.
     * @param attributes the conditions
     */
    public void setAttributes(AttributeSelector[] attributes) {
        this.attributes = attributes != null ? attributes : NO_ATTRIBUTES;
    }

    /**
     * Returns the pseudo-classes that must be active.
     * @return the pseudo-classes, never <code>null</code>
     */
    public String[] getPseudoClasses() {
        return pseudoClasses;
    }

    /**
     * Sets the pseudo-classes that must be active.
     * @param pseudoClasses the pseudo-classes
     */
    public void setPseudoClasses(String[] pseudoClasses) {
        this.pseudoClasses =
            pseudoClasses != null ? pseudoClasses : NO_STRINGS;
    }

    /**
     * Sets the transition from the previous step of the selector.
     * @param previousTransition 0, the descendant transition
     */
    public void setPreviousTransition(int previousTransition) {
        this.previousTransition = previousTransition;
    }

    /**
     * Returns the specificity of this step: 10000 per ID, 100 per class,
     * attribute or pseudo-class condition, 1 for a type.
     */
    int getSpecificity() {
        int s = 0;
        if (id != null)
            s += 10000;
        s += 100 * (cssClasses.length + attributes.length
                    + pseudoClasses.length);
        if (type != null && !"*".equals(type))
            s += 1;
        return s;
    }

    /**
     * Returns the step as CSS text.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (type != null)
            sb.append(type);
        if (id != null)
            sb.append('#').append(id);
        for (int i = 0; i < cssClasses.length; i++)
            sb.append('.').append(cssClasses[i]);
        for (int i = 0; i < attributes.length; i++)
            sb.append(attributes[i]);
        for (int i = 0; i < pseudoClasses.length; i++)
            sb.append(':').append(pseudoClasses[i]);
        if (sb.length() == 0)
            sb.append('*');
        return sb.toString();
    }
}
