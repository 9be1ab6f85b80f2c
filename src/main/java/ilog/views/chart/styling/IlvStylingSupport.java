package ilog.views.chart.styling;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.styling.function.IlvChartDecorationFunction;
import ilog.views.chart.styling.function.IlvChartInteractorFunction;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.model.IlvBeanStateCache;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.cssbeans.IlvCSSBeans;

import java.beans.IntrospectionException;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The styling support of a chart: the CSS engine holding the chart's style
 * sheets ({@link IlvChart#setStyleSheets}), which styles the objects of the
 * chart ({@link IlvChartCSSModel}) and the series styles of its data sets
 * ({@link IlvDataSetStyle}). It provides the <code>decorations</code> and
 * <code>interactors</code> functions.
 * <p>
 * It logs the beans it styles: before styling a bean the first time it
 * saves the bean's property values, and when a property is no longer
 * declared by the matching rules it puts its saved value back, so that
 * changing the style sheets leaves no trace of the former ones.
 */
public class IlvStylingSupport extends IlvCSSBeans {

    /**
     * A factory of the styling support of a chart.
     */
    public abstract static class Factory {

        /**
         * Creates the styling support of a chart.
         */
        public abstract IlvStylingSupport createStylingSupport(IlvChart chart);

        /**
         * Sets the factory that creates the styling support of a chart, when
         * the chart first needs one ({@link IlvChart#getStyleSheets}). It is
         * kept as a client property of the chart, under the key
         * <code>Factory.class</code>.
         */
        public static void set(Factory factory, IlvChart chart) {
            chart.putClientProperty(Factory.class, factory);
        }
    }

    // The CSS model of the chart and its root node, where the CSS models of
    // the data sets and data models look for their parent objects
    IlvCSSModel cssModel;
    Object cssModelTarget;

    private final IlvChart chart;
    private final IlvBeanStateCache beanStates = new IlvBeanStateCache();
    private final Map<Object, Set<String>> styledProperties = new IdentityHashMap<Object, Set<String>>();
    private final Map<IlvDataSet, IlvDataSetStyle> dataSetStyles = new IdentityHashMap<IlvDataSet, IlvDataSetStyle>();

    /**
     * Creates the styling support of a chart. It becomes the chart's support,
     * kept as a client property of the chart under the key
     * <code>IlvStylingSupport.class</code>, unless the chart has one.
     */
    public IlvStylingSupport(IlvChart chart) {
        this.chart = chart;
        addFunction(new IlvChartDecorationFunction());
        addFunction(new IlvChartInteractorFunction());
        if (get(chart) == null) {
            chart.putClientProperty(IlvStylingSupport.class, this);
        }
    }

    /**
     * Returns the styling support of a chart, or <code>null</code> if it has
     * none yet.
     */
    public static IlvStylingSupport get(IlvChart chart) {
        return (IlvStylingSupport) chart.getClientProperty(IlvStylingSupport.class);
    }

    /**
     * Returns the chart.
     */
    IlvChart getChart() {
        return chart;
    }

    /**
     * Creates the series style of a data set. This implementation returns an
     * {@link IlvDataSetStyle}.
     */
    public IlvDataSetStyle createDataSetStyle(IlvDataSet dataSet) {
        return new IlvDataSetStyle(dataSet);
    }

    // The series style of a data set, created the first time
    IlvDataSetStyle getDataSetStyle(IlvDataSet dataSet) {
        IlvDataSetStyle style = dataSetStyles.get(dataSet);
        if (style == null) {
            style = createDataSetStyle(dataSet);
            style.support = this;
            dataSetStyles.put(dataSet, style);
        }
        return style;
    }

    /**
     * Applies to a bean the declarations of the rules that match a node, in
     * cascade order, after putting back the properties that the rules styled
     * before and no longer declare.
     */
    @Override
    public Object createBeanAndApplyDeclarations(IlvCSSModel model, Object root, Object node, Object bean,
                                                 boolean recordMatches, String[] pseudoClasses) {
        if (bean != null) {
            Set<String> properties = getDeclaredProperties(getCSSengine().getMatchingRules(model, root, node,
                                                                                            pseudoClasses));
            Set<String> former = styledProperties.remove(bean);
            if (former != null) {
                former.removeAll(properties);
                for (Iterator<String> i = former.iterator(); i.hasNext();) {
                    beanStates.restore(bean, i.next(), true);
                }
            }
            if (!properties.isEmpty()) {
                try {
                    beanStates.save(bean);
                } catch (IntrospectionException e) {
                    // a bean that cannot be introspected is not logged
                }
                styledProperties.put(bean, properties);
            }
        }
        return super.createBeanAndApplyDeclarations(model, root, node, bean, recordMatches, pseudoClasses);
    }

    private static Set<String> getDeclaredProperties(Rule[] rules) {
        Set<String> properties = new HashSet<String>();
        for (int i = 0; i < rules.length; i++) {
            Declaration[] declarations = rules[i].getDeclarations();
            for (int j = 0; j < declarations.length; j++) {
                String property = declarations[j].getProperty();
                String value = declarations[j].getValue();
                // an empty value, as that of a list whose last item is deleted, declares nothing
                if (property != null && !property.startsWith("_") && !"class".equals(property)
                    && value != null && value.length() > 0) {
                    properties.add(property);
                }
            }
        }
        return properties;
    }

    /**
     * Returns whether the properties of a bean were saved before it was
     * styled, so that {@link #restoreBeanState} can put them back.
     */
    public boolean isLogging(Object bean) {
        return beanStates.contains(bean);
    }

    /**
     * Puts back the properties of a bean that the style sheets styled to
     * their values before styling.
     */
    public void restoreBeanState(Object bean) {
        Set<String> properties = styledProperties.remove(bean);
        if (properties != null) {
            for (Iterator<String> i = properties.iterator(); i.hasNext();) {
                beanStates.restore(bean, i.next(), false);
            }
        }
    }
}
