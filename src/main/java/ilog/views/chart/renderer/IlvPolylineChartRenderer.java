package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.util.IlvGraphicUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Displays each data set as a line joining its points in index order.
 */
public class IlvPolylineChartRenderer extends IlvChartRenderer {

    /**
     * Creates a polyline renderer.
     */
    public IlvPolylineChartRenderer() {
    }

    /**
     * Draws one line per data set.
     */
    @Override
    public void draw(Graphics g) {
        Rectangle plot = getChart().getProjectorRect();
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
        }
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
