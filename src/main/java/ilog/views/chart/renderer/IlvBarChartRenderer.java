package ilog.views.chart.renderer;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvCoordinateSystem;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.view3d.IlvChart3DBar;
import ilog.views.chart.view3d.IlvChart3DScene;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Displays each point as a bar from zero to its y value. The bars of the
 * data sets sharing an x value stand side by side (<code>BAR</code>), or take
 * the whole width, drawn over each other (<code>SUPERIMPOSED_BAR</code>) or
 * stacked (the stacked types); in 3D, each data set has its own row along
 * the depth and its bars take the whole width.
 * <p>
 * The hi-lo types take consecutive data sets as one group, the groups
 * sharing an x value standing side by side: a low and a high data set give
 * a bar (<code>HILO</code>), an arrow from the first to the second
 * (<code>HILO_ARROW</code>) or a line (<code>HILO_STICK</code>) between
 * them; the open, high, low and close data sets give a line from low to
 * high with a box from open to close, filled when the close is lower
 * (<code>CANDLE</code>), or with ticks at the open on the left and the
 * close on the right (<code>HLOC</code>).
 */
public class IlvBarChartRenderer extends IlvSingleChartRenderer {
    // The part of the space between two x values that the bars fill
    private static final double WIDTH_RATIO = 0.8;

    /**
     * Creates a bar renderer.
     */
    public IlvBarChartRenderer() {
        this(0);
    }

    /**
     * Creates a renderer drawing a bar or hi-lo rendering type, numbered as
     * by <code>IlvChart.setRenderingType</code>.
     */
    public IlvBarChartRenderer(int renderingType) {
        this.renderingType = renderingType;
    }

    /**
     * Draws the bars, or the marks of the hi-lo groups; with a
     * <code>null</code> graphics (3D), adds a box per bar to the 3D scene.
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
        double slotWidth = getSlotWidth();
        int group = getGroupSize();
        if (group > 1) {
            for (int i = 0; i + group <= dataSetCount; i += group) {
                for (int j = 0; j < getDataSet(i).size(); j++) {
                    drawHiLo(g, i, j, group, plot, slotWidth);
                }
            }
            return;
        }
        double[][][] stack = getStack();
        for (int i = 0; i < dataSetCount; i++) {
            for (int j = 0; j < getDataSet(i).size(); j++) {
                getStyle(i, j).renderShape(g, getBar(i, j, stack[0][i][j], stack[1][i][j], plot, slotWidth));
            }
        }
    }

    // The number of data sets a type takes as one group: 2 (low, high) for
    // HILO, HILO_ARROW and HILO_STICK, 4 (open, high, low, close) for CANDLE
    // and HLOC, 1 for the bar types
    private int getGroupSize() {
        switch (renderingType) {
        case 9: case 21: case 22:
            return 2;
        case 12: case 13:
            return 4;
        default:
            return 1;
        }
    }

    // The bar of point j of data set i from bottom to top. In BAR and the
    // hi-lo types, the data sets (or groups) sharing an x value share its slot.
    // In a polar or radar chart, the bar of a bar type is the sector between
    // its x edges, from bottom to top. The plot rectangle and getSlotWidth()
    // are taken once by the caller
    private Shape getBar(int i, int j, double bottom, double top, Rectangle plot, double slotWidth) {
        IlvChartProjector projector = getChart().getProjector();
        IlvCoordinateSystem coordSys = getChart().getCoordinateSystem(getYAxisIndex());
        IlvAxis yAxis = coordSys.getYAxis();
        int group = getGroupSize();
        int slots = (renderingType == 0 || group > 1) ? Math.max(1, getDataSetCount() / group) : 1;
        double slot = slotWidth * WIDTH_RATIO;
        double left = getDataSet(i).getXData(j) - slot / 2 + (i / group) % slots * slot / slots;
        bottom = Math.min(Math.max(bottom, yAxis.getVisibleMin()), yAxis.getVisibleMax());
        if (group == 1 && (getChart().getType() == IlvChart.POLAR || getChart().getType() == IlvChart.RADAR)) {
            return projector.toSector(new IlvDataWindow(new IlvDataInterval(left, left + slot / slots),
                                                        new IlvDataInterval(Math.min(bottom, top), Math.max(bottom, top))),
                                      coordSys, plot);
        }
        double x1 = projector.toDisplay(left, coordSys.getXAxis(), plot);
        double x2 = projector.toDisplay(left + slot / slots, coordSys.getXAxis(), plot);
        double y1 = projector.toDisplay(bottom, yAxis, plot);
        double y2 = projector.toDisplay(top, yAxis, plot);
        return new Rectangle2D.Double(Math.round(Math.min(x1, x2)), Math.round(Math.min(y1, y2)),
                                      Math.round(Math.abs(x2 - x1)), Math.round(Math.abs(y2 - y1)));
    }

    // Draws the hi-lo mark at point j of the group starting at data set i,
    // in the style of that data set
    private void drawHiLo(Graphics g, int i, int j, int group, Rectangle plot, double slotWidth) {
        IlvStyle style = getStyle(i, j);
        IlvAxis yAxis = getChart().getCoordinateSystem(getYAxisIndex()).getYAxis();
        double[] v = new double[group];
        double[] y = new double[group];
        for (int k = 0; k < group; k++) {
            if (j >= getDataSet(i + k).size()) {
                return;
            }
            v[k] = getDataSet(i + k).getYData(j);
            y[k] = getChart().getProjector().toDisplay(v[k], yAxis, plot);
        }
        Rectangle2D box = (Rectangle2D) getBar(i, j, v[0], v[group - 1], plot, slotWidth);
        double x = box.getCenterX();
        if (renderingType == 9) {
            style.renderShape(g, box);
        } else if (renderingType == 21) {
            double h = box.getWidth() / 2 * Math.signum(y[1] - y[0]);
            GeneralPath head = new GeneralPath();
            head.moveTo((float) x, (float) y[1]);
            head.lineTo((float) (x - h), (float) (y[1] - h));
            head.lineTo((float) (x + h), (float) (y[1] - h));
            head.closePath();
            style.draw(g, new Line2D.Double(x, y[0], x, y[1] - h));
            style.renderShape(g, head);
        } else {
            style.draw(g, new Line2D.Double(x, y[(group == 4) ? 2 : 0], x, y[1]));
        }
        if (renderingType == 12 && v[3] < v[0]) {
            style.renderShape(g, box);
        } else if (renderingType == 12) {
            g.setColor(getChart().getBackground());
            ((Graphics2D) g).fill(box);
            style.draw(g, box);
        } else if (renderingType == 13) {
            style.draw(g, new Line2D.Double(box.getMinX(), y[0], x, y[0]));
            style.draw(g, new Line2D.Double(x, y[3], box.getMaxX(), y[3]));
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
        double[][][] stack = getStack();
        for (int i = 0; i < getDataSetCount(); i++) {
            IlvDataSet dataSet = getDataSet(i);
            IlvDataInterval z = getChart().get3DView().getZRange(this, i);
            for (int j = 0; j < dataSet.size(); j++) {
                double x = dataSet.getXData(j);
                double x1 = projector.toDisplay(x - barWidth / 2, xAxis, plot);
                double x2 = projector.toDisplay(x + barWidth / 2, xAxis, plot);
                double base = Math.min(Math.max(stack[0][i][j], yAxis.getVisibleMin()), yAxis.getVisibleMax());
                double yBase = projector.toDisplay(base, yAxis, plot);
                IlvDisplayPoint point = getDisplayPoint(dataSet, j, stack[1][i][j], plot);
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
     * Adds the x range widened by half a bar slot on each side; in a radar
     * chart, the x range alone, so that each x value has its own spoke, in
     * the middle of its bar.
     */
    @Override
    protected IlvDataInterval getXRange(IlvDataInterval range) {
        IlvDataInterval r = super.getXRange(new IlvDataInterval());
        if (getChart().getType() == IlvChart.RADAR) {
            range.add(r);
        } else if (!r.isEmpty()) {
            double half = getSlotWidth() / 2;
            range.add(r.min - half);
            range.add(r.max + half);
        }
        return range;
    }

    /**
     * Adds the y range, including zero where the bars start (not in the
     * hi-lo types).
     */
    @Override
    protected IlvDataInterval getYRange(IlvDataInterval range) {
        IlvDataInterval r = super.getYRange(new IlvDataInterval());
        if (!r.isEmpty()) {
            range.add(r);
            if (getGroupSize() == 1) {
                range.add(0);
            }
        }
        return range;
    }

    /**
     * Returns the bar of a point, as it is drawn; in the hi-lo types, the
     * square of the base class.
     */
    @Override
    public Shape getItemShape(IlvDataSet dataSet, int index) {
        if (getGroupSize() > 1) {
            return super.getItemShape(dataSet, index);
        }
        int i = 0;
        while (i < getDataSetCount() - 1 && getDataSet(i) != dataSet) {
            i++;
        }
        double[][][] stack = getStack();
        return getBar(i, index, stack[0][i][index], stack[1][i][index], getChart().getProjectorRect(), getSlotWidth());
    }
}
