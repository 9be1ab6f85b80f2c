package ilog.views.chart.view3d;

import java.awt.Graphics;

/** 
 * The abstract class <code>Ilv3DObject</code> represents a 3D object. 
 * A <code>Ilv3DObject</code> usually wraps several <code>Ilv3DFace</code>
 * which are projected lines or polygons in 3D space. 
 * 
 * @see ilog.views.chart.view3d.Ilv3DScene
 * @see ilog.views.chart.view3d.Ilv3DFace
*/
public abstract class Ilv3DObject {

    /**
     * May be null; getScene returns exactly what the constructor received, and nothing here
     * changes it afterwards.
     */
    private Ilv3DScene scene;

    /**
     * Create a 3D Object. 
     */
    public Ilv3DObject(Ilv3DScene scene) {
        super();
        this.scene =scene;
    }

    /** Compute the distance from a click point to an object.
    * @param accurateAreaPick If false, picking only occurs if the click is
    * on a line. If true picking can occur inside the area data structures.
    * @return Zero if the click is on an object, otherwise the positive distance
    * to the object. The default implementation returns positive infinity.
    */
    public double distance(double x,double y,boolean accurateAreaPick) {
    	// Infinity never passes the strict "less than" test in the scene's picking loops, so an
    	// object that keeps this default is never picked.
    	return Double.POSITIVE_INFINITY;
    }
    
    /**
     * Return the object bounding box 
     */
    public abstract Ilv3DBounds getBounds(boolean useViewTransform, Ilv3DBounds result);

    /** Return the object center.
     */
    public abstract Ilv3DVector getCenter(boolean transformed);

    /** Draws the object.
     * @param gc the Graphics context
     */
    public abstract void draw(Graphics gc);
    
    /**
     * Apply a transformation to the objects faces
     * @param transform The transformation
     * @param mode The transformation mode
     */
    public abstract void applyTransform(Ilv3DTransform transform,int mode);

    /**
     * Get the scene in which this object is defined.
     * @return The parent scene or null if it was not specified in the constructor.
     */
    public final Ilv3DScene getScene() {
        return scene;
    }

}
