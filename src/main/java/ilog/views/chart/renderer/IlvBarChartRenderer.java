package ilog.views.chart.renderer;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvCoordinateSystem;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.view3d.IlvChart3DBar;
import ilog.views.chart.view3d.IlvChart3DScene;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Displays each point as a bar from zero to its y value. The bars of the
 * data sets sharing an x value stand side by side; in 3D, each data set
 * has its own row along the depth and its bars take the whole width.
 */
public class IlvBarChartRenderer extends IlvSingleChartRenderer {
    // The part of the space between two x values that the bars fill
    private static final double WIDTH_RATIO = 0.8;

    /**
     * Creates a bar renderer.
     */
    public IlvBarChartRenderer() {
    }

    /**
     * Draws the bars; with a <code>null</code> graphics (3D), adds a box per
     * bar to the 3D scene.
     */
    @Override
    public void draw(Graphics g) {
        int dataSetCount = getDataSetCount();
        if (dataSetCount == 0) {
            return;
        }
        if (g == null) {
            add3DBars();
            return;
        }
        Rectangle plot = getChart().getProjectorRect();
        IlvChartProjector projector = getChart().getProjector();
        IlvCoordinateSystem coordSys = getChart().getCoordinateSystem(getYAxisIndex());
        IlvAxis xAxis = coordSys.getXAxis();
        IlvAxis yAxis = coordSys.getYAxis();
        double slot = getSlotWidth();
        double barWidth = slot * WIDTH_RATIO / dataSetCount;
        double base = Math.min(Math.max(0, yAxis.getVisibleMin()), yAxis.getVisibleMax());
        double yBase = projector.toDisplay(base, yAxis, plot);
        for (int i = 0; i < dataSetCount; i++) {
            IlvDataSet dataSet = getDataSet(i);
            for (int j = 0; j < dataSet.size(); j++) {
                double left = dataSet.getXData(j) - slot * WIDTH_RATIO / 2 + i * barWidth;
                double x1 = projector.toDisplay(left, xAxis, plot);
                double x2 = projector.toDisplay(left + barWidth, xAxis, plot);
                double y = projector.toDisplay(dataSet.getYData(j), yAxis, plot);
                Rectangle2D bar = new Rectangle2D.Double(Math.round(Math.min(x1, x2)), Math.round(Math.min(y, yBase)),
                                                         Math.round(Math.abs(x2 - x1)), Math.round(Math.abs(yBase - y)));
                getStyle(i, j).renderShape(g, bar);
            }
        }
    }

    private void add3DBars() {
        Rectangle plot = getChart().getProjectorRect();
        IlvChartProjector projector = getChart().getProjector();
        IlvCoordinateSystem coordSys = getChart().getCoordinateSystem(getYAxisIndex());
        IlvAxis xAxis = coordSys.getXAxis();
        IlvAxis yAxis = coordSys.getYAxis();
        IlvChart3DScene scene = getChart().get3DView().getScene();
        double barWidth = getSlotWidth() * WIDTH_RATIO;
        double base = Math.min(Math.max(0, yAxis.getVisibleMin()), yAxis.getVisibleMax());
        double yBase = projector.toDisplay(base, yAxis, plot);
        for (int i = 0; i < getDataSetCount(); i++) {
            IlvDataSet dataSet = getDataSet(i);
            IlvDataInterval z = getChart().get3DView().getZRange(this, i);
            for (int j = 0; j < dataSet.size(); j++) {
                double x = dataSet.getXData(j);
                double x1 = projector.toDisplay(x - barWidth / 2, xAxis, plot);
                double x2 = projector.toDisplay(x + barWidth / 2, xAxis, plot);
                IlvDisplayPoint point = getDisplayPoint(dataSet, j, plot);
                double y = point.getYCoord();
                scene.addObject(new IlvChart3DBar(scene, point, Math.min(x1, x2), Math.min(y, yBase),
                                                  Math.max(x1, x2), Math.max(y, yBase), z.min, z.max, getStyle(i, j)));
            }
        }
    }

    /**
     * Returns <code>true</code>: the bars are boxes in 3D.
     */
    @Override
    public boolean has3DSupport() {
        return true;
    }

    // The smallest distance between two x values, 1 if there is none
    private double getSlotWidth() {
        double slot = Double.POSITIVE_INFINITY;
        for (int i = 0; i < getDataSetCount(); i++) {
            IlvDataSet dataSet = getDataSet(i);
            for (int j = 1; j < dataSet.size(); j++) {
                double delta = Math.abs(dataSet.getXData(j) - dataSet.getXData(j - 1));
                if (delta > 0 && delta < slot) {
                    slot = delta;
                }
            }
        }
        return Double.isInfinite(slot) ? 1 : slot;
    }

    /**
     * Returns a style filled with the given colour, outlined in a darker one.
     */
    @Override
    protected IlvStyle createDefaultStyle(Color color) {
        return new IlvStyle(color.darker(), color);
    }

    /**
     * Adds the x range widened by half a bar slot on each side.
     */
    @Override
    protected IlvDataInterval getXRange(IlvDataInterval range) {
        IlvDataInterval r = super.getXRange(new IlvDataInterval());
        if (!r.isEmpty()) {
            double half = getSlotWidth() / 2;
            range.add(r.min - half);
            range.add(r.max + half);
        }
        return range;
    }

    /**
     * Adds the y range, including zero where the bars start.
     */
    @Override
    protected IlvDataInterval getYRange(IlvDataInterval range) {
        IlvDataInterval r = super.getYRange(new IlvDataInterval());
        if (!r.isEmpty()) {
            range.add(r);
            range.add(0);
        }
        return range;
    }

    /**
     * Returns the bar of a point, as it is drawn.
     */
    @Override
    public Shape getItemShape(IlvDataSet dataSet, int index) {
        int i = 0;
        while (i < getDataSetCount() - 1 && getDataSet(i) != dataSet) {
            i++;
        }
        Rectangle plot = getChart().getProjectorRect();
        IlvChartProjector projector = getChart().getProjector();
        IlvCoordinateSystem coordSys = getChart().getCoordinateSystem(getYAxisIndex());
        IlvAxis yAxis = coordSys.getYAxis();
        double slot = getSlotWidth();
        double barWidth = slot * WIDTH_RATIO / getDataSetCount();
        double base = Math.min(Math.max(0, yAxis.getVisibleMin()), yAxis.getVisibleMax());
        double yBase = projector.toDisplay(base, yAxis, plot);
        double left = dataSet.getXData(index) - slot * WIDTH_RATIO / 2 + i * barWidth;
        double x1 = projector.toDisplay(left, coordSys.getXAxis(), plot);
        double x2 = projector.toDisplay(left + barWidth, coordSys.getXAxis(), plot);
        double y = projector.toDisplay(dataSet.getYData(index), yAxis, plot);
        return new Rectangle2D.Double(Math.round(Math.min(x1, x2)), Math.round(Math.min(y, yBase)),
                                      Math.round(Math.abs(x2 - x1)), Math.round(Math.abs(yBase - y)));
    }
}
