package ilog.views.chart.renderer;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.view3d.IlvChart3DScene;
import ilog.views.chart.view3d.IlvChart3DSlice;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * Displays the points of each data set as the slices of a pie, each slice
 * taking an angle proportional to the absolute y value, counterclockwise
 * from 3 o'clock. With several data sets the pie is divided into rings,
 * the first data set inside. The slices of a point index share a colour.
 * It is meant for a chart of type {@link ilog.views.chart.IlvChart#PIE},
 * where it uses the whole plot rectangle.
 */
public class IlvPieChartRenderer extends IlvSingleChartRenderer {

    /**
     * Creates a pie renderer.
     */
    public IlvPieChartRenderer() {
    }

    /**
     * Draws the slices; with a <code>null</code> graphics (3D), adds them to
     * the 3D scene.
     */
    @Override
    public void draw(Graphics g) {
        Rectangle plot = getChart().getProjectorRect();
        double cx = plot.getCenterX();
        double cy = plot.getCenterY();
        double radius = Math.min(plot.width, plot.height) / 2.0;
        IlvChart3DScene scene = (g == null) ? getChart().get3DView().getScene() : null;
        int dataSetCount = getDataSetCount();
        for (int i = 0; i < dataSetCount; i++) {
            IlvDataSet dataSet = getDataSet(i);
            double inner = radius * i / dataSetCount;
            double outer = radius * (i + 1) / dataSetCount;
            double total = getTotal(dataSet);
            IlvDataInterval z = (scene != null) ? getChart().get3DView().getZRange(this, i) : null;
            double start = 0;
            for (int j = 0; j < dataSet.size(); j++) {
                double extent = 360 * Math.abs(dataSet.getYData(j)) / total;
                if (extent > 0) {
                    IlvStyle style = new IlvStyle(Color.white, getSliceColor(j, dataSet.size()));
                    if (scene != null) {
                        IlvDisplayPoint point = getDisplayPoint(dataSet, j, plot);
                        scene.addObject(new IlvChart3DSlice(scene, point, cx, cy, inner, outer, start, extent,
                                                            z.min, z.max, style));
                    } else {
                        style.renderShape(g, getSliceShape(cx, cy, inner, outer, start, extent));
                    }
                }
                start += extent;
            }
        }
    }

    private static GeneralPath getSliceShape(double cx, double cy, double inner, double outer,
                                             double start, double extent) {
        GeneralPath path = new GeneralPath();
        path.append(new Arc2D.Double(cx - outer, cy - outer, 2 * outer, 2 * outer, start, extent, Arc2D.OPEN),
                    false);
        if (inner > 0) {
            path.append(new Arc2D.Double(cx - inner, cy - inner, 2 * inner, 2 * inner, start + extent, -extent,
                                         Arc2D.OPEN), true);
        } else {
            path.lineTo((float) cx, (float) cy);
        }
        path.closePath();
        return path;
    }

    // The sum of the absolute y values, or 1 if it is zero
    private static double getTotal(IlvDataSet dataSet) {
        double total = 0;
        for (int j = 0; j < dataSet.size(); j++) {
            total += Math.abs(dataSet.getYData(j));
        }
        return (total > 0) ? total : 1;
    }

    // Spreads the colours of the slices around the hue circle
    private static Color getSliceColor(int index, int count) {
        return Color.getHSBColor((float) index / count, 0.6f, 0.9f);
    }

    /**
     * Returns the middle of the slice of a point, in the chart area.
     */
    @Override
    protected IlvDisplayPoint getDisplayPoint(IlvDataSet dataSet, int index, Rectangle plotRect) {
        int ring = 0;
        int dataSetCount = getDataSetCount();
        while (ring < dataSetCount - 1 && getDataSet(ring) != dataSet) {
            ring++;
        }
        double total = getTotal(dataSet);
        double start = 0;
        for (int j = 0; j < index; j++) {
            start += 360 * Math.abs(dataSet.getYData(j)) / total;
        }
        double mid = Math.toRadians(start + 180 * Math.abs(dataSet.getYData(index)) / total);
        double r = Math.min(plotRect.width, plotRect.height) / 2.0 * (ring + 0.5) / Math.max(1, dataSetCount);
        return new IlvDisplayPoint(this, dataSet, index, plotRect.getCenterX() + r * Math.cos(mid),
                                   plotRect.getCenterY() - r * Math.sin(mid));
    }

    /**
     * Returns <code>true</code>: the slices are drawn in 3D.
     */
    @Override
    public boolean has3DSupport() {
        return true;
    }

    /**
     * Returns a style filled with the given colour, outlined in white; it
     * paints the legend symbol of the data set.
     */
    @Override
    protected IlvStyle createDefaultStyle(Color color) {
        return new IlvStyle(Color.white, color);
    }

    /**
     * Returns the slice of a point, as it is drawn.
     */
    @Override
    public Shape getItemShape(IlvDataSet dataSet, int index) {
        Rectangle plot = getChart().getProjectorRect();
        int ring = 0;
        int dataSetCount = getDataSetCount();
        while (ring < dataSetCount - 1 && getDataSet(ring) != dataSet) {
            ring++;
        }
        double radius = Math.min(plot.width, plot.height) / 2.0;
        double total = getTotal(dataSet);
        double start = 0;
        for (int j = 0; j < index; j++) {
            start += 360 * Math.abs(dataSet.getYData(j)) / total;
        }
        return getSliceShape(plot.getCenterX(), plot.getCenterY(), radius * ring / dataSetCount,
                             radius * (ring + 1) / dataSetCount, start,
                             360 * Math.abs(dataSet.getYData(index)) / total);
    }
}
