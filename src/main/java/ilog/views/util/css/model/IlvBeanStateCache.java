package ilog.views.util.css.model;

import ilog.views.util.cssbeans.BeanState;

import java.beans.IntrospectionException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The saved property values of beans, so that a property can be put back
 * to its value before styling.
 */
public class IlvBeanStateCache {

    private final Map states = new IdentityHashMap();

    /**
     * Creates an empty cache.
     */
    public IlvBeanStateCache() {
    }

    /**
     * Saves the current property values of a bean, unless already saved.
     * @param bean the bean
     * @throws IntrospectionException if the bean cannot be introspected
     */
    public void save(Object bean) throws IntrospectionException {
        if (!states.containsKey(bean))
            states.put(bean, BeanState.getBeanState(bean));
    }

    /**
     * Tells whether the state of a bean is saved.
     * @param bean the bean
     * @return <code>true</code> if saved
     */
    public boolean contains(Object bean) {
        return states.containsKey(bean);
    }

    /**
     * Puts a property of a bean back to its saved value.
     * @param bean the bean
     * @param property the property name
     * @param ifChanged <code>true</code> to call the setter only if the
     * current value differs from the saved one
     */
    public void restore(Object bean, String property, boolean ifChanged) {
        BeanState state = (BeanState) states.get(bean);
        if (state != null)
            state.restoreBean(bean, property, ifChanged);
    }
}
