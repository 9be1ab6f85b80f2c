package ilog.views.util.css.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of an {@link IlvDefaultCSSModel}: a bean with a CSS type, ID,
 * classes and attributes, and child nodes.
 */
public class IlvDefaultCSSNode implements IlvCSSNode {

    private final Object bean;
    private final String id;
    private final String type;
    private String cssClasses;
    private Map attributes;
    private IlvDefaultCSSNode parent;
    private List children;

    /**
     * Creates a node.
     * @param bean the bean the node stands for
     * @param id the CSS ID, or <code>null</code>
     * @param type the CSS type, or <code>null</code>
     */
    public IlvDefaultCSSNode(Object bean, String id, String type) {
        this.bean = bean;
        this.id = id;
        this.type = type;
    }

    /**
     * Returns the bean the node stands for.
     * @return the bean
     */
    public Object getBean() {
        return bean;
    }

    /**
     * Returns the CSS type.
     * @return the type, or <code>null</code>
     */
    public String getType() {
        return type;
    }

    /**
     * Returns the CSS ID.
     * @return the ID, or <code>null</code>
     */
    public String getID() {
        return id;
    }

    /**
     * Sets the CSS classes.
     * @param cssClasses the classes, separated by spaces, or
     * <code>null</code>
     */
    public void setCSSclasses(String cssClasses) {
        this.cssClasses = cssClasses;
    }

    String getCSSclasses() {
        return cssClasses;
    }

    /**
     * Sets an attribute, matched by <code>[name='value']</code> selectors
     * through its string form.
     * @param name the attribute name
     * @param value the value, or <code>null</code> to remove it
     */
    public void setAttribute(String name, Object value) {
        if (attributes == null)
            attributes = new HashMap();
        if (value == null)
            attributes.remove(name);
        else
            attributes.put(name, value);
    }

    Object getAttribute(String name) {
        return attributes != null ? attributes.get(name) : null;
    }

    /**
     * Adds a child node.
     * @param child the child; it must not have a parent yet
     */
    public void addChild(IlvDefaultCSSNode child) {
        if (children == null)
            children = new ArrayList();
        children.add(child);
        child.parent = this;
    }

    IlvDefaultCSSNode getParent() {
        return parent;
    }

    Object[] getChildren() {
        return children != null ? children.toArray() : null;
    }

    /**
     * Returns the type and ID of the node.
     */
    public String toString() {
        return (type != null ? type : "") + (id != null ? "#" + id : "");
    }
}
