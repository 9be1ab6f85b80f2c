package ilog.views.util.css;

/**
 * A function that computes a declaration value written
 * <code>@|name(arg1,arg2,...)</code> in a style sheet.
 * Functions are registered with
 * {@link ilog.views.util.cssbeans.IlvCSSBeans#addFunction}.
 */
public abstract class IlvCSSFunction {

    /**
     * Returns the name of the function, as written after <code>@|</code>.
     * @return the name
     */
    public abstract String getName();

    /**
     * Computes the value.
     * @param args the arguments: <code>@#id</code> arguments are the
     * sub-objects they name, the others their text without quotes
     * @param type the type of the property the value is for
     * @param model the CSS model of the styled object
     * @param node the styled object in the model
     * @param bean the bean whose property is set
     * @return the value, of the given type
     * @throws IllegalArgumentException if the arguments do not fit
     */
    public abstract Object call(Object[] args, Class type, IlvCSSModel model,
                                Object node, Object bean);
}
