package ilog.views.chart.datax.adapter;

import java.beans.PropertyChangeListener;

/**
 * Reads and writes the named properties of objects, and tells listeners when
 * they change.
 */
public interface IlvPropertyConnector {

	/**
	 * Returns the value of a property of an object.
	 * @param object the object
	 * @param property the property name
	 * @return the value
	 */
	Object getObjectProperty(Object object, String property);

	/**
	 * Sets the value of a property of an object.
	 * @param object the object
	 * @param property the property name
	 * @param value the new value
	 */
	void setObjectProperty(Object object, String property, Object value);

	/**
	 * Tells whether a listener can be added for the changes of all objects,
	 * with {@link #addPropertyChangeListener(PropertyChangeListener)}.
	 */
	boolean supportsGlobalPropertyChangeListener();

	/**
	 * Tells whether a listener can be added for the changes of one object,
	 * with {@link #addPropertyChangeListener(Object, PropertyChangeListener)}.
	 */
	boolean supportsPerObjectPropertyChangeListener();

	/**
	 * Adds a listener told of the property changes of all objects.
	 * @param listener the listener
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Removes a listener added with
	 * {@link #addPropertyChangeListener(PropertyChangeListener)}.
	 * @param listener the listener
	 */
	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Adds a listener told of the property changes of one object.
	 * @param object the object
	 * @param listener the listener
	 */
	void addPropertyChangeListener(Object object,
			PropertyChangeListener listener);

	/**
	 * Removes a listener added with
	 * {@link #addPropertyChangeListener(Object, PropertyChangeListener)}.
	 * @param object the object
	 * @param listener the listener
	 */
	void removePropertyChangeListener(Object object,
			PropertyChangeListener listener);
}
