package ilog.views.faces.taglib;

import ilog.views.faces.dhtml.component.IlvFacesContextualMenu;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectedFinder;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/**
 * The JSP tag of a contextual menu. Besides <code>id</code>,
 * <code>rendered</code> and <code>binding</code>, it has the
 * <code>menuFactory</code> attribute: the class name of the menu factory,
 * or a value binding expression of bean names that gives it,
 * <code>#{bean.property}</code>. The expression is kept as
 * it is: the client sends it back with its menu requests.
 */
public abstract class IlvContextualMenuTag extends UIComponentTag {

    private String menuFactory;

    /**
     * Sets the menu factory: a class name or a value binding expression.
     */
    public void setMenuFactory(String menuFactory) {
        this.menuFactory = menuFactory;
    }

    /**
     * Sets the menu factory of the menu, then configures its object finder
     * ({@link #configureObjectFinder}).
     */
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        if (menuFactory != null) {
            component.getAttributes().put("menuFactory", menuFactory);
        }
        IlvObjectSelectedFinder finder = ((IlvFacesContextualMenu) component).getObjectSelectedFinder();
        if (finder != null) {
            configureObjectFinder(finder);
        }
    }

    /**
     * Configures the object finder of the menu from the attributes of the tag.
     */
    protected abstract void configureObjectFinder(IlvObjectSelectedFinder finder);

    /** {@inheritDoc} */
    public void release() {
        super.release();
        menuFactory = null;
    }
}
