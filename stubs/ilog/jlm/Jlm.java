/*
 * Stand-in for the licence manager (outside code, not part of this product).
 * It holds no licence and always refuses: hasSecondaryListeners is false, so
 * the product runs in its evaluation mode. It never throws; it only records
 * the bundles and listeners it is given.
 */
package ilog.jlm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Licence manager stand-in: records bundles and listeners, grants nothing.
 */
public class Jlm {

    private static final List<Bundle> bundles = new ArrayList<Bundle>();
    private static final Map<String, List<Runnable>> listeners = new HashMap<String, List<Runnable>>();

    private Jlm() {}

    /**
     * A product bundle, as registered by a product.
     */
    public static class Bundle {
        private final String name;
        private final ProductAtMinimumVersion[] products;

        public Bundle(String name, ProductAtMinimumVersion[] products) {
            this.name = name;
            this.products = products;
        }

        public String getName() { return name; }
        public int getBundleVersion() { return 0; }
        public int getBundleMinorVersion() { return 0; }
        public int getBundleSubMinorVersion() { return 0; }
        public int getBundlePatchLevel() { return 0; }
        public int getBundleReleaseDate() { return 0; }
    }

    /**
     * A product that a bundle needs, at a minimum version.
     */
    public static class ProductAtMinimumVersion {
        private final String name;
        private final float version;

        public ProductAtMinimumVersion(String name, float version) {
            this.name = name;
            this.version = version;
        }
    }

    /**
     * Records a bundle.
     */
    public static synchronized void registerBundle(Bundle bundle) {
        bundles.add(bundle);
    }

    /**
     * Returns the bundles registered so far.
     */
    public static synchronized List<Bundle> getRegisteredBundles() {
        return new ArrayList<Bundle>(bundles);
    }

    private static String key(String module, Class<?> product, float version) {
        return module + "/" + product.getName() + "/" + version;
    }

    /**
     * Records a task to run when the licence properties of a module change.
     */
    public static synchronized void addPropertyChangeListener(String module, Class<?> product, float version, Runnable task) {
        String k = key(module, product, version);
        List<Runnable> l = listeners.get(k);
        if (l == null) {
            l = new ArrayList<Runnable>();
            listeners.put(k, l);
        }
        l.add(task);
    }

    /**
     * Always false: no licence is held.
     */
    public static boolean hasSecondaryListeners(String module, Class<?> product, float version) {
        return false;
    }

    /**
     * Runs the tasks registered for that module, product and version.
     */
    public static void fireFloatPropertyChanged(String module, Class<?> product, float version, Runnable resetTask) {
        List<Runnable> l;
        synchronized (Jlm.class) {
            l = listeners.get(key(module, product, version));
            l = l == null ? new ArrayList<Runnable>() : new ArrayList<Runnable>(l);
        }
        for (Runnable r : l)
            r.run();
    }
}
