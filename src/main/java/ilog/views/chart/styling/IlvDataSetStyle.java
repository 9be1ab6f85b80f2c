package ilog.views.chart.styling;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.renderer.IlvComboChartRenderer;
import ilog.views.util.collections.internal.IlvIntToObjectMap;
import ilog.views.util.css.IlvCSSModel;

import java.util.Iterator;

/**
 * The style that style sheet rules give to a data set of a chart (CSS type
 * <code>series</code>): the colours and stroke of a point style, plus the
 * name shown for the data set, the size of the markers of lines and the
 * rendering type. The renderer of the data set displays it with these
 * properties ({@link ilog.views.chart.IlvChartRenderer#applyStyles}).
 * <p>
 * In its CSS model ({@link #getCSSModel}), a data set has the type
 * <code>series</code>, its name as ID and the attributes <code>index</code>
 * (its index in the chart's data source, else among the chart's data sets)
 * and <code>name</code>; an {@link IlvDataSetPoint} has the type
 * <code>point</code> and the attribute <code>index</code>, and its data set
 * as parent. The parent of a data set is the chart, so that selectors such
 * as <code>chart series</code> match.
 */
public class IlvDataSetStyle extends IlvDataPointStyle {
    private String name;
    private int markerSize;
    private int renderingType = -1;
    private IlvIntToObjectMap pointStyles = new IlvIntToObjectMap();
    // The styling support of the chart, set when the style is registered
    IlvStylingSupport support;
    private IlvCSSModel cssModel;

    /**
     * Creates the style of a data set.
     * @param dataSet the data set, or <code>null</code> for a style not
     * attached to data.
     */
    public IlvDataSetStyle(IlvDataSet dataSet) {
        super(dataSet);
    }

    /**
     * Returns the series style of a data set of a chart, creating it through
     * the chart's styling support ({@link IlvStylingSupport#createDataSetStyle})
     * the first time.
     * @return the style, or <code>null</code> if the chart has no styling
     * support yet (see {@link IlvChart#getStyleSheets}).
     */
    public static IlvDataSetStyle get(IlvChart chart, IlvDataSet dataSet) {
        IlvStylingSupport support = IlvStylingSupport.get(chart);
        return (support != null) ? support.getDataSetStyle(dataSet) : null;
    }

    /**
     * Returns the name shown for the data set, in the legend for example, or
     * <code>null</code> to show the name of the data set.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name shown for the data set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the size in pixels of the square markers a line renderer draws
     * at the points; 0 (the default) for none.
     */
    public int getMarkerSize() {
        return markerSize;
    }

    /**
     * Sets the size of the markers drawn at the points of a line.
     */
    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }

    /**
     * Returns the rendering type of the data set, or -1 (the default) for the
     * rendering type of the chart.
     * @see IlvChart#setRenderingType
     */
    public int getRenderingType() {
        return renderingType;
    }

    /**
     * Sets the rendering type of the data set: a chart displaying a data
     * source gives the data set a renderer of that type. In a style sheet,
     * the value is a rendering type name, such as <code>BAR</code>.
     */
    public void setRenderingType(int renderingType) {
        this.renderingType = renderingType;
        if (getDataSet() != null) {
            getDataSet().putProperty(IlvComboChartRenderer.TYPE_PROPERTY, new Integer(renderingType), false);
        }
    }

    /**
     * Returns the style of the point at the given index, or <code>null</code>
     * if it has none.
     */
    public IlvDataPointStyle getPointStyle(int index) {
        return (IlvDataPointStyle) pointStyles.get(index);
    }

    /**
     * Returns the styles of the points, by point index.
     */
    public IlvIntToObjectMap getPointStyles() {
        return pointStyles;
    }

    /**
     * Returns the CSS model in which the data set and its points are matched
     * by the rules of type <code>series</code> and <code>point</code>.
     */
    public IlvCSSModel getCSSModel() {
        if (cssModel == null) {
            cssModel = new SeriesCSSModel();
        }
        return cssModel;
    }

    // The index of the data set in the chart's data source, else among the
    // chart's data sets; -1 if not found
    private int getIndex(IlvDataSet dataSet) {
        IlvChart chart = (support != null) ? support.getChart() : null;
        if (chart == null) {
            return -1;
        }
        IlvDataSource source = chart.getDataSource();
        if (source != null) {
            for (int i = 0; i < source.getDataSetCount(); i++) {
                if (source.getDataSet(i) == dataSet) {
                    return i;
                }
            }
        }
        int index = 0;
        for (Iterator<IlvDataSet> i = chart.getDataSetIterator(); i.hasNext(); index++) {
            if (i.next() == dataSet) {
                return index;
            }
        }
        return -1;
    }

    // Data sets and points; the other objects are those of the chart's model
    private class SeriesCSSModel implements IlvCSSModel.Tree {

        private IlvCSSModel getChartModel() {
            return (support != null) ? support.cssModel : null;
        }

        public String getType(Object object) {
            if (object instanceof IlvDataSet) {
                return "series";
            }
            if (object instanceof IlvDataSetPoint) {
                return "point";
            }
            IlvCSSModel model = getChartModel();
            return (model != null) ? model.getType(object) : null;
        }

        public String getCSSclasses(Object object) {
            if (object instanceof IlvDataSet || object instanceof IlvDataSetPoint) {
                return null;
            }
            IlvCSSModel model = getChartModel();
            return (model != null) ? model.getCSSclasses(object) : null;
        }

        public String getID(Object object) {
            if (object instanceof IlvDataSet) {
                return ((IlvDataSet) object).getName();
            }
            if (object instanceof IlvDataSetPoint) {
                return null;
            }
            IlvCSSModel model = getChartModel();
            return (model != null) ? model.getID(object) : null;
        }

        public String getValue(Object object, String attName) {
            Object value = getValueAsObject(object, attName);
            return (value != null) ? value.toString() : null;
        }

        public Object getValueAsObject(Object object, String attName) {
            if (object instanceof IlvDataSet) {
                if ("index".equals(attName)) {
                    int index = getIndex((IlvDataSet) object);
                    return (index >= 0) ? new Integer(index) : null;
                }
                return "name".equals(attName) ? ((IlvDataSet) object).getName() : null;
            }
            if (object instanceof IlvDataSetPoint) {
                return "index".equals(attName) ? new Integer(((IlvDataSetPoint) object).index) : null;
            }
            IlvCSSModel model = getChartModel();
            return (model != null) ? model.getValueAsObject(object, attName) : null;
        }

        public Object[] getChildrenAsArray(Object object) {
            return null;
        }

        public Object getParent(Object object) {
            if (object instanceof IlvDataSetPoint) {
                return ((IlvDataSetPoint) object).dataSet;
            }
            if (object instanceof IlvDataSet) {
                return (support != null) ? support.cssModelTarget : null;
            }
            IlvCSSModel model = getChartModel();
            return (model instanceof IlvCSSModel.Tree) ? ((IlvCSSModel.Tree) model).getParent(object) : null;
        }
    }
}
