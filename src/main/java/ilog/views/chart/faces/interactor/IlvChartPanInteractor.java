/*
 * Drag-rectangle interactor for panning a chart, with flags for horizontal and vertical panning
 * and the name of the server action to run. Getters resolve each property through IlvFacesUtil,
 * passing the local field as the default. The flag setters also mark the local value as set, but
 * the action name setter only assigns the field. updateModel pushes all three local values out,
 * and saveState and restoreState carry them between requests.
 */
package ilog.views.chart.faces.interactor;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartPanInteractorRenderer;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.interactor.IlvDragRectInteractor;

import javax.faces.context.FacesContext;

public class IlvChartPanInteractor extends IlvDragRectInteractor implements
        IlvChartConstants {

    /**
     * By default only horizontal panning is allowed, and the server action is "panAction".
     */
    private boolean              xPanAllowed = true;
    private boolean              yPanAllowed = false;
    private String               actionName  = "panAction";

    public static String getComponentType() {
        return IlvChartPanInteractor.class.getName();
    }

    public String getFamily() {
        return IlvChartPanInteractor.class.getName();
    }

    public IlvChartPanInteractor() {
        super();
        // The constructor selects the chart pan renderer and a "move" cursor for the drag.
        setRendererType(IlvChartPanInteractorRenderer.getRendererType());
        setCursor("move");
    }

    public boolean isXPanAllowed() {
        // The stored Boolean is unboxed, so the lookup must yield a Boolean for "XPanAllowed"; the
        // field is the fallback.
        return ((Boolean) IlvFacesUtil.getPrimitivePropertyValue(this,
                "XPanAllowed", xPanAllowed))
                .booleanValue();
    }

    public boolean isYPanAllowed() {
        return ((Boolean) IlvFacesUtil.getPrimitivePropertyValue(this,
                "YPanAllowed", yPanAllowed))
                .booleanValue();
    }

    public void setXPanAllowed(boolean xPanAllowed) {
        this.xPanAllowed = xPanAllowed;
        IlvFacesUtil.setPrimitiveLocalValueSet(this,
                "XPanAllowed");
    }

    public void setYPanAllowed(boolean yPanAllowed) {
        this.yPanAllowed = yPanAllowed;
        IlvFacesUtil.setPrimitiveLocalValueSet(this,
                "YPanAllowed");
    }

    public String getActionName() {
        return (String) IlvFacesUtil.getPropertyValue(this,
                "actionName", actionName);
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void updateModel(FacesContext context) {
        // The superclass model update runs first, then each of the three properties is pushed from
        // its local field.
        super.updateModel(context);

        IlvFacesUtil.updateModelFromPrimitiveValue(context, this,
                "XPanAllowed", xPanAllowed);
        IlvFacesUtil.updateModelFromPrimitiveValue(context, this,
                "YPanAllowed", yPanAllowed);
        IlvFacesUtil.updateModelFromValue(context, this,
                "actionName", actionName);
    }

    public Object saveState(FacesContext context) {
        // Slots 0 to 3 hold the superclass state, the two flags and the action name. restoreState
        // reads them in the same order, so both methods must change together.
        Object[] state = new Object[6];
        state[0] = super.saveState(context);
        state[1] = Boolean.valueOf(xPanAllowed);
        state[2] = Boolean.valueOf(yPanAllowed);
        state[3] = actionName;
        return state;
    }

    public void restoreState(FacesContext context, Object savedState) {
        Object[] state = (Object[]) savedState;
        super.restoreState(context, state[0]);
        // The flags are assigned directly and are not re-marked as locally set. The action name
        // goes through its setter, which also only assigns the field.
        xPanAllowed = ((Boolean) state[1]).booleanValue();
        yPanAllowed = ((Boolean) state[2]).booleanValue();
        setActionName((String) state[3]);
    }

}
