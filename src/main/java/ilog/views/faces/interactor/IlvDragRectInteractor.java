package ilog.views.faces.interactor;

import ilog.views.faces.IlvFacesUtil;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

/**
 * An interactor with which the user drags a rectangle in a view, with a
 * given mouse cursor. Its renderer writes its client object; when the form
 * is posted, the renderer decodes the properties that the client changed,
 * and the model is then updated with them ({@link #updateModel}).
 */
public abstract class IlvDragRectInteractor extends UIComponentBase {

    private String cursor;

    /**
     * Creates an interactor.
     */
    public IlvDragRectInteractor() {
    }

    /**
     * Returns the CSS cursor shown while the interactor is used.
     */
    public String getCursor() {
        return (String) IlvFacesUtil.getPropertyValue(this, "cursor", cursor);
    }

    /**
     * Sets the CSS cursor shown while the interactor is used, for example
     * <code>move</code>.
     */
    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Updates the model, in the update model values phase, unless the
     * component is not rendered.
     */
    public void processUpdates(FacesContext context) {
        super.processUpdates(context);
        if (isRendered()) {
            updateModel(context);
        }
    }

    /**
     * Updates the value bindings of the properties that the client changes
     * with their local values. The cursor is not changed by the client: this
     * implementation does nothing.
     */
    public void updateModel(FacesContext context) {
    }

    /** {@inheritDoc} */
    public Object saveState(FacesContext context) {
        return new Object[] { super.saveState(context), cursor };
    }

    /** {@inheritDoc} */
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        cursor = (String) values[1];
    }
}
