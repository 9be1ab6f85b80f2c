package ilog.views.css.model.internal;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.IlvCSSFunction;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

/**
 * Writes beans as style sheet declarations: a bean becomes the declarations
 * of a <code>Subobject#id</code> rule (its <code>class</code> and the
 * properties that differ from a default bean), and bean-valued properties
 * become <code>@#id</code> references to more such rules. The inverse of
 * the styling done by {@link ilog.views.util.cssbeans.IlvCSSBeans}.
 */
public class IlvCSSWriter {

    /**
     * Tells which properties of a bean are the arguments of the constructor
     * that recreates it, for classes without a no-argument constructor.
     */
    public interface ConstructorDescriptor {

        /**
         * Returns the properties passed to the constructor, in order.
         * @param bean the bean
         * @return the property names
         */
        String[] getParameters(Object bean);
    }

    /**
     * The result of a conversion: the declarations of the converted rule or
     * property, and the sub-object rules they refer to.
     */
    public static class IlvCSSCustomizerDeclarations {

        private final Declaration[] declarations;
        private final IlvRule[] additionalRules;

        IlvCSSCustomizerDeclarations(Declaration[] declarations,
                                     IlvRule[] additionalRules) {
            this.declarations = declarations;
            this.additionalRules = additionalRules;
        }

        /**
         * Returns the declarations.
         * @return the declarations
         */
        public Declaration[] getDeclarations() {
            return declarations;
        }

        /**
         * Returns the sub-object rules the declarations refer to.
         * @return the rules, never <code>null</code>
         */
        public IlvRule[] getAdditionalRules() {
            return additionalRules;
        }
    }

    private static final int MAX_DEPTH = 4;
    private static final Map descriptors = new HashMap();

    static {
        setConstructorDescriptor(EmptyBorder.class,
                                 parameters(new String[] { "borderInsets" }));
        setConstructorDescriptor(MatteBorder.class,
            parameters(new String[] { "borderInsets", "matteColor" }));
        setConstructorDescriptor(LineBorder.class,
            parameters(new String[] { "lineColor", "thickness",
                                      "roundedCorners" }));
        setConstructorDescriptor(EtchedBorder.class,
            parameters(new String[] { "etchType", "highlightColor",
                                      "shadowColor" }));
        setConstructorDescriptor(BevelBorder.class,
            parameters(new String[] { "bevelType", "highlightOuterColor",
                                      "highlightInnerColor",
                                      "shadowOuterColor",
                                      "shadowInnerColor" }));
        setConstructorDescriptor(CompoundBorder.class,
            parameters(new String[] { "outsideBorder", "insideBorder" }));
        setConstructorDescriptor(TitledBorder.class,
                                 parameters(new String[] { "title" }));
        setConstructorDescriptor(BasicStroke.class,
            parameters(new String[] { "lineWidth", "endCap", "lineJoin",
                                      "miterLimit", "dashArray",
                                      "dashPhase" }));
    }

    private static ConstructorDescriptor parameters(final String[] names) {
        return new ConstructorDescriptor() {
            public String[] getParameters(Object bean) {
                return names;
            }
        };
    }

    private final IlvCSSDOMImplementation dom;
    private final Map writtenIds = new IdentityHashMap();
    private int depth;

    /**
     * Creates a writer.
     * @param dom the factory of the declarations and rules it creates
     */
    public IlvCSSWriter(IlvCSSDOMImplementation dom) {
        this.dom = dom;
    }

    /**
     * Registers the constructor arguments of a class.
     * @param beanClass the class; it also applies to its subclasses that
     * have no descriptor of their own
     * @param descriptor the descriptor, or <code>null</code> to remove it
     */
    public static void setConstructorDescriptor(Class beanClass,
                                                ConstructorDescriptor descriptor) {
        synchronized (descriptors) {
            if (descriptor == null)
                descriptors.remove(beanClass);
            else
                descriptors.put(beanClass, descriptor);
        }
    }

    private static ConstructorDescriptor getConstructorDescriptor(Class c) {
        synchronized (descriptors) {
            for (; c != null; c = c.getSuperclass()) {
                ConstructorDescriptor d = (ConstructorDescriptor) descriptors.get(c);
                if (d != null)
                    return d;
            }
        }
        return null;
    }

    /**
     * Forgets the beans written so far; until then, a bean written twice
     * is referred to by the same ID.
     */
    public void reset() {
        writtenIds.clear();
    }

    /**
     * Writes a bean as the declarations of a rule.
     * @param selector the selector of the rule, for example
     * <code>Subobject#border1a2b</code>
     * @param bean the bean
     * @param defaultBean the bean whose property values are not written, or
     * <code>null</code> for a new instance of the bean's class, if it has a
     * no-argument constructor
     * @return the declarations: <code>class</code> first, and the sub-object
     * rules they refer to
     * @throws IntrospectionException if a bean cannot be introspected
     * @throws IllegalAccessException if a getter cannot be called
     * @throws InvocationTargetException if a getter fails
     * @throws InstantiationException if the default bean cannot be created
     * @throws NoSuchMethodException never for the plain beans
     */
    public IlvCSSCustomizerDeclarations convert(String selector, Object bean,
                                                Object defaultBean)
        throws IntrospectionException, IllegalAccessException,
               InvocationTargetException, InstantiationException,
               NoSuchMethodException {
        List declarations = new ArrayList();
        List additional = new ArrayList();
        depth++;
        try {
            writeBean(bean, defaultBean, declarations, additional);
        } finally {
            depth--;
        }
        return new IlvCSSCustomizerDeclarations(
            (Declaration[]) declarations.toArray(new Declaration[declarations.size()]),
            (IlvRule[]) additional.toArray(new IlvRule[additional.size()]));
    }

    /**
     * Writes beans as one property whose value is a function of
     * <code>@#id</code> references, for example
     * <code>decorations: @|decorations(@#deco1,@#deco2)</code>, with one
     * sub-object rule per bean.
     * @param property the property name
     * @param function the function, of which only the name is used
     * @param values the beans
     * @param ids the selectors of the sub-object rules of the beans, for
     * example <code>Subobject#deco2</code>, one per bean
     * @param parentIds the selectors of sub-object rules already written,
     * referred to before the beans, or <code>null</code>
     * @param defaultBeans the default bean of each bean (see
     * {@link #convert}), or <code>null</code>
     * @return the declaration of the property and the sub-object rules
     * @throws IntrospectionException if a bean cannot be introspected
     * @throws IllegalAccessException if a getter cannot be called
     * @throws InvocationTargetException if a getter fails
     * @throws InstantiationException if a default bean cannot be created
     * @throws NoSuchMethodException never for the plain beans
     */
    public IlvCSSCustomizerDeclarations convertProperty(String property,
                                                        IlvCSSFunction function,
                                                        Object[] values,
                                                        String[] ids,
                                                        String[] parentIds,
                                                        Object[] defaultBeans)
        throws IntrospectionException, IllegalAccessException,
               InvocationTargetException, InstantiationException,
               NoSuchMethodException {
        StringBuffer text = new StringBuffer("@|");
        text.append(function.getName()).append('(');
        int count = 0;
        if (parentIds != null) {
            for (int i = 0; i < parentIds.length; i++, count++) {
                if (count > 0)
                    text.append(',');
                text.append(reference(parentIds[i]));
            }
        }
        List additional = new ArrayList();
        for (int i = 0; i < values.length; i++, count++) {
            IlvCSSCustomizerDeclarations d =
                convert(ids[i], values[i],
                        defaultBeans != null ? defaultBeans[i] : null);
            IlvRule rule = IlvRuleUtils.createRule(dom, ids[i]);
            rule.setDeclarations(d.getDeclarations());
            additional.add(rule);
            additional.addAll(Arrays.asList(d.getAdditionalRules()));
            writtenIds.put(values[i], ids[i]);
            if (count > 0)
                text.append(',');
            text.append(reference(ids[i]));
        }
        text.append(')');
        return new IlvCSSCustomizerDeclarations(
            new Declaration[] { declaration(property, text.toString()) },
            (IlvRule[]) additional.toArray(new IlvRule[additional.size()]));
    }

    private static String reference(String selector) {
        int sharp = selector.indexOf('#');
        return "@#" + (sharp >= 0 ? selector.substring(sharp + 1) : selector);
    }

    private Declaration declaration(String property, String value) {
        Declaration d = dom.createDeclaration();
        d.setSource(property);
        d.setValue(value);
        return d;
    }

    private void writeBean(Object bean, Object defaultBean, List declarations,
                           List additional)
        throws IntrospectionException, IllegalAccessException,
               InvocationTargetException, InstantiationException {
        Class c = bean.getClass();
        ConstructorDescriptor cd = getConstructorDescriptor(c);
        String[] params = cd != null ? cd.getParameters(bean) : new String[0];
        StringBuffer cls = new StringBuffer(c.getName());
        if (params.length > 0) {
            cls.append('(');
            for (int i = 0; i < params.length; i++) {
                if (i > 0)
                    cls.append(',');
                cls.append(params[i]);
            }
            cls.append(')');
        }
        declarations.add(declaration("class",
                                     "\"" + Rule.escape(cls.toString()) + "\""));
        if (defaultBean == null && params.length == 0) {
            try {
                defaultBean = c.getConstructor(new Class[0])
                    .newInstance(new Object[0]);
            } catch (NoSuchMethodException e) {
                // no default: every property is written
            }
        }
        PropertyDescriptor[] pds =
            Introspector.getBeanInfo(c).getPropertyDescriptors();
        List paramList = Arrays.asList(params);
        for (int i = 0; i < params.length; i++) {
            PropertyDescriptor pd = find(pds, params[i]);
            Object value = pd != null && pd.getReadMethod() != null
                ? pd.getReadMethod().invoke(bean) : null;
            String text = value != null ? toCSS(value, additional) : "null";
            declarations.add(declaration(params[i], text != null ? text : "null"));
        }
        for (int i = 0; i < pds.length; i++) {
            PropertyDescriptor pd = pds[i];
            Method reader = pd.getReadMethod();
            if (reader == null || pd.getWriteMethod() == null
                || pd instanceof IndexedPropertyDescriptor
                || paramList.contains(pd.getName()))
                continue;
            Object value = reader.invoke(bean);
            if (value == null)
                continue;
            if (defaultBean != null && defaultBean.getClass() == c) {
                Object dv = reader.invoke(defaultBean);
                if (value.equals(dv)
                    || (value.getClass().isArray() && dv != null
                        && dv.getClass() == value.getClass()
                        && arrayEquals(value, dv)))
                    continue;
            }
            String text = toCSS(value, additional);
            if (text != null)
                declarations.add(declaration(pd.getName(), text));
        }
    }

    private static PropertyDescriptor find(PropertyDescriptor[] pds,
                                           String name) {
        for (int i = 0; i < pds.length; i++)
            if (pds[i].getName().equals(name))
                return pds[i];
        return null;
    }

    private static boolean arrayEquals(Object a, Object b) {
        int n = Array.getLength(a);
        if (n != Array.getLength(b))
            return false;
        for (int i = 0; i < n; i++) {
            Object x = Array.get(a, i);
            Object y = Array.get(b, i);
            if (x == null ? y != null : !x.equals(y))
                return false;
        }
        return true;
    }

    /**
     * Returns the CSS text of a value, or null if it cannot be written.
     */
    private String toCSS(Object value, List additional)
        throws IntrospectionException, IllegalAccessException,
               InvocationTargetException, InstantiationException {
        String simple = toSimpleCSS(value);
        if (simple != null)
            return simple;
        if (value.getClass().isArray()) {
            StringBuffer sb = new StringBuffer("\"");
            for (int i = 0; i < Array.getLength(value); i++) {
                Object item = Array.get(value, i);
                String text = item != null ? toSimpleCSS(item) : "null";
                if (text == null)
                    return null;
                if (text.startsWith("\""))
                    text = text.substring(1, text.length() - 1);
                if (i > 0)
                    sb.append(',');
                sb.append(text);
            }
            return sb.append('"').toString();
        }
        if (value instanceof Component || depth >= MAX_DEPTH)
            return null;
        Class c = value.getClass();
        if (getConstructorDescriptor(c) == null) {
            try {
                c.getConstructor(new Class[0]);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
        String selector = (String) writtenIds.get(value);
        if (selector == null) {
            String name = c.getName();
            name = name.substring(name.lastIndexOf('.') + 1).replace('$', '_');
            selector = "Subobject#" + Character.toLowerCase(name.charAt(0))
                + name.substring(1)
                + Integer.toHexString(System.identityHashCode(value));
            writtenIds.put(value, selector);
            List declarations = new ArrayList();
            depth++;
            try {
                writeBean(value, null, declarations, additional);
            } finally {
                depth--;
            }
            IlvRule rule = IlvRuleUtils.createRule(dom, selector);
            rule.setDeclarations((Declaration[])
                declarations.toArray(new Declaration[declarations.size()]));
            additional.add(rule);
        }
        return reference(selector);
    }

    /**
     * Returns the CSS text of a value that needs no sub-object rule: a
     * string, number, boolean, enum, colour, font, insets, dimension,
     * rectangle, point or URL.
     * @param value the value
     * @return the text, or <code>null</code> for other values
     */
    public static String toSimpleCSS(Object value) {
        if (value instanceof String)
            return "\"" + Rule.escape((String) value) + "\"";
        if (value instanceof Character || value instanceof Class) {
            String s = value instanceof Class ? ((Class) value).getName()
                : value.toString();
            return "\"" + Rule.escape(s) + "\"";
        }
        if (value instanceof Number || value instanceof Boolean)
            return value.toString();
        if (value instanceof Enum)
            return ((Enum) value).name();
        if (value instanceof Color) {
            Color c = (Color) value;
            String hex = Integer.toHexString(c.getRGB() & 0xffffff | 0x1000000)
                .substring(1);
            if (c.getAlpha() != 255)
                hex = Integer.toHexString(c.getAlpha() | 0x100).substring(1)
                    + hex;
            return "#" + hex;
        }
        if (value instanceof Font) {
            Font f = (Font) value;
            String style = f.isBold() ? (f.isItalic() ? "bolditalic" : "bold")
                : (f.isItalic() ? "italic" : "plain");
            float size = f.getSize2D();
            String s = size == (int) size ? Integer.toString((int) size)
                : Float.toString(size);
            return "\"" + Rule.escape(f.getFamily()) + "," + style + "," + s
                + "\"";
        }
        if (value instanceof Insets) {
            Insets i = (Insets) value;
            return i.top + "," + i.left + "," + i.bottom + "," + i.right;
        }
        if (value instanceof Dimension) {
            Dimension d = (Dimension) value;
            return d.width + "," + d.height;
        }
        if (value instanceof Rectangle) {
            Rectangle r = (Rectangle) value;
            return r.x + "," + r.y + "," + r.width + "," + r.height;
        }
        if (value instanceof Point) {
            Point p = (Point) value;
            return p.x + "," + p.y;
        }
        if (value instanceof URL)
            return "url(" + value + ")";
        return null;
    }
}
