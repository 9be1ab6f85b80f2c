package ilog.views.chart.renderer;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.view3d.IlvChart3DArea;
import ilog.views.chart.view3d.IlvChart3DScene;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * Displays each data set as the area between zero and the line joining its
 * points in index order; in 3D, as a slab in the data set's row along the
 * depth. The data sets are painted in order, the last one on top. In the
 * stacked types, the area of each data set lies on the one before it.
 */
public class IlvAreaChartRenderer extends IlvSingleChartRenderer {

    /**
     * Creates an area renderer.
     */
    public IlvAreaChartRenderer() {
        this(3);
    }

    /**
     * Creates a renderer drawing an area rendering type, numbered as by
     * <code>IlvChart.setRenderingType</code>.
     */
    public IlvAreaChartRenderer(int renderingType) {
        this.renderingType = renderingType;
    }

    /**
     * Fills one area per data set; with a <code>null</code> graphics (3D),
     * adds a slab per point to the 3D scene.
     */
    @Override
    public void draw(Graphics g) {
        Rectangle plot = getChart().getProjectorRect();
        IlvAxis yAxis = getChart().getCoordinateSystem(getYAxisIndex()).getYAxis();
        double[][][] stack = getStack();
        for (int i = 0; i < getDataSetCount(); i++) {
            IlvDataSet dataSet = getDataSet(i);
            int count = dataSet.size();
            if (count < 2) {
                continue;
            }
            IlvDisplayPoint[] points = new IlvDisplayPoint[count];
            IlvDisplayPoint[] bases = new IlvDisplayPoint[count];
            for (int j = 0; j < count; j++) {
                points[j] = getDisplayPoint(dataSet, j, stack[1][i][j], plot);
                double base = Math.min(Math.max(stack[0][i][j], yAxis.getVisibleMin()), yAxis.getVisibleMax());
                bases[j] = getDisplayPoint(dataSet, j, base, plot);
            }
            if (g == null) {
                add3DAreas(points, bases, i);
                continue;
            }
            GeneralPath path = new GeneralPath();
            path.moveTo((float) points[0].getXCoord(), (float) points[0].getYCoord());
            for (int j = 1; j < count; j++) {
                path.lineTo((float) points[j].getXCoord(), (float) points[j].getYCoord());
            }
            for (int j = count - 1; j >= 0; j--) {
                path.lineTo((float) bases[j].getXCoord(), (float) bases[j].getYCoord());
            }
            path.closePath();
            getStyle(i).renderShape(g, path);
        }
    }

    private void add3DAreas(IlvDisplayPoint[] points, IlvDisplayPoint[] bases, int index) {
        IlvChart3DScene scene = getChart().get3DView().getScene();
        IlvDataInterval z = getChart().get3DView().getZRange(this, index);
        double[] xs = new double[points.length];
        double[] ys = new double[points.length];
        double[] baseYs = new double[points.length];
        for (int j = 0; j < points.length; j++) {
            xs[j] = points[j].getXCoord();
            ys[j] = points[j].getYCoord();
            baseYs[j] = bases[j].getYCoord();
        }
        for (int j = 0; j < points.length; j++) {
            double[][] piece = IlvPolylineChartRenderer.getPiece(xs, ys, j, j);
            scene.addObject(new IlvChart3DArea(scene, points[j], piece[0], piece[1], piece[0].length,
                                               IlvPolylineChartRenderer.getPiece(xs, baseYs, j, j)[1],
                                               z.min, z.max, getStyle(index)));
        }
    }

    /**
     * Returns <code>true</code>: the areas are slabs in 3D.
     */
    @Override
    public boolean has3DSupport() {
        return true;
    }

    /**
     * Returns a style filled with the given colour, outlined in a darker one.
     */
    @Override
    protected IlvStyle createDefaultStyle(Color color) {
        return new IlvStyle(color.darker(), color);
    }

    /**
     * Adds the y range, including zero where the areas start.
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
}
