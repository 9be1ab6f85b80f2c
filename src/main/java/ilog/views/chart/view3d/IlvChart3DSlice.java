package ilog.views.chart.view3d;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;

import java.util.Comparator;

/**
 * A slice of a pie displayed in 3D: a sector of a ring swept along the depth.
 */
public class IlvChart3DSlice extends IlvChart3DObject {
    // The largest angle, in degrees, between two points of an arc
    private static final double ARC_STEP = 5.0;

    private Ilv3DVector center;
    private Ilv3DVector tcenter;

    /**
     * Creates a slice. Angles are in degrees, counterclockwise on the screen
     * from the 3 o'clock direction.
     * @param scene The scene of the chart.
     * @param point The data point, with its 2D display coordinates.
     * @param cx The x of the pie centre, in display coordinates.
     * @param cy The y of the pie centre.
     * @param innerRadius The inner radius of the ring, 0 for a full pie.
     * @param outerRadius The outer radius of the ring.
     * @param startAngle The angle where the slice starts.
     * @param extent The angle of the slice.
     * @param z1 The back of the slice.
     * @param z2 The front of the slice.
     * @param style The style whose colour fills the slice.
     */
    public IlvChart3DSlice(IlvChart3DScene scene, IlvDisplayPoint point,
                           double cx, double cy, double innerRadius, double outerRadius,
                           double startAngle, double extent,
                           double z1, double z2, IlvStyle style) {
        super(scene, point, (z1 + z2) / 2.0);
        int steps = Math.max(1, (int)Math.ceil(Math.abs(extent) / ARC_STEP));
        int n = (innerRadius > 0.0) ? 2 * (steps + 1) : steps + 2;
        double[] xs = new double[n];
        double[] ys = new double[n];
        for (int i = 0; i <= steps; i++) {
            double a = Math.toRadians(startAngle + extent * i / steps);
            xs[i] = cx + outerRadius * Math.cos(a);
            ys[i] = cy - outerRadius * Math.sin(a);
            if (innerRadius > 0.0) {
                xs[n - 1 - i] = cx + innerRadius * Math.cos(a);
                ys[n - 1 - i] = cy - innerRadius * Math.sin(a);
            }
        }
        if (innerRadius <= 0.0) {
            xs[n - 1] = cx;
            ys[n - 1] = cy;
        }
        faces = createPrism(xs, ys, n, z1, z2, getColor(style), true, false);
        double mid = Math.toRadians(startAngle + extent / 2.0);
        double r = (innerRadius + outerRadius) / 2.0;
        center = new Ilv3DVector(cx + r * Math.cos(mid), cy - r * Math.sin(mid), (z1 + z2) / 2.0);
        tcenter = new Ilv3DVector(center.x, center.y, center.z);
    }

    /**
     * Returns the middle of the slice: half-way across the ring, at the
     * middle angle and depth.
     */
    public Ilv3DVector getCenter(boolean transformed) {
        Ilv3DVector c = transformed ? tcenter : center;
        return new Ilv3DVector(c.x, c.y, c.z);
    }

    /**
     * Transforms the faces and the middle of the slice.
     */
    public void applyTransform(Ilv3DTransform transform, int mode) {
        super.applyTransform(transform, mode);
        transform.transform(center, tcenter, mode);
    }

    // --- ZComparator -------------------------------------------------------

    /**
     * Orders the slices of a pie from the farthest to the nearest, by the
     * transformed depth of their middles.
     */
    static class ZComparator implements Comparator<Ilv3DObject> {

        private static final ZComparator instance = new ZComparator();

        /**
         * Returns the shared comparator.
         */
        static Comparator<Ilv3DObject> getInstance() {
            return instance;
        }

        /**
         * Compares the depths of the middles of two objects.
         */
        public int compare(Ilv3DObject o1, Ilv3DObject o2) {
            double diff = o1.getCenter(true).z - o2.getCenter(true).z;
            return (diff > 0.0) ? 1 : ((diff < 0.0) ? -1 : 0);
        }
    }
}
