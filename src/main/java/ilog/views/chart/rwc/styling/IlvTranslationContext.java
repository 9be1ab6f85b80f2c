/*
 * Holds the state shared while translating an array of CSS rules against a DOM document. This
 * includes the rules and the document, maps and lists that callers fill with object definitions,
 * descriptors, exported objects and data set or data point rules, a set of feature names and a
 * general property map. It also holds settings such as the resource servlet path and the user
 * agent. Getters return the fields themselves, so callers add to these collections directly.
 */
package ilog.views.chart.rwc.styling;

import ilog.jlm.Jlm;
import ilog.views.chart.IlvChartProduct;
import ilog.views.util.css.parser.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

public class IlvTranslationContext {

	private static boolean listenerAdded = false;
	private static boolean noSecondaryListeners = false;

    
	private static final Runnable resetListenerFlag =
			new Runnable() {
			
				@Override
				public void run() {
					listenerAdded = false;
				}
			};

	public IlvTranslationContext(Rule[] rules, Document document) {
		if (!listenerAdded) {
			// Reset the flag when the Jlm properties change.
			Jlm.addPropertyChangeListener("Module-Charts",
										  IlvChartProduct.class,
										  IlvChartProduct.getReleaseDate(),
										  resetListenerFlag);
			noSecondaryListeners =
				!Jlm.hasSecondaryListeners("Module-Charts",
				  						   IlvChartProduct.class,
										   IlvChartProduct.getReleaseDate());
			listenerAdded = true;
		}
		this.document = document;
		this.rules = rules;
		objectDefinitionRules = new HashMap();
		objectDescriptors = new HashMap();
		exportedObjects = new HashMap();
		features = new HashSet();
		if (noSecondaryListeners)
			features.add("evaluationLicense");
		dataSetStyleRules = new ArrayList();
		dataSetPropertiesRules = new ArrayList();
		dataPointStyleRules = new ArrayList();
		dataPointPropertiesRules = new ArrayList();
		properties = new HashMap();
	}

	private Document document;
	/**
	 * @return the document
	 */
	public Document getDocument() {
		return document;
	}
	
	private Rule[] rules;
	
	/**
	 * @return the rules
	 */
	public Rule[] getRules() {
		return rules;
	}

	/**
	 * @param rules the rules to set
	 */
	public void setRules(Rule[] rules) {
		this.rules = rules;
	}

	private Map objectDefinitionRules;
	
	public Map getObjectDefinitionRules() {
		return objectDefinitionRules;
	}
	
	private Map objectDescriptors;
	
	public Map getObjectDescriptors() {
		return objectDescriptors;
	}
	
	private Set features;
	
	public Set getFeatures() {
		return features;
	}

	private Map exportedObjects;
	
	public Map getExportedObjects() {
		return exportedObjects;
	}
	
	private List dataSetStyleRules;
	
	public List getDataSetStyleRules() {
		return dataSetStyleRules;
	}
	
	private List dataSetPropertiesRules;
	
	public List getDataSetPropertiesRules() {
		return dataSetPropertiesRules;
	}
	
	private List dataPointStyleRules;
	
	public List getDataPointStyleRules() {
		return dataPointStyleRules;
	}
	
	private List dataPointPropertiesRules;
	
	public List getDataPointPropertiesRules() {
		return dataPointPropertiesRules;
	}

	private Map properties;
	
	/**
	 * Keys and values can be any objects. A key that was never set reads as null, and setting an
	 * existing key replaces its value.
	 */
	public Object getProperty(Object key) {
		return properties.get(key);
	}
	
	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}
	
	private boolean usingDirectImport = false;
	
	public boolean isUsingDirectImport() {
		return usingDirectImport;
	}
	
	public void setUsingDirectImport(boolean usingDirectImport) {
		this.usingDirectImport = usingDirectImport;
	}
	
	private String resourceServletPath;
	
	public String getResourceServletPath() {
		return resourceServletPath;
	}
	
	public void setResourceServletPath(String resourceServletPath) {
		this.resourceServletPath = resourceServletPath;
	}

	/**
	 * Empty rather than null until setUserAgent is called.
	 */
	private String userAgent = "";
	
	public String getUserAgent() {
		return userAgent;
	}
	
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

}
