package ilog.views.customizer.target;

/**
 * Describes a field of a customizer form: the name and the type of the
 * property it edits.
 */
public class IlvCustomizerPropertyDescriptor {

    private final String name;
    private final Class type;

    /**
     * Creates a descriptor.
     * @param name the property name
     * @param type the property type
     */
    public IlvCustomizerPropertyDescriptor(String name, Class type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Returns the property name.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the property type.
     * @return the type
     */
    public Class getType() {
        return type;
    }
}
