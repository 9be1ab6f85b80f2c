package ilog.views.chart.view3d;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;

import java.awt.Color;

/**
 * A piece of ribbon displaying a data point of a line chart in 3D: the line
 * from half-way to the previous point to half-way to the next one, swept
 * along the depth. Each segment has a face on each side, of which one is
 * seen.
 */
public class IlvChart3DLine extends IlvChart3DObject {

    /**
     * Creates a piece of ribbon.
     * @param scene The scene of the chart.
     * @param point The data point, with its 2D display coordinates.
     * @param xs The x display coordinates of the line.
     * @param ys The y display coordinates of the line.
     * @param count The number of points of the line, at least 2.
     * @param z1 The back of the ribbon.
     * @param z2 The front of the ribbon.
     * @param style The style whose colour paints the ribbon.
     */
    public IlvChart3DLine(IlvChart3DScene scene, IlvDisplayPoint point,
                          double[] xs, double[] ys, int count,
                          double z1, double z2, IlvStyle style) {
        super(scene, point, (z1 + z2) / 2.0);
        Color color = getColor(style);
        faces = new Ilv3DFace[2 * (count - 1)];
        for (int i = 0; i < count - 1; i++) {
            Ilv3DVector a1 = new Ilv3DVector(xs[i], ys[i], z1);
            Ilv3DVector b1 = new Ilv3DVector(xs[i + 1], ys[i + 1], z1);
            Ilv3DVector b2 = new Ilv3DVector(xs[i + 1], ys[i + 1], z2);
            Ilv3DVector a2 = new Ilv3DVector(xs[i], ys[i], z2);
            faces[2 * i] = new Ilv3DFace(new Ilv3DVector[] { a1, b1, b2, a2 }, color);
            faces[2 * i + 1] = new Ilv3DFace(new Ilv3DVector[] { a2, b2, b1, a1 }, color);
        }
    }

    /**
     * Returns a face of the ribbon: faces 2i and 2i+1 are the two sides of
     * segment i.
     */
    public Ilv3DFace getFace(int index) {
        return faces[index];
    }
}
