/*
 * Gives each registered object a base-16 string id and keeps two static maps, so the object can be
 * found from its id and the id from the object. getResourcePath turns that id into a servlet URL
 * with a product version string, which is built once and cached.
 */
package ilog.views.chart.rwc.resource;

import ilog.views.chart.IlvChartProduct;

import java.util.HashMap;
import java.util.Map;

public class IlvResourceRepository {
	static private Map resourcesById = new HashMap();
	static private Map resourceIds = new HashMap();
	static private int idCounter = 0;
	/**
	 * Ids are the counter written in base 16: the first three are "0", "1" and "2", and the
	 * eleventh is "a". Being synchronized stops two callers from getting the same id.
	 */
	static public synchronized String makeResourceId() {
		String id = Integer.toString(idCounter, 16);
		idCounter++;
		return id;
	}
	
	static public String registerResource(Object resource) {
		String id = makeResourceId();
		resourcesById.put(id, resource);
		resourceIds.put(resource, id);
		return id;
	}
	
	static public Object getResourceById(String id) {
		return resourcesById.get(id);
	}
	
	static public String getResourceId(Object resource) {
		return (String)resourceIds.get(resource);
	}
	
	static public String getResourcePath(Object resource, String servletPath) {
		String id = getResourceId(resource);
		if (id == null)
			throw new IllegalArgumentException("resource is unknown");
		// For servletPath "/res" a slash is appended, giving "/res/?id=0&v=...". The path must not
		// be empty.
		if (servletPath.charAt(servletPath.length() - 1) != '/')
			servletPath += "/";
		return servletPath + "?id=" + id + "&v=" + getVersion();
	}
	
	static private String version = null;
	
	static public String getVersion() {
		if (version == null) {
			StringBuffer sb = new StringBuffer();
			sb.append(IlvChartProduct.getVersion()).append(".");
			sb.append(IlvChartProduct.getMinorVersion()).append(".");
			sb.append(IlvChartProduct.getSubMinorVersion()).append(".");
			sb.append(IlvChartProduct.getPatchLevel());
			version = sb.toString();
		}
		return version;
	}
}
