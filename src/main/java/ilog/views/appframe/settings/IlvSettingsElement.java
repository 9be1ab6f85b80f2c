package ilog.views.appframe.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of the settings of an application: a type, string attributes
 * and child elements.
 */
public class IlvSettingsElement {

    private final String type;
    private final Map attributes = new HashMap();
    private final List children = new ArrayList();

    /**
     * Creates an element.
     */
    public IlvSettingsElement(String type) {
        this.type = type;
    }

    /**
     * Returns an attribute, or <code>null</code>.
     */
    public String getString(String name) {
        return (String) attributes.get(name);
    }

    /**
     * Sets an attribute.
     */
    public void setString(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * Adds a child element.
     */
    public void addChild(IlvSettingsElement child) {
        children.add(child);
    }

    /**
     * Returns the first child of a type whose attribute has a value.
     * @param type the type
     * @param attributeName the attribute, or <code>null</code> for any child
     * of the type
     * @param attributeValue the value of the attribute
     * @return the child, or <code>null</code>
     */
    public IlvSettingsElement getChild(String type, String attributeName, String attributeValue) {
        for (int i = 0; i < children.size(); i++) {
            IlvSettingsElement child = (IlvSettingsElement) children.get(i);
            if (child.type.equals(type)
                && (attributeName == null
                    || (attributeValue != null && attributeValue.equals(child.getString(attributeName))))) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the children of a type, or <code>null</code> if there is none.
     */
    public IlvSettingsElement[] getChildren(String type) {
        List result = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            IlvSettingsElement child = (IlvSettingsElement) children.get(i);
            if (child.type.equals(type)) {
                result.add(child);
            }
        }
        return result.isEmpty()
            ? null : (IlvSettingsElement[]) result.toArray(new IlvSettingsElement[result.size()]);
    }
}
