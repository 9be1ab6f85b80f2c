package ilog.views.util;

import ilog.views.util.swing.IlvSwingUtil;

import java.util.ResourceBundle;

/**
 * Loads the resource bundles of the classes.
 */
public final class IlvResourceUtil {

    private IlvResourceUtil() {
    }

    /**
     * Returns a resource bundle of the package of a class, in the default
     * locale, loaded by the class loader of the class.
     * @param name the bundle name, relative to the package
     * @param cls the class
     * @throws java.util.MissingResourceException if there is no such bundle
     */
    public static ResourceBundle getBundle(String name, Class cls) {
        String className = cls.getName();
        int dot = className.lastIndexOf('.');
        String bundle = (dot >= 0) ? className.substring(0, dot + 1) + name : name;
        return ResourceBundle.getBundle(bundle, IlvSwingUtil.getDefaultLocale(), cls.getClassLoader());
    }
}
