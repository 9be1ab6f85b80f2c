package ilog.views.util.java2d;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Static helpers on shapes.
 */
public final class IlvShapeUtil {

    private IlvShapeUtil() {
    }

    /**
     * Returns a new shape: the given shape moved by
     * (<code>dx</code>, <code>dy</code>).
     */
    public static Shape getTranslatedShape(Shape shape, double dx, double dy) {
	return AffineTransform.getTranslateInstance(dx, dy)
	    .createTransformedShape(shape);
    }

}
