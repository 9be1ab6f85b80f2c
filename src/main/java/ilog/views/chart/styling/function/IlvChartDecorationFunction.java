package ilog.views.chart.styling.function;

import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.css.model.internal.IlvCSSWriter;

/**
 * The style sheet function <code>decorations</code>: the value
 * <code>@|decorations(@#deco1,@#deco2)</code> of the <code>decorations</code>
 * property of a chart is the list of the decorations that the sub-object
 * rules <code>Subobject#deco1</code> and <code>Subobject#deco2</code> create.
 */
public class IlvChartDecorationFunction extends IlvChartObjectsFunction {

    // How the decorations without a no-argument constructor, and their
    // values, are written as sub-object rules
    static {
        IlvCSSWriter.setConstructorDescriptor(IlvDataIndicator.class, new IlvCSSWriter.ConstructorDescriptor() {
                public String[] getParameters(Object bean) {
                    int type = ((IlvDataIndicator) bean).getType();
                    String bounds = (type == IlvDataIndicator.X_VALUE || type == IlvDataIndicator.Y_VALUE)
                        ? "value" : (type == IlvDataIndicator.WINDOW) ? "dataWindow" : "range";
                    return new String[] { "axisIndex", bounds, "text" };
                }
            });
        IlvCSSWriter.setConstructorDescriptor(IlvDataInterval.class, parameters(new String[] { "min", "max" }));
        IlvCSSWriter.setConstructorDescriptor(IlvDataWindow.class, parameters(new String[] { "XRange", "YRange" }));
        IlvCSSWriter.setConstructorDescriptor(IlvStyle.class,
                                              parameters(new String[] { "stroke", "strokePaint", "fillPaint" }));
    }

    private static IlvCSSWriter.ConstructorDescriptor parameters(final String[] names) {
        return new IlvCSSWriter.ConstructorDescriptor() {
                public String[] getParameters(Object bean) {
                    return names;
                }
            };
    }

    /**
     * Creates the function.
     */
    public IlvChartDecorationFunction() {
        super("decorations", IlvChartDecoration.class);
    }
}
