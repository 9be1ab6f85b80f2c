package ilog.views.chart.rwc.faces.internal.taglib;

import ilog.views.faces.IlvFacesUtil;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/**
 * The base of the tags of the interactors of a rich web client chart.
 * Besides <code>id</code>, <code>rendered</code> and <code>binding</code>,
 * it has the <code>for</code> attribute: the id of the SVG element of the
 * chart. An attribute that is a value binding expression becomes a value
 * binding of the component.
 */
public abstract class IlvRWChartDataStyleInteractorTag extends UIComponentTag {

  private String forId;

  /**
   * Sets the id of the SVG element of the chart.
   */
  public void setFor(String forId) {
    this.forId = forId;
  }

  @Override
  protected void setProperties(UIComponent component) {
    super.setProperties(component);
    setProperty(component, "for", forId);
  }

  /**
   * Sets an attribute of the component: a value binding if the value is an
   * expression, else the value; <code>null</code> is ignored.
   */
  protected void setProperty(UIComponent component, String name, String value) {
    if (value != null && !setVBProperty(component, name, value))
      component.getAttributes().put(name, value);
  }

  /**
   * Sets a value binding of the component if the value is a value binding
   * expression.
   * @return whether the value binding was set.
   */
  protected boolean setVBProperty(UIComponent component, String name, String value) {
    if (!IlvFacesUtil.isValueBinding(value))
      return false;
    component.setValueBinding(name, getFacesContext().getApplication().createValueBinding(value));
    return true;
  }

  @Override
  public void release() {
    super.release();
    forId = null;
  }
}
