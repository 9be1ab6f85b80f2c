package ilog.views.chart.rwc.faces.internal.taglib;

import ilog.views.chart.rwc.faces.IlvRWChartConstants;
import ilog.views.chart.rwc.faces.component.IlvRWChartHighLightInteractor;
import ilog.views.chart.rwc.faces.event.RWChartInteractionEvent;
import ilog.views.chart.rwc.faces.internal.renderkit.IlvRWChartHighLightInteractorRenderer;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.internalutil.ConstantMethodBinding;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;
import javax.faces.event.ActionEvent;

/**
 * Tag for IlvRWChartHighLightInteractor
 */
public class IlvRWChartHighLightInteractorTag
  extends IlvRWChartDataStyleInteractorTag implements IlvRWChartConstants {

  private String highlightMode;
  private String onhighlight;
  private String actionListener;
  private String action;
  private String immediate;

  public String getComponentType() {
    return IlvRWChartHighLightInteractor.getComponentType();
  }
  
  public String getRendererType() {
    return IlvRWChartHighLightInteractorRenderer.getRendererType();
  }
  
  @Override
  protected void setProperties(UIComponent component) {
    super.setProperties(component);
    IlvRWChartHighLightInteractor interactor =
      (IlvRWChartHighLightInteractor) component;
    // Highlight mode
    String highlightMode = getHighlightMode();
    // Only HIGHLIGHT_SERIES, in any case, changes the component. Null or any other value leaves
    // its highlight mode as it is.
    if (highlightMode != null && "HIGHLIGHT_SERIES".equalsIgnoreCase(highlightMode)) {
      interactor.setHighlightMode(1);
    }
    setProperty(component, "onHighlight", getOnhighlight());
    String actionListener = getActionListener();
    if (actionListener != null) {
      FacesContext facesContext = getFacesContext();
      // The listener is first bound with an RWChartInteractionEvent parameter. If getType finds no
      // such method, it is bound again with an ActionEvent parameter.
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
      // The binding is stored without resolving it, so a method that fits neither signature
      // surfaces only when it is used.
      component.getAttributes().put("actionListener", mb);
    }
    String action = getAction();
    if (action != null) {
      MethodBinding mb = null;
      // An expression becomes a method binding with no parameters. Any other string becomes a
      // constant binding that returns it as it stands.
      if (IlvFacesUtil.isValueBinding(action)) {
        mb = getFacesContext().getApplication().createMethodBinding(action, null);
      } else {
        mb = new ConstantMethodBinding(action);
      }
      component.getAttributes().put("action", mb);

    }
    // When the value is not a binding expression, it is parsed as a boolean. Only "true", in any
    // case, gives true, and null gives false.
    if (!setVBProperty(component, "immediate", getImmediate()))
    	component.getAttributes().put("immediate", Boolean.valueOf(getImmediate()));                
  }

  /**
   * Returns the highlight mode. The value HIGHLIGHT_SERIES (case
   * insensitive) selects series highlighting.
   */
  public String getHighlightMode() {
    return highlightMode;
  }

  /**
   * Sets the highlight mode. The value HIGHLIGHT_SERIES (case
   * insensitive) selects series highlighting.
   */
  public void setHighlightMode(String highlightMode) {
    this.highlightMode = highlightMode;
  }

  /**
   * This attribute will be added to the component as its
   * "onHighlight" attribute.
   */
  public String getOnhighlight() {
    return onhighlight;
  }


  /**
   * This attribute will be added to the component as its
   * "onHighlight" attribute.
   */
  public void setOnhighlight(String onhighlight) {
    this.onhighlight = onhighlight;
  }

  /**
   * Gets the method used to listen to the Highlight interaction event.
   */
  public String getActionListener() {
    return actionListener;
  }

  /**
   * Sets the method used to listen to the Highlight interaction event.
   */
  public void setActionListener(String actionListener) {
    this.actionListener = actionListener;
  }

  /**
   * Gets the method invoked when the Highlight interaction event occurs.
   * This attribute works like standard "action" attribute.
   */
  public String getAction() {
    return action;
  }

  /**
   * Sets the method invoked when the Highlight interaction event occurs.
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
