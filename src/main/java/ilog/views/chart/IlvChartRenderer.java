package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.css.parser.SimpleSelector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paints the data sets of a data source in the plot rectangle of a chart,
 * each in its own style.
 * <p>
 * The style of a data set is, by priority, the one its series style sheet
 * rules give ({@link #applyStyles(boolean)}), the one set by
 * {@link #setStyle}, or a default style in the next colour of the chart.
 */
public abstract class IlvChartRenderer {
    /** Half the side of the square of {@link #getItemShape}, in pixels. */
    protected static final int HOT_SPOT = 3;

    private IlvChart chart;
    private IlvDataSource dataSource;
    private List<IlvStyle> styles = new ArrayList<IlvStyle>();
    private List<IlvStyle> defaultStyles = new ArrayList<IlvStyle>();
    // What the style sheets give, per data set index
    private List<IlvStyle> styledStyles = new ArrayList<IlvStyle>();
    private List<Map<Integer, IlvStyle>> styledPointStyles = new ArrayList<Map<Integer, IlvStyle>>();
    private List<String> legendTexts = new ArrayList<String>();
    private List<Integer> markerSizes = new ArrayList<Integer>();
    private int yAxisIndex;

    /**
     * Returns the chart of this renderer, or <code>null</code>.
     */
    public IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the data source, or <code>null</code>.
     */
    public IlvDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Sets the data source whose data sets are displayed. What the style
     * sheets gave to the former data sets is dropped.
     */
    public void setDataSource(IlvDataSource dataSource) {
        this.dataSource = dataSource;
        styledStyles.clear();
        styledPointStyles.clear();
        legendTexts.clear();
        markerSizes.clear();
        if (chart != null) {
            chart.dataChanged();
        }
    }

    /**
     * Returns the number of displayed data sets.
     */
    public int getDataSetCount() {
        return (dataSource == null) ? 0 : dataSource.getDataSetCount();
    }

    /**
     * Returns the displayed data set at the given index.
     */
    public IlvDataSet getDataSet(int index) {
        return dataSource.getDataSet(index);
    }

    /**
     * Returns the index of the y axis against which the data is displayed.
     */
    public int getYAxisIndex() {
        return yAxisIndex;
    }

    /**
     * Returns the style of the data set at the given index: the one its style
     * sheet rules give, else the one set by {@link #setStyle}, else a default
     * style made from the next colour of the chart.
     */
    public IlvStyle getStyle(int index) {
        IlvStyle style = get(styledStyles, index);
        if (style == null) {
            style = get(styles, index);
        }
        return (style != null) ? style : getDefaultStyle(index);
    }

    private IlvStyle getDefaultStyle(int index) {
        IlvStyle style = get(defaultStyles, index);
        if (style == null) {
            style = createDefaultStyle((chart != null) ? chart.nextColor() : IlvChart.getDefaultColor(index));
            set(defaultStyles, index, style);
        }
        return style;
    }

    /**
     * Sets the style of the data set at the given index; <code>null</code>
     * goes back to the default style.
     */
    public void setStyle(int index, IlvStyle style) {
        set(styles, index, style);
        changed();
    }

    /**
     * Returns the style of a point: the one the style sheet rules of the
     * point give, else the style of its data set.
     * @param index the index of the data set.
     * @param pointIndex the index of the point in the data set.
     */
    protected IlvStyle getStyle(int index, int pointIndex) {
        Map<Integer, IlvStyle> pointStyles = get(styledPointStyles, index);
        IlvStyle style = (pointStyles != null) ? pointStyles.get(new Integer(pointIndex)) : null;
        return (style != null) ? style : getStyle(index);
    }

    /**
     * Returns the size of the markers drawn at the points of the data set at
     * the given index, as its style sheet rules give it; 0 for none.
     */
    protected int getMarkerSize(int index) {
        Integer size = get(markerSizes, index);
        return (size != null) ? size.intValue() : 0;
    }

    /**
     * Returns the text shown for the data set at the given index, in the
     * legend for example: the name its style sheet rules give, else the name
     * of the data set.
     */
    public String getLegendText(int index) {
        String text = get(legendTexts, index);
        return (text != null) ? text : getDataSet(index).getName();
    }

    /**
     * Applies the style sheet rules of the chart to the series style of each
     * data set, then gives the data sets the styles, legend texts and marker
     * sizes the styles hold. Nothing happens until the chart has a styling
     * support (see {@link IlvChart#getStyleSheets}).
     * @param recordMatches whether the styling support records the matching
     * rules as used.
     */
    public void applyStyles(boolean recordMatches) {
        IlvStylingSupport support = (chart != null) ? IlvStylingSupport.get(chart) : null;
        if (support != null) {
            for (int i = 0; i < getDataSetCount(); i++) {
                applyStyles(getDataSet(i), this, support, recordMatches);
            }
        }
    }

    /**
     * Applies the style sheet rules of a styling support to the series style
     * of a data set (type <code>series</code>) and to the styles of its points
     * (type <code>point</code>), then gives the data set, in the renderer, the
     * style, legend text and marker size the series style holds, and gives its
     * points the colours of their point styles.
     * @param dataSet the data set.
     * @param renderer the renderer displaying the data set.
     * @param support the styling support of the renderer's chart.
     * @param recordMatches whether the support records the matching rules
     * as used.
     * @return the series style of the data set.
     */
    public static IlvDataSetStyle applyStyles(IlvDataSet dataSet, IlvChartRenderer renderer,
                                              IlvStylingSupport support, boolean recordMatches) {
        IlvDataSetStyle style = IlvDataSetStyle.get(renderer.getChart(), dataSet);
        if (style == null) {
            style = support.createDataSetStyle(dataSet);
        }
        support.createBeanAndApplyDeclarations(style.getCSSModel(), null, dataSet, style, recordMatches, null);
        int index = renderer.indexOf(dataSet);
        if (index < 0) {
            return style;
        }
        set(renderer.legendTexts, index, style.getName());
        set(renderer.markerSizes, index, new Integer(style.getMarkerSize()));
        set(renderer.styledStyles, index, null);
        IlvStyle base = (style.getColor() != null) ? renderer.createDefaultStyle(style.getColor())
                                                   : renderer.getStyle(index);
        set(renderer.styledStyles, index, toStyle(style, base));
        set(renderer.styledPointStyles, index, renderer.applyPointStyles(style, index, support, recordMatches));
        renderer.changed();
        return style;
    }

    // Styles the points of a data set that have a style, and all of them
    // when some rule is about points; null if no point has a style
    private Map<Integer, IlvStyle> applyPointStyles(IlvDataSetStyle style, int index,
                                                    IlvStylingSupport support, boolean recordMatches) {
        boolean pointRules = hasPointRules(support);
        Map<Integer, IlvStyle> result = new HashMap<Integer, IlvStyle>();
        IlvDataSet dataSet = style.getDataSet();
        IlvDataSetPoint point = new IlvDataSetPoint(dataSet, 0);
        for (int i = 0; i < dataSet.size(); i++) {
            IlvDataPointStyle pointStyle = style.getPointStyle(i);
            if (pointStyle == null) {
                if (!pointRules) {
                    continue;
                }
                pointStyle = new IlvDataPointStyle(dataSet);
                style.getPointStyles().put(i, pointStyle);
            }
            point.index = i;
            support.createBeanAndApplyDeclarations(style.getCSSModel(), null, point, pointStyle, recordMatches, null);
            IlvStyle base = (pointStyle.getColor() != null) ? createDefaultStyle(pointStyle.getColor()) : getStyle(index);
            IlvStyle pointStyleResult = toStyle(pointStyle, base);
            if (pointStyleResult != null) {
                result.put(new Integer(i), pointStyleResult);
            }
        }
        return result.isEmpty() ? null : result;
    }

    private static boolean hasPointRules(IlvStylingSupport support) {
        Rule[] rules = support.getCSSengine().getRules(false);
        for (int i = 0; i < rules.length; i++) {
            SimpleSelector[] selector = rules[i].getSelector();
            if (selector.length > 0 && "point".equals(selector[selector.length - 1].getType())) {
                return true;
            }
        }
        return false;
    }

    // The style made of the paints and stroke a data set or point style sets
    // over a base style, or null when it sets none
    private static IlvStyle toStyle(IlvDataPointStyle style, IlvStyle base) {
        if (style.getColor() == null && style.getFillColor() == null && style.getStrokeColor() == null
            && style.getStroke() == null) {
            return null;
        }
        return new IlvStyle((style.getStroke() != null) ? style.getStroke() : base.getStroke(),
                            (style.getStrokeColor() != null) ? style.getStrokeColor() : base.getStrokePaint(),
                            (style.getFillColor() != null) ? style.getFillColor() : base.getFillPaint());
    }

    private int indexOf(IlvDataSet dataSet) {
        for (int i = 0; i < getDataSetCount(); i++) {
            if (getDataSet(i) == dataSet) {
                return i;
            }
        }
        return -1;
    }

    private void changed() {
        if (chart != null) {
            chart.invalidate3D();
            chart.repaint();
        }
    }

    private static <T> T get(List<T> list, int index) {
        return (index < list.size()) ? list.get(index) : null;
    }

    private static <T> void set(List<T> list, int index, T value) {
        while (list.size() <= index) {
            list.add(null);
        }
        list.set(index, value);
    }

    /**
     * Returns whether this renderer has something to display.
     */
    public boolean isViewable() {
        return chart != null && dataSource != null;
    }

    /**
     * Paints the data sets in the chart area. When the chart is in 3D, the
     * 3D scene calls it with <code>null</code>: the renderer then adds its
     * 3D objects to the scene of the chart's 3D view.
     */
    public abstract void draw(Graphics g);

    /**
     * Returns whether this renderer can display its data in 3D. This
     * implementation returns <code>false</code>.
     */
    public boolean has3DSupport() {
        return false;
    }

    /**
     * Draws the annotations of the data points over the 3D scene. This
     * renderer has none, so this implementation draws nothing.
     */
    public void drawAnnotations(Graphics g) {
    }

    /**
     * Creates the style of a data set from the given colour.
     */
    protected abstract IlvStyle createDefaultStyle(Color color);

    /**
     * Adds the x values that must be visible to the given range and returns it.
     */
    protected IlvDataInterval getXRange(IlvDataInterval range) {
        IlvDataInterval r = new IlvDataInterval();
        for (int i = 0; i < getDataSetCount(); i++) {
            range.add(getDataSet(i).getXRange(r));
        }
        return range;
    }

    /**
     * Adds the y values that must be visible to the given range and returns it.
     */
    protected IlvDataInterval getYRange(IlvDataInterval range) {
        IlvDataInterval r = new IlvDataInterval();
        for (int i = 0; i < getDataSetCount(); i++) {
            range.add(getDataSet(i).getYRange(r));
        }
        return range;
    }

    /**
     * Draws the legend symbol of the data set at the given index.
     */
    protected void drawLegendSymbol(Graphics g, Rectangle r, int index) {
        getStyle(index).renderShape(g, r);
    }

    /**
     * Returns where a point of a data set is displayed in the chart area.
     * @param plotRect the plot rectangle of the chart.
     */
    protected IlvDisplayPoint getDisplayPoint(IlvDataSet dataSet, int index, Rectangle plotRect) {
        return getDisplayPoint(dataSet, index, dataSet.getYData(index), plotRect);
    }

    /**
     * Returns where a point of a data set is displayed in the chart area when
     * it is drawn at the given y value (its stacked value, for example).
     * @param plotRect the plot rectangle of the chart.
     */
    protected IlvDisplayPoint getDisplayPoint(IlvDataSet dataSet, int index, double y, Rectangle plotRect) {
        Point2D p = chart.getProjector().toDisplay(dataSet.getXData(index), y,
                                                   chart.getCoordinateSystem(yAxisIndex), plotRect);
        return new IlvDisplayPoint(this, dataSet, index, p.getX(), p.getY());
    }

    /**
     * Returns the shape that shows a point of a data set, in the chart area
     * as it is laid out. This implementation returns a square of
     * <code>2 * HOT_SPOT + 1</code> pixels centred on the point.
     */
    public Shape getItemShape(IlvDataSet dataSet, int index) {
        IlvDisplayPoint p = getDisplayPoint(dataSet, index, chart.getProjectorRect());
        return new Rectangle2D.Double(Math.round(p.getXCoord()) - HOT_SPOT, Math.round(p.getYCoord()) - HOT_SPOT,
                                      2 * HOT_SPOT + 1, 2 * HOT_SPOT + 1);
    }
}
