package ilog.views.faces;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Static utilities of the JavaServer Faces components: logging, session
 * attributes, and the properties that are either set locally or bound to
 * the model by a value binding.
 * <p>
 * A property <i>is set locally</i> once its setter has called
 * {@link #setPrimitiveLocalValueSet}; the mark is kept in the attributes of
 * the component, so it is saved with its state. A local value wins over the
 * value binding until the model is updated with it.
 */
public final class IlvFacesUtil {

    private static final Logger LOGGER = Logger.getLogger("ilog.views.faces");

    private static final String LOCAL_VALUE_SET = "ilog.views.faces.localValueSet.";

    private IlvFacesUtil() {
    }

    /**
     * Logs a message, at the fine level of the <code>ilog.views.faces</code>
     * logger.
     */
    public static void log(String message) {
        LOGGER.fine(message);
    }

    /**
     * Logs an exception, as a warning of the <code>ilog.views.faces</code>
     * logger.
     */
    public static void log(Throwable t) {
        LOGGER.log(Level.WARNING, String.valueOf(t.getMessage()), t);
    }

    /**
     * Returns whether a string is a value binding expression,
     * <code>#{...}</code>; <code>false</code> for <code>null</code>.
     */
    public static boolean isValueBinding(String expression) {
        return expression != null && expression.startsWith("#{") && expression.endsWith("}");
    }

    /**
     * Returns an attribute of the session of the current faces context.
     */
    public static Object getSessionAttribute(String name) {
        return FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(name);
    }

    /**
     * Sets an attribute of the session of the current faces context.
     */
    public static void setSessionAttribute(String name, Object value) {
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put(name, value);
    }

    /**
     * Returns the value of a boolean property: the local value if it is set,
     * else the value of the value binding of the property, else the local
     * value.
     * @param component the component.
     * @param name the name of the property.
     * @param localValue the local value.
     * @return a <code>Boolean</code>.
     */
    public static Object getPrimitivePropertyValue(UIComponent component, String name, boolean localValue) {
        if (!isLocalValueSet(component, name)) {
            ValueBinding vb = component.getValueBinding(name);
            if (vb != null) {
                Object value = vb.getValue(FacesContext.getCurrentInstance());
                if (value instanceof Boolean) {
                    return value;
                }
                if (value != null) {
                    return Boolean.valueOf(value.toString());
                }
            }
        }
        return Boolean.valueOf(localValue);
    }

    /**
     * Marks a property of a component as set locally.
     */
    public static void setPrimitiveLocalValueSet(UIComponent component, String name) {
        component.getAttributes().put(LOCAL_VALUE_SET + name, Boolean.TRUE);
    }

    private static boolean isLocalValueSet(UIComponent component, String name) {
        return component.getAttributes().get(LOCAL_VALUE_SET + name) != null;
    }

    /**
     * Returns the value of a property: the local value if it is not
     * <code>null</code>, else the value of the value binding of the property.
     */
    public static Object getPropertyValue(UIComponent component, String name, Object localValue) {
        if (localValue != null) {
            return localValue;
        }
        ValueBinding vb = component.getValueBinding(name);
        return (vb != null) ? vb.getValue(FacesContext.getCurrentInstance()) : null;
    }

    /**
     * Updates the model with a boolean property set locally: sets the value
     * of its writable value binding, after which the property is no longer
     * set locally.
     */
    public static void updateModelFromPrimitiveValue(FacesContext context, UIComponent component,
                                                     String name, boolean value) {
        ValueBinding vb = component.getValueBinding(name);
        if (vb != null && isLocalValueSet(component, name) && !vb.isReadOnly(context)) {
            vb.setValue(context, Boolean.valueOf(value));
            component.getAttributes().remove(LOCAL_VALUE_SET + name);
        }
    }

    /**
     * Updates the model with a property: sets the value of its writable
     * value binding to the local value, if it is not <code>null</code>.
     */
    public static void updateModelFromValue(FacesContext context, UIComponent component,
                                            String name, Object value) {
        ValueBinding vb = component.getValueBinding(name);
        if (vb != null && value != null && !vb.isReadOnly(context)) {
            vb.setValue(context, value);
        }
    }
}
