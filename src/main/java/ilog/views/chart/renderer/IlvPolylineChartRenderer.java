package ilog.views.chart.renderer;

import ilog.views.chart.IlvChart;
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
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Displays each data set as a line joining its points in index order; in
 * 3D, as a ribbon in the data set's row along the depth. The other
 * rendering types it is made for draw markers only (<code>SCATTER</code>),
 * horizontal steps (the stair types; <code>SUMMED_STAIR</code> steps through
 * the running sum of each data set), stacked lines (the stacked types) or
 * bubbles (<code>BUBBLE</code>: consecutive data sets as a value set and a
 * size set, a disc at each point of the first, its diameter proportional
 * to the value of the second). In a radar chart, the lines are closed.
 */
public class IlvPolylineChartRenderer extends IlvSingleChartRenderer {
    // The diameter of the largest bubble, as a part of the smaller side of the plot
    private static final double BUBBLE_RATIO = 0.2;

    /**
     * Creates a polyline renderer.
     */
    public IlvPolylineChartRenderer() {
        this(5);
    }

    /**
     * Creates a renderer drawing a polyline, scatter, stair or bubble
     * rendering type, numbered as by <code>IlvChart.setRenderingType</code>.
     */
    public IlvPolylineChartRenderer(int renderingType) {
        this.renderingType = renderingType;
    }

    /**
     * Draws one line per data set, with square markers at the points when
     * the series style gives a marker size (markers only, of 7 pixels by
     * default, in <code>SCATTER</code>), or the bubbles; with a
     * <code>null</code> graphics (3D), adds a piece of ribbon per point to the 3D scene.
     */
    @Override
    public void draw(Graphics g) {
        Rectangle plot = getChart().getProjectorRect();
        if (renderingType == 8 && g != null) {
            drawBubbles(g, plot);
            return;
        }
        double[][][] stack = getStack();
        boolean stair = renderingType == 7 || renderingType == 14 || renderingType == 15 || renderingType == 20;
        for (int i = 0; i < getDataSetCount(); i++) {
            IlvDataSet dataSet = getDataSet(i);
            int count = dataSet.size();
            double[] xs = new double[count];
            double[] ys = new double[count];
            for (int j = 0; j < count; j++) {
                IlvDisplayPoint point = getDisplayPoint(dataSet, j, stack[1][i][j], plot);
                xs[j] = point.getXCoord();
                ys[j] = point.getYCoord();
            }
            if (renderingType == 6 && g != null) {
                drawMarkers(g, i, xs, ys, (getMarkerSize(i) > 0) ? getMarkerSize(i) : 2 * HOT_SPOT + 1);
                continue;
            }
            double[] lineXs = xs;
            double[] lineYs = ys;
            if (stair && count > 0) {
                // a horizontal step to each next x, then up or down to its y
                lineXs = new double[2 * count - 1];
                lineYs = new double[2 * count - 1];
                for (int j = 0; j < count; j++) {
                    lineXs[2 * j] = xs[j];
                    lineYs[2 * j] = ys[j];
                    if (j > 0) {
                        lineXs[2 * j - 1] = xs[j];
                        lineYs[2 * j - 1] = ys[j - 1];
                    }
                }
            }
            if (g == null) {
                add3DRibbons(i, lineXs, lineYs, (lineXs.length > xs.length) ? 2 : 1);
                continue;
            }
            int[] xPoints = new int[lineXs.length];
            int[] yPoints = new int[lineXs.length];
            count = IlvGraphicUtil.doubleToInts(lineXs.length, lineXs, lineYs, xPoints, yPoints, true);
            if (count == 0) {
                continue;
            }
            GeneralPath path = new GeneralPath();
            path.moveTo(xPoints[0], yPoints[0]);
            for (int j = 1; j < count; j++) {
                path.lineTo(xPoints[j], yPoints[j]);
            }
            if (getChart().getType() == IlvChart.RADAR) {
                path.closePath();
            }
            getStyle(i).draw(g, path);
            drawMarkers(g, i, xs, ys, getMarkerSize(i));
        }
    }

    // Draws, for each pair of data sets, a disc at each point of the first,
    // in the outline paint of the point's style, its diameter proportional
    // to the value of the second
    private void drawBubbles(Graphics g, Rectangle plot) {
        double max = 0;
        for (int i = 1; i < getDataSetCount(); i += 2) {
            IlvDataInterval sizes = getDataSet(i).getYRange(new IlvDataInterval());
            max = sizes.isEmpty() ? max : Math.max(max, sizes.max);
        }
        double scale = BUBBLE_RATIO * Math.min(plot.width, plot.height) / max;
        Graphics2D g2 = (Graphics2D) g;
        for (int i = 0; i + 1 < getDataSetCount() && max > 0; i += 2) {
            IlvDataSet sizes = getDataSet(i + 1);
            for (int j = 0; j < getDataSet(i).size() && j < sizes.size(); j++) {
                IlvDisplayPoint p = getDisplayPoint(getDataSet(i), j, plot);
                double d = scale * sizes.getYData(j);
                if (getStyle(i, j).getStrokePaint() != null) {
                    g2.setPaint(getStyle(i, j).getStrokePaint());
                    g2.fill(new Ellipse2D.Double(p.getXCoord() - d / 2, p.getYCoord() - d / 2, d, d));
                }
            }
        }
    }

    /**
     * Adds the y range of the points as drawn; in <code>BUBBLE</code>, that
     * of the value data sets.
     */
    @Override
    protected IlvDataInterval getYRange(IlvDataInterval range) {
        if (renderingType != 8) {
            return super.getYRange(range);
        }
        for (int i = 0; i < getDataSetCount(); i += 2) {
            range.add(getDataSet(i).getYRange(new IlvDataInterval()));
        }
        return range;
    }

    // Draws a square of the given size at each point, in the outline paint
    // of the point's style
    private void drawMarkers(Graphics g, int index, double[] xs, double[] ys, int size) {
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

    // Adds a piece of ribbon per point of data set i to the 3D scene, the
    // points being every step-th vertex of the line xs, ys
    private void add3DRibbons(int i, double[] xs, double[] ys, int step) {
        IlvChart3DScene scene = getChart().get3DView().getScene();
        IlvDataSet dataSet = getDataSet(i);
        IlvDataInterval z = getChart().get3DView().getZRange(this, i);
        for (int j = 0; j < dataSet.size() && dataSet.size() > 1; j++) {
            double[][] piece = getPiece(xs, ys, Math.max(0, step * j - step + 1), step * j);
            IlvDisplayPoint point = new IlvDisplayPoint(this, dataSet, j, xs[step * j], ys[step * j]);
            scene.addObject(new IlvChart3DLine(scene, point, piece[0], piece[1], piece[0].length,
                                               z.min, z.max, getStyle(i)));
        }
    }

    /**
     * Returns the part of a line from half-way to the vertex before
     * <code>from</code> to half-way to the vertex after <code>to</code>, as
     * x and y arrays.
     */
    static double[][] getPiece(double[] xs, double[] ys, int from, int to) {
        int first = (from > 0) ? 1 : 0;
        int last = (to < xs.length - 1) ? 1 : 0;
        double[] px = new double[first + to - from + 1 + last];
        double[] py = new double[px.length];
        if (first == 1) {
            px[0] = (xs[from - 1] + xs[from]) / 2;
            py[0] = (ys[from - 1] + ys[from]) / 2;
        }
        for (int k = from; k <= to; k++) {
            px[first + k - from] = xs[k];
            py[first + k - from] = ys[k];
        }
        if (last == 1) {
            px[px.length - 1] = (xs[to + 1] + xs[to]) / 2;
            py[px.length - 1] = (ys[to + 1] + ys[to]) / 2;
        }
        return new double[][] { px, py };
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
