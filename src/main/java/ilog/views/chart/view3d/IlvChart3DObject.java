package ilog.views.chart.view3d;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.servlet.IlvIMapArea;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A 3D object that displays a data point of a chart renderer. It is made of
 * faces, built by the subclasses in model coordinates: x and y are the 2D
 * display coordinates of the chart area, z the depth given by the
 * {@link IlvChart3DView#getZRange 3D view}.
 */
public abstract class IlvChart3DObject extends Ilv3DObject {

    private IlvDisplayPoint point;
    private Ilv3DVector anchor;

    /**
     * The faces of the object, set by the subclass constructors.
     */
    Ilv3DFace[] faces = new Ilv3DFace[0];

    /**
     * Creates an object.
     * @param scene The scene of the chart.
     * @param point The data point, with its 2D display coordinates.
     * @param z The depth of the data point in the scene.
     */
    IlvChart3DObject(IlvChart3DScene scene, IlvDisplayPoint point, double z) {
        super(scene);
        this.point = point;
        anchor = new Ilv3DVector(point.getXCoord(), point.getYCoord(), z);
    }

    /**
     * Returns the 3D view of the chart.
     */
    public IlvChart3DView get3DView() {
        return ((IlvChart3DScene)getScene()).get3DView();
    }

    /**
     * Returns the renderer that displays the data point.
     */
    public IlvChartRenderer getRenderer() {
        return point.getRenderer();
    }

    /**
     * Returns the data point, with its position as last projected on the
     * screen.
     */
    public IlvDisplayPoint getDisplayPoint() {
        Ilv3DVector p = getScene().getTransform().transform(anchor, null, 1);
        return new IlvDisplayPoint(point.getRenderer(), point.dataSet, point.index, p.x, p.y);
    }

    /**
     * Returns the data point.
     */
    public IlvDataSetPoint getDataSetPoint() {
        return new IlvDataSetPoint(point.dataSet, point.index);
    }

    /**
     * Returns one image map area per visible face, as last projected, in
     * the coordinates of the chart when the definition asks for them, else
     * in those of the chart area.
     */
    public Collection<IlvIMapArea> getIMapAreas(IlvIMapDefinition definition, IlvIMapAttributes attributes) {
        int dx = 0;
        int dy = 0;
        if (definition.isChartOrigin()) {
            IlvChart chart = get3DView().getChart();
            dx = chart.getChartArea().getX();
            dy = chart.getChartArea().getY();
        }
        List<IlvIMapArea> areas = new ArrayList<IlvIMapArea>();
        for (int i = 0; i < faces.length; i++) {
            Ilv3DVector[] p = faces[i].getPoints(true);
            if (p.length < 3 || !faces[i].isVisible())
                continue;
            int[] xs = new int[p.length];
            int[] ys = new int[p.length];
            for (int j = 0; j < p.length; j++) {
                xs[j] = (int)Math.round(p[j].x) + dx;
                ys[j] = (int)Math.round(p[j].y) + dy;
            }
            areas.add(new IlvIMapArea(xs, ys, p.length, attributes));
        }
        return areas;
    }

    /**
     * Returns the box of the faces.
     */
    public Ilv3DBounds getBounds(boolean useViewTransform, Ilv3DBounds result) {
        return Ilv3DFace.getBounds(faces, useViewTransform, result);
    }

    /**
     * Returns the centre of the box of the faces.
     */
    public Ilv3DVector getCenter(boolean transformed) {
        return getBounds(transformed, null).getCenter();
    }

    /**
     * Draws the visible faces, the farthest first.
     */
    public void draw(Graphics gc) {
        Ilv3DFace[] sorted = new Ilv3DFace[faces.length];
        double[] zs = new double[faces.length];
        int n = 0;
        for (int i = 0; i < faces.length; i++) {
            if (!faces[i].isVisible())
                continue;
            double z = faces[i].getCenter(true).z;
            int j = n++;
            while (j > 0 && zs[j - 1] > z) {
                sorted[j] = sorted[j - 1];
                zs[j] = zs[j - 1];
                j--;
            }
            sorted[j] = faces[i];
            zs[j] = z;
        }
        for (int i = 0; i < n; i++)
            sorted[i].draw(gc, getScene());
    }

    /**
     * Transforms the faces.
     */
    public void applyTransform(Ilv3DTransform transform, int mode) {
        for (int i = 0; i < faces.length; i++)
            faces[i].applyTransform(transform, mode);
    }

    /**
     * Returns 0 when the point is inside a visible face, else the distance
     * to the nearest edge of a visible face.
     */
    public double distance(double x, double y, boolean accurateAreaPick) {
        double d = Double.POSITIVE_INFINITY;
        for (int i = 0; i < faces.length && d > 0.0; i++)
            d = Math.min(d, faces[i].distance(x, y));
        return d;
    }

    // --- Helpers of the subclasses

    /**
     * Returns the colour of a style: its fill colour, else its outline
     * colour, else gray.
     */
    static Color getColor(IlvStyle style) {
        Paint p = style.getFillPaint();
        if (!(p instanceof Color))
            p = style.getStrokePaint();
        return (p instanceof Color) ? (Color)p : Color.gray;
    }

    /**
     * Creates the faces of a prism: a polygon of the x-y plane swept from
     * <code>z1</code> to <code>z2</code> (z1 &lt; z2).
     * @param caps Whether the front (z2) and back (z1) faces are made; they
     * come first in the result.
     * @param inward Whether the faces are seen from inside the prism.
     * @return The faces: the caps if asked, then one face per edge i, from
     * vertex i to vertex i+1.
     */
    static Ilv3DFace[] createPrism(double[] xs, double[] ys, int n, double z1, double z2,
                                   Color color, boolean caps, boolean inward) {
        double area = 0.0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            area += xs[i] * ys[j] - xs[j] * ys[i];
        }
        // with a positive area the vertex order turns about +z
        boolean direct = (area >= 0.0) != inward;
        Ilv3DFace[] result = new Ilv3DFace[n + (caps ? 2 : 0)];
        int k = 0;
        if (caps) {
            Ilv3DVector[] front = new Ilv3DVector[n];
            Ilv3DVector[] back = new Ilv3DVector[n];
            for (int i = 0; i < n; i++) {
                int f = direct ? i : n - 1 - i;
                front[i] = new Ilv3DVector(xs[f], ys[f], z2);
                back[n - 1 - i] = new Ilv3DVector(xs[f], ys[f], z1);
            }
            result[k++] = new Ilv3DFace(front, color);
            result[k++] = new Ilv3DFace(back, color);
        }
        for (int i = 0; i < n; i++) {
            int a = direct ? i : (i + 1) % n;
            int b = direct ? (i + 1) % n : i;
            result[k++] = new Ilv3DFace(new Ilv3DVector[] {
                new Ilv3DVector(xs[a], ys[a], z1), new Ilv3DVector(xs[b], ys[b], z1),
                new Ilv3DVector(xs[b], ys[b], z2), new Ilv3DVector(xs[a], ys[a], z2) }, color);
        }
        return result;
    }
}
