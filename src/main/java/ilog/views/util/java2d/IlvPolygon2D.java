/*
 * Describes a closed polygon as a Java2D Shape whose points come from two abstract accessors that
 * subclasses implement. Every Shape method rebuilds a Path2D from those points and passes the
 * query on to it, so no path is cached and results always reflect the points at the time of the
 * call. The nested Double subclass keeps its own copy of the coordinates.
 */
package ilog.views.util.java2d;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A closed polygon with floating point coordinates.
 */
public abstract class IlvPolygon2D implements Shape {

    /**
     * Returns the number of points of the polygon.
     */
    public abstract int getNumberOfPoints();

    /**
     * Returns the point at the given index.
     */
    public abstract Point2D getPoint(int index);

    /**
     * The path joins the points in index order and closes back to the first point. Even-odd
     * winding decides what counts as inside when edges cross. For example, in a self-intersecting
     * star, the central pentagon counts as outside.
     */
    private Path2D toPath() {
	Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	int count = getNumberOfPoints();
	for (int i = 0; i < count; i++) {
	    Point2D pt = getPoint(i);
	    if (i == 0)
		path.moveTo(pt.getX(), pt.getY());
	    else
		path.lineTo(pt.getX(), pt.getY());
	}
	// Closing only when a point exists leaves a polygon of zero points as an empty path.
	if (count > 0)
	    path.closePath();
	return path;
    }

    /**
     * Each call costs a path rebuild proportional to the number of points.
     */
    public Rectangle getBounds() {
	return toPath().getBounds();
    }

    public Rectangle2D getBounds2D() {
	return toPath().getBounds2D();
    }

    public boolean contains(double x, double y) {
	return toPath().contains(x, y);
    }

    public boolean contains(Point2D p) {
	return toPath().contains(p);
    }

    public boolean intersects(double x, double y, double w, double h) {
	return toPath().intersects(x, y, w, h);
    }

    public boolean intersects(Rectangle2D r) {
	return toPath().intersects(r);
    }

    public boolean contains(double x, double y, double w, double h) {
	return toPath().contains(x, y, w, h);
    }

    public boolean contains(Rectangle2D r) {
	return toPath().contains(r);
    }

    public PathIterator getPathIterator(AffineTransform at) {
	return toPath().getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
	return toPath().getPathIterator(at, flatness);
    }

    /**
     * A polygon whose coordinates are stored as <code>double</code>.
     */
    public static class Double extends IlvPolygon2D {

	private final double[] xPoints;
	private final double[] yPoints;
	private final int nPoints;

	/**
	 * Creates a polygon from the first <code>nPoints</code> coordinates
	 * of the given arrays, which are copied.
	 */
	public Double(double[] xPoints, double[] yPoints, int nPoints) {
	    // The arrays are copied, so later changes to the caller's arrays do not move the polygon.
	    // A negative nPoints, or arrays shorter than nPoints, makes these lines throw.
	    this.xPoints = new double[nPoints];
	    this.yPoints = new double[nPoints];
	    System.arraycopy(xPoints, 0, this.xPoints, 0, nPoints);
	    System.arraycopy(yPoints, 0, this.yPoints, 0, nPoints);
	    this.nPoints = nPoints;
	}

	public int getNumberOfPoints() {
	    return nPoints;
	}

	/**
	 * A new point is returned on each call, so a caller that changes it does not alter the
	 * polygon.
	 */
	public Point2D getPoint(int index) {
	    return new Point2D.Double(xPoints[index], yPoints[index]);
	}
    }

}
