package ilog.views.chart.rwc.faces.internal.taglib;

import ilog.views.chart.rwc.faces.IlvRWChartConstants;
import ilog.views.chart.rwc.faces.component.IlvRWChartPickInteractor;
import ilog.views.chart.rwc.faces.event.RWChartInteractionEvent;
import ilog.views.chart.rwc.faces.internal.renderkit.IlvRWChartPickInteractorRenderer;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.internalutil.ConstantMethodBinding;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;
import javax.faces.event.ActionEvent;

/**
 * Tag for IlvRWChartPickInteractor
 */
public class IlvRWChartPickInteractorTag
  extends IlvRWChartDataStyleInteractorTag implements IlvRWChartConstants {

  private String onpick;
  private String actionListener;
  private String action;
  private String immediate;

  public String getComponentType() {
    return IlvRWChartPickInteractor.getComponentType();
  }
  
  public String getRendererType() {
    return IlvRWChartPickInteractorRenderer.getRendererType();
  }
  
  /**
   * Copies the tag attributes onto the pick interactor. The action listener and action are stored
   * as method bindings, and immediate as a binding or a boolean.
   */
  @Override
  protected void setProperties(UIComponent component) {
    super.setProperties(component);
    setProperty(component, "onPick", getOnpick());
    String actionListener = getActionListener();
    if (actionListener != null) {
      FacesContext facesContext = getFacesContext();
      // The listener is first bound with an RWChartInteractionEvent parameter. The ActionEvent
      // signature is the fallback when getType throws MethodNotFoundException.
      MethodBinding mb = facesContext.getApplication().createMethodBinding(
        actionListener, new Class[] { RWChartInteractionEvent.class });
      boolean ok = true;
      try {
        mb.getType(facesContext);
      } catch (MethodNotFoundException e) {
        ok = false;
      }
      if (!ok)
        mb = facesContext.getApplication().createMethodBinding(
          actionListener, new Class[] { ActionEvent.class });
      component.getAttributes().put("actionListener", mb);
    }
    String action = getAction();
    if (action != null) {
      MethodBinding mb = null;
      // An expression becomes a method binding with no parameters. A plain string becomes a
      // constant binding that yields that string.
      if (IlvFacesUtil.isValueBinding(action)) {
        mb = getFacesContext().getApplication().createMethodBinding(action, null);
      } else {
        mb = new ConstantMethodBinding(action);
      }
      component.getAttributes().put("action", mb);

    }
    // When the value is not a binding expression, it falls back to Boolean.valueOf. Only "true",
    // in any case, gives true, and null gives false.
    if (!setVBProperty(component, "immediate", getImmediate()))
    	component.getAttributes().put("immediate", Boolean.valueOf(getImmediate()));
  }

  /**
   * This attribute will be added to the component as its
   * "onPick" attribute.
   */
  public String getOnpick() {
    return onpick;
  }


  /**
   * This attribute will be added to the component as its
   * "onPick" attribute.
   */
  public void setOnpick(String onpick) {
    this.onpick = onpick;
  }

 /**
   * Gets the method used to listen to the Pick interaction event.
   */
  public String getActionListener() {
    return actionListener;
  }

  /**
   * Sets the method used to listen to the Pick interaction event.
   */
  public void setActionListener(String actionListener) {
    this.actionListener = actionListener;
  }

  /**
   * Gets the method invoked when the Pick interaction event occurs.
   * This attribute works like standard "action" attribute.
   */
  public String getAction() {
    return action;
  }

  /**
   * Sets the method invoked when the Pick interaction event occurs.
   * This attribute works like standard "action" attribute.
   */
  public void setAction(String action) {
    this.action = action;
  }

  /**
   * Gets whether or not events fired by this listener should have its
   * immediate flag set to true.
   */
  public String getImmediate() {
    return immediate;
  }

  /**
   * Sets whether or not events fired by this listener should have its
   * immediate flag set to true.
   */
  public void setImmediate(String immediate) {
    this.immediate = immediate;
  }
}
