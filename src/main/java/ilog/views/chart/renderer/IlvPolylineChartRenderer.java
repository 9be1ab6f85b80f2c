package ilog.views.chart.renderer;

import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.view3d.IlvChart3DLine;
import ilog.views.chart.view3d.IlvChart3DScene;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Displays each data set as a line joining its points in index order; in
 * 3D, as a ribbon in the data set's row along the depth.
 */
public class IlvPolylineChartRenderer extends IlvSingleChartRenderer {

    /**
     * Creates a polyline renderer.
     */
    public IlvPolylineChartRenderer() {
    }

    /**
     * Draws one line per data set, with square markers at the points when
     * the series style gives a marker size; with a <code>null</code> graphics (3D),
     * adds a piece of ribbon per point to the 3D scene.
     */
    @Override
    public void draw(Graphics g) {
        Rectangle plot = getChart().getProjectorRect();
        if (g == null) {
            add3DRibbons(plot);
            return;
        }
        for (int i = 0; i < getDataSetCount(); i++) {
            IlvDataSet dataSet = getDataSet(i);
            int count = dataSet.size();
            double[] xs = new double[count];
            double[] ys = new double[count];
            for (int j = 0; j < count; j++) {
                IlvDisplayPoint point = getDisplayPoint(dataSet, j, plot);
                xs[j] = point.getXCoord();
                ys[j] = point.getYCoord();
            }
            int[] xPoints = new int[count];
            int[] yPoints = new int[count];
            count = IlvGraphicUtil.doubleToInts(count, xs, ys, xPoints, yPoints, true);
            if (count == 0) {
                continue;
            }
            GeneralPath path = new GeneralPath();
            path.moveTo(xPoints[0], yPoints[0]);
            for (int j = 1; j < count; j++) {
                path.lineTo(xPoints[j], yPoints[j]);
            }
            getStyle(i).draw(g, path);
            drawMarkers(g, i, xs, ys);
        }
    }

    // Draws a square of the marker size at each point, in the outline paint
    // of the point's style
    private void drawMarkers(Graphics g, int index, double[] xs, double[] ys) {
        int size = getMarkerSize(index);
        if (size <= 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        for (int j = 0; j < xs.length; j++) {
            Paint paint = getStyle(index, j).getStrokePaint();
            if (paint != null) {
                g2.setPaint(paint);
                g2.fill(new Rectangle2D.Double(xs[j] - size / 2.0, ys[j] - size / 2.0, size, size));
            }
        }
    }

    private void add3DRibbons(Rectangle plot) {
        IlvChart3DScene scene = getChart().get3DView().getScene();
        for (int i = 0; i < getDataSetCount(); i++) {
            IlvDataSet dataSet = getDataSet(i);
            int count = dataSet.size();
            if (count < 2) {
                continue;
            }
            IlvDataInterval z = getChart().get3DView().getZRange(this, i);
            IlvDisplayPoint[] points = new IlvDisplayPoint[count];
            for (int j = 0; j < count; j++) {
                points[j] = getDisplayPoint(dataSet, j, plot);
            }
            for (int j = 0; j < count; j++) {
                double[][] piece = getPiece(points, j);
                scene.addObject(new IlvChart3DLine(scene, points[j], piece[0], piece[1], piece[0].length,
                                                   z.min, z.max, getStyle(i)));
            }
        }
    }

    /**
     * Returns the line around a point: from half-way to the previous point
     * to half-way to the next one, as x and y arrays.
     */
    static double[][] getPiece(IlvDisplayPoint[] points, int index) {
        int first = (index > 0) ? 1 : 0;
        int last = (index < points.length - 1) ? 1 : 0;
        double[] xs = new double[1 + first + last];
        double[] ys = new double[xs.length];
        IlvDisplayPoint p = points[index];
        if (first == 1) {
            xs[0] = (points[index - 1].getXCoord() + p.getXCoord()) / 2;
            ys[0] = (points[index - 1].getYCoord() + p.getYCoord()) / 2;
        }
        xs[first] = p.getXCoord();
        ys[first] = p.getYCoord();
        if (last == 1) {
            xs[first + 1] = (points[index + 1].getXCoord() + p.getXCoord()) / 2;
            ys[first + 1] = (points[index + 1].getYCoord() + p.getYCoord()) / 2;
        }
        return new double[][] { xs, ys };
    }

    /**
     * Returns <code>true</code>: the lines are ribbons in 3D.
     */
    @Override
    public boolean has3DSupport() {
        return true;
    }

    /**
     * Returns a two pixel line style in the given colour.
     */
    @Override
    protected IlvStyle createDefaultStyle(Color color) {
        return new IlvStyle(new BasicStroke(2f), color, null);
    }

    /**
     * Draws a line segment across the symbol rectangle.
     */
    @Override
    protected void drawLegendSymbol(Graphics g, Rectangle r, int index) {
        double y = r.getCenterY();
        getStyle(index).draw(g, new Line2D.Double(r.x, y, r.x + r.width, y));
    }
}
