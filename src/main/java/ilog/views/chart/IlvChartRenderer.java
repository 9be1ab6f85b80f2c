package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints the data sets of a data source in the plot rectangle of a chart,
 * each in its own style.
 */
public abstract class IlvChartRenderer {
    private IlvChart chart;
    private IlvDataSource dataSource;
    private List<IlvStyle> styles = new ArrayList<IlvStyle>();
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
     * Sets the data source whose data sets are displayed.
     */
    public void setDataSource(IlvDataSource dataSource) {
        this.dataSource = dataSource;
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
     * Returns the style of the data set at the given index. Unless set, it is
     * made from the next colour of the chart.
     */
    public IlvStyle getStyle(int index) {
        while (styles.size() <= index) {
            styles.add(null);
        }
        IlvStyle style = styles.get(index);
        if (style == null) {
            style = createDefaultStyle((chart != null) ? chart.nextColor() : IlvChart.getDefaultColor(index));
            styles.set(index, style);
        }
        return style;
    }

    /**
     * Sets the style of the data set at the given index.
     */
    public void setStyle(int index, IlvStyle style) {
        while (styles.size() <= index) {
            styles.add(null);
        }
        styles.set(index, style);
        if (chart != null) {
            chart.invalidate3D();
            chart.repaint();
        }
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
        IlvCoordinateSystem coordSys = chart.getCoordinateSystem(yAxisIndex);
        IlvChartProjector projector = chart.getProjector();
        return new IlvDisplayPoint(this, dataSet, index,
                                   projector.toDisplay(dataSet.getXData(index), coordSys.getXAxis(), plotRect),
                                   projector.toDisplay(dataSet.getYData(index), coordSys.getYAxis(), plotRect));
    }
}
