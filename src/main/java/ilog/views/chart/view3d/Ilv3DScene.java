package ilog.views.chart.view3d;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/** 
* A 3D scene. 
*/
public class Ilv3DScene {
    private static final int DEFAULT_RENDERING_MODE = Ilv3DScene.SHADING;
    static final int NO_INDEX = -1;
    public static final int WIREFRAME=0, SOLID=1, SHADING=2;

    /**
     * invalidateTransform clears all three flags, while contentsChanged clears only sortValid. Add
     * or remove objects without touching the transform flags, or the whole scene is re-projected.
     */
    protected boolean transfoValid = false;
    protected boolean tObjectsValid = false;
    protected boolean sortValid = false;
    private Rectangle2D screenPort = new Rectangle2D.Double();
    private double lightLatitude = 0.0;
    private double lightLongitude = 0.0;
    private Ilv3DVector lightVector = new Ilv3DVector(0.0,0.0,1.0);
    private float ambientLight = 0.1f;
    private int renderingMode = DEFAULT_RENDERING_MODE;
    private Ilv3DTransform transform;

    /**
     * The list of all objects in the scene. 
     */
    protected ArrayList<Ilv3DObject> objects = new ArrayList<Ilv3DObject>();

/**
 * Constructs a 3D scene. 
 */
public Ilv3DScene() {
    transform = new Ilv3DTransform(this);
}

/**
 * Adds a 3D object to the scene.
 *
 * @param object a 3D object.
 * @see ilog.views.chart.view3d.Ilv3DScene#removeObject
 **/
public void addObject(Ilv3DObject object) {
	addObject(object,false);
}
 
/**
 * Adds a 3D object to the scene.
 *
 * @param object a 3D object.
 * @param apply If true, the validated transform is applied to the object.
 * @see ilog.views.chart.view3d.Ilv3DScene#removeObject
 **/
public void addObject(Ilv3DObject object,boolean apply) {
	if (object == null)
	    throw new IllegalArgumentException("Null Object");
	objects.add(object);
   	if (apply) {
		Ilv3DTransform tn = getValidatedTransform();
		// Uses the same mode 1 that updateScene uses, so an object added with apply=true already
		// carries the current projection.
		object.applyTransform(tn,1);		
    	}       	
    	contentsChanged();
}

public void clearObjects() {
	objects.clear();
	contentsChanged();
}

/**
 * Remove a collection of 3D objects from the scene.
 *
 * @param objects The objects that should be removed from the scene.
 * @see ilog.views.chart.view3d.Ilv3DScene#addObject
 **/
public void removeObjects(Collection<Ilv3DObject> objects) {
	if (this.objects.removeAll(objects))
	    contentsChanged();
}

/**
 * Remove a 3D object from the scene.
 *
 * @param object The object that should be removed from the scene.
 * @see ilog.views.chart.view3d.Ilv3DScene#addObject
 **/
public void removeObject(Ilv3DObject object) {
	if (objects.remove(object)) 
	    contentsChanged();
}

protected void contentsChanged() {
	sortValid = false;
}

/**
 * Returns the normalized light vector.
 */
public Ilv3DVector getLightVector() {
	return lightVector;
}

/**
 * Latitude 0 and longitude 0 give (0,0,1), the initial vector. Latitude 90 gives (0,-1,0) because
 * the sine is negated; longitude 90 at latitude 0 gives (1,0,0).
 */
private void updateLightVector(double newLatitude,double newLongitude) {
	double lat = Math.toRadians(newLatitude);
	double lon = Math.toRadians(newLongitude);
	double cLat = Math.cos(lat);
	double sLat =-Math.sin(lat);
	double cLon = Math.cos(lon);
	double sLon = Math.sin(lon);
	lightVector.set(cLat * sLon,sLat,cLat * cLon);
}

/**
 * Sets the light latitude.
 * Latitude is measured in degrees upward from the x-z plane to the viewer,
 * between 0 and +/-90 degrees, with positive values being upwards from the
 * x-z plane and negative values being downwards from the x-z plane.
 * @param newLatitude the new light latitude.
 * @see #getLightLatitude
 * @see #setLightLongitude
 **/
public void setLightLatitude(double newLatitude) {
	// The new angle is stored before the vector is rebuilt, because updateLightVector reads the
	// other angle back through its getter.
	if (newLatitude != lightLatitude) {
		lightLatitude = newLatitude;
		updateLightVector(newLatitude,getLightLongitude());
	}
}

/**
 * Returns the light latitude.
 * @see #setLightLatitude
 * @see #getLightLongitude
 **/
public final double getLightLatitude() {
	return lightLatitude;
}

/**
 * Sets the light longitude.
 * Longitude is measured in degrees left and right from the z axis, between
 * -180 degrees and +180 degrees.
 * @param newLongitude the new light longitude.
 * @see #getLightLongitude
 * @see #setLightLatitude
 **/
public void setLightLongitude(double newLongitude) {
	if (newLongitude != lightLongitude) {
		lightLongitude = newLongitude;
		updateLightVector(getLightLatitude(),newLongitude);
	}
}

/**
 * Returns the light longitude.
 * @see #setLightLongitude
 * @see #getLightLatitude
 **/
public final double getLightLongitude() {
	return lightLongitude;
}


/**
 * Sets the ambient light. The ambient light must have a value
 * between 0 and 1.
 * @param ambient The ambient light.
 * @see #getAmbientLight
 **/
public void setAmbientLight(float ambient) {
	// No range check is made here; the 0..1 rule is left to the caller.
	ambientLight = ambient;
}

/**
 * Returns ambient light intensity.
 * @return the ambient light intensity.
 * @see #setAmbientLight
 **/
public final float getAmbientLight() {
	return ambientLight;
}


/**
 * Sets the rendering mode. Possible values are:
 *
 * <ul>
 * <li><i>Ilv3DScene.WIREFRAME<i>
 * <li><i>Ilv3DScene.SOLID<i>
 * <li><i>Ilv3DScene.SHADING<i>
 * </ul>
 *
 * @param newMode The rendering mode.
 * @see #getRenderingMode
 **/
public void setRenderingMode(int newMode) {
	renderingMode = newMode;
}

/**
 * Returns rendering mode.
 * @return the rendering mode. 
 * @see #setRenderingMode 
 **/
public final int getRenderingMode() {
	return renderingMode;
}

/**
 * Gets the nearest 3DObject around a single point.
 *
 * @param x The X location of the mouse cursor.
 * @param y The Y location of the mouse cursor.
 * @param getZ Passed to the distance computation of each object.
 * @param distance If not null, then contains the distance from the object
 * 	  passed in argument
 *
 * @return The nearest 3DObject around a single point.
 **/
public Ilv3DObject getNearest(double x, double y, boolean getZ,
							  double[] distance) {
    // Check if the click is over an object
    Ilv3DObject nearest = null;
    double minDistance = Double.POSITIVE_INFINITY;

    // Objects are drawn in list order, so walking backwards meets the topmost object first. Equal
    // distances keep the later object, because the test is strict.
    for (int i= objects.size()-1; i>= 0; i--) {
	Ilv3DObject o = objects.get(i);
	double dist = o.distance(x,y,getZ);
	if (dist < minDistance) {
	    minDistance = dist;
	    nearest = o;
	    if (minDistance == 0.0) // No need to search farther
		break;
	}
    }
    // If no object returns a finite distance, distance[0] stays at positive infinity and null is
    // returned.
    if (distance != null)
	distance[0] = minDistance;
    return nearest;
}

protected Comparator<Ilv3DObject> getObjectComparator() {
	return new DefaultComparator();
}

protected void updateScene() {
	// Order matters: validate the transform, project the objects, then sort. The default
	// comparator reads transformed centers, so sorting before projection would use stale depths.
	Ilv3DTransform tn = getValidatedTransform();
	if (!tObjectsValid) {
		int n = objects.size();
		for (int i=0; i<n; i++) {
			Ilv3DObject o = objects.get(i);
			o.applyTransform(tn,1);
		}
		tObjectsValid = true;
	}
	if (!sortValid)
	    sortObjects();	
}

protected void drawContent(Graphics gc) {
    int n = objects.size();
    if (n == 0)
    	return;
    Rectangle2D r = null;
    Rectangle cb = gc.getClipBounds();
    boolean enableClip = (cb != null);
    if (enableClip) 
	enableClip = (2*cb.width*cb.height < 
		      (this.screenPort.getWidth() * this.screenPort.getHeight()));
    if (enableClip) {
        for (int i=0; i<n; i++) {
            Ilv3DObject o = objects.get(i);
	    // r is reused from one object to the next to avoid allocating a rectangle per object.
	    r = o.getBounds(true,null).getXYBounds(r);
	    if (cb.intersects(r))
		o.draw(gc);
        }	 
    } 
    else {
 	for (int i=0; i<n; i++) {
            Ilv3DObject o = objects.get(i);
            o.draw(gc);
        }
    }
}   
 
 /**
  * Draws the scene.
  */
public synchronized void draw(Graphics gc) {
	updateScene();
	drawContent(gc);
}

/**
 * Sorts the scene objects.
 */
protected void sortObjects() {
	// Collections.sort is stable, so objects with equal depth keep their insertion order.
	Collections.sort(objects,getObjectComparator());
	sortValid = true;
}

/**
 * Sets the 3D scene screen port.
 * @param x
 * @param y
 * @param w
 * @param h
 * @see #getScreenPort
 **/
public void setScreenPort(double x,double y,double w,double h) {
	// Only a real change invalidates the transform, so repeated layout calls with the same size
	// cost nothing.
	if (screenPort.getX()!=x || screenPort.getY()!=y || 
	    screenPort.getWidth()!=w || screenPort.getHeight()!=h) {
	    screenPort.setRect(x,y,w,h);
	    invalidateTransform();
	}
}

/**
 * Returns the 3D scene screen port.
 * @return the 3D scene screen port.
 * @see #setScreenPort
 **/
public Rectangle2D getScreenPort() {
	// This is the field itself. Changing it directly skips invalidateTransform.
	return screenPort;
}

/**
 * Returns the 3D Scene screen center x component. 
 */
public final double getScreenCenterX() {
	return screenPort.getX() + screenPort.getWidth() /2.0;
}

/**
 * Returns the 3D Scene screen center y component. 
 */
public final double getScreenCenterY() {
	return screenPort.getY() + screenPort.getHeight() /2.0;
}

/**
 * Sets the 3D scene perspective.
 * @param newPerspective the new 3D scene perspective.
 * @see #getPerspective
 **/
public void setPerspective(int newPerspective) {
    if (newPerspective != transform.getPerspective()) {
        transform.setPerspective(newPerspective);
	invalidateTransform();
    }
}

/**
 * Returns the 3D scene perspective.
 * @see #setPerspective
 **/
public final int getPerspective() {
	return transform.getPerspective();
}

/**
 * Sets the projection mode.
 *
 * @param newProjectionType The new projection type.
 * @see #getProjectionType
 **/
public void setProjectionType(int newProjectionType) {
    if (newProjectionType != transform.getProjectionType()) {
        transform.setProjectionType(newProjectionType);
        invalidateTransform();
    }
}

/**
 * Returns the projection mode.
 * @see #setProjectionType
 **/
public final int getProjectionType() {
	return transform.getProjectionType();
}

/**
 * Invalidates the current 3D transform, forcing it to be recalculated
 * the next time it is needed.
 */
public void invalidateTransform() {
	transfoValid=false;
	tObjectsValid=false;
	sortValid=false;
}

protected void updateTransform() {
    adjustViewTransform();
    adjustScreenTransform();
}

protected void adjustViewTransform() {}

protected void adjustScreenTransform() {}

/**
 * Returns the 3D transform repository.
 */
public final Ilv3DTransform getTransform() {
	return transform;
}

/**
 * Returns the 3D transform repository, updating it first if it is invalid.
 */
public final Ilv3DTransform getValidatedTransform() {
	// The flag is set only after updateTransform returns. A getValidatedTransform call made during
	// the update would therefore run updateTransform again unless the flag is set earlier.
	if (!transfoValid)	{
		updateTransform();
		transfoValid = true;
    }
	return transform;
}

/**
 * Compute the global scene bounding box 
 */
protected Ilv3DBounds computeBounds(boolean useViewTransform,Ilv3DBounds result) {
	// result must not be null; it is emptied first, so an empty scene yields empty bounds.
	result.empty();
	Ilv3DBounds b0 = null;
	int n = objects.size();
	while (--n >= 0) {
		Ilv3DObject o = objects.get(n);
		if (useViewTransform)
			o.applyTransform(getTransform(),0);
		b0 = o.getBounds(useViewTransform,b0);
		result.add(b0);
	}
	return result;
}

// Inner classes

/*
 * Default comparator taking the z position as a default factor.
 */
private static class DefaultComparator implements Comparator<Ilv3DObject> {
	public int compare(Ilv3DObject o1, Ilv3DObject o2) {
		Ilv3DVector c1 = o1.getCenter(true);
		Ilv3DVector c2 = o2.getCenter(true);
		double diff = c1.z - c2.z;
		// Returns the sign only. A NaN depth compares as equal.
		return (diff>0.0)?1:((diff<0.0)?(-1) : (0));
	}
}

}
