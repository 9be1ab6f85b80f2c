package ilog.views.util.collections.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * A map from <code>int</code> keys to objects.
 */
public class IlvIntToObjectMap {

    private final Map map = new HashMap();

    /**
     * Creates an empty map.
     */
    public IlvIntToObjectMap() {
    }

    /**
     * Associates a value with a key, replacing the former one.
     * @param key the key
     * @param value the value
     */
    public void put(int key, Object value) {
        map.put(new Integer(key), value);
    }

    /**
     * Returns the value associated with a key.
     * @param key the key
     * @return the value, or <code>null</code> if there is none
     */
    public Object get(int key) {
        return map.get(new Integer(key));
    }
}
