package ilog.views.chart.util;

import java.awt.geom.Rectangle2D;

/**
 * Rectangle and coordinate helpers.
 */
public final class IlvGraphicUtil {

    private IlvGraphicUtil() {
    }

    /**
     * Extends <code>dst</code> to contain <code>src</code> and returns it. A
     * rectangle whose width and height are both zero or less counts as empty:
     * an empty <code>src</code> changes nothing, and an empty <code>dst</code>
     * becomes a copy of <code>src</code>.
     * @param dst the rectangle to extend, or <code>null</code> to allocate one.
     */
    public static Rectangle2D addToRect(Rectangle2D dst, Rectangle2D src) {
        if (dst == null) {
            dst = new Rectangle2D.Double();
        }
        if (src == null || isEmpty(src)) {
            return dst;
        }
        if (isEmpty(dst)) {
            dst.setRect(src);
        } else {
            dst.add(src);
        }
        return dst;
    }

    private static boolean isEmpty(Rectangle2D r) {
        return r.getWidth() <= 0 && r.getHeight() <= 0;
    }

    /**
     * Grows a rectangle by <code>dx</code> on the left and right and by
     * <code>dy</code> on the top and bottom; negative values shrink it.
     */
    public static void grow(Rectangle2D r, double dx, double dy) {
        r.setRect(r.getX() - dx, r.getY() - dy, r.getWidth() + 2 * dx, r.getHeight() + 2 * dy);
    }

    /**
     * Rounds coordinates to integers.
     * @param count the number of points.
     * @param xs the x coordinates.
     * @param ys the y coordinates.
     * @param xPoints receives the rounded x coordinates.
     * @param yPoints receives the rounded y coordinates.
     * @param removeDuplicates whether a point equal to the previous one is dropped.
     * @return the number of points written.
     */
    public static int doubleToInts(int count, double[] xs, double[] ys,
                                   int[] xPoints, int[] yPoints, boolean removeDuplicates) {
        int n = 0;
        for (int i = 0; i < count; i++) {
            int x = (int) Math.round(xs[i]);
            int y = (int) Math.round(ys[i]);
            if (removeDuplicates && n > 0 && xPoints[n - 1] == x && yPoints[n - 1] == y) {
                continue;
            }
            xPoints[n] = x;
            yPoints[n] = y;
            n++;
        }
        return n;
    }
}
