package ilog.views.chart.view3d;

import java.awt.geom.Rectangle2D;

/**
 * An axis-aligned box in 3D space.
 */
public class Ilv3DBounds {

    private double xmin, ymin, zmin, xmax, ymax, zmax;

    /**
     * Creates a box from its two extreme corners.
     */
    public Ilv3DBounds(double xmin, double ymin, double zmin,
                       double xmax, double ymax, double zmax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.zmin = zmin;
        this.xmax = xmax;
        this.ymax = ymax;
        this.zmax = zmax;
    }

    /**
     * Makes this box empty: adding anything to it gives that thing's box.
     */
    public void empty() {
        xmin = ymin = zmin = Double.POSITIVE_INFINITY;
        xmax = ymax = zmax = Double.NEGATIVE_INFINITY;
    }

    private boolean isEmpty() {
        return xmin > xmax || ymin > ymax || zmin > zmax;
    }

    /**
     * Extends this box to hold <code>b</code>.
     */
    public void add(Ilv3DBounds b) {
        if (b.xmin < xmin) xmin = b.xmin;
        if (b.ymin < ymin) ymin = b.ymin;
        if (b.zmin < zmin) zmin = b.zmin;
        if (b.xmax > xmax) xmax = b.xmax;
        if (b.ymax > ymax) ymax = b.ymax;
        if (b.zmax > zmax) zmax = b.zmax;
    }

    /**
     * Extends this box to hold the point <code>p</code>.
     */
    public void add(Ilv3DVector p) {
        if (p.x < xmin) xmin = p.x;
        if (p.y < ymin) ymin = p.y;
        if (p.z < zmin) zmin = p.z;
        if (p.x > xmax) xmax = p.x;
        if (p.y > ymax) ymax = p.y;
        if (p.z > zmax) zmax = p.z;
    }

    /**
     * Returns the x-y extent of this box, (0,0,0,0) when it is empty.
     * @param r The rectangle to set, or <code>null</code> to allocate one.
     */
    public Rectangle2D getXYBounds(Rectangle2D r) {
        if (r == null)
            r = new Rectangle2D.Double();
        if (isEmpty())
            r.setRect(0.0, 0.0, 0.0, 0.0);
        else
            r.setRect(xmin, ymin, xmax - xmin, ymax - ymin);
        return r;
    }

    /**
     * Returns a new vector at the centre of this box.
     */
    public Ilv3DVector getCenter() {
        return new Ilv3DVector((xmin + xmax) / 2.0, (ymin + ymax) / 2.0,
                               (zmin + zmax) / 2.0);
    }

    /**
     * Returns the width of this box along x.
     */
    public double getXExtents() {
        return xmax - xmin;
    }

    /**
     * Returns the depth of this box along z.
     */
    public double getZExtents() {
        return zmax - zmin;
    }
}
