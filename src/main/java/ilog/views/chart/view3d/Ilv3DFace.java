package ilog.views.chart.view3d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Line2D;

/**
 * A face of a 3D object: a planar polygon of at least three vertices, or a
 * line when it has two. The vertices of a polygon go around it so that
 * the sum of the cross products of consecutive vertices (its normal)
 * points out of the object: then the face is visible when its transformed
 * normal points toward the viewer.
 *
 * @see ilog.views.chart.view3d.Ilv3DObject
 */
public class Ilv3DFace {

    private Ilv3DVector[] points;
    private Ilv3DVector[] tpoints;
    private Ilv3DVector viewNormal = new Ilv3DVector(0, 0, 1);
    private Color color;

    /**
     * Creates a face.
     * @param points The model vertices; the array is kept, not copied.
     * @param color The base color of the face.
     */
    public Ilv3DFace(Ilv3DVector[] points, Color color) {
        this.points = points;
        this.color = color;
        tpoints = new Ilv3DVector[points.length];
        for (int i = 0; i < points.length; i++)
            tpoints[i] = new Ilv3DVector(points[i].x, points[i].y, points[i].z);
    }

    /**
     * Transforms the vertices.
     * @param mode 0 for the view transform, 1 for the view and screen
     * transforms.
     */
    public void applyTransform(Ilv3DTransform transform, int mode) {
        for (int i = 0; i < points.length; i++)
            transform.transform(points[i], tpoints[i], 0);
        viewNormal = normal(tpoints);
        if (mode != 0)
            for (int i = 0; i < points.length; i++)
                transform.transform(points[i], tpoints[i], mode);
    }

    /**
     * Returns whether the face is seen from the front after the last
     * transform. A line is always visible.
     */
    public boolean isVisible() {
        return points.length < 3 || getNormal(true).z > 0.0;
    }

    /**
     * Returns a new vector at the mean of the vertices.
     * @param transformed Whether to use the transformed vertices.
     */
    public Ilv3DVector getCenter(boolean transformed) {
        Ilv3DVector[] p = transformed ? tpoints : points;
        Ilv3DVector c = new Ilv3DVector(0, 0, 0);
        for (int i = 0; i < p.length; i++)
            c.set(c.x + p[i].x, c.y + p[i].y, c.z + p[i].z);
        int n = Math.max(p.length, 1);
        c.set(c.x / n, c.y / n, c.z / n);
        return c;
    }

    // The vertices, model or transformed; the array is not a copy
    Ilv3DVector[] getPoints(boolean transformed) {
        return transformed ? tpoints : points;
    }

    /**
     * Returns a new unit normal of the polygon (a null vector for a line).
     * @param transformed Whether to use the transformed vertices.
     */
    public Ilv3DVector getNormal(boolean transformed) {
        return normal(transformed ? tpoints : points);
    }

    private static Ilv3DVector normal(Ilv3DVector[] p) {
        Ilv3DVector n = new Ilv3DVector(0, 0, 0);
        if (p.length < 3)
            return n;
        for (int i = 0; i < p.length; i++) {
            Ilv3DVector c = p[i].cross(p[(i + 1) % p.length]);
            n.set(n.x + c.x, n.y + c.y, n.z + c.z);
        }
        return n.normalize();
    }

    /**
     * Returns the box of the vertices.
     * @param transformed Whether to use the transformed vertices.
     * @param result The box to set, or <code>null</code> to allocate one.
     */
    public Ilv3DBounds getBounds(boolean transformed, Ilv3DBounds result) {
        if (result == null)
            result = new Ilv3DBounds(0, 0, 0, 0, 0, 0);
        result.empty();
        Ilv3DVector[] p = transformed ? tpoints : points;
        for (int i = 0; i < p.length; i++)
            result.add(p[i]);
        return result;
    }

    // The box of all the faces; result is allocated when null
    static Ilv3DBounds getBounds(Ilv3DFace[] faces, boolean transformed, Ilv3DBounds result) {
        if (result == null)
            result = new Ilv3DBounds(0, 0, 0, 0, 0, 0);
        result.empty();
        Ilv3DBounds b = null;
        for (int i = 0; i < faces.length; i++) {
            b = faces[i].getBounds(transformed, b);
            result.add(b);
        }
        return result;
    }

    /**
     * Returns the distance from a screen point to the transformed face:
     * 0 inside a visible polygon, else the distance to its nearest edge;
     * positive infinity for a hidden polygon.
     */
    public double distance(double x, double y) {
        int n = tpoints.length;
        if (n == 0 || !isVisible())
            return Double.POSITIVE_INFINITY;
        if (n == 1)
            return Math.hypot(x - tpoints[0].x, y - tpoints[0].y);
        boolean inside = false;
        double min = Double.POSITIVE_INFINITY;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Ilv3DVector a = tpoints[i];
            Ilv3DVector b = tpoints[j];
            min = Math.min(min, Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y));
            if ((a.y > y) != (b.y > y)
                && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x)
                inside = !inside;
        }
        return (n > 2 && inside) ? 0.0 : min;
    }

    /**
     * Draws the transformed face if it is visible, according to the
     * rendering mode of the scene: WIREFRAME draws the outline in the base
     * color, SOLID fills with the base color and outlines in a darker one,
     * SHADING fills with the base color lit by the scene's light:
     * color.(ambient + (1 - ambient).max(0, n.light)).
     */
    public void draw(Graphics g, Ilv3DScene scene) {
        int n = tpoints.length;
        if (n < 2 || !isVisible())
            return;
        int[] xs = new int[n];
        int[] ys = new int[n];
        for (int i = 0; i < n; i++) {
            xs[i] = (int)Math.round(tpoints[i].x);
            ys[i] = (int)Math.round(tpoints[i].y);
        }
        if (n == 2) {
            g.setColor(color);
            g.drawLine(xs[0], ys[0], xs[1], ys[1]);
            return;
        }
        switch (scene.getRenderingMode()) {
        case Ilv3DScene.WIREFRAME:
            g.setColor(color);
            g.drawPolygon(xs, ys, n);
            break;
        case Ilv3DScene.SOLID:
            g.setColor(color);
            g.fillPolygon(xs, ys, n);
            g.setColor(color.darker());
            g.drawPolygon(xs, ys, n);
            break;
        default:
            float ambient = scene.getAmbientLight();
            double light = Math.max(0.0, viewNormal.dot(scene.getLightVector()));
            double f = ambient + (1.0 - ambient) * light;
            Color c = new Color(shade(color.getRed(), f), shade(color.getGreen(), f),
                                shade(color.getBlue(), f), color.getAlpha());
            g.setColor(c);
            g.fillPolygon(xs, ys, n);
            // the outline closes the gaps between adjacent faces
            g.drawPolygon(xs, ys, n);
        }
    }

    private static int shade(int component, double f) {
        return Math.max(0, Math.min(255, (int)Math.round(component * f)));
    }
}
