package ilog.views.chart.view3d;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;

/**
 * A box displaying a bar of a bar chart in 3D.
 */
public class IlvChart3DBar extends IlvChart3DObject {

    /**
     * Creates a bar.
     * @param scene The scene of the chart.
     * @param point The data point, with its 2D display coordinates.
     * @param x1 The left of the bar, in display coordinates.
     * @param y1 The top of the bar, in display coordinates.
     * @param x2 The right of the bar.
     * @param y2 The bottom of the bar.
     * @param z1 The back of the bar.
     * @param z2 The front of the bar.
     * @param style The style whose colour fills the bar.
     */
    public IlvChart3DBar(IlvChart3DScene scene, IlvDisplayPoint point,
                         double x1, double y1, double x2, double y2,
                         double z1, double z2, IlvStyle style) {
        super(scene, point, (z1 + z2) / 2.0);
        faces = createPrism(new double[] { x1, x2, x2, x1 }, new double[] { y1, y1, y2, y2 }, 4,
                            z1, z2, getColor(style), true, false);
    }
}
