package ilog.views.util.cssbeans;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The values of the read/write properties of a bean at one moment, to put
 * properties back to them after styling.
 */
public class BeanState {

    private final Map values = new HashMap();
    private final Map readers = new HashMap();
    private final Map writers = new HashMap();

    private BeanState() {
    }

    /**
     * Saves the values of the read/write properties of a bean.
     * @param bean the bean
     * @return the state
     * @throws IntrospectionException if the bean cannot be introspected
     */
    public static BeanState getBeanState(Object bean)
        throws IntrospectionException {
        BeanState state = new BeanState();
        BeanInfo info = Introspector.getBeanInfo(bean.getClass());
        PropertyDescriptor[] pds = info.getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++) {
            PropertyDescriptor pd = pds[i];
            Method reader = pd.getReadMethod();
            Method writer = pd.getWriteMethod();
            if (reader == null || writer == null
                || pd instanceof IndexedPropertyDescriptor)
                continue;
            try {
                state.values.put(pd.getName(), reader.invoke(bean));
                state.readers.put(pd.getName(), reader);
                state.writers.put(pd.getName(), writer);
            } catch (Exception e) {
                // a property that cannot be read is not saved
            }
        }
        return state;
    }

    /**
     * Puts a property of a bean back to its saved value. Nothing happens if
     * the property was not saved.
     * @param bean the bean, of the class of the saved one
     * @param property the property name
     * @param ifChanged <code>true</code> to call the setter only if the
     * current value differs from the saved one
     */
    public void restoreBean(Object bean, String property, boolean ifChanged) {
        Method writer = (Method) writers.get(property);
        if (writer == null)
            return;
        Object value = values.get(property);
        try {
            if (ifChanged) {
                Object current = ((Method) readers.get(property)).invoke(bean);
                if (current == null ? value == null : current.equals(value))
                    return;
            }
            writer.invoke(bean, new Object[] { value });
        } catch (Exception e) {
            // the property keeps its value
        }
    }
}
