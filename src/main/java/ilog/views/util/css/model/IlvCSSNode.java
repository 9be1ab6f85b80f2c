package ilog.views.util.css.model;

/**
 * A node of a CSS model tree that stands for a bean.
 */
public interface IlvCSSNode {

    /**
     * Returns the bean the node stands for.
     * @return the bean
     */
    Object getBean();

    /**
     * Returns the CSS type of the node.
     * @return the type, or <code>null</code>
     */
    String getType();

    /**
     * Returns the CSS ID of the node.
     * @return the ID, or <code>null</code>
     */
    String getID();
}
