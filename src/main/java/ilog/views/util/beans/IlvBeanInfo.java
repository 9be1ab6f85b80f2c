package ilog.views.util.beans;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Base class of the bean infos of the product. It helps to build the
 * descriptors from key/value pairs and to merge them with the ones of the
 * superclass.
 */
public class IlvBeanInfo extends SimpleBeanInfo {

	/**
	 * Creates a bean descriptor.
	 * @param beanClass The bean class.
	 * @param keyValues Key/value pairs: <code>"shortDescription"</code>
	 * sets the short description, any other key is set with
	 * {@link java.beans.FeatureDescriptor#setValue}. May be <code>null</code>.
	 */
	protected static BeanDescriptor createBeanDescriptor(Class beanClass,
							    Object[] keyValues) {
		BeanDescriptor descriptor = new BeanDescriptor(beanClass);
		setKeyValues(descriptor, keyValues);
		return descriptor;
	}

	/**
	 * Creates the descriptor of a property with standard accessors.
	 * @param beanClass The bean class.
	 * @param name The property name.
	 * @param keyValues Key/value pairs: <code>"shortDescription"</code>
	 * sets the short description, any other key is set with
	 * {@link java.beans.FeatureDescriptor#setValue}. May be <code>null</code>.
	 * @throws IllegalArgumentException If the class has no such property.
	 */
	protected static PropertyDescriptor createPropertyDescriptor(Class beanClass,
								    String name,
								    Object[] keyValues) {
		PropertyDescriptor descriptor;
		try {
			descriptor = new PropertyDescriptor(name, beanClass);
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		setKeyValues(descriptor, keyValues);
		return descriptor;
	}

	// Sets the short description and the other key/value pairs
	private static void setKeyValues(FeatureDescriptor descriptor,
					 Object[] keyValues) {
		if (keyValues != null) {
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				String key = (String) keyValues[i];
				Object value = keyValues[i + 1];
				if ("shortDescription".equals(key))
					descriptor.setShortDescription((String) value);
				else
					descriptor.setValue(key, value);
			}
		}
	}

	/**
	 * Returns, in an array of length 1, the bean info of the superclass
	 * of the given class.
	 * @throws IllegalArgumentException If the superclass cannot be
	 * introspected.
	 */
	protected static BeanInfo[] getSuperClassBeanInfo(Class beanClass) {
		try {
			return new BeanInfo[] {
				Introspector.getBeanInfo(beanClass.getSuperclass())
			};
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Merges inherited and own property descriptors by name: an own
	 * descriptor replaces the inherited one of the same name, and each name
	 * appears once.
	 * @param beanClass The bean class.
	 * @param inherited The descriptors of the superclass, or <code>null</code>.
	 * @param own The descriptors of the bean class, or <code>null</code>.
	 * @param sort Whether the result is sorted by name; otherwise the
	 * inherited descriptors come first, in their order.
	 */
	protected static PropertyDescriptor[] mergePropertyDescriptors(Class beanClass,
								      PropertyDescriptor[] inherited,
								      PropertyDescriptor[] own,
								      boolean sort) {
		List result = new ArrayList();
		if (inherited != null)
			for (int i = 0; i < inherited.length; i++)
				putDescriptor(result, inherited[i]);
		if (own != null)
			for (int i = 0; i < own.length; i++)
				putDescriptor(result, own[i]);
		PropertyDescriptor[] array = (PropertyDescriptor[])
			result.toArray(new PropertyDescriptor[result.size()]);
		if (sort)
			Arrays.sort(array, new Comparator() {
				public int compare(Object o1, Object o2) {
					return ((PropertyDescriptor) o1).getName()
						.compareTo(((PropertyDescriptor) o2).getName());
				}
			});
		return array;
	}

	private static void putDescriptor(List list, PropertyDescriptor descriptor) {
		for (int i = 0; i < list.size(); i++) {
			PropertyDescriptor d = (PropertyDescriptor) list.get(i);
			if (d.getName().equals(descriptor.getName())) {
				list.set(i, descriptor);
				return;
			}
		}
		list.add(descriptor);
	}

}
