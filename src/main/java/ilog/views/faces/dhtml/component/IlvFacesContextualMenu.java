package ilog.views.faces.dhtml.component;

import ilog.views.faces.dhtml.interactor.IlvObjectSelectedFinder;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

/**
 * A contextual menu of a view. The client asks the server for the menu
 * content, built by a menu factory (the <code>menuFactory</code>
 * attribute: a class name or a value binding expression), for the object
 * under the mouse, which the server picks with the object finder of the
 * menu.
 */
public abstract class IlvFacesContextualMenu extends UIComponentBase {

    private IlvObjectSelectedFinder objectSelectedFinder;

    /**
     * Creates a contextual menu.
     * @param finder the finder that picks the object under the mouse.
     */
    protected IlvFacesContextualMenu(IlvObjectSelectedFinder finder) {
        this.objectSelectedFinder = finder;
    }

    /**
     * Returns the finder that picks the object under the mouse.
     */
    public IlvObjectSelectedFinder getObjectSelectedFinder() {
        return objectSelectedFinder;
    }

    /** {@inheritDoc} */
    public Object saveState(FacesContext context) {
        return new Object[] { super.saveState(context), objectSelectedFinder };
    }

    /** {@inheritDoc} */
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        objectSelectedFinder = (IlvObjectSelectedFinder) values[1];
    }
}
