package ilog.views.chart.rwc.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Gives objects identifiers, so that a web client can name them: an object
 * gets its identifier the first time it is asked for, and keeps it.
 */
public class IlvIDFactory implements Serializable {
  private static final long serialVersionUID = 1L;

  private Map<Object, Object> ids = new IdentityHashMap<Object, Object>();
  private Map<Object, Object> objects = new HashMap<Object, Object>();
  private int counter;

  /**
   * Returns the identifier of an object, created on first use;
   * <code>null</code> for a <code>null</code> object.
   */
  public synchronized Object getIdentifier(Object object) {
    if (object == null) {
      return null;
    }
    Object id = ids.get(object);
    if (id == null) {
      id = Integer.toString(counter++);
      ids.put(object, id);
      objects.put(id, object);
    }
    return id;
  }

  /**
   * Returns the object with the given identifier, or <code>null</code> if
   * no object has it.
   */
  public synchronized Object getObject(Object id) {
    return objects.get(id);
  }
}
