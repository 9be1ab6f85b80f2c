package ilog.views.chart.view3d;

/**
 * A 4x4 matrix acting on column vectors (p' = M.p). The values are given
 * row by row, the translation being in column 3.
 */
public class Ilv3DMatrix {

    private double[] m = new double[16];

    /**
     * Creates the identity matrix.
     */
    public Ilv3DMatrix() {
        m[0] = m[5] = m[10] = m[15] = 1.0;
    }

    /**
     * Creates a matrix from its 16 values, row by row.
     */
    public Ilv3DMatrix(double m00, double m01, double m02, double m03,
                       double m10, double m11, double m12, double m13,
                       double m20, double m21, double m22, double m23,
                       double m30, double m31, double m32, double m33) {
        set(m00, m01, m02, m03, m10, m11, m12, m13,
            m20, m21, m22, m23, m30, m31, m32, m33);
    }

    /**
     * Sets the 16 values, row by row.
     * @return this matrix.
     */
    public Ilv3DMatrix set(double m00, double m01, double m02, double m03,
                           double m10, double m11, double m12, double m13,
                           double m20, double m21, double m22, double m23,
                           double m30, double m31, double m32, double m33) {
        m[0] = m00;  m[1] = m01;  m[2] = m02;  m[3] = m03;
        m[4] = m10;  m[5] = m11;  m[6] = m12;  m[7] = m13;
        m[8] = m20;  m[9] = m21;  m[10] = m22; m[11] = m23;
        m[12] = m30; m[13] = m31; m[14] = m32; m[15] = m33;
        return this;
    }

    /**
     * Copies the values of <code>a</code> into this matrix.
     */
    void set(Ilv3DMatrix a) {
        System.arraycopy(a.m, 0, m, 0, 16);
    }

    /**
     * Adds a translation, applied after this matrix.
     */
    public void translate(double x, double y, double z) {
        double[] t = { x, y, z };
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 4; j++)
                m[4 * i + j] += t[i] * m[12 + j];
    }

    /**
     * Adds a scaling, applied after this matrix.
     */
    public void scale(double x, double y, double z) {
        double[] s = { x, y, z };
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 4; j++)
                m[4 * i + j] *= s[i];
    }

    /**
     * Returns the product this.a: a point is transformed by <code>a</code>
     * first, then by this matrix.
     * @param res The matrix that receives the product; it may be this matrix
     * or <code>a</code>. If <code>null</code>, a new matrix is returned.
     */
    public Ilv3DMatrix mult(Ilv3DMatrix a, Ilv3DMatrix res) {
        double[] p = new double[16];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++) {
                double s = 0.0;
                for (int k = 0; k < 4; k++)
                    s += m[4 * i + k] * a.m[4 * k + j];
                p[4 * i + j] = s;
            }
        if (res == null)
            res = new Ilv3DMatrix();
        res.m = p;
        return res;
    }

    /**
     * Transforms the point <code>p</code> into <code>res</code> (which may be
     * <code>p</code>), dividing by the homogeneous coordinate.
     */
    void transform(Ilv3DVector p, Ilv3DVector res) {
        double x = m[0] * p.x + m[1] * p.y + m[2] * p.z + m[3];
        double y = m[4] * p.x + m[5] * p.y + m[6] * p.z + m[7];
        double z = m[8] * p.x + m[9] * p.y + m[10] * p.z + m[11];
        double w = m[12] * p.x + m[13] * p.y + m[14] * p.z + m[15];
        if (w != 1.0 && w != 0.0) {
            x /= w;
            y /= w;
            z /= w;
        }
        res.set(x, y, z);
    }
}
