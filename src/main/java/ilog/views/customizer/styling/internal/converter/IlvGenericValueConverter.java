package ilog.views.customizer.styling.internal.converter;

import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.customizer.IlvCustomizerException;
import ilog.views.customizer.styling.internal.IlvAbstractRuleCustomizer;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the values of properties in the rules of a rule model. A simple
 * value (string, number, boolean, colour, font, ...) is written as text,
 * <code>null</code> as <code>null</code>, and a bean, such as a label or a
 * border, as a reference <code>@#id</code> to a
 * <code>Subobject#id { class: "..."; ... }</code> rule that holds its
 * class and the properties that differ from a new instance. The
 * sub-object rule the property already refers to is reused.
 * <p>
 * The geometry of a component (bounds, location, size, and the size hints
 * not set explicitly) and its action map are layout state, not style, and
 * are not written.
 */
public class IlvGenericValueConverter {

    private static final String SUBOBJECT = "Subobject#"; //$NON-NLS-1$

    private final IlvRuleModel model;
    private final IlvCSSDOMImplementation dom;
    private final IlvCSSWriter writer;

    /**
     * Creates a converter.
     * @param customizer the customizer that writes the values
     * @param model the rule model where the sub-object rules are written
     */
    public IlvGenericValueConverter(IlvAbstractRuleCustomizer customizer,
                                    IlvRuleModel model) {
        this.model = model;
        dom = model instanceof IlvRuleModelImpl
            ? ((IlvRuleModelImpl) model).getDOMImplementation()
            : IlvCSSBeans.createDOMImplementation();
        writer = new IlvCSSWriter(dom);
    }

    /**
     * Writes the value of a property in a rule: the declaration
     * <code>property: text</code> is added or replaced, with the
     * sub-object rules of the value, and the model is told of the change.
     * @param rule the rule
     * @param property the property
     * @param value the value
     * @throws IlvCustomizerException if a bean value cannot be written
     */
    public void writeValue(IlvRule rule, String property, Object value)
        throws IlvCustomizerException {
        String text = toCSS(rule, property, value);
        Declaration d = (Declaration) rule.getDeclaration(property);
        if (d != null) {
            d.setValue(text);
        } else {
            List all = new ArrayList(Arrays.asList(getDeclarations(rule)));
            d = dom.createDeclaration();
            d.setSource(property);
            d.setValue(text);
            all.add(d);
            rule.setDeclarations((Declaration[])
                                 all.toArray(new Declaration[all.size()]));
        }
        model.ruleChanged(rule);
    }

    // The CSS text of a value; for a bean, the sub-object rule is written.
    private String toCSS(IlvRule rule, String property, Object value)
        throws IlvCustomizerException {
        if (value == null)
            return "null"; //$NON-NLS-1$
        String text = IlvCSSWriter.toSimpleCSS(value);
        if (text != null)
            return text;
        String id = null;
        String ref = rule.getDeclarationValue(property);
        if (ref != null && ref.trim().startsWith("@#")) //$NON-NLS-1$
            id = ref.trim().substring(2);
        if (id == null) {
            String name = value.getClass().getName();
            name = name.substring(name.lastIndexOf('.') + 1).replace('$', '_');
            id = Character.toLowerCase(name.charAt(0)) + name.substring(1)
                + Integer.toHexString(System.identityHashCode(value));
        }
        IlvCSSWriter.IlvCSSCustomizerDeclarations written;
        try {
            writer.reset();
            written = writer.convert(SUBOBJECT + id, value, null);
        } catch (Exception e) {
            throw new IlvCustomizerException(e);
        }
        List declarations = new ArrayList();
        List dropped = new ArrayList();
        Declaration[] d = written.getDeclarations();
        for (int i = 0; i < d.length; i++) {
            if (value instanceof Component
                && isLayoutState((Component) value, d[i].getProperty()))
                dropped.add(d[i].getValue());
            else
                declarations.add(d[i]);
        }
        putRule(SUBOBJECT + id, (Declaration[])
                declarations.toArray(new Declaration[declarations.size()]));
        IlvRule[] more = written.getAdditionalRules();
        for (int i = 0; i < more.length; i++) {
            String sel = more[i].getSelectorString();
            if (!dropped.contains("@#" + sel.substring(sel.indexOf('#') + 1))) //$NON-NLS-1$
                putRule(sel, getDeclarations(more[i]));
        }
        return "@#" + id; //$NON-NLS-1$
    }

    private static boolean isLayoutState(Component c, String property) {
        return "bounds".equals(property) //$NON-NLS-1$
            || "location".equals(property) //$NON-NLS-1$
            || "size".equals(property) //$NON-NLS-1$
            || "actionMap".equals(property) //$NON-NLS-1$
            || ("preferredSize".equals(property) && !c.isPreferredSizeSet()) //$NON-NLS-1$
            || ("minimumSize".equals(property) && !c.isMinimumSizeSet()) //$NON-NLS-1$
            || ("maximumSize".equals(property) && !c.isMaximumSizeSet()); //$NON-NLS-1$
    }

    // Sets the declarations of the rule with a selector, adding the rule
    // to the model if it has none.
    private void putRule(String selector, Declaration[] declarations)
        throws IlvCustomizerException {
        IlvRule rule;
        try {
            rule = model.getRule(selector, false, true);
        } catch (IlvStylingException e) {
            throw new IlvCustomizerException(e);
        }
        if (rule == null) {
            rule = IlvRuleUtils.createRule(dom, selector);
            rule.setDeclarations(declarations);
            model.addRule(rule);
        } else {
            rule.setDeclarations(declarations);
            model.ruleChanged(rule);
        }
    }

    private static Declaration[] getDeclarations(IlvRule rule) {
        return rule instanceof IlvRuleImpl
            ? ((IlvRuleImpl) rule).getRule().getDeclarations()
            : new Declaration[0];
    }
}
