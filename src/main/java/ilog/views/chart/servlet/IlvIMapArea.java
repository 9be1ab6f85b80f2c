/*
 * Builds HTML image-map `<area>` tags for rectangles, circles, polygons and arbitrary Java2D
 * shapes, and pairs each tag with the shape it describes and with the attributes object that
 * supplies href, alt, title, target and extra text. Every constructor stores a shape and computes
 * the tag once, so getTag returns that string without rebuilding it. Polygons with double
 * coordinates are converted to ints in pooled arrays and then passed to the int polygon writer.
 * Arbitrary shapes are flattened into line segments, and each subpath becomes its own poly tag,
 * concatenated into one string.
 */
package ilog.views.chart.servlet;

import ilog.views.chart.util.IlvDoubleArray;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.internal.IlvIntArrayPool;
import ilog.views.util.java2d.IlvPolygon2D;
import ilog.views.util.java2d.IlvShapeUtil;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

public final class IlvIMapArea {

    private final IlvIMapAttributes attributes;
    private final Shape shape;
    private final String tag;

    public IlvIMapArea(Rectangle rectangle, IlvIMapAttributes attr) {
	this.shape = rectangle;
	this.attributes = attr;
	tag = createTag(rectangle, attr);
    }

    public IlvIMapArea(Polygon shape, IlvIMapAttributes attr) {
	this.shape = shape;
	this.attributes = attr;
	tag = createTag(shape.xpoints, shape.ypoints, shape.npoints, attr);
    }

    public IlvIMapArea(int[] xPoints, int[] yPoints, int nPoints,
		       IlvIMapAttributes attr) {
	this.shape = new Polygon(xPoints, yPoints, nPoints);
	this.attributes = attr;
	tag = createTag(xPoints, yPoints, nPoints, attr);
    }

    public IlvIMapArea(IlvPolygon2D shape, IlvIMapAttributes attr) {
	this.shape = shape;
	this.attributes = attr;
	tag = createTag(shape, attr);
    }

    public IlvIMapArea(double[] xPoints, double[] yPoints, int nPoints,
		       IlvIMapAttributes attr) {
	this.shape = new IlvPolygon2D.Double(xPoints, yPoints, nPoints);
	this.attributes = attr;
	tag = createTag(xPoints, yPoints, nPoints, attr);
    }

    /**
     * The stored shape is the circle's bounding ellipse, while the tag keeps center and radius;
     * x=10, y=20, radius=5 gives an ellipse at (5,15) of size 10x10 and coords "10,20,5".
     */
    public IlvIMapArea(int x, int y, int radius, IlvIMapAttributes attr) {
	this.shape = new Ellipse2D.Double(x - radius, y - radius, 2 * radius,
					  2 * radius);
	this.attributes = attr;
	tag = createTag(x, y, radius, attr);
    }

    public IlvIMapArea(Shape shape, IlvIMapAttributes attr) {
	this.shape = shape;
	this.attributes = attr;
	tag = createTag(shape, attr);
    }

    /**
     * The stored shape is a translated copy, and the tag is built from the untranslated shape with
     * the offset added to each flattened point, so both describe the same location.
     */
    public IlvIMapArea(Shape shape, double translateDx, double translateDy,
		       IlvIMapAttributes attr) {
	this.shape = IlvShapeUtil.getTranslatedShape(shape,
						     translateDx, translateDy);
	this.attributes = attr;
	tag = createTag(shape, translateDx, translateDy, attr);
    }

    public final Shape getShape() {
	return shape;
    }

    public final IlvIMapAttributes getAttributes() {
	return attributes;
    }

    public String getTag() {
	return tag;
    }

    private static final void appendQuoted(StringBuffer buffer, String string) {
	buffer.append('\"');
	buffer.append(IlvSwingUtil.escapeForHTMLAttribute(string, true));
	buffer.append('\"');
    }

    /**
     * href is written if present and the bare nohref flag otherwise; alt, title and target appear
     * only when non-null and are escaped. Extra text is appended raw after a space, so it must
     * already be valid attribute markup.
     */
    private static void appendAttributes(StringBuffer buffer,
					 IlvIMapAttributes attr) {
	String href = attr.getHREF();

	if (href != null) {
	    buffer.append(" href=");
	    appendQuoted(buffer, href);
	} else
	    buffer.append(" nohref");

	String alt = attr.getALT();

	if (alt != null) {
	    buffer.append(" alt=");
	    appendQuoted(buffer, alt);
	}

	String title = attr.getTitle();

	if (title != null) {
	    buffer.append(" title=");
	    appendQuoted(buffer, title);
	}

	String target = attr.getTarget();

	if (target != null) {
	    buffer.append(" target=");
	    appendQuoted(buffer, target);
	}

	String extra = attr.getExtraAttributes();

	if (extra != null) {
	    buffer.append(' ');
	    buffer.append(extra);
	}
    }

    /**
     * HTML rect coords are left,top,right,bottom, so width and height are added to the origin:
     * x=10, y=20, width=30, height=40 gives "10,20,40,60".
     */
    public static String createTag(Rectangle rectangle, IlvIMapAttributes attr) {
	StringBuffer buffer = new StringBuffer();

	buffer.append("<area shape=\"rect\" coords=\"");
	buffer.append(rectangle.x);
	buffer.append(",");
	buffer.append(rectangle.y);
	buffer.append(",");
	buffer.append(rectangle.x + rectangle.width);
	buffer.append(",");
	buffer.append(rectangle.y + rectangle.height);
	buffer.append('\"');
	appendAttributes(buffer, attr);
	buffer.append('>');
	return buffer.toString();
    }

    /**
     * nPoints must be at least 1 because indexes 0 and nPoints-1 are read. An open ring is closed
     * by repeating the first point: (0,0),(10,0),(10,10) gives "0,0,10,0,10,10,0,0".
     */
    public static String createTag(int[] xPoints, int[] yPoints, int nPoints,
				   IlvIMapAttributes attr) {
	StringBuffer buffer = new StringBuffer();

	buffer.append("<area shape=\"poly\" coords=\"");
	for (int i = 0; i < nPoints; i++) {
	    if (i != 0) buffer.append(",");
	    buffer.append(xPoints[i]);
	    buffer.append(",");
	    buffer.append(yPoints[i]);
	}
	if (xPoints[0] != xPoints[nPoints - 1]
	    || yPoints[0] != yPoints[nPoints - 1]) {
	    buffer.append(",");
	    buffer.append(xPoints[0]);
	    buffer.append(",");
	    buffer.append(yPoints[0]);
	}
	buffer.append('\"');
	appendAttributes(buffer, attr);
	buffer.append('>');
	return buffer.toString();
    }

    public static String createTag(double[] xPoints, double[] yPoints,
				   int nPoints, IlvIMapAttributes attr) {
	// The converted arrays are borrowed from the pool and released once the tag string exists.
	int[] intXPoints = IlvIntArrayPool.take(nPoints);
	int[] intYPoints = IlvIntArrayPool.take(nPoints);

	// nPoints is replaced by the count doubleToInts returns, and only that many converted points
	// are written.
	nPoints = IlvGraphicUtil.doubleToInts(nPoints, xPoints, yPoints,
			       intXPoints, intYPoints, true);
	String string = createTag(intXPoints,
				  intYPoints,
				  nPoints,
				  attr);
	IlvIntArrayPool.release(intXPoints);
	IlvIntArrayPool.release(intYPoints);
	return string;
    }

    public static String createTag(IlvPolygon2D shape, IlvIMapAttributes attr) {
	int count = shape.getNumberOfPoints();
	double[] xPoints = new double[count];
	double[] yPoints = new double[count];

	for (int i = 0; i < count; i++) {
	    Point2D pt = shape.getPoint(i);
	    xPoints[i] = pt.getX();
	    yPoints[i] = pt.getY();
	}
	return createTag(xPoints, yPoints, count, attr);
    }

    public static String createTag(int x, int y, int radius,
				   IlvIMapAttributes attr) {
	StringBuffer buffer = new StringBuffer();

	buffer.append("<area shape=\"circle\" coords=\"");
	buffer.append(x);
	buffer.append(",");
	buffer.append(y);
	buffer.append(",");
	buffer.append(radius);
	buffer.append('\"');
	appendAttributes(buffer, attr);
	buffer.append('>');
	return buffer.toString();
    }

    public static String createTag(Shape shape, IlvIMapAttributes attr) {
	return createTag(shape, 0, 0, attr);
    }

    public static String createTag(Shape shape, double translateDx, double translateDy, IlvIMapAttributes attr) {
	StringBuffer buffer = new StringBuffer();
	// A flatness of 1 makes the iterator approximate curves with lines, so only MOVETO, LINETO and
	// CLOSE segments are expected; anything else throws an Error.
	PathIterator p = shape.getPathIterator(null, 1);
	double[] coordinates = new double[6];
	IlvDoubleArray xs = new IlvDoubleArray(16);
	IlvDoubleArray ys = new IlvDoubleArray(16);
	int i;

	while (!p.isDone()) {
	    // MOVETO flushes the previous subpath and then falls through to LINETO on purpose, so the
	    // move point becomes the first vertex of the new subpath.
	    switch (i = p.currentSegment(coordinates)) {
		case PathIterator.SEG_MOVETO:
		    if (xs.size() > 0)
			buffer.append(createTag(xs.data(), ys.data(), xs.size(),
						attr));
		    xs.clear();
		    ys.clear();
		case PathIterator.SEG_LINETO:
		    // A point equal to the previous one, compared after translation, is skipped so that no
		    // duplicate consecutive vertices are emitted.
		    if (xs.size() <= 0
			|| !(xs.get(xs.size() - 1) == coordinates[0] + translateDx
			     && ys.get(xs.size() - 1) == coordinates[1] + translateDy)) {
			xs.add(coordinates[0] + translateDx);
			ys.add(coordinates[1] + translateDy);
		    }
		    break;
		case PathIterator.SEG_CLOSE:
		    // CLOSE needs no extra vertex because the polygon writer repeats the first point when
		    // the ring is open.
		    if (xs.size() > 0)
			buffer.append(createTag(xs.data(), ys.data(), xs.size(),
						attr));
		    xs.clear();
		    ys.clear();
		    break;
		default:
		    throw new Error("Invalid seg type: " + i);
	    }
	    p.next();
	}
	// A final subpath that never saw CLOSE is still emitted.
	if (xs.size() > 0)
	    buffer.append(createTag(xs.data(), ys.data(), xs.size(), attr));
	return buffer.toString();
    }

}
