/*
 * Helpers the datax tests share: a column info built from a name and a type, and a dynamic proxy
 * listener that logs the names of the calls it gets. It also holds a small bean with bound name
 * and value properties, and an IlvPropertyConnector that reads and writes such beans by
 * reflection. The connector only offers per-object listening and attaches listeners to Item
 * instances, so a model using it hears of changes made directly on a bean.
 */
package ilog.views.chart.datax;

import ilog.views.chart.datax.adapter.IlvPropertyConnector;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/** What the data-model tests share: columns, a recording listener, a bean and its connector. */
public class DataxTestSupport {

    /**
     * Only the name and type are set; every other column attribute is left as
     * IlvDefaultDataColumnInfo gives it.
     */
    public static IlvDataColumnInfo column(String name, Class<?> type) {
        IlvDefaultDataColumnInfo c = new IlvDefaultDataColumnInfo();
        c.setName(name);
        c.setType(type);
        return c;
    }

    /** A listener of the given interface that logs the names of the methods called on it. */
    public static <T> T recorder(Class<T> type, final List<String> log) {
        // Object methods are answered by identity so the proxy can be added to and removed from
        // listener lists. Every other call is logged by its method name and returns null, which
        // suits listener methods that return void.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("equals"))
                        return proxy == args[0];
                    if (m.getName().equals("hashCode"))
                        return System.identityHashCode(proxy);
                    if (m.getName().equals("toString"))
                        return "recorder";
                    log.add(m.getName());
                    return null;
                }
            }));
    }

    /** A bean with two bound properties. */
    public static class Item {
        /**
         * Events carry the bean as source; PropertyChangeSupport sends nothing when the old and
         * new values are equal and non-null.
         */
        private final PropertyChangeSupport support = new PropertyChangeSupport(this);
        private String name;
        private Double value;

        public Item(String name, double value) {
            this.name = name;
            // The double argument is boxed into the Double field.
            this.value = value;
        }
        public String getName() { return name; }
        public void setName(String name) {
            String old = this.name;
            this.name = name;
            support.firePropertyChange("name", old, name);
        }
        public Double getValue() { return value; }
        public void setValue(Double value) {
            Double old = this.value;
            this.value = value;
            support.firePropertyChange("value", old, value);
        }
        public void addPropertyChangeListener(PropertyChangeListener l) { support.addPropertyChangeListener(l); }
        public void removePropertyChangeListener(PropertyChangeListener l) { support.removePropertyChangeListener(l); }
    }

    /** Reads and writes bean properties of {@link Item}s, listening to each object. */
    public static class BeanConnector implements IlvPropertyConnector {
        public Object getObjectProperty(Object o, String property) {
            try {
                // A fresh PropertyDescriptor is looked up on each call. An unknown property or a
                // failed invocation is rethrown as IllegalArgumentException with the cause kept;
                // setObjectProperty below does the same with the write method.
                return new PropertyDescriptor(property, o.getClass()).getReadMethod().invoke(o);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        public void setObjectProperty(Object o, String property, Object value) {
            try {
                new PropertyDescriptor(property, o.getClass()).getWriteMethod().invoke(o, value);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
        /**
         * Only per-object listening is offered, which is why the global add and remove below do
         * nothing.
         */
        public boolean supportsGlobalPropertyChangeListener() { return false; }
        public boolean supportsPerObjectPropertyChangeListener() { return true; }
        public void addPropertyChangeListener(PropertyChangeListener l) {}
        public void removePropertyChangeListener(PropertyChangeListener l) {}
        public void addPropertyChangeListener(Object o, PropertyChangeListener l) {
            // Objects that are not Item get no listener, so changes to them send no events.
            if (o instanceof Item)
                ((Item) o).addPropertyChangeListener(l);
        }
        public void removePropertyChangeListener(Object o, PropertyChangeListener l) {
            if (o instanceof Item)
                ((Item) o).removePropertyChangeListener(l);
        }
    }
}
