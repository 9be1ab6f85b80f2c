package ilog.views.chart.view3d;

/**
 * A point or a direction in 3D space.
 */
public class Ilv3DVector {

    /** The x component. */
    public double x;
    /** The y component. */
    public double y;
    /** The z component. */
    public double z;

    /**
     * Creates a vector.
     */
    public Ilv3DVector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Sets the three components.
     */
    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns the dot product of this vector and <code>v</code>.
     */
    public double dot(Ilv3DVector v) {
        return x * v.x + y * v.y + z * v.z;
    }

    /**
     * Returns a new vector, the cross product of this vector and <code>v</code>.
     */
    public Ilv3DVector cross(Ilv3DVector v) {
        return new Ilv3DVector(y * v.z - z * v.y,
                               z * v.x - x * v.z,
                               x * v.y - y * v.x);
    }

    /**
     * Scales this vector to length 1 (a null vector is left unchanged).
     * @return this vector.
     */
    public Ilv3DVector normalize() {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len > 0.0) {
            x /= len;
            y /= len;
            z /= len;
        }
        return this;
    }

    /**
     * Two vectors are equal when their components are equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Ilv3DVector))
            return false;
        Ilv3DVector v = (Ilv3DVector)obj;
        return x == v.x && y == v.y && z == v.z;
    }

    public int hashCode() {
        return 31 * (31 * hash(x) + hash(y)) + hash(z);
    }

    private static int hash(double d) {
        if (d == 0.0)
            return 0; // 0.0 and -0.0 are equal
        long bits = Double.doubleToLongBits(d);
        return (int)(bits ^ (bits >>> 32));
    }
}
