package ilog.views.util.css;

/**
 * The view of a set of objects that the CSS engine styles: for each object
 * its type, CSS classes, ID, attribute values and children, as used by
 * selectors.
 */
public interface IlvCSSModel {

    /**
     * Returns the type of the object, matched by type selectors.
     * @param object the object
     * @return the type name
     */
    String getType(Object object);

    /**
     * Returns the CSS classes of the object, separated by spaces.
     * @param object the object
     * @return the CSS classes, or <code>null</code> if none
     */
    String getCSSclasses(Object object);

    /**
     * Returns the ID of the object, matched by <code>#id</code> selectors.
     * @param object the object
     * @return the ID, or <code>null</code> if none
     */
    String getID(Object object);

    /**
     * Returns the value of an attribute of the object as a string, matched
     * by <code>[attr="v"]</code> selectors.
     * @param object the object
     * @param attName the attribute name
     * @return the value, or <code>null</code> if the attribute is not set
     */
    String getValue(Object object, String attName);

    /**
     * Returns the value of an attribute of the object.
     * @param object the object
     * @param attName the attribute name
     * @return the value, or <code>null</code> if the attribute is not set
     */
    Object getValueAsObject(Object object, String attName);

    /**
     * Returns the children of an object.
     * @param object the object
     * @return the children, or <code>null</code> if none
     */
    Object[] getChildrenAsArray(Object object);

    /**
     * A CSS model whose objects form a tree, matched by descendant
     * selectors.
     */
    interface Tree extends IlvCSSModel {

        /**
         * Returns the parent of an object.
         * @param object the object
         * @return the parent, or <code>null</code> for the root
         */
        Object getParent(Object object);
    }
}
