/*
 * Builds a dynamic proxy that implements both TreeModel and a caller-supplied tree table interface
 * over a tree list model. Each call goes to an IlvTreeListToTreeTableModel adapter, either the
 * default class or a subclass created by reflection. The adapter's target interface is set first.
 * Delegator is then built and checks that both the interface and the adapter have every required
 * method. The proxy is created last and handed back to the adapter through setProxy. At call time,
 * Delegator swaps an interface method for the matching adapter method before invoking it.
 */
package ilog.views.chart.datax.adapter;

import ilog.views.chart.datax.tree.list.IlvTreeListModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.swing.tree.TreeModel;

/**
 * This factory allows you to create dynamic proxy implementations for specific
 * adapters based on {@link IlvTreeListToTreeTableModel} implementing a tree
 * table model interface.
 * 
 */
public class IlvTreeListToTreeTableModelFactory {

	/**
	 * Creates an adapter implementation to adapt the specified tree list model
	 * to the spectified tree table model interface.
	 * @param source the source tree list model
	 * @param targetModelClass the target tree table model interface
	 * @return the new adapter object implementing both TreeModel and adapted
	 *         class.
	 */
	public TreeModel createAdapter(IlvTreeListModel source,
			Class<?> targetModelClass) {
		IlvTreeListToTreeTableModel adapter = new IlvTreeListToTreeTableModel(
				source);
		adapter.setTargetModelClass(targetModelClass);
		// The proxy uses the target interface's class loader, so TreeModel must be visible to that
		// loader too; a bad interface fails here or in the Delegator constructor.
		TreeModel p = (TreeModel) Proxy.newProxyInstance(targetModelClass.getClassLoader(), new Class[] { TreeModel.class, targetModelClass },
				new Delegator(targetModelClass, adapter));
		// The adapter gets the proxy only at the end, because the proxy cannot exist before its
		// Delegator.
		adapter.setProxy(p);
		return p;
	}

	
	/**
	 * Creates an adapter implementation to adapt the specified tree list model
	 * to the spectified tree table model interface.
	 * @param source the source tree list model
	 * @param targetModelClass the target tree table model interface
	 * @param adapterClass the class of an extension of
	 *        IlvTreeListToTreeTableModel to use instead of the
	 *        default IlvTreeListToTreeTableModel.
	 * @return the new adapter object implementing both TreeModel and adapted
	 *         class.
	 */
	public TreeModel createAdapter(IlvTreeListModel source,
			Class<?> targetModelClass, Class<?> adapterClass) {
		IlvTreeListToTreeTableModel adapter = null;
		try {
			// getConstructor finds only a public constructor whose single parameter is exactly
			// IlvTreeListModel.
			Constructor<?> c = adapterClass
					.getConstructor(IlvTreeListModel.class);
			adapter = (IlvTreeListToTreeTableModel) c.newInstance(source);
			adapter.setTargetModelClass(targetModelClass);
		}
		catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("invalid adapterClass "
					+ adapterClass
					+ ": no constructor taking an IlvTreeListModel");
		}
		catch (SecurityException e) {
			throw new IllegalArgumentException("invalid adapterClass "
					+ adapterClass
					+ ": constructor taking an IlvTreeListModel not accessible");
		}
		catch (InstantiationException e) {
			throw new IllegalArgumentException("invalid adapterClass "
					+ adapterClass + ": abstract class");
		}
		catch (IllegalAccessException e) {
			throw new IllegalArgumentException(
					"invalid adapterClass "
							+ adapterClass
							+ ": constructor taking an IlvTreeListModel not accessible");
		}
		catch (InvocationTargetException e) {
			// The adapter's constructor itself threw; its cause is printed before being wrapped.
			e.getTargetException().printStackTrace();
			throw new RuntimeException(e);
		}
		catch (ExceptionInInitializerError e) {
			e.getCause().printStackTrace();
			throw new RuntimeException(e);
		}
		catch (ClassCastException e) {
			throw new IllegalArgumentException("invalid adapterClass "
					+ adapterClass + ": does not implement TreeModel");
		}
		TreeModel p = (TreeModel) Proxy.newProxyInstance(targetModelClass.getClassLoader(), new Class[] { TreeModel.class, targetModelClass },
				new Delegator(targetModelClass, adapter));
		adapter.setProxy(p);
		return p;
	}

	/**
	 * Maps target-interface methods to adapter methods with the same name and parameters. This
	 * lets the adapter serve the interface without declaring it.
	 */
	private static class Delegator implements InvocationHandler {

		// pairs of (method of the target interface, method of the adapter)
		private Method[] methods;

		/**
		 * Number of (interface, adapter) pairs, so methods.length is 2 * pairCount.
		 */
		private int pairCount;

		private Object adapter;

		private static final class MethodSignature {
			String methodName;

			Class<?>[] parameterTypes;

			MethodSignature(String methodName, Class<?>[] parameterTypes) {
				this.methodName = methodName;
				this.parameterTypes = parameterTypes;
			}
		}

		/**
		 * Every signature here is required on both sides. For example, getValueAt(Object, int)
		 * missing from either the interface or the adapter makes construction throw
		 * IllegalArgumentException.
		 */
		private static final MethodSignature[] signatures = new MethodSignature[] {
				new MethodSignature("getColumnCount", new Class<?>[] {}),
				new MethodSignature("getColumnName", new Class<?>[] { int.class }),
				new MethodSignature("getColumnClass", new Class<?>[] { int.class }),
				new MethodSignature("getValueAt", new Class<?>[] { Object.class,
						int.class }),
				new MethodSignature("setValueAt", new Class<?>[] { Object.class,
						Object.class, int.class }),
				new MethodSignature("isCellEditable", new Class<?>[] { Object.class,
						int.class }) };

		/**
		 * Optional: these are matched only if the interface declares them. The adapter must then
		 * offer the same name with a single Object parameter, whatever the interface's parameter
		 * type is.
		 */
		private static final String[] listenerMethodNames = new String[] {
				"addTreeTableModelListener", "removeTreeTableModelListener" };

		Delegator(Class<?> targetModelClass, Object adapter) {
			Class<?> adapterClass = adapter.getClass();
			ArrayList<Method> al = new ArrayList<Method>();
			// The interface method is added before the adapter method, which keeps each pair at
			// indexes 2i and 2i+1. If either lookup fails, construction aborts, so the list never
			// holds half a pair.
			for (int i = 0; i < signatures.length; i++) {
				MethodSignature s = signatures[i];
				try {
					al.add(targetModelClass.getMethod(s.methodName,
							s.parameterTypes));
				}
				catch (NoSuchMethodException e) {
					throw new IllegalArgumentException(
							"invalid targetModelClass " + targetModelClass
									+ ": method '" + s.methodName
									+ "' is missing");
				}
				catch (SecurityException e) {
					throw new IllegalArgumentException(
							"invalid targetModelClass " + targetModelClass
									+ ": method '" + s.methodName
									+ "' is not accessible");
				}
				try {
					al.add(adapterClass.getMethod(s.methodName, s.parameterTypes));
				}
				catch (NoSuchMethodException e) {
					throw new IllegalArgumentException("invalid adapterClass "
							+ adapterClass + ": method '" + s.methodName
							+ "' is missing");
				}
				catch (SecurityException e) {
					throw new IllegalArgumentException("invalid adapterClass "
							+ adapterClass + ": method '" + s.methodName
							+ "' is not accessible");
				}
			}
			try {
				// getMethods includes inherited public methods, so each overload with a listener
				// name adds its own pair. All such pairs point to the same adapter method.
				Method[] mets = targetModelClass.getMethods();
				for (int i = 0; i < mets.length; i++) {
					String methodName = mets[i].getName();
					for (int j = 0; j < listenerMethodNames.length; j++) {
						if (methodName.equals(listenerMethodNames[j])) {
							al.add(mets[i]);
							try {
								al.add(adapterClass.getMethod(methodName,
										new Class[] { Object.class }));
							}
							catch (NoSuchMethodException e) {
								throw new IllegalArgumentException(
										"invalid adapterClass " + adapterClass
												+ ": method '" + methodName
												+ "' is missing");
							}
							catch (SecurityException e) {
								throw new IllegalArgumentException(
										"invalid adapterClass " + adapterClass
												+ ": method '" + methodName
												+ "' is not accessible");
							}
							// A name equals at most one listener name, so the inner scan stops at
							// the first hit.
							break;
						}
					}
				}
			}
			catch (SecurityException e) {
				throw new IllegalArgumentException("invalid targetModelClass "
						+ targetModelClass + ": cannot access methods");
			}
			methods = al.toArray(new Method[0]);
			pairCount = methods.length / 2;
			this.adapter = adapter;
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			try {
				for (int i = 0; i < pairCount; i++) {
					// Linear scan over the interface methods. Method.equals compares declaring
					// class, name, parameter types and return type, so only the exact interface
					// methods match.
					if (method.equals(methods[2 * i])) {
						method = methods[2 * i + 1];
						break;
					}
				}
				// When nothing matches, as for TreeModel or Object methods, the proxy's Method is
				// invoked on the adapter unchanged.
				return method.invoke(adapter, args);
			}
			catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			catch (InvocationTargetException e) {
				e.getTargetException().printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
}
