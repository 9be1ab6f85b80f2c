package ilog.views.chart.styling.function;

import ilog.views.util.css.IlvCSSFunction;
import ilog.views.util.css.IlvCSSModel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A style sheet function whose arguments are sub-objects of one class, and
 * whose value is these objects: an array when the property is of an array
 * type, else a list.
 */
abstract class IlvChartObjectsFunction extends IlvCSSFunction {
    private final String name;
    private final Class elementClass;

    IlvChartObjectsFunction(String name, Class elementClass) {
        this.name = name;
        this.elementClass = elementClass;
    }

    /**
     * Returns the name of the function.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the arguments as an array of the property's element type, or
     * as a list.
     * @throws IllegalArgumentException if an argument is not an object of the
     * function's class.
     */
    @Override
    public Object call(Object[] args, Class type, IlvCSSModel model, Object node, Object bean) {
        for (int i = 0; i < args.length; i++) {
            if (!elementClass.isInstance(args[i])) {
                throw new IllegalArgumentException(name + ": " + args[i] + " is not a " + elementClass.getName());
            }
        }
        if (type.isArray()) {
            Object array = Array.newInstance(type.getComponentType(), args.length);
            for (int i = 0; i < args.length; i++) {
                Array.set(array, i, args[i]);
            }
            return array;
        }
        return new ArrayList(Arrays.asList(args));
    }
}
