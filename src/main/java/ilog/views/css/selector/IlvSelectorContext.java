package ilog.views.css.selector;

/**
 * What a selector editor offers for one kind of styled objects: the element
 * types of their CSS model.
 */
public abstract class IlvSelectorContext {

    /**
     * Returns the element types the selectors may name.
     * @return the types
     */
    public abstract String[] getTypes();
}
