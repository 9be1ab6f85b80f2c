package ilog.views.chart.view3d;

import java.awt.geom.Rectangle2D;

/**
 * The transformation of a 3D scene, from model to screen coordinates.
 * <p>
 * Model coordinates have x to the right, y downward (as on the screen) and
 * z toward the viewer. The <i>view transform</i> (mode 0) translates, scales,
 * then rotates a point: p' = R.S.(p + t). The <i>screen transform</i> (mode 1)
 * then applies the screen matrix and, when perspective is used, divides x
 * and y by the depth about the centre of the scene's screen port. The z of a
 * transformed point still grows toward the viewer, for depth sorting.
 */
public class Ilv3DTransform {

    private Ilv3DScene scene;
    private int perspective = 0;
    private int projectionType = 0;
    private double tx, ty, tz;
    private double xRot, yRot, zRot;
    private double sx = 1.0, sy = 1.0, sz = 1.0;
    private double screenDist = 0.0;
    private Ilv3DMatrix screenMatrix = new Ilv3DMatrix();
    private Ilv3DMatrix viewMatrix = new Ilv3DMatrix();
    private boolean viewValid = true;

    /**
     * Creates the transform of a scene: no translation, rotation or scaling,
     * an identity screen matrix and no perspective.
     */
    public Ilv3DTransform(Ilv3DScene scene) {
        this.scene = scene;
    }

    /**
     * Sets the perspective, 0 for none. A higher value brings the eye closer.
     */
    public void setPerspective(int perspective) {
        this.perspective = perspective;
    }

    /**
     * Returns the perspective, 0 for none.
     */
    public int getPerspective() {
        return perspective;
    }

    /**
     * Sets the projection type: 0 for the rotating projection, any other value
     * for the oblique projection.
     */
    public void setProjectionType(int projectionType) {
        this.projectionType = projectionType;
        viewValid = false;
    }

    /**
     * Returns the projection type.
     */
    public int getProjectionType() {
        return projectionType;
    }

    /**
     * Returns whether the projection is oblique: x and y stay parallel to the
     * screen and the z axis is drawn where the rotating projection would
     * draw it.
     */
    public boolean isOblique() {
        return projectionType != 0;
    }

    /**
     * Returns whether the screen transform divides by the depth.
     */
    public boolean isUsingPerspective() {
        return perspective > 0 && !isOblique();
    }

    /**
     * Sets the translation, applied first.
     */
    public void setTranslation(double x, double y, double z) {
        tx = x;
        ty = y;
        tz = z;
        viewValid = false;
    }

    /**
     * Sets the rotations, in degrees, applied about z, then y, then x.
     * A positive x rotation shows the upper faces; a positive y rotation
     * brings the right side toward the viewer.
     */
    public void setRotation(double xRot, double yRot, double zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
        viewValid = false;
    }

    /**
     * Returns the rotation about the x axis, in degrees.
     */
    public double getXRotation() {
        return xRot;
    }

    /**
     * Returns the rotation about the y axis, in degrees.
     */
    public double getYRotation() {
        return yRot;
    }

    /**
     * Sets the scaling, applied after the translation and before the
     * rotation.
     */
    public void setScale(double x, double y, double z) {
        sx = x;
        sy = y;
        sz = z;
        viewValid = false;
    }

    /**
     * Sets the distance of the projection plane, a negative z: with
     * perspective, a point of depth z is scaled by screenDist/z.
     */
    public void setScreenDist(double screenDist) {
        this.screenDist = screenDist;
    }

    /**
     * Sets the matrix applied after the view transform (the matrix is
     * copied).
     */
    public void setScreenMatrix(Ilv3DMatrix m) {
        screenMatrix.set(m);
    }

    private void updateViewMatrix() {
        double a = Math.toRadians(xRot);
        double b = Math.toRadians(yRot);
        double c = Math.toRadians(zRot);
        double ca = Math.cos(a), sa = Math.sin(a);
        double cb = Math.cos(b), sb = Math.sin(b);
        double cc = Math.cos(c), sc = Math.sin(c);
        Ilv3DMatrix r = new Ilv3DMatrix(1, 0, 0, 0,
                                        0, ca, sa, 0,
                                        0, -sa, ca, 0,
                                        0, 0, 0, 1);
        r.mult(new Ilv3DMatrix(cb, 0, -sb, 0,
                               0, 1, 0, 0,
                               sb, 0, cb, 0,
                               0, 0, 0, 1), r);
        r.mult(new Ilv3DMatrix(cc, -sc, 0, 0,
                               sc, cc, 0, 0,
                               0, 0, 1, 0,
                               0, 0, 0, 1), r);
        if (isOblique()) {
            // Shear z onto the screen direction the rotation gives it;
            // the depth runs along the projection direction.
            Ilv3DVector dir = new Ilv3DVector(0, 0, 1);
            r.transform(dir, dir);
            r.set(1, 0, dir.x, 0,
                  0, 1, dir.y, 0,
                  -dir.x, -dir.y, 1, 0,
                  0, 0, 0, 1);
        }
        r.mult(new Ilv3DMatrix(sx, 0, 0, 0,
                               0, sy, 0, 0,
                               0, 0, sz, 0,
                               0, 0, 0, 1), r);
        r.mult(new Ilv3DMatrix(1, 0, 0, tx,
                               0, 1, 0, ty,
                               0, 0, 1, tz,
                               0, 0, 0, 1), r);
        viewMatrix = r;
        viewValid = true;
    }

    /**
     * Transforms a point.
     * @param p The model point.
     * @param res The result; it may be <code>p</code>. If <code>null</code>,
     * a new vector is returned.
     * @param mode 0 for the view transform only, 1 for the view then the
     * screen transform.
     */
    public Ilv3DVector transform(Ilv3DVector p, Ilv3DVector res, int mode) {
        if (res == null)
            res = new Ilv3DVector(0, 0, 0);
        if (!viewValid)
            updateViewMatrix();
        viewMatrix.transform(p, res);
        if (mode == 0)
            return res;
        screenMatrix.transform(res, res);
        if (isUsingPerspective() && res.z != 0.0) {
            double f = screenDist / res.z;
            double cx = 0.0, cy = 0.0;
            if (scene != null) {
                Rectangle2D port = scene.getScreenPort();
                cx = port.getCenterX();
                cy = port.getCenterY();
            }
            res.set(cx + res.x * f, cy + res.y * f, res.z);
        }
        return res;
    }
}
