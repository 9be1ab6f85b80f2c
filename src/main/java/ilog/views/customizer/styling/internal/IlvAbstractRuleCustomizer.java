package ilog.views.customizer.styling.internal;

import ilog.views.chart.customizer.IlvChartCSSAdapter;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.event.CSSChangeEvent;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.converter.IlvGenericValueConverter;
import ilog.views.customizer.target.IlvCustomizerPropertyDescriptor;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.styling.IlvStylingException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the customizers that edit an object through a rule of its
 * style sheet, the main rule. Each field of the customizer form edits a
 * pseudo-property, which reads its value from the styled objects and,
 * when written, sets it both on them and in the rules: the main rule or
 * the <code>Subobject#id</code> rules it refers to.
 * <p>
 * Values are written to the rules as CSS text: by the converter registered
 * for the value type, else by a generic converter (simple values as text,
 * beans as sub-object rules).
 */
public abstract class IlvAbstractRuleCustomizer {

    private final IlvChartCSSAdapter target;
    private final Map pseudoProperties = new HashMap();
    private final Map valueConverters = new HashMap();
    private IlvGenericValueConverter defaultConverter;

    /**
     * Creates a customizer.
     * @param target the object it edits and the rules that style it
     */
    protected IlvAbstractRuleCustomizer(IlvChartCSSAdapter target) {
        this.target = target;
    }

    /**
     * Tells whether this customizer edits a rule.
     * @param rule the rule
     * @param targetObject the object the rule styles
     * @param targetType the type of that object
     * @return <code>true</code> if this customizer edits the rule
     */
    public abstract boolean match(IlvRule rule, Object targetObject,
                                  Class targetType);

    /**
     * Returns the name of the XML file of the customizer form.
     * @return the file name
     */
    public abstract String getDefaultCustomizerFormFileName();

    /**
     * Tells whether a change of the rules changes what the customizer
     * shows: when all rules were replaced, or when the main rule or a
     * sub-object rule it refers to changed.
     * @param ce the change
     * @return <code>true</code> if the customizer must show the values again
     */
    protected boolean affectsCustomizer(CSSChangeEvent ce) {
        if (ce.getMode() == CSSChangeEvent.OVERRIDE)
            return true;
        IlvRule rule = ce.getRule();
        IlvRule main = getMainModelRule();
        if (rule == null || main == null)
            return false;
        if (rule == main)
            return true;
        String id = rule.getSelector().getID();
        if (id == null || (rule.getType() != null
                           && !"Subobject".equals(rule.getType()))) //$NON-NLS-1$
            return false;
        Declaration[] d = getDeclarations(main);
        for (int i = 0; i < d.length; i++) {
            String v = d[i].getValue();
            if (v != null && referredIds(v).contains(id))
                return true;
        }
        return false;
    }

    // The ids of the @#id references of a value.
    private static List referredIds(String value) {
        List ids = new ArrayList();
        int i = value.indexOf("@#"); //$NON-NLS-1$
        while (i >= 0) {
            int end = i + 2;
            while (end < value.length()
                   && (Character.isLetterOrDigit(value.charAt(end))
                       || value.charAt(end) == '_'
                       || value.charAt(end) == '-'))
                end++;
            ids.add(value.substring(i + 2, end));
            i = value.indexOf("@#", end); //$NON-NLS-1$
        }
        return ids;
    }

    /**
     * Returns the rules that style the edited object.
     * @return the rule model
     */
    public IlvRuleModel getCSS() {
        return target.getCSS();
    }

    /**
     * Returns the rule this customizer edits.
     * @return the rule, or <code>null</code> if the style sheet has none
     */
    public IlvRule getMainModelRule() {
        return target.getChartRule();
    }

    /**
     * Returns the edited object.
     * @return the object
     */
    public Object getTargetObject() {
        return target.getChart();
    }

    /**
     * Registers a pseudo-property, by its name.
     * @param property the pseudo-property
     */
    protected void addPseudoProperty(PseudoProperty property) {
        pseudoProperties.put(property.getName(), property);
    }

    /**
     * Returns a registered pseudo-property.
     */
    PseudoProperty getPseudoProperty(String name) {
        return (PseudoProperty) pseudoProperties.get(name);
    }

    /**
     * Registers the converter that writes the values of a type as CSS.
     * @param type the value type
     * @param converter the converter
     */
    protected void addValueConverter(Class type,
                                     IlvGenericValueConverter converter) {
        valueConverters.put(type, converter);
    }

    /**
     * Sets a property of a bean and writes its value in a rule.
     * @param rule the rule that styles the bean, or <code>null</code> to
     * set the bean only
     * @param bean the bean
     * @param property the property name
     * @param type the property type, which selects the value converter
     * @param value the value
     * @throws IlvCustomizerException if the bean has no such property or
     * the value cannot be set
     */
    protected void setValue(IlvRule rule, Object bean, String property,
                            Class type, Object value)
        throws IlvCustomizerException {
        // the rule first: a bean styled again when it changes then gets
        // the new value from its rules too
        if (rule != null)
            writeDeclaration(rule, property, type, value);
        setBeanProperty(bean, property, value);
    }

    /**
     * Sets a property of a sub-object, such as the label of a header, and
     * writes its value in the <code>Subobject#id</code> rule that the rule
     * refers to (<code>subProperty: @#id</code>). If there is no such rule,
     * the whole sub-object is written.
     * @param rule the rule that styles the owner of the sub-object, or
     * <code>null</code> to set the sub-object only
     * @param subProperty the property of the owner whose value is the
     * sub-object
     * @param subBean the sub-object
     * @param property the property name
     * @param type the property type, which selects the value converter
     * @param value the value
     * @throws IlvCustomizerException if the sub-object has no such property
     * or the value cannot be set
     */
    protected void setSubobjectValue(IlvRule rule, String subProperty,
                                     Object subBean, String property,
                                     Class type, Object value)
        throws IlvCustomizerException {
        IlvRule subRule = null;
        String ref = rule != null ? rule.getDeclarationValue(subProperty) : null;
        if (ref != null && ref.trim().startsWith("@#")) { //$NON-NLS-1$
            try {
                subRule = getCSS().getRule("Subobject#" //$NON-NLS-1$
                                           + ref.trim().substring(2),
                                           false, true);
            } catch (IlvStylingException e) {
                throw new IlvCustomizerException(e);
            }
        }
        if (subRule != null) {
            writeDeclaration(subRule, property, type, value);
            setBeanProperty(subBean, property, value);
        } else {
            setBeanProperty(subBean, property, value);
            if (rule != null)
                writeDeclaration(rule, subProperty, subBean.getClass(), subBean);
        }
    }

    private static void setBeanProperty(Object bean, String property,
                                        Object value)
        throws IlvCustomizerException {
        PropertyDescriptor pd = null;
        try {
            PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass())
                .getPropertyDescriptors();
            for (int i = 0; i < pds.length && pd == null; i++)
                if (pds[i].getName().equals(property))
                    pd = pds[i];
        } catch (IntrospectionException e) {
            throw new IlvCustomizerException(e);
        }
        if (pd == null || pd.getWriteMethod() == null)
            throw new IlvCustomizerException("no writable property " //$NON-NLS-1$
                                             + property + " in " //$NON-NLS-1$
                                             + bean.getClass().getName());
        try {
            pd.getWriteMethod().invoke(bean, new Object[] { value });
        } catch (IllegalAccessException e) {
            throw new IlvCustomizerException(e);
        } catch (IllegalArgumentException e) {
            throw new IlvCustomizerException(e);
        } catch (InvocationTargetException e) {
            throw new IlvCustomizerException(e.getTargetException());
        }
    }

    // Writes "property: <css text of value>" in a rule, as one change.
    private void writeDeclaration(IlvRule rule, String property, Class type,
                                  Object value)
        throws IlvCustomizerException {
        IlvRuleModel css = getCSS();
        boolean adjusting = css.isAdjusting();
        if (!adjusting)
            css.setAdjusting(true);
        try {
            getValueConverter(type, value).writeValue(rule, property, value);
        } finally {
            if (!adjusting)
                css.setAdjusting(false);
        }
    }

    private IlvGenericValueConverter getValueConverter(Class type,
                                                       Object value) {
        IlvGenericValueConverter c =
            (IlvGenericValueConverter) valueConverters.get(type);
        for (Class t = value != null ? value.getClass() : null;
             c == null && t != null; t = t.getSuperclass())
            c = (IlvGenericValueConverter) valueConverters.get(t);
        if (c == null) {
            if (defaultConverter == null)
                defaultConverter = new IlvGenericValueConverter(this, getCSS());
            c = defaultConverter;
        }
        return c;
    }

    private static Declaration[] getDeclarations(IlvRule rule) {
        return rule instanceof IlvRuleImpl
            ? ((IlvRuleImpl) rule).getRule().getDeclarations()
            : new Declaration[0];
    }

    /**
     * A property that a customizer form edits. It need not be a property
     * of one bean: it reads and writes whatever objects and rules it stands
     * for.
     */
    public static abstract class PseudoProperty {

        private final String name;
        private final Class type;

        /**
         * Creates a pseudo-property.
         * @param customizer the customizer the property belongs to
         * @param name the name, which the form fields refer to
         * @param type the value type
         */
        public PseudoProperty(IlvAbstractRuleCustomizer customizer,
                              String name, Class type) {
            this.name = name;
            this.type = type;
        }

        /**
         * Returns the name.
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * Returns the value type.
         * @return the type
         */
        public Class getType() {
            return type;
        }

        /**
         * Returns the current value.
         * @param descriptor the form field, or <code>null</code>
         * @return the value
         * @throws IlvCustomizerException if the value cannot be read
         */
        public abstract Object getValue(IlvCustomizerPropertyDescriptor descriptor)
            throws IlvCustomizerException;

        /**
         * Sets the value on the edited objects and in the rules.
         * @param descriptor the form field, or <code>null</code>
         * @param value the value
         * @throws IlvCustomizerException if the value cannot be set
         */
        public abstract void setValue(IlvCustomizerPropertyDescriptor descriptor,
                                      Object value)
            throws IlvCustomizerException;
    }
}
