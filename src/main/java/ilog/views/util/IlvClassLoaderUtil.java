package ilog.views.util;

/**
 * Loads classes by name.
 */
public final class IlvClassLoaderUtil {

    private IlvClassLoaderUtil() {
    }

    /**
     * Loads a class with the context class loader of the current thread,
     * or else with the class loader of a given class.
     * @param caller the class whose class loader is tried second
     * @param className the fully qualified class name
     * @return the class
     * @throws ClassNotFoundException if neither loader finds it
     */
    public static Class forName(Class caller, String className)
        throws ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                // try the caller's loader
            }
        }
        return Class.forName(className, true, caller.getClassLoader());
    }
}
