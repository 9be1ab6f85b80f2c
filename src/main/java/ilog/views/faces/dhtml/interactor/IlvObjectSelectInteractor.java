package ilog.views.faces.dhtml.interactor;

import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

/**
 * An interactor that selects an object of a view. It is the source of the
 * <code>ValueChangeEvent</code> whose new value is the selected object.
 */
public class IlvObjectSelectInteractor extends UIComponentBase {

    private UIComponent view;
    private int invocationContext;
    private IlvObjectSelectedFinder objectSelectedFinder;

    /**
     * Creates a select interactor.
     */
    public IlvObjectSelectInteractor() {
    }

    /** {@inheritDoc} */
    public String getFamily() {
        return IlvObjectSelectInteractor.class.getName();
    }

    /**
     * Returns the view in which objects are selected.
     */
    public UIComponent getView() {
        return view;
    }

    /**
     * Sets the view in which objects are selected.
     */
    public void setView(UIComponent view) {
        this.view = view;
    }

    /**
     * Sets how the selection was made: 1 when the server handles a
     * selection request of the image servlet, outside the JSF lifecycle.
     */
    public void setInvocationContext(int invocationContext) {
        this.invocationContext = invocationContext;
    }

    /**
     * Sets the finder that computes the selected object.
     */
    public void setObjectSelectedFinder(IlvObjectSelectedFinder finder) {
        this.objectSelectedFinder = finder;
    }

    /** {@inheritDoc} */
    public Object saveState(FacesContext context) {
        return new Object[] { super.saveState(context), saveAttachedState(context, view),
                              Integer.valueOf(invocationContext), objectSelectedFinder };
    }

    /** {@inheritDoc} */
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        view = (UIComponent) restoreAttachedState(context, values[1]);
        invocationContext = ((Integer) values[2]).intValue();
        objectSelectedFinder = (IlvObjectSelectedFinder) values[3];
    }
}
