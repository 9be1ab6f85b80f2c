package ilog.views.chart.view3d;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;

/**
 * A slab displaying a data point of an area chart in 3D: the area between
 * a base line and the line from half-way to the previous point to half-way
 * to the next one, swept along the depth.
 */
public class IlvChart3DArea extends IlvChart3DObject {

    private int count;

    /**
     * Creates a slab.
     * @param scene The scene of the chart.
     * @param point The data point, with its 2D display coordinates.
     * @param xs The x display coordinates of the top line.
     * @param ys The y display coordinates of the top line.
     * @param count The number of points of the top line, at least 2.
     * @param bases The y display coordinates of the base line under the
     * points of the top line.
     * @param z1 The back of the slab.
     * @param z2 The front of the slab.
     * @param style The style whose colour fills the slab.
     */
    public IlvChart3DArea(IlvChart3DScene scene, IlvDisplayPoint point,
                          double[] xs, double[] ys, int count, double[] bases,
                          double z1, double z2, IlvStyle style) {
        super(scene, point, (z1 + z2) / 2.0);
        this.count = count;
        // the base under the first point, the top line, the base line back
        double[] px = new double[2 * count];
        double[] py = new double[2 * count];
        px[0] = xs[0];
        py[0] = bases[0];
        for (int i = 0; i < count; i++) {
            px[i + 1] = xs[i];
            py[i + 1] = ys[i];
            if (i > 0) {
                px[2 * count - i] = xs[i];
                py[2 * count - i] = bases[i];
            }
        }
        faces = createPrism(px, py, 2 * count, z1, z2, getColor(style), true, false);
    }

    /**
     * Returns the front face.
     */
    public Ilv3DFace getPositiveSideFace() {
        return faces[0];
    }

    /**
     * Returns the back face.
     */
    public Ilv3DFace getNegativeSideFace() {
        return faces[1];
    }

    /**
     * Returns the face closing the slab at its right end.
     */
    public Ilv3DFace getLeadingFace() {
        return faces[2 + count];
    }

    /**
     * Returns the face closing the slab at its left end.
     */
    public Ilv3DFace getTrailingFace() {
        return faces[2];
    }
}
