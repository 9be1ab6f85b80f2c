package ilog.views.faces.internalutil;

import javax.faces.application.Application;

/**
 * Tells which JavaServer Faces implementation runs the application.
 */
public final class IlvJSFRuntimeUtil {

    private static int runtime = -1;

    private IlvJSFRuntimeUtil() {
    }

    /**
     * Returns the implementation: 1 for an implementation of JSF 1.1, whose
     * method bindings cannot be invoked outside the faces lifecycle, 2 for
     * the reference implementation (Mojarra), 3 for Apache MyFaces, 0 for
     * another one.
     */
    public static synchronized int getRuntime() {
        if (runtime < 0) {
            if (!hasELResolver()) {
                runtime = 1;
            } else if (isLoadable("com.sun.faces.RIConstants")) {
                runtime = 2;
            } else if (isLoadable("org.apache.myfaces.application.ApplicationImpl")) {
                runtime = 3;
            } else {
                runtime = 0;
            }
        }
        return runtime;
    }

    // JSF 1.2 added the unified EL to the application
    private static boolean hasELResolver() {
        try {
            Application.class.getMethod("getELResolver", new Class[0]);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static boolean isLoadable(String className) {
        try {
            Class.forName(className, false, Application.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
