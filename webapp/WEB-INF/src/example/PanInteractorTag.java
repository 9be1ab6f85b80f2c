/*
 * Configures a pan interactor component from the attribute strings of its tag. The container calls
 * the setters with the attribute text, then setProperties copies the attributes onto the
 * component: a value reference becomes a binding, and any other text is applied directly.
 * Attributes left unset leave the component unchanged.
 */
package example;

import ilog.views.chart.faces.dhtml.renderkit.IlvChartPanInteractorRenderer;
import ilog.views.chart.faces.interactor.IlvChartPanInteractor;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/**
 * The tag of a pan interactor: XPanAllowed, YPanAllowed (values or value
 * binding expressions) and actionName.
 */
public class PanInteractorTag extends UIComponentTag {
    /**
     * Raw attribute text, where null means the tag did not give the attribute.
     */
    private String xPanAllowed;
    private String yPanAllowed;
    private String actionName;

    public String getComponentType() {
        return IlvChartPanInteractor.getComponentType();
    }

    public String getRendererType() {
        return IlvChartPanInteractorRenderer.getRendererType();
    }

    public void setXPanAllowed(String xPanAllowed) {
        this.xPanAllowed = xPanAllowed;
    }

    public void setYPanAllowed(String yPanAllowed) {
        this.yPanAllowed = yPanAllowed;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        IlvChartPanInteractor interactor = (IlvChartPanInteractor) component;
        // A value reference is stored as a binding, so its value is looked up later rather than
        // fixed now.
        if (xPanAllowed != null && isValueReference(xPanAllowed)) {
            interactor.setValueBinding("XPanAllowed", getFacesContext().getApplication().createValueBinding(xPanAllowed));
        } else if (xPanAllowed != null) {
            // Boolean.valueOf gives true only for "true" in any case, so text such as "yes" sets
            // false.
            interactor.setXPanAllowed(Boolean.valueOf(xPanAllowed).booleanValue());
        }
        if (yPanAllowed != null && isValueReference(yPanAllowed)) {
            interactor.setValueBinding("YPanAllowed", getFacesContext().getApplication().createValueBinding(yPanAllowed));
        } else if (yPanAllowed != null) {
            interactor.setYPanAllowed(Boolean.valueOf(yPanAllowed).booleanValue());
        }
        if (actionName != null) {
            interactor.setActionName(actionName);
        }
    }
}
