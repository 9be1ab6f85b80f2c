package ilog.views.faces.internalutil;

import ilog.views.util.servlet.IlvMenuFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The menu factories named by class: one instance of each class, for each
 * class loader of a web application.
 */
public final class IlvFacesMenuFactoryPool {

    private static final Map<ClassLoader, Map<String, IlvMenuFactory>> factories =
        new WeakHashMap<ClassLoader, Map<String, IlvMenuFactory>>();

    private IlvFacesMenuFactoryPool() {
    }

    /**
     * Returns the menu factory of a class, created with its no-argument
     * constructor through the context class loader on first use.
     * @param className the class, or <code>null</code>.
     * @return the factory, or <code>null</code> if the name is <code>null</code>.
     * @exception Exception if the class cannot be loaded or instantiated.
     */
    public static IlvMenuFactory getFactory(String className) throws Exception {
        if (className == null) {
            return null;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        synchronized (factories) {
            Map<String, IlvMenuFactory> pool = factories.get(loader);
            if (pool == null) {
                pool = new HashMap<String, IlvMenuFactory>();
                factories.put(loader, pool);
            }
            IlvMenuFactory factory = pool.get(className);
            if (factory == null) {
                Class<?> c = Class.forName(className, false, loader);
                if (!IlvMenuFactory.class.isAssignableFrom(c)) {
                    throw new ClassCastException(className + " is not a menu factory");
                }
                factory = (IlvMenuFactory) c.newInstance();
                pool.put(className, factory);
            }
            return factory;
        }
    }
}
