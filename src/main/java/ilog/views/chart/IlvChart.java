package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.AxisChangeEvent;
import ilog.views.chart.event.AxisListener;
import ilog.views.chart.event.AxisRangeEvent;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;
import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;
import ilog.views.chart.renderer.IlvAreaChartRenderer;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvPieChartRenderer;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvTreemapChartRenderer;
import ilog.views.chart.styling.IlvChartCSSModel;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.chart.view3d.IlvChart3DScene;
import ilog.views.util.styling.IlvStylable;
import ilog.views.util.styling.IlvStylingException;
import ilog.views.util.swing.IlvJHiddenPrintWindowFactory;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * A chart: a chart area where renderers paint data sets against an x axis
 * and y axes, with their scales, decorations drawn over the data, and
 * optionally a legend (right), a header (top) and a footer (bottom).
 * <p>
 * Mouse and key events of the chart area go to the interactors, highest
 * priority first, until one of them consumes the event.
 * <p>
 * A chart switched to 3D ({@link #set3D}) draws its renderers through the
 * 3D scene of its {@link #get3DView 3D view}, inside walls, with the scales
 * along the front edges.
 * <p>
 * A chart given a data source ({@link #setDataSource}) displays it with
 * renderers of its rendering type ({@link #setRenderingType}). Style sheets
 * ({@link #setStyleSheets}) style the chart, its parts and its data sets.
 */
public class IlvChart extends JComponent implements IlvStylable {
    /** The Cartesian chart type. */
    public static final int CARTESIAN = 1;
    /** The polar chart type. */
    public static final int POLAR = 2;
    /** The pie chart type. */
    public static final int PIE = 3;
    /** The radar chart type. */
    public static final int RADAR = 4;
    /** The treemap chart type. */
    public static final int TREEMAP = 5;

    /**
     * Eight colours, used in turn by getDefaultColor: index 9 gives the second one.
     */
    private static final Color[] DEFAULT_COLORS = {
        new Color(0x1F77B4), new Color(0xFF7F0E), new Color(0x2CA02C), new Color(0xD62728),
        new Color(0x9467BD), new Color(0x8C564B), new Color(0xE377C2), new Color(0x7F7F7F)
    };

    /**
     * Highest priority first. Equal priorities compare as 0, and Collections.sort is stable, so
     * they keep the order in which they were added.
     */
    private static final Comparator<IlvChartInteractor> PRIORITY_ORDER = new Comparator<IlvChartInteractor>() {
        public int compare(IlvChartInteractor i1, IlvChartInteractor i2) {
            return (i1.getPriority() > i2.getPriority()) ? -1 : (i1.getPriority() < i2.getPriority()) ? 1 : 0;
        }
    };

    /**
     * Kept equal to projector.type by setType.
     */
    private int type = CARTESIAN;
    private Area chartArea;
    private IlvAxis xAxis;
    private IlvScale xScale;
    private List<IlvAxis> yAxes = new ArrayList<IlvAxis>();
    private List<IlvScale> yScales = new ArrayList<IlvScale>();
    private List<IlvCoordinateSystem> coordinateSystems = new ArrayList<IlvCoordinateSystem>();
    private IlvChartProjector projector = new IlvChartProjector();
    private List<IlvChartRenderer> renderers = new ArrayList<IlvChartRenderer>();
    private List<IlvChartDecoration> decorations = new ArrayList<IlvChartDecoration>();
    private List<IlvChartInteractor> interactors = new ArrayList<IlvChartInteractor>();
    private IlvLegend legend;
    private JComponent header;
    private JComponent footer;
    private boolean dynamicStyling;
    private boolean paintingImage;
    /**
     * Counts the colours handed out by nextColor. It only grows, so the colours keep cycling
     * across data sets.
     */
    private int colorCount;
    private boolean threeD;
    private IlvChart3DView view3D;
    private IlvDataSource dataSource;
    private int renderingType = POLYLINE_RENDERING;
    // The renderers displaying the data source, and their rendering types
    private List<IlvChartRenderer> sourceRenderers = new ArrayList<IlvChartRenderer>();
    /**
     * sourceTypes.get(i) is the rendering type of sourceRenderers.get(i); both lists are cleared
     * and filled together. These renderers are the first entries of renderers, ahead of those
     * given to addRenderer.
     */
    private List<Integer> sourceTypes = new ArrayList<Integer>();
    private String[] styleSheets = new String[0];
    private java.net.URL project;
    /**
     * True during doStyle, so that renderers made because of the style sheets are not styled by a
     * nested call; the passes of doStyle style them.
     */
    private boolean styling;

    // Rendering type codes, named by IlvChartBeanInfo
    private static final int POLYLINE_RENDERING = 5;

    /**
     * Only changes of the visible range rebuild the 3D scene and repaint. Data range changes are
     * left out: the data ranges are set from the renderers on every paint.
     */
    private AxisListener axisListener = new AxisListener() {
        public void axisRangeChanged(AxisRangeEvent event) {
            if (event.isChangedEvent() && event.isVisibleRangeEvent()) {
                invalidate3D();
                chartArea.repaint();
            }
        }

        public void axisChanged(AxisChangeEvent event) {
            invalidate3D();
            chartArea.repaint();
        }
    };

    /**
     * Creates a Cartesian chart with an x axis and one y axis.
     */
    public IlvChart() {
        setLayout(new IlvChartLayout());
        setOpaque(true);
        setBackground(Color.white);
        setForeground(Color.black);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        xAxis = new IlvAxis(true);
        xAxis.addAxisListener(axisListener);
        xScale = new IlvScale(this, xAxis);
        IlvAxis yAxis = new IlvAxis(false);
        yAxis.addAxisListener(axisListener);
        // x axis, y axis 0, their scales and coordinate system 0 are made together. yAxes, yScales
        // and coordinateSystems stay index-aligned, with a single y axis here.
        yAxes.add(yAxis);
        yScales.add(new IlvScale(this, yAxis));
        coordinateSystems.add(new IlvCoordinateSystem(xAxis, yAxis));
        chartArea = new Area();
        // The chart area takes the centre. The legend, header and footer go east, north and south
        // of it.
        add(chartArea, BorderLayout.CENTER);
    }

    /**
     * Returns the chart type: {@link #CARTESIAN} (the default), {@link #POLAR},
     * {@link #PIE} or {@link #RADAR}.
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the chart type. A pie chart has no scales: its renderers use the
     * whole plot rectangle, as in a treemap chart, whose data sets are all
     * drawn by an {@link IlvTreemapChartRenderer}. Polar and radar charts place the data around the
     * centre of the plot rectangle (see {@link IlvChartProjector}), with the
     * x scale drawn as the outer circle (the polygon joining the spokes of a
     * radar chart) and the y scale along the radius at the smallest x value.
     * The other types are laid out as Cartesian.
     */
    public void setType(int type) {
        if (type != this.type) {
            this.type = type;
            // The projector places points by chart type, so it must follow the chart.
            projector.type = type;
            // Entering or leaving TREEMAP changes the rendering type of every data set. The
            // renderers are made again only when some data set no longer matches the type of its
            // renderer.
            if (dataSource != null && !isRenderingTypeShown()) {
                updateStyledRenderers();
            }
            invalidate3D();
            revalidate();
            repaint();
        }
    }

    /**
     * Returns the rendering type, by default 5 (<code>POLYLINE</code>).
     * @see #setRenderingType
     */
    public int getRenderingType() {
        return renderingType;
    }

    /**
     * Sets the rendering type: how the data sets of the data source are
     * displayed, unless their series style gives them another type. The
     * codes, and their names in style sheets (as in
     * <code>chart { renderingType: BAR }</code>), are: 0 <code>BAR</code>,
     * 1 <code>STACKED_BAR</code>, 2 <code>SUPERIMPOSED_BAR</code>,
     * 3 <code>AREA</code>, 4 <code>STACKED_AREA</code>, 5 <code>POLYLINE</code>,
     * 6 <code>SCATTER</code>, 7 <code>STAIR</code>, 8 <code>BUBBLE</code>,
     * 9 <code>HILO</code>, 10 <code>PIE</code>, 11 <code>STACKED_POLYLINE</code>,
     * 12 <code>CANDLE</code>, 13 <code>HLOC</code>, 14 <code>STACKED_STAIR</code>,
     * 15 <code>SUMMED_STAIR</code>, 16 <code>COMBO</code>,
     * 17 <code>STACKED100_BAR</code>, 18 <code>STACKED100_POLYLINE</code>,
     * 19 <code>STACKED100_AREA</code>, 20 <code>STACKED100_STAIR</code>,
     * 21 <code>HILO_ARROW</code>, 22 <code>HILO_STICK</code>, 23 <code>TREEMAP</code>,
     * 24 <code>STACKED_DIVERGING_BAR</code>.
     * <p>
     * The bar and hi-lo types are displayed by an {@link IlvBarChartRenderer},
     * the area types by an {@link IlvAreaChartRenderer}, <code>PIE</code> by an
     * {@link IlvPieChartRenderer}, <code>TREEMAP</code> by an
     * {@link IlvTreemapChartRenderer} (with no scales, as a pie chart) and the others by an
     * {@link IlvPolylineChartRenderer}, each drawing the type it is made for.
     */
    public void setRenderingType(int renderingType) {
        if (renderingType != this.renderingType) {
            int old = this.renderingType;
            this.renderingType = renderingType;
            if (dataSource != null) {
                updateStyledRenderers();
            }
            // Fired after the renderers are made, so listeners already see them.
            firePropertyChange("renderingType", old, renderingType);
        }
    }

    /**
     * Returns the data source displayed by the renderers the chart makes, or
     * <code>null</code>.
     */
    public IlvDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Sets the data source: the chart replaces the renderers it made for the
     * former one by renderers of the rendering type, one per rendering type
     * of the data sets; <code>null</code> removes them. Renderers added with
     * {@link #addRenderer} are kept. The chart is styled again if it has
     * style sheets.
     */
    public void setDataSource(IlvDataSource dataSource) {
        // Detaches from the former source and its data sets before the field changes.
        // listenTo(dataSource) then attaches to the new ones.
        dataListener.listenTo(null);
        this.dataSource = dataSource;
        dataListener.listenTo(dataSource);
        // Called for null too, so that the renderers made for the former source are removed.
        updateStyledRenderers();
    }

    // Follows the data source: the renderers are made again when its data
    // sets change, and the chart is repainted when their values change
    private final DataListener dataListener = new DataListener();

    private final class DataListener implements DataSourceListener, DataSetListener {
        private IlvDataSource source;
        /**
         * The data sets listened to. They are kept so they can be detached even after the source
         * has dropped them.
         */
        private IlvDataSet[] dataSets = new IlvDataSet[0];

        void listenTo(IlvDataSource newSource) {
            if (source != null) {
                source.removeDataSourceListener(this);
            }
            for (int i = 0; i < dataSets.length; i++) {
                dataSets[i].removeDataSetListener(this);
            }
            source = newSource;
            dataSets = (source != null) ? source.getDataSets() : new IlvDataSet[0];
            if (source != null) {
                source.addDataSourceListener(this);
            }
            for (int i = 0; i < dataSets.length; i++) {
                dataSets[i].addDataSetListener(this);
            }
        }

        public void dataSourceChanged(DataSourceEvent event) {
            // Same source again: the former data sets are detached and the current ones attached.
            // The source listener is removed before being added back, so it is held once.
            listenTo(source);
            updateStyledRenderers();
        }

        public void dataSetContentsChanged(DataSetContentsEvent event) {
            // A change of values can move the data ranges, so the ranges are set again and the
            // chart is laid out again. A property change only repaints.
            dataChanged();
        }

        public void dataSetPropertyChanged(DataSetPropertyEvent event) {
            repaint();
        }
    }

    // Makes the renderers of the data source, and styles them
    private void updateStyledRenderers() {
        updateRenderers();
        if (!styling && styleSheets.length > 0) {
            doStyle();
        }
    }

    // Makes one renderer per rendering type of the data sets of the data source
    private void updateRenderers() {
        // Only the renderers the chart made are removed and detached; renderers given to
        // addRenderer stay.
        for (int i = 0; i < sourceRenderers.size(); i++) {
            renderers.remove(sourceRenderers.get(i));
            sourceRenderers.get(i).setChart(null);
        }
        sourceRenderers.clear();
        sourceTypes.clear();
        if (dataSource != null) {
            // Insertion order keeps the groups, and so the renderers, in the order of the first
            // data set of each type.
            Map<Integer, List<IlvDataSet>> groups = new LinkedHashMap<Integer, List<IlvDataSet>>();
            for (int i = 0; i < dataSource.getDataSetCount(); i++) {
                IlvDataSet dataSet = dataSource.getDataSet(i);
                Integer type = new Integer(getRenderingType(dataSet));
                if (!groups.containsKey(type)) {
                    groups.put(type, new ArrayList<IlvDataSet>());
                }
                groups.get(type).add(dataSet);
            }
            // An empty source still gets one renderer, of the chart's rendering type.
            if (groups.isEmpty()) {
                groups.put(new Integer(renderingType), new ArrayList<IlvDataSet>());
            }
            for (Iterator<Map.Entry<Integer, List<IlvDataSet>>> i = groups.entrySet().iterator(); i.hasNext();) {
                Map.Entry<Integer, List<IlvDataSet>> group = i.next();
                IlvChartRenderer renderer = createRenderer(group.getKey().intValue());
                // With one group, the renderer displays the source itself. With several, each
                // renderer gets a fixed source of its own data sets; a change in the data sets
                // makes the renderers again through dataSourceChanged.
                if (groups.size() == 1) {
                    renderer.setDataSource(dataSource);
                } else {
                    List<IlvDataSet> dataSets = group.getValue();
                    renderer.setDataSource(new IlvDefaultDataSource(dataSets.toArray(new IlvDataSet[dataSets.size()])));
                }
                // Inserted after the renderers made so far. The made renderers thus stay at the
                // front, in group order, and are drawn before those added with addRenderer.
                renderers.add(sourceRenderers.size(), renderer);
                renderer.setChart(this);
                sourceRenderers.add(renderer);
                sourceTypes.add(group.getKey());
            }
        }
        // Sets the data ranges again and lays out now that the renderers have changed.
        dataChanged();
    }

    // The rendering type of a data set: TREEMAP in a treemap chart, else the
    // one of its series style, if any
    private int getRenderingType(IlvDataSet dataSet) {
        if (type == TREEMAP) {
            // 23 is TREEMAP in the rendering type codes of setRenderingType.
            return 23;
        }
        IlvDataSetStyle style = IlvDataSetStyle.get(this, dataSet);
        // A negative rendering type in the series style means none, so the chart's rendering type
        // applies.
        return (style != null && style.getRenderingType() >= 0) ? style.getRenderingType() : renderingType;
    }

    // Whether each data set has a renderer of its rendering type
    private boolean isRenderingTypeShown() {
        // Only the data sets already held by the renderers are checked, each against the type
        // recorded for its renderer in sourceTypes.
        for (int i = 0; i < sourceRenderers.size(); i++) {
            IlvChartRenderer renderer = sourceRenderers.get(i);
            for (int j = 0; j < renderer.getDataSetCount(); j++) {
                if (getRenderingType(renderer.getDataSet(j)) != sourceTypes.get(i).intValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Codes as listed at setRenderingType. Any code not listed, such as 5 POLYLINE, 6 SCATTER, 7
     * STAIR or 8 BUBBLE, gets a polyline renderer made for that code.
     */
    private static IlvChartRenderer createRenderer(int renderingType) {
        switch (renderingType) {
        case 0: case 1: case 2: case 17: case 24: // the bar types
        case 9: case 12: case 13: case 21: case 22: // the hi-lo types
            return new IlvBarChartRenderer(renderingType);
        case 3: case 4: case 19: // the area types
            return new IlvAreaChartRenderer(renderingType);
        case 10: // PIE
            return new IlvPieChartRenderer();
        case 23: // TREEMAP
            return new IlvTreemapChartRenderer();
        default:
            return new IlvPolylineChartRenderer(renderingType);
        }
    }

    /**
     * Returns whether the chart is displayed in 3D.
     */
    public boolean is3D() {
        return threeD;
    }

    /**
     * Sets whether the chart is displayed in 3D, through its 3D view (the
     * bean property <code>3D</code>).
     */
    public void set3D(boolean threeD) {
        if (threeD != this.threeD) {
            this.threeD = threeD;
            invalidate3D();
            // The value has just changed, so the old value is its negation.
            firePropertyChange("3D", !threeD, threeD);
            revalidate();
            repaint();
        }
    }

    /**
     * Returns the 3D view, which holds the camera and the light used in 3D.
     * It exists in 2D too, so that it can be set up beforehand.
     */
    public IlvChart3DView get3DView() {
        // Made on first use. Until then, invalidate3D has no scene to reset.
        if (view3D == null) {
            view3D = new IlvChart3DView(this);
        }
        return view3D;
    }

    // Makes the 3D scene rebuild its objects and transform
    void invalidate3D() {
        if (view3D != null) {
            view3D.getScene().invalidateAll();
        }
    }

    /**
     * Returns whether the chart is being painted by {@link #toImage}.
     */
    public boolean isPaintingImage() {
        return paintingImage;
    }

    /**
     * Returns whether the chart is being printed.
     */
    public boolean isPrinting() {
        return isPaintingForPrint();
    }

    /**
     * Returns whether the x axis is displayed vertically. It is recorded
     * only: this chart always displays the x axis horizontally.
     */
    public boolean isProjectorReversed() {
        return projectorReversed;
    }

    /**
     * Sets whether the x axis is displayed vertically (recorded only).
     */
    public void setProjectorReversed(boolean reversed) {
        projectorReversed = reversed;
    }

    // --- Bean properties edited in the designer

    private boolean projectorReversed;
    private boolean scalingFont;
    private boolean antiAliasing;
    private boolean antiAliasingText;
    private Paint backgroundPaint;
    private String legendPosition = "East";
    private IlvGrid xGrid;
    private List<IlvGrid> yGrids = new ArrayList<IlvGrid>();

    /**
     * Returns the scale of an axis of this chart, or <code>null</code>.
     */
    public IlvScale getScale(IlvAxis axis) {
        if (axis == xAxis) {
            return xScale;
        }
        // The x axis is matched by identity, the y axes through indexOf, which uses equals.
        int index = yAxes.indexOf(axis);
        return (index >= 0) ? getYScale(index) : null;
    }

    /**
     * Returns the grid of the x axis.
     */
    public IlvGrid getXGrid() {
        if (xGrid == null) {
            xGrid = new IlvGrid(this, xAxis);
        }
        return xGrid;
    }

    /**
     * Returns the grid of the y axis at the given index.
     */
    public IlvGrid getYGrid(int index) {
        // Grids are made on request, one per y axis in index order, up to the index asked for. An
        // index with no y axis throws from yAxes.get. Only grids made this way are drawn.
        while (yGrids.size() <= index) {
            yGrids.add(new IlvGrid(this, yAxes.get(yGrids.size())));
        }
        return yGrids.get(index);
    }

    /**
     * Returns whether the fonts are meant to scale with the size of the
     * chart (recorded only).
     */
    public boolean isScalingFont() {
        return scalingFont;
    }

    /**
     * Sets whether the fonts are meant to scale with the size of the chart
     * (recorded only).
     */
    public void setScalingFont(boolean scalingFont) {
        this.scalingFont = scalingFont;
    }

    /**
     * Returns whether the chart's parts are drawn anti-aliased.
     */
    public boolean isAntiAliasing() {
        return antiAliasing;
    }

    /**
     * Sets whether the chart's parts are drawn anti-aliased.
     */
    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
        repaint();
    }

    /**
     * Returns whether the texts of the chart are drawn anti-aliased.
     */
    public boolean isAntiAliasingText() {
        return antiAliasingText;
    }

    /**
     * Sets whether the texts of the chart are drawn anti-aliased.
     */
    public void setAntiAliasingText(boolean antiAliasingText) {
        this.antiAliasingText = antiAliasingText;
        repaint();
    }

    /**
     * Returns the paint of the chart background, or <code>null</code> to
     * use the background colour.
     */
    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    /**
     * Sets the paint of the chart background; <code>null</code> uses the
     * background colour.
     */
    public void setBackgroundPaint(Paint paint) {
        backgroundPaint = paint;
        repaint();
    }

    /**
     * Returns the position of the legend: <code>North_West</code>,
     * <code>North_Bottom</code>, <code>North_East</code>, <code>West</code>,
     * <code>East</code> (the default), <code>South_West</code>,
     * <code>South_Top</code>, <code>South_East</code>, or
     * <code>Absolute</code> when it floats at its own location.
     */
    public String getLegendPosition() {
        return legendPosition;
    }

    /**
     * Sets the position of the legend (see {@link #getLegendPosition}); the
     * legend tells its docking listeners.
     */
    public void setLegendPosition(String position) {
        // A null position is ignored, and the same position fires nothing.
        if (position == null || position.equals(legendPosition)) {
            return;
        }
        legendPosition = position;
        revalidate();
        repaint();
        // The docking listeners are told after the new layout has been requested.
        if (legend != null) {
            legend.fireDockingChanged();
        }
    }

    // Draws the grids under the data; a pie chart and a treemap have none
    private void drawGrids(Graphics2D g, Rectangle plot) {
        if (isWhole()) {
            return;
        }
        if (xGrid != null) {
            xGrid.draw(g, plot, getXValues(plot));
        }
        for (int i = 0; i < yGrids.size(); i++) {
            yGrids.get(i).draw(g, plot, getYScale(i).getMajorValues(plot));
        }
    }

    // Whether the renderers take the whole plot rectangle, with no scales
    // nor grids: in a pie chart, and in a treemap (chart or rendering type)
    boolean isWhole() {
        // Only the chart's own rendering type counts here; a treemap type given by a series style
        // does not.
        return type == PIE || type == TREEMAP || renderingType == 23;
    }

    // The x values of the ticks and grid lines: the major values of the x
    // scale, or each x value (each spoke) in a radar chart
    double[] getXValues(Rectangle plot) {
        if (type != RADAR) {
            return xScale.getMajorValues(plot);
        }
        // One value per whole step from the visible minimum, with the span truncated: a minimum of
        // 0 and a maximum of 4.5 give 0, 1, 2, 3 and 4.
        double[] values = new double[(int) (xAxis.getVisibleMax() - xAxis.getVisibleMin()) + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = xAxis.getVisibleMin() + i;
        }
        return values;
    }

    /**
     * Paints the children with the anti-aliasing hints of the chart.
     */
    @Override
    protected void paintChildren(Graphics g) {
        // The hints are set on the Graphics handed to the children. When a flag is off, the hint
        // is left as the Graphics had it.
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            if (antiAliasing) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            if (antiAliasingText) {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
        }
        super.paintChildren(g);
    }

    /**
     * Updates the data ranges of the axes from the renderers' data.
     */
    public void updateScalesIfNeeded() {
        updateDataRanges();
    }

    /**
     * Returns the data point displayed nearest to a location, within the
     * pick distance of the picker; in 3D, a point whose object contains the
     * location is at distance 0.
     * @param picker the location and the renderers searched.
     * @param distance if not <code>null</code>, receives in its first element
     * the distance of the nearest point, even when it is too far.
     * @return the point, or <code>null</code> when none is close enough.
     */
    public IlvDisplayPoint getNearestItem(IlvChartDataPicker picker, double[] distance) {
        IlvDisplayPoint nearest = null;
        // With no point, min stays infinite, so distance receives infinity and null is returned.
        double min = Double.POSITIVE_INFINITY;
        if (threeD) {
            double[] d = new double[1];
            nearest = get3DView().getScene().getNearestItem(picker, d);
            min = d[0];
        } else {
            Rectangle plot = getProjectorRect();
            for (int i = 0; i < renderers.size(); i++) {
                IlvChartRenderer renderer = renderers.get(i);
                // Hidden renderers and the renderers the picker refuses are skipped.
                if (!renderer.isViewable() || !picker.accept(renderer)) {
                    continue;
                }
                for (int j = 0; j < renderer.getDataSetCount(); j++) {
                    IlvDataSet dataSet = renderer.getDataSet(j);
                    for (int k = 0; k < dataSet.size(); k++) {
                        IlvDisplayPoint p = renderer.getDisplayPoint(dataSet, k, plot);
                        // Distance in chart area pixels. The strict < below keeps the first of
                        // several points at the same distance.
                        double d = Math.hypot(p.getXCoord() - picker.getPickX(), p.getYCoord() - picker.getPickY());
                        if (d < min) {
                            min = d;
                            nearest = p;
                        }
                    }
                }
            }
        }
        if (distance != null) {
            distance[0] = min;
        }
        // The point is returned only within the pick distance. The distance array holds its
        // distance either way.
        return (min <= picker.getPickDistance()) ? nearest : null;
    }

    /**
     * Returns the chart area, where the data is displayed.
     */
    public Area getChartArea() {
        return chartArea;
    }

    /**
     * Returns the x axis.
     */
    public IlvAxis getXAxis() {
        return xAxis;
    }

    /**
     * Returns the y axis at the given index.
     */
    public IlvAxis getYAxis(int index) {
        return yAxes.get(index);
    }

    /**
     * Returns the number of y axes.
     */
    public int getYAxisCount() {
        return yAxes.size();
    }

    /**
     * Returns the scale of the x axis.
     */
    public IlvScale getXScale() {
        return xScale;
    }

    /**
     * Returns the scale of the y axis at the given index, or <code>null</code> if there is none.
     */
    public IlvScale getYScale(int index) {
        return (index >= 0 && index < yScales.size()) ? yScales.get(index) : null;
    }

    /**
     * Returns the coordinate system made of the x axis and the y axis at the given index.
     */
    public IlvCoordinateSystem getCoordinateSystem(int index) {
        return coordinateSystems.get(index);
    }

    /**
     * Returns the projector that converts data values to chart area positions.
     */
    public IlvChartProjector getProjector() {
        return projector;
    }

    /**
     * Returns the rectangle where the data is projected, in chart area coordinates.
     */
    public Rectangle getProjectorRect() {
        return chartArea.getPlotRect();
    }

    /**
     * Adds a renderer; its data is displayed from then on.
     */
    public void addRenderer(IlvChartRenderer renderer) {
        // A renderer of any chart, this one included, is refused; decorations and interactors are
        // moved instead.
        if (renderer.getChart() != null) {
            throw new IllegalArgumentException("The renderer already belongs to a chart");
        }
        renderers.add(renderer);
        renderer.setChart(this);
        dataChanged();
    }

    /**
     * Returns the number of renderers.
     */
    public int getRendererCount() {
        return renderers.size();
    }

    /**
     * Returns the renderer at the given index.
     */
    public IlvChartRenderer getRenderer(int index) {
        return renderers.get(index);
    }

    /**
     * Returns an iterator over the data sets of all the renderers.
     */
    public Iterator<IlvDataSet> getDataSetIterator() {
        List<IlvDataSet> dataSets = new ArrayList<IlvDataSet>();
        for (int i = 0; i < renderers.size(); i++) {
            IlvChartRenderer renderer = renderers.get(i);
            for (int j = 0; j < renderer.getDataSetCount(); j++) {
                dataSets.add(renderer.getDataSet(j));
            }
        }
        return dataSets.iterator();
    }

    /**
     * Returns an iterator over all the renderers.
     */
    public Iterator<IlvChartRenderer> getAllRendererIterator() {
        // A copy, so renderers can be added or removed while the iterator is in use.
        return new ArrayList<IlvChartRenderer>(renderers).iterator();
    }

    /**
     * Returns an iterator over the renderers; none of them holds others, so
     * they are the ones of {@link #getAllRendererIterator}.
     */
    public Iterator<IlvChartRenderer> getRendererIterator() {
        return getAllRendererIterator();
    }

    /**
     * Adds a decoration, removing it from its former chart.
     */
    public void addDecoration(IlvChartDecoration decoration) {
        // It is already here; adding it again would list it twice.
        if (decoration.getChart() == this) {
            return;
        }
        if (decoration.getChart() != null) {
            // Removed from the former chart first, so that a decoration belongs to one chart only.
            decoration.getChart().removeDecoration(decoration);
        }
        decorations.add(decoration);
        decoration.setChart(this);
        chartArea.repaint();
    }

    /**
     * Removes a decoration.
     */
    public void removeDecoration(IlvChartDecoration decoration) {
        if (decorations.remove(decoration)) {
            decoration.setChart(null);
            chartArea.repaint();
        }
    }

    /**
     * Returns the decorations, in drawing order.
     */
    public List<IlvChartDecoration> getDecorations() {
        // A copy: it does not follow later changes and cannot be changed.
        return Collections.unmodifiableList(new ArrayList<IlvChartDecoration>(decorations));
    }

    /**
     * Returns an iterator over the parts drawn in the chart area, the last
     * drawn first: the scales, the decorations, then the grids.
     */
    public Iterator<IlvChartDrawable> getReversedDrawableIterator() {
        // The reverse of the drawing order of the chart area. The scales are drawn last (y scales
        // after the x scale), over the decorations, which are drawn over the grids (x grid before
        // the y grids). Renderers are not listed.
        List<IlvChartDrawable> drawables = new ArrayList<IlvChartDrawable>();
        for (int i = yAxes.size() - 1; i >= 0; i--) {
            drawables.add(getYScale(i));
        }
        drawables.add(xScale);
        for (int i = decorations.size() - 1; i >= 0; i--) {
            drawables.add(decorations.get(i));
        }
        for (int i = yGrids.size() - 1; i >= 0; i--) {
            drawables.add(yGrids.get(i));
        }
        if (xGrid != null) {
            drawables.add(xGrid);
        }
        return drawables.iterator();
    }

    /**
     * Replaces the decorations by those of a list, in drawing order. Style
     * sheets set this property with the <code>decorations</code> function:
     * <code>chart { decorations: @|decorations(@#deco1) }</code>.
     */
    public void setDecorations(List<IlvChartDecoration> newDecorations) {
        // Taken before the removals. getDecorations gives a copy, so removing decorations while
        // looping over it does not disturb the loop.
        List<IlvChartDecoration> old = getDecorations();
        for (int i = 0; i < old.size(); i++) {
            removeDecoration(old.get(i));
        }
        for (int i = 0; i < newDecorations.size(); i++) {
            addDecoration(newDecorations.get(i));
        }
        // Both lists are fresh copies; the event fires when their contents differ.
        firePropertyChange("decorations", old, getDecorations());
    }

    /**
     * Adds an interactor, removing it from its former chart.
     */
    public void addInteractor(IlvChartInteractor interactor) {
        // It is already here; adding it again would list it twice.
        if (interactor.getChart() == this) {
            return;
        }
        if (interactor.getChart() != null) {
            // Removed from the former chart first, so that an interactor belongs to one chart
            // only.
            interactor.getChart().removeInteractor(interactor);
        }
        interactors.add(interactor);
        interactor.setChart(this);
    }

    /**
     * Removes an interactor.
     */
    public void removeInteractor(IlvChartInteractor interactor) {
        if (interactors.remove(interactor)) {
            interactor.setChart(null);
        }
    }

    /**
     * Returns the interactors, in the order they were added.
     */
    public IlvChartInteractor[] getInteractors() {
        // In the order added, not in priority order.
        return interactors.toArray(new IlvChartInteractor[interactors.size()]);
    }

    /**
     * Replaces the interactors by those of an array, in order (the bound
     * property <code>interactors</code>). Style sheets set it with the
     * <code>interactors</code> function:
     * <code>chart { interactors: @|interactors(@#zoom1) }</code>.
     */
    public void setInteractors(IlvChartInteractor[] newInteractors) {
        IlvChartInteractor[] old = getInteractors();
        for (int i = 0; i < old.length; i++) {
            removeInteractor(old[i]);
        }
        for (int i = 0; i < newInteractors.length; i++) {
            addInteractor(newInteractors[i]);
        }
        // Arrays compare by identity and both are new, so the event always fires.
        firePropertyChange("interactors", old, getInteractors());
    }

    /**
     * Returns whether styles are recomputed when the data changes.
     */
    public boolean isDynamicStyling() {
        return dynamicStyling;
    }

    /**
     * Sets whether styles are recomputed when the data changes.
     */
    public void setDynamicStyling(boolean dynamicStyling) {
        this.dynamicStyling = dynamicStyling;
    }

    /**
     * Returns the legend, or <code>null</code>.
     */
    public IlvLegend getLegend() {
        return legend;
    }

    /**
     * Sets the legend, shown on the right of the chart area; <code>null</code> removes it.
     */
    public void setLegend(IlvLegend newLegend) {
        if (newLegend == legend) {
            return;
        }
        if (legend != null) {
            remove(legend);
            legend.setChart(null);
        }
        // A legend of another chart is first taken from that chart, so that it belongs to one
        // chart only.
        if (newLegend != null && newLegend.getChart() != null) {
            newLegend.getChart().setLegend(null);
        }
        legend = newLegend;
        if (legend != null) {
            legend.setChart(this);
            add(legend, BorderLayout.EAST);
        }
        revalidate();
        repaint();
    }

    /**
     * Returns whether the chart has a legend.
     */
    public boolean isLegendVisible() {
        return legend != null;
    }

    /**
     * Shows a new legend, or removes the legend.
     */
    public void setLegendVisible(boolean visible) {
        // Asking for a visible legend keeps the current one.
        if (visible && legend == null) {
            setLegend(new IlvLegend());
        } else if (!visible) {
            setLegend(null);
        }
    }

    /**
     * Returns the header, or <code>null</code>.
     */
    public JComponent getHeader() {
        return header;
    }

    /**
     * Sets the component shown above the chart area; <code>null</code> removes it.
     */
    public void setHeader(JComponent header) {
        this.header = replace(this.header, header, BorderLayout.NORTH);
    }

    /**
     * Returns the footer, or <code>null</code>.
     */
    public JComponent getFooter() {
        return footer;
    }

    /**
     * Sets the component shown below the chart area; <code>null</code> removes it.
     */
    public void setFooter(JComponent footer) {
        this.footer = replace(this.footer, footer, BorderLayout.SOUTH);
    }

    private JComponent replace(JComponent oldComp, JComponent newComp, String position) {
        if (oldComp != null) {
            remove(oldComp);
        }
        if (newComp != null) {
            add(newComp, position);
        }
        revalidate();
        repaint();
        // Returned so that the caller stores the new component in its field.
        return newComp;
    }

    /**
     * Shows the given data window: sets the visible ranges of the x axis and
     * of the y axis at the given index.
     */
    public void zoom(IlvDataWindow window, int yAxisIndex) {
        xAxis.setVisibleRange(window.xRange.min, window.xRange.max);
        // Only the y axis at the given index gets the y range of the window.
        getYAxis(yAxisIndex).setVisibleRange(window.yRange.min, window.yRange.max);
    }

    /**
     * Translates the visible ranges of the x axis and of the y axis at the given index.
     */
    public void scroll(double dx, double dy, int yAxisIndex) {
        IlvAxis yAxis = getYAxis(yAxisIndex);
        // Both ends move by the same amount, in data units, so the visible widths stay the same.
        xAxis.setVisibleRange(xAxis.getVisibleMin() + dx, xAxis.getVisibleMax() + dx);
        yAxis.setVisibleRange(yAxis.getVisibleMin() + dy, yAxis.getVisibleMax() + dy);
    }

    /**
     * Sets the style sheets and styles the chart with them
     * ({@link #doStyle}). The properties that the former style sheets styled
     * and the new ones do not are put back to their values before styling.
     * @param styleSheets the style sheets, each one CSS text, a URL or a file
     * name; <code>null</code> entries are skipped.
     * @throws IlvStylingException if a style sheet cannot be read or parsed;
     * the style sheets are then unchanged.
     */
    public void setStyleSheets(String[] styleSheets) throws IlvStylingException {
        // The engine is given the sheets first: if it throws, the fields below are left unchanged.
        // It receives the array as passed, null entries included; only the stored copy drops them.
        getStylingSupport().getCSSengine().setStyleSheets(styleSheets);
        List<String> sheets = new ArrayList<String>();
        for (int i = 0; styleSheets != null && i < styleSheets.length; i++) {
            if (styleSheets[i] != null) {
                sheets.add(styleSheets[i]);
            }
        }
        String[] old = this.styleSheets;
        this.styleSheets = sheets.toArray(new String[sheets.size()]);
        // Styled before the event is fired, so listeners see the styled chart.
        doStyle();
        firePropertyChange("styleSheets", old, this.styleSheets);
    }

    /**
     * Returns the style sheets. The first call creates the styling support of
     * the chart ({@link IlvStylingSupport#get}), through the factory given to
     * {@link IlvStylingSupport.Factory#set} if any.
     * @return the style sheets, never <code>null</code>.
     */
    public String[] getStyleSheets() {
        getStylingSupport();
        // A copy, so callers cannot change the stored sheets.
        return styleSheets.clone();
    }

    /**
     * Returns the first style sheet, or <code>null</code> if there is none.
     */
    public String getStyleSheet() {
        return (styleSheets.length > 0) ? styleSheets[0] : null;
    }

    /**
     * Returns the URL of the chart project last loaded, or <code>null</code>.
     */
    public java.net.URL getProject() {
        return project;
    }

    /**
     * Loads a chart project (<code>.icpr</code>, see
     * {@link IlvChartConfiguration}): its first data source becomes the data
     * source of the chart and its style sheets the style sheets of the chart.
     * @param project the URL of the project, or <code>null</code> to forget
     * the project, keeping the data source and the style sheets.
     * @throws java.io.IOException if the project cannot be read.
     * @throws IlvStylingException if a style sheet of the project cannot be read or parsed.
     */
    public void setProject(java.net.URL project) throws java.io.IOException, IlvStylingException {
        // Reading comes first, so a project that cannot be read changes nothing. The data source
        // is applied before the styling, so the style sheets style the renderers made for it.
        if (project != null) {
            IlvChartConfiguration configuration = new IlvChartConfiguration();
            configuration.read(project);
            configuration.applyDataSource(this);
            configuration.applyStyling(this);
        }
        // Recorded only after both steps succeed; after an exception, getProject still returns the
        // former URL.
        this.project = project;
    }

    /**
     * Styles the chart with its style sheets: the chart and its parts
     * ({@link IlvChartCSSModel}), then the series styles of the data sets of
     * its renderers ({@link IlvChartRenderer#applyStyles(boolean)}). When the
     * series styles change the rendering type of data sets of the data
     * source, the renderers are made again and styled. The chart is styled
     * again by itself when its data source or rendering type changes.
     */
    public void doStyle() {
        IlvStylingSupport support = getStylingSupport();
        // Set while styling, so that setDataSource or setRenderingType called by the style sheets
        // make renderers without styling again; the next pass styles them.
        styling = true;
        try {
            // At most three passes. A pass is repeated when it replaced renderers or the legend,
            // so the new ones get styled too. The bound ends styling that makes new parts every
            // time.
            for (int pass = 0; pass < 3; pass++) {
                List<Object> parts = getStyledParts();
                new IlvChartCSSModel(support).customize();
                for (int i = 0; i < renderers.size(); i++) {
                    renderers.get(i).applyStyles(true);
                }
                // Series styles may have given data sets another rendering type, so their
                // renderers are made again for the next pass.
                if (dataSource != null && !isRenderingTypeShown()) {
                    updateRenderers();
                }
                // List equals compares element by element. Any renderer added, removed or
                // replaced, or another legend, means one more pass.
                if (parts.equals(getStyledParts())) {
                    break;
                }
            }
        } finally {
            // Reset even when styling fails.
            styling = false;
        }
        revalidate();
        repaint();
    }

    // The parts of the chart whose change makes the styling start again
    private List<Object> getStyledParts() {
        List<Object> parts = new ArrayList<Object>(renderers);
        // May be null, so setting or removing a legend also counts as a change.
        parts.add(legend);
        return parts;
    }

    private IlvStylingSupport getStylingSupport() {
        IlvStylingSupport support = IlvStylingSupport.get(this);
        // When the chart has no styling support yet, a factory stored as a client property under
        // IlvStylingSupport.Factory.class makes one; without a factory, the default class is used.
        if (support == null) {
            IlvStylingSupport.Factory factory =
                (IlvStylingSupport.Factory) getClientProperty(IlvStylingSupport.Factory.class);
            support = (factory != null) ? factory.createStylingSupport(this) : new IlvStylingSupport(this);
        }
        return support;
    }

    /**
     * Paints the chart into a new image of the given size. The chart is laid
     * out at that size for the time of the painting; it need not be shown.
     * @param bg the background colour, or <code>null</code> for the chart background.
     */
    public BufferedImage toImage(int width, int height, Color bg) {
        // TYPE_INT_RGB has no alpha, so the whole image is filled with the background first.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Rectangle oldBounds = getBounds();
        Graphics2D g = image.createGraphics();
        // The former flag is put back afterwards, so a call during a session keeps the session's
        // state.
        boolean painting = paintingImage;
        try {
            // Resized and laid out for the image. The bounds and layout are put back in finally,
            // even if painting fails.
            setSize(width, height);
            IlvJHiddenPrintWindowFactory.layoutTree(this);
            updateDataRanges();
            g.setColor((bg != null) ? bg : getBackground());
            g.fillRect(0, 0, width, height);
            // Set after the fill, so that paintComponent skips its own background and keeps bg.
            paintingImage = true;
            // The 3D scene is rebuilt for the image size, and again in finally for the screen.
            invalidate3D();
            paint(g);
        } finally {
            paintingImage = painting;
            invalidate3D();
            g.dispose();
            setBounds(oldBounds);
            IlvJHiddenPrintWindowFactory.layoutTree(this);
        }
        return image;
    }

    /**
     * Lays out the chart; in 3D, also sets the screen port of the 3D scene.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        // The scene's screen port follows the plot rectangle. The chart area sets it again before
        // drawing.
        if (threeD) {
            Rectangle r = getProjectorRect();
            get3DView().getScene().setScreenPort(r.x, r.y, r.width, r.height);
        }
    }

    /**
     * Paints the background, unless painting an image that already has one.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Nothing is painted when the chart is not opaque, or when painting an image whose
        // background is already filled.
        if (isOpaque() && !paintingImage) {
            // backgroundPaint needs a Graphics2D; otherwise the background colour is used.
            if (backgroundPaint != null && g instanceof Graphics2D) {
                ((Graphics2D) g).setPaint(backgroundPaint);
            } else {
                g.setColor(getBackground());
            }
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    // Called when renderers or their data change
    void dataChanged() {
        // Called after a renderer is added, after the data source's renderers are made again, and
        // when data set values change.
        invalidate3D();
        updateDataRanges();
        revalidate();
        repaint();
    }

    // Sets the data range of each axis from the renderers using it
    void updateDataRanges() {
        // Each renderer widens the interval of its axis. An axis whose interval stays empty keeps
        // its former data range.
        IlvDataInterval xRange = new IlvDataInterval();
        IlvDataInterval[] yRanges = new IlvDataInterval[yAxes.size()];
        for (int i = 0; i < yRanges.length; i++) {
            yRanges[i] = new IlvDataInterval();
        }
        for (int i = 0; i < renderers.size(); i++) {
            IlvChartRenderer renderer = renderers.get(i);
            // Renderers that are not viewable do not count in the ranges.
            if (renderer.isViewable()) {
                renderer.getXRange(xRange);
                // getYAxisIndex must name an existing y axis of this chart.
                renderer.getYRange(yRanges[renderer.getYAxisIndex()]);
            }
        }
        setDataRange(xAxis, xRange);
        for (int i = 0; i < yRanges.length; i++) {
            setDataRange(yAxes.get(i), yRanges[i]);
        }
    }

    private static void setDataRange(IlvAxis axis, IlvDataInterval range) {
        if (!range.isEmpty()) {
            // A single value gives a zero-length range, which is widened by 1 on each side: values
            // all equal to 5 give 4 to 6.
            if (range.min == range.max) {
                axis.setDataRange(range.min - 1, range.max + 1);
            } else {
                axis.setDataRange(range.min, range.max);
            }
        }
    }

    // Gives the renderers' data sets their default colours in turn
    Color nextColor() {
        // Post-increment, so the first call gives colour 0.
        return getDefaultColor(colorCount++);
    }

    static Color getDefaultColor(int index) {
        return DEFAULT_COLORS[index % DEFAULT_COLORS.length];
    }

    private void dispatchToInteractors(InputEvent event) {
        if (interactors.isEmpty()) {
            return;
        }
        // Sorted on a copy, for each event. Interactors added or removed during dispatch do not
        // disturb the loop, and priority changes take effect at once.
        List<IlvChartInteractor> list = new ArrayList<IlvChartInteractor>(interactors);
        Collections.sort(list, PRIORITY_ORDER);
        // Stops at the first interactor that consumes the event.
        for (int i = 0; i < list.size() && !event.isConsumed(); i++) {
            IlvChartInteractor interactor = list.get(i);
            if (event instanceof KeyEvent) {
                interactor.processKeyEvent((KeyEvent) event);
            } else if (event.getID() == MouseEvent.MOUSE_MOVED || event.getID() == MouseEvent.MOUSE_DRAGGED) {
                interactor.processMouseMotionEvent((MouseEvent) event);
            } else {
                interactor.processMouseEvent((MouseEvent) event);
            }
        }
    }

    // --- Sessions and images for servlets

    private final Object lock = new Object();
    private boolean usingEventThread = true;
    private IlvChartPaintContext paintContext;

    /**
     * Returns the lock to hold while preparing or painting the chart outside
     * the event thread.
     */
    public Object getLock() {
        return lock;
    }

    /**
     * Returns whether the chart is prepared and painted for servlets in the
     * event thread, as a Swing component shown on screen must be (the
     * default), rather than in the thread of the request under
     * {@link #getLock()}.
     */
    public boolean isUsingEventThread() {
        return usingEventThread;
    }

    /**
     * Sets whether the chart is prepared and painted for servlets in the
     * event thread.
     */
    public void setUsingEventThread(boolean usingEventThread) {
        this.usingEventThread = usingEventThread;
    }

    /**
     * Returns the context of the current session, or <code>null</code>.
     */
    public IlvChartPaintContext getPaintContext() {
        return paintContext;
    }

    /**
     * Starts a session: until {@link #endSession}, the chart is laid out so
     * that the component of the context (the chart or its chart area) has
     * the size of the context. With an image context, {@link #isPaintingImage}
     * is <code>true</code> during the session.
     */
    public void startSession(IlvChartPaintContext context) {
        synchronized (getLock()) {
            // Kept in the context for endSession.
            context.oldBounds = getBounds();
            paintContext = context;
            // endSession sets it back to false rather than to its former value.
            paintingImage = context instanceof IlvChartImagePaintContext;
            invalidate3D();
            updateDataRanges();
            // First pass: the whole chart gets the context size.
            setSize(context.width, context.height);
            IlvJHiddenPrintWindowFactory.layoutTree(this);
            // With the chart area as the component, the area is smaller than the chart by the
            // border, legend, header and footer, so the chart is grown by the difference and laid
            // out again. For a 400×300 context and an area of 380×250, the chart gets 420×350.
            // That gives the area 400×300 if the parts around it keep their size.
            if (context.component == chartArea) {
                int dw = context.width - chartArea.getWidth();
                int dh = context.height - chartArea.getHeight();
                if (dw != 0 || dh != 0) {
                    setSize(context.width + dw, context.height + dh);
                    IlvJHiddenPrintWindowFactory.layoutTree(this);
                }
                // The component is the chart area itself, so it is drawn whole.
                context.drawRect = new Rectangle(0, 0, context.width, context.height);
            } else {
                context.drawRect = chartArea.getBounds();
            }
            // Recorded after layout: the chart, then each of its direct children.
            context.bounds.put(this, getBounds());
            for (int i = 0; i < getComponentCount(); i++) {
                context.bounds.put(getComponent(i), getComponent(i).getBounds());
            }
        }
    }

    /**
     * Ends the session of the given context: the chart gets its former
     * bounds and layout back.
     */
    public void endSession(IlvChartPaintContext context) {
        synchronized (getLock()) {
            // A context that is no longer the current one leaves the flags alone; its bounds are
            // still restored.
            if (paintContext == context) {
                paintContext = null;
                paintingImage = false;
            }
            invalidate3D();
            setBounds(context.oldBounds);
            IlvJHiddenPrintWindowFactory.layoutTree(this);
        }
    }

    /**
     * Paints the chart, as it is laid out, into the given image.
     * @param paintBackground whether to fill the image with the chart
     * background first; <code>false</code> when it already has one.
     */
    public void toImage(BufferedImage image, boolean paintBackground) {
        Graphics2D g = image.createGraphics();
        boolean painting = paintingImage;
        try {
            IlvJHiddenPrintWindowFactory.layoutTree(this);
            updateDataRanges();
            if (paintBackground) {
                g.setColor(getBackground());
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
            }
            paintingImage = true;
            invalidate3D();
            paint(g);
        } finally {
            paintingImage = painting;
            invalidate3D();
            g.dispose();
        }
    }

    /**
     * The size at which a session lays out a chart, the component that gets
     * that size, and the resulting bounds.
     * @see IlvChart#startSession
     */
    public static class IlvChartPaintContext {
        private int width;
        private int height;
        private Component component;
        private Rectangle oldBounds;
        private Rectangle drawRect;
        /**
         * Filled by startSession in insertion order: the chart first, then its children in
         * component order. oldBounds and drawRect are also set there.
         */
        private Map<Component, Rectangle> bounds = new LinkedHashMap<Component, Rectangle>();

        /**
         * Creates a context.
         * @param width the width of the component during the session.
         * @param height the height of the component during the session.
         * @param component the chart, or its chart area.
         */
        public IlvChartPaintContext(int width, int height, Component component) {
            this.width = width;
            this.height = height;
            this.component = component;
        }

        /**
         * Returns the bounds of the chart and of its children during the
         * session.
         */
        public Map<Component, Rectangle> getBounds() {
            return bounds;
        }

        /**
         * Returns the rectangle of the chart area in the component of the
         * session: its bounds in the chart, or the whole component when it
         * is the chart area.
         */
        public Rectangle getDrawRect() {
            // A copy, so callers cannot move the recorded rectangle.
            return new Rectangle(drawRect);
        }
    }

    /**
     * The context of a session that paints an image.
     */
    public static class IlvChartImagePaintContext extends IlvChartPaintContext {
        /**
         * Creates a context.
         * @param width the width of the image.
         * @param height the height of the image.
         * @param component the chart, or its chart area.
         */
        public IlvChartImagePaintContext(int width, int height, Component component) {
            super(width, height, component);
        }
    }

    /**
     * The part of the chart showing the data and the scales.
     */
    public class Area extends JComponent {
        /**
         * In pixels, on each side of the plot.
         */
        private static final int MARGIN = 10;

        Area() {
            // Focusable, so key events reach the interactors. A mouse press requests the focus.
            setFocusable(true);
            // Enabled so that the process methods below receive events even when no listener is
            // added.
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        }

        /**
         * Returns the chart of this area.
         */
        public IlvChart getChart() {
            return IlvChart.this;
        }

        /**
         * Returns the preferred size if it is set, else the current size: a
         * chart given its preferred size keeps the size of its area.
         */
        @Override
        public Dimension getPreferredSize() {
            // Without a set preferred size, the current size is preferred, so a layout keeps the
            // area as it is.
            return isPreferredSizeSet() ? super.getPreferredSize() : getSize();
        }

        /**
         * Paints the area into a new image of the given size, the area
         * having that size for the time of the painting.
         * @param bg the background colour, or <code>null</code> for the chart background.
         */
        public BufferedImage toImage(int width, int height, Color bg) {
            // The area paints no background of its own, so the image is filled here and toImage is
            // told not to fill again.
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor((bg != null) ? bg : IlvChart.this.getBackground());
            g.fillRect(0, 0, width, height);
            g.dispose();
            Rectangle bounds = getBounds();
            try {
                // Only the area is resized, without laying out the chart. Its bounds come back in
                // finally.
                setSize(width, height);
                toImage(image, false);
            } finally {
                setBounds(bounds);
            }
            return image;
        }

        /**
         * Paints the area, as it is laid out, into the given image.
         * @param paintBackground whether to fill the image with the chart
         * background first; <code>false</code> when it already has one.
         */
        public void toImage(BufferedImage image, boolean paintBackground) {
            Graphics2D g = image.createGraphics();
            boolean painting = paintingImage;
            try {
                // No layout here: the area is painted at its current bounds.
                updateDataRanges();
                if (paintBackground) {
                    g.setColor(IlvChart.this.getBackground());
                    g.fillRect(0, 0, image.getWidth(), image.getHeight());
                }
                paintingImage = true;
                invalidate3D();
                paint(g);
            } finally {
                paintingImage = painting;
                invalidate3D();
                g.dispose();
            }
        }

        /**
         * Returns the rectangle where the data is plotted: the area less the
         * room of the scales. A pie chart or a 3D chart has the whole area
         * less a margin: in 3D the walls and the scales are fitted into it.
         */
        public Rectangle getPlotRect() {
            Insets insets = getInsets();
            int width = getWidth() - insets.left - insets.right;
            int height = getHeight() - insets.top - insets.bottom;
            // In 3D, pie, polar and radar charts, the plot is the area less a margin on every
            // side.
            if (threeD || type == PIE || type == POLAR || type == RADAR) {
                int m = MARGIN;
                // Polar and radar in 2D with a visible x scale also reserve the scale thickness
                // and twice its label overflow. Thickness 20 and overflow 5 give m = 40, so a
                // 400×300 area gets a 320×220 plot at (40, 40).
                if (!threeD && type != PIE && xScale.isVisible()) {
                    // room for the labels around the circle
                    m += xScale.getThickness(width) + 2 * xScale.getLabelOverflow(width);
                }
                return new Rectangle(insets.left + m, insets.top + m,
                                     Math.max(0, width - 2 * m), Math.max(0, height - 2 * m));
            }
            // Only the first y scale takes room on the left.
            IlvScale yScale = getYScale(0);
            int bottom = xScale.isVisible() ? xScale.getThickness(width) : MARGIN;
            int top = MARGIN;
            int plotHeight = height - top - bottom;
            if (yScale.isVisible()) {
                // The top grows for y labels overflowing above the plot, and the height is worked
                // out again. The left room depends on that height, so it comes after.
                top = Math.max(MARGIN, yScale.getLabelOverflow(plotHeight));
                plotHeight = height - top - bottom;
            }
            int left = yScale.isVisible() ? yScale.getThickness(plotHeight) : MARGIN;
            int right = MARGIN;
            if (xScale.isVisible()) {
                // Right room for the overflow of the x labels, worked out for the width left after
                // the y scale and a margin. With a 400×300 area, no insets, x thickness 30, y
                // overflow 6, y thickness 40 and x overflow 12: top 10, plot height 260, left 40,
                // right 12, so the plot is 348×260 at (40, 10).
                right = Math.max(MARGIN, xScale.getLabelOverflow(width - left - MARGIN));
            }
            return new Rectangle(insets.left + left, insets.top + top,
                                 Math.max(0, width - left - right), Math.max(0, plotHeight));
        }

        /**
         * Paints the renderers and the decorations in the plot rectangle,
         * then the scales. In 3D, paints the 3D scene then the scales.
         */
        @Override
        protected void paintComponent(Graphics g) {
            // The data ranges are set again at each paint, so the scales follow data changes.
            updateDataRanges();
            Rectangle plot = getPlotRect();
            if (plot.width <= 0 || plot.height <= 0) {
                return;
            }
            // A copy, so clip and colour changes do not reach the caller's Graphics. It is
            // disposed in finally, also after the 3D return.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                if (threeD) {
                    IlvChart3DScene scene = get3DView().getScene();
                    scene.setScreenPort(plot.x, plot.y, plot.width, plot.height);
                    scene.draw(g2);
                    // In 3D the scene draws the data; grids and decorations are not drawn.
                    drawScales(g2, plot);
                    return;
                }
                Shape clip = g2.getClip();
                // One pixel more than the plot, so that lines on its right and bottom edges are
                // not clipped.
                g2.clipRect(plot.x, plot.y, plot.width + 1, plot.height + 1);
                drawGrids(g2, plot);
                for (int i = 0; i < renderers.size(); i++) {
                    if (renderers.get(i).isViewable()) {
                        renderers.get(i).draw(g2);
                    }
                }
                for (int i = 0; i < decorations.size(); i++) {
                    decorations.get(i).draw(g2);
                }
                // The clip is put back so the scales can draw outside the plot.
                g2.setClip(clip);
                drawScales(g2, plot);
            } finally {
                g2.dispose();
            }
        }

        private void drawScales(Graphics2D g2, Rectangle plot) {
            if (type == POLAR || type == RADAR) {
                drawPolarScales(g2, plot);
                return;
            }
            if (xScale.isVisible()) {
                xScale.draw(g2, plot);
            }
            for (int i = 0; i < yScales.size(); i++) {
                if (yScales.get(i).isVisible()) {
                    yScales.get(i).draw(g2, plot);
                }
            }
        }

        // Draws the x scale of a polar or radar chart as its outer ring, with
        // ticks and labels outwards, and the y scale along the radius of the
        // smallest x value, with ticks and labels on its left
        private void drawPolarScales(Graphics2D g, Rectangle plot) {
            IlvCoordinateSystem coordSys = getCoordinateSystem(0);
            double xMin = xAxis.getVisibleMin();
            double yMax = getYAxis(0).getVisibleMax();
            Point2D centre = new Point2D.Double(plot.getCenterX(), plot.getCenterY());
            NumberFormat format = NumberFormat.getNumberInstance();
            FontMetrics fm = g.getFontMetrics(getFont());
            g.setFont(getFont());
            g.setColor(getForeground());
            if (xScale.isVisible()) {
                g.draw(projector.getRing(yMax, coordSys, plot));
                double[] values = getXValues(plot);
                for (int i = 0; i < values.length; i++) {
                    if (type == POLAR && values[i] >= xAxis.getVisibleMax() && values[0] <= xMin) {
                        continue; // a full turn: on the first tick
                    }
                    Point2D p = projector.toDisplay(values[i], yMax, coordSys, plot);
                    double r = p.distance(centre);
                    String text = xScale.getLabel(values[i], format);
                    double tick = r + xScale.getMajorTickSize();
                    // The label centre lies past the tick end by the label offset plus half the
                    // larger of the text width and height, which keeps the text off the ring in
                    // any direction. The drawString below centres the text on that point.
                    double d = tick + xScale.getLabelOffset() + Math.max(fm.stringWidth(text), fm.getHeight()) / 2.0;
                    // The unit vector from the centre out to the point on the ring.
                    double cos = (p.getX() - centre.getX()) / r;
                    double sin = (p.getY() - centre.getY()) / r;
                    g.draw(new Line2D.Double(p, new Point2D.Double(centre.getX() + tick * cos, centre.getY() + tick * sin)));
                    g.drawString(text, (float) (centre.getX() + d * cos - fm.stringWidth(text) / 2.0),
                                 (float) (centre.getY() + d * sin + fm.getAscent() / 2.0));
                }
            }
            IlvScale yScale = getYScale(0);
            if (yScale.isVisible()) {
                // The y axis line runs from the centre to the ring at the smallest x value.
                g.draw(new Line2D.Double(centre, projector.toDisplay(xMin, yMax, coordSys, plot)));
                // The major values are worked out for a rectangle of half the plot size, about the
                // length of the radius.
                double[] values = yScale.getMajorValues(new Rectangle(plot.width / 2, plot.height / 2));
                for (int i = 0; i < values.length; i++) {
                    Point2D p = projector.toDisplay(xMin, values[i], coordSys, plot);
                    int x = (int) Math.round(p.getX());
                    int y = (int) Math.round(p.getY());
                    String text = format.format(values[i]);
                    g.drawLine(x - yScale.getMajorTickSize(), y, x, y);
                    g.drawString(text, x - yScale.getMajorTickSize() - yScale.getLabelOffset() - fm.stringWidth(text),
                                 y + fm.getAscent() / 2);
                }
            }
        }

        @Override
        protected void processMouseEvent(MouseEvent event) {
            if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                // The press gives the focus, so the following key events reach the interactors.
                requestFocusInWindow();
            }
            dispatchToInteractors(event);
            // The superclass, and so the area's own listeners, gets only the events no interactor
            // consumed.
            if (!event.isConsumed()) {
                super.processMouseEvent(event);
            }
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent event) {
            dispatchToInteractors(event);
            if (!event.isConsumed()) {
                super.processMouseMotionEvent(event);
            }
        }

        @Override
        protected void processKeyEvent(KeyEvent event) {
            dispatchToInteractors(event);
            if (!event.isConsumed()) {
                super.processKeyEvent(event);
            }
        }
    }
}
