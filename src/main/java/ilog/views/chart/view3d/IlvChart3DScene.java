/*
 * Builds a chart's 3D scene on top of the generic scene, adding walls, a view volume taken from
 * the chart's projector rectangle, and its own validity flags that are checked lazily. On each
 * draw, updateScene first checks contentsValid; when it is false, it updates the walls, clears the
 * objects and calls draw(null) on each viewable renderer. It then applies the transform to the
 * walls and lets the base class transform and sort the objects. The transform is rebuilt through
 * updateTransform, which runs adjustViewTransform (centre, rotate, scale depth) and then
 * adjustScreenTransform (perspective distance, or an iterative fit to the screen port). The
 * picking and image-map methods scan the objects from last to first and skip any entry that is not
 * an IlvChart3DObject by catching ClassCastException.
 */
package ilog.views.chart.view3d;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartDataPicker;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvScale;
import ilog.views.chart.servlet.IlvIMapArea;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;
import ilog.views.chart.util.IlvGraphicUtil;
import ilog.views.chart.util.internal.IlvMathUtil;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 3D scene for chart view.
 */

public class IlvChart3DScene extends Ilv3DScene {
    /**
     * Stores the 3D chart view associated to this 3D scene.
     */
	private IlvChart3DView view3D;
	
    /**
     * The chart walls.
     */
    private IlvChart3DWalls walls;
    
	/**
	 * Starts as a cube from -1 to 1 on each axis and is replaced by getViewBounds once a chart is
	 * available.
	 */
	private Ilv3DBounds viewBounds = new Ilv3DBounds(-1.0,-1.0,-1.0,1.0,1.0,1.0);
	/**
	 * When contentsValid is false, updateScene rebuilds the object list from the renderers; when
	 * viewBoundsValid is false, getViewBounds recomputes the volume; invalidateAll clears both.
	 */
	private transient boolean contentsValid = false;
	private transient boolean viewBoundsValid = false;
	/**
	 * Holds the type requested through setProjectionType, because updateTransform forces type 0
	 * for slice charts and restores this value for the other chart types.
	 */
	private transient int projectionType;
	
	// --- User-defined constants --------------------------------------------
	
	private static final int SLICE_CHART_TYPE = IlvChart.PIE;
	
	
	// --- IlvChart3DScene ---------------------------------------------------
	
	/**
	 * Constructs a 3D scene for the specified chart view.
	 */
	public IlvChart3DScene(IlvChart3DView view3D) {
		this.view3D = view3D;
		walls = new IlvChart3DWalls(this);
	}
	
	/**
	 * Returns associated 3D view. 
	 */
	public final IlvChart3DView get3DView() {
		return view3D;
	}
	
	/**
	 * Clears contents and view bounds, and through invalidateTransform also the transform, the
	 * transformed objects and the sort order.
	 */
	public void invalidateAll() {
		contentsValid = false;
		viewBoundsValid = false;
		invalidateTransform();
	}

	// --- Ilv3DScene --------------------------------------------------------

	/**
     * Updates the scene objects for the chart.
     */
	protected void updateScene() {
	    // With an empty port nothing can be projected, so objects are cleared and the rest of the
	    // update is skipped.
	    if (getScreenPort().isEmpty()) {
	    	clearObjects();
		return;
	    }
	    if (!contentsValid) {
	    	if (!isSliceType())
	    		walls.update();
	    	clearObjects();
		
			IlvChart chart = get3DView().getChart();
			int rendererCount = chart.getRendererCount();
			for (int i = 0; i < rendererCount; i++) {
			    IlvChartRenderer renderer = chart.getRenderer(i);
			    if (renderer.isViewable())
				renderer.draw(null);
			}
		
			contentsValid = true;
	    }
	    // Walls are not in the objects list, so they get the transform here whenever the base
	    // class is about to reapply it; this must run before super.updateScene sets tObjectsValid
	    // to true.
	    if (!isSliceType() && !tObjectsValid) {
		Ilv3DTransform tn = getValidatedTransform();
		walls.applyTransform(tn,1);		
	    }
		super.updateScene();
	}
	
	/**
     * Draws the scene content.
     */
	protected void drawContent(Graphics gc) {
		// Walls are painted first, then the sorted objects, then annotations of viewable renderers
		// with 3D support, so each layer overlays the previous one.
		if (!isSliceType()) {
			walls.draw(gc);
		}
		super.drawContent(gc);
		IlvChart chart = get3DView().getChart();
		int rendererCount = chart.getRendererCount();
		for (int i = 0; i < rendererCount; i++) {
			IlvChartRenderer renderer = chart.getRenderer(i);
			if (renderer.isViewable() && renderer.has3DSupport())
				renderer.drawAnnotations(gc);
		}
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
        // Compares against the overridden getScreenPort, which during printing or image painting
        // returns the projector rectangle, and calls invalidateAll only on a real change.
        Rectangle2D screenPort = getScreenPort();
        if (screenPort.getX()!=x || screenPort.getY()!=y || 
            screenPort.getWidth()!=w || screenPort.getHeight()!=h)
        {
            super.setScreenPort(x,y,w,h);
       	    invalidateAll();
        }
    }

	/**
     * Returns the 3D scene screen port.
     * @return the 3D scene screen port.
     * @see #setScreenPort
     **/
	public Rectangle2D getScreenPort() {
		// While printing or painting an image, the chart's projector rectangle stands in for the
		// stored port, so clipping and fitting use the output area.
		IlvChart chart = get3DView().getChart();
		if (chart.isPrinting() || chart.isPaintingImage())
			return chart.getProjectorRect();
		return super.getScreenPort();
	}

	/**
	 * Builds bounds whose x and y span the rectangle's pixels inclusively (hence the -1) and whose
	 * z spans back depth to front depth. Slice charts use a centred square: a 400x300 rectangle at
	 * (0,0) gives centre (200,150), d=300, square (50,0,300,300). With a null chart the previous
	 * bounds are returned.
	 */
	Ilv3DBounds getViewBounds() {
	    IlvChart chart = get3DView().getChart();
	    if (!viewBoundsValid && chart != null) {
	    	Rectangle r = chart.getProjectorRect();
	    	if (isSliceType()) {
	    		int cx = r.x + r.width/2;
	    		int cy = r.y + r.height/2;
	    		int d = Math.min(r.width,r.height);
	    		r = new Rectangle(cx - d/2,cy - d/2,d,d);
	    	}
	    	viewBounds = new Ilv3DBounds(r.x,r.y,view3D.getBackDepth(),
	    							r.x+r.width-1,r.y+r.height-1,
	    							view3D.getFrontDepth());
	    	viewBoundsValid = true;
		}
		return viewBounds;
	}

	/**
     * Sets the projection mode.
     *
     * @param newProjectionType The new projection type.
     * @see #getProjectionType
     **/
	public void setProjectionType(int newProjectionType) {
	    // Stores the type before delegating, so updateTransform can reapply it later.
	    projectionType = newProjectionType;
		super.setProjectionType(newProjectionType);
	}
	
	/**
	 * Walls are updated here, before the view and screen adjustments that read their bounds.
	 */
	protected void updateTransform() {
		if (isSliceType()) {
			getTransform().setProjectionType(0);
		}
		else {
			getTransform().setProjectionType(projectionType);
	    	walls.update();
		}
	    super.updateTransform();
	}

	/**
     * Adjust the 3D scene view transformation.
     */
	protected void adjustViewTransform() {
		// Translating by the negated centre puts the view volume at the origin before rotation;
		// slice charts negate the elevation and rotate about the z axis by the rotation reduced
		// with mod360.
		Ilv3DBounds vb = getViewBounds();
		Ilv3DVector c = vb.getCenter();
		Ilv3DTransform trs = getTransform();
		IlvChart3DView view = get3DView();
		trs.setTranslation(-c.x,-c.y,-c.z);
		if (isSliceType()) {
			// NOTE: for slice chart rotation is about 0,0,1 ray
			trs.setRotation(-view.getElevation(),
					0.0,IlvMathUtil.mod360(view.getRotation()));
		}
		else {
			trs.setRotation(view.getElevation(),view.getRotation(),0.0);
		}
		// Z is scaled so that a depth of 100 makes the z span match the x span. Example: depth 50,
		// x extent 400, z extent 20 gives 50*400/(100*20)=10, so z spans 200, half of x.
		double baseSize = 100.0;
		trs.setScale(1.0,1.0,view.getDepth()*vb.getXExtents()/(baseSize*vb.getZExtents()));
	}

	/**
	 * Adjust the 3D scene screen transformation.
	 */
	protected void adjustScreenTransform() {
		Ilv3DMatrix m = new Ilv3DMatrix(); // the final screen matrix
		
		// Walls are transformed in mode 0 to measure their depth, and the eye distance is
		// depth*(200/perspective-1). For example, depth 100 and perspective 50 give 300, so the
		// screen distance is -300 and the scene shifts by -350 in z.
		if (getTransform().isUsingPerspective()) {
			walls.applyTransform(getTransform(),0);		
			double depth = walls.getBounds(true,null).getZExtents();
			// Optimizes Z in order to prevent having an infinite
			// distance between the eye and the object.
			double distance = depth * (200.0/getPerspective() - 1.0);
			getTransform().setScreenDist(-distance);
			m.translate(0.0,0.0, -distance - depth/2.0);
		}
		else {
			IlvChart3DView view = get3DView();
			// Without auto-scaling, or for slice charts, the view-bounds centre is translated
			// back, so the projection stays in projector coordinates.
			if (!view.isAutoScaling() || isSliceType()) {
				Ilv3DVector c = getViewBounds().getCenter();
				m.translate(c.x,c.y,c.z);
			}
			else {
				// Auto-scaling starts from an identity screen matrix and fits the union of wall
				// and scale bounds into the screen port shrunk by one pixel. transfoValid is set
				// before computeScaleBounds, so a validated-transform request made while scales
				// update returns this transform instead of re-entering updateTransform.
				getTransform().setScreenMatrix(m); // set identity
				walls.applyTransform(getTransform(),0);		
				Ilv3DBounds b = walls.getBounds(true,null);
				transfoValid = true;
				Rectangle2D scaleBounds = computeScaleBounds(null);
				Rectangle2D r1 = IlvGraphicUtil.addToRect(b.getXYBounds(null),scaleBounds);	
				Rectangle2D r2 = (Rectangle2D)getScreenPort().clone();
				IlvGraphicUtil.grow(r2,-1,-1);
				boolean keepRatio = !getTransform().isOblique();
				m = computeScreenMatrix(r1,r2,keepRatio,m);
				Ilv3DMatrix m3 = null;
				// Each pass reapplies the matrix, re-measures walls and scales, and composes a
				// correcting fit onto m, stopping once r2 contains the scale bounds. Oblique
				// transforms get up to 50 passes and the others 3.
				int loop = getTransform().isOblique() ? 50 : 3;
				for (int i = 0; i < loop; i++) {
					getTransform().setScreenMatrix(m);
					walls.applyTransform(getTransform(),1);	
					b = walls.getBounds(true,b);
					scaleBounds = computeScaleBounds(scaleBounds);
					r1 = IlvGraphicUtil.addToRect(b.getXYBounds(r1),scaleBounds);	
					if (r2.contains(scaleBounds))
						break;
					m3 = computeScreenMatrix(r1,r2,keepRatio,m3);
					m.mult(m3,m);
				}
			}
		}
		// Zoom scales only x and y and is composed last, after fitting.
		Ilv3DMatrix m1 = new Ilv3DMatrix();
		double zoom = get3DView().getZoom();
		m1.scale(zoom,zoom,1.0);
		getTransform().setScreenMatrix(m.mult(m1,m));
	}

	/**
	 * Maps from onto to and reuses resu when it is not null. Without forceROI each axis scales
	 * independently and the origins align: from (0,0,200,100) to (10,10,100,100) gives sx 0.5, sy
	 * 1, tx 10, ty 10. With forceROI both axes take the smaller factor, and tx and ty are the
	 * offset between the two rectangle centres.
	 */
	private Ilv3DMatrix computeScreenMatrix(Rectangle2D from, Rectangle2D to,
	                                        boolean forceROI,Ilv3DMatrix resu)
	{
		double sx =  (to.getWidth()) / from.getWidth();
		double sy =  (to.getHeight()) / from.getHeight();
		double tx;
		double ty;
		if (!forceROI) {	
			tx =  to.getX() - sx * from.getX();
			ty =  to.getY() - sy * from.getY();
		}
		else {	
			tx =  to.getX() + to.getWidth()/2   - from.getX() - from.getWidth()/2;
			ty =  to.getY() + to.getHeight()/2  - from.getY() - from.getHeight()/2;
			if (sx > sy)
				sx = sy;
			else
				sy = sx;
		}
	 	if (resu == null)
	 		return new Ilv3DMatrix(sx,0,0,tx,0,sy,0,ty,0,0,1,0,0,0,0,1);
	 	return resu.set(sx,0,0,tx,0,sy,0,ty,0,0,1,0,0,0,0,1);
	}
	
    /**
     * Returns the display point of the object nearest to the pick location.
     */    
    public IlvDisplayPoint getNearestItem(IlvChartDataPicker pick,double[] distance) {
    	// Scans from the last-sorted object with accurate area picking, skips objects whose
    	// renderer the picker rejects, and stops at the first zero distance. distance[0] receives
    	// infinity when nothing qualifies.
    	IlvChart3DObject nearest = null;
    	double minDistance = Double.POSITIVE_INFINITY;
    	int n = objects.size();
    	while (--n >= 0) {
			try {
				IlvChart3DObject object = (IlvChart3DObject)objects.get(n);			
				if (!pick.accept(object.getRenderer()))
				    continue;
				double dist = object.distance(pick.getPickX(),pick.getPickY(),true);
				if (dist < minDistance) {
				    minDistance = dist;
				    nearest = object;
				    if (minDistance == 0.0) // No need to search farther
					break;
				}
			}
			catch (ClassCastException e) {
			}
		}
    	if (distance != null)
	    	distance[0] = minDistance;
    	return (nearest != null) ?  nearest.getDisplayPoint() : null;
    }
 	
 	/**
 	 * Returns the display point of the first object, scanning from the end, that is hit exactly
 	 * without area picking; returns null when there is none.
 	 */
 	public IlvDisplayPoint getDisplayItem(IlvChartDataPicker pick) {
    	IlvDisplayPoint pt = null;
    	int n = objects.size();
    	while (--n >= 0) {
			try {
				IlvChart3DObject object = (IlvChart3DObject)objects.get(n);			
				if (!pick.accept(object.getRenderer()))
				    continue;
				double dist = object.distance(pick.getPickX(),pick.getPickY(),false);
				if (dist == 0.0) {
					pt = object.getDisplayPoint();
					break;
				}
			}
			catch (ClassCastException e) {}
		}
    	return pt;
    }
    
    /**
     * Collects every exact hit. The list is allocated only on the first hit; otherwise the shared
     * immutable empty list is returned.
     */
    public List<IlvDisplayPoint> getDisplayItems(IlvChartDataPicker pick) {
    	List<IlvDisplayPoint> pts = null;
    	int n = objects.size();
    	while (--n >= 0) {
			try {
				IlvChart3DObject object = (IlvChart3DObject)objects.get(n);			
				if (!pick.accept(object.getRenderer()))
				    continue;
				double dist = object.distance(pick.getPickX(),pick.getPickY(),false);
				if (dist == 0.0) {
					if (pts == null)
						pts = new ArrayList<IlvDisplayPoint>();
					pts.add(object.getDisplayPoint());
				}
			}
			catch (ClassCastException e) {}
		}
		return (pts != null) ? pts : Collections.<IlvDisplayPoint>emptyList();
	}
    
    /**
	 * Gets the list of IlvIMapArea for a 3D chart view.
	 * @return the image map areas of the chart objects.
	 */
	public List<IlvIMapArea> getImageMapTags(IlvIMapDefinition definition) {
    	// Brings objects up to date and transforms them first. Objects whose renderer is not
    	// generated, or whose attributes are null, add no areas.
    	updateScene();
        List<IlvIMapArea> s = new ArrayList<IlvIMapArea>(objects.size());
        int n = objects.size();
    	while (--n >= 0) {
		try {
			IlvChart3DObject object = (IlvChart3DObject)objects.get(n);			
	        if (definition.mustGenerate(object.getRenderer())) {
            	IlvIMapAttributes attr = definition.getAttributes(object.getDataSetPoint());
        	    if (attr != null) {
        	    	s.addAll(object.getIMapAreas(definition,attr));
	        	}
    	    }
    	}
		catch (ClassCastException e) {}
	}
	return s;
	}

	public final IlvChart3DWalls getWalls() {
		return walls;
	}
	
	// --- Private

	private boolean isSliceType() {
		// A slice chart is one whose type equals the pie constant.
		return get3DView().getChart().getType() == SLICE_CHART_TYPE;
	}
	
	/**
	 * Replaces the base DefaultComparator: slice charts use IlvChart3DSlice's comparator and every
	 * other type uses ZComparator.
	 */
	protected Comparator getObjectComparator() {
		if (isSliceType()) {
			return IlvChart3DSlice.ZComparator.getInstance();
		}
		else {
			return ZComparator.getInstance();
		}
	}
	
	/**
	 * Unions the bounds of the visible x scale (index -1) and each visible y scale, after updating
	 * the scales if needed. For non-slice charts the visible Z annotation is added too. A given
	 * result is reset and reused.
	 */
	private Rectangle2D computeScaleBounds(Rectangle2D result) {
	    IlvChart chart = get3DView().getChart();
	    chart.updateScalesIfNeeded();
	    IlvScale scale;
	    Rectangle2D r = null;
	    int yAxisCount = chart.getYAxisCount();
	    if (result == null) {
		result = new Rectangle2D.Double();
	    }
	    else {
		result.setRect(0.0,0.0,0.0,0.0);
	    }
	    for (int i = -1; i < yAxisCount; i++) {
		scale = (i == -1) ? chart.getXScale() : chart.getYScale(i);
		if (scale == null || !scale.isVisible())
		    continue;
		r = scale.getBoundsUsingCache(r);
		IlvGraphicUtil.addToRect(result,r);
	    }
		if (!isSliceType() && walls.isZAnnotationVisible())
	    	IlvGraphicUtil.addToRect(result,walls.getZAnnotationBounds());
	    return result;
	}

	// --- ZComparator -------------------------------------------------------

	/**
	 * This class is a internal function class. Use by depth-sort algorithm.
	 */
    private static class ZComparator implements Comparator<IlvChart3DObject> {
    	
    	// --- Singleton ---------------------------------------------------------

	    private static ZComparator instance = new ZComparator();

        /**
         * One shared instance serves all sorts, since the comparator keeps no state.
         */
        public static final Comparator<IlvChart3DObject> getInstance() {
        	return instance;
        }

		/**
		 * Compares the first object to the second.
		 */
		public int compare(IlvChart3DObject o1, IlvChart3DObject o2)
		{
	    	// The primary key is the untransformed centre z. On ties, an x or y difference
	    	// weighted by a rotation decides, depending on whether the projector is reversed. If
	    	// that still ties, two lines use the other axis weighted by the first face normal's z,
	    	// and other objects use the other axis weighted by the other rotation. The last resort
	    	// is the transformed centre z.
	    	Ilv3DVector c1 = o1.getCenter(false);
	    	Ilv3DVector c2 = o2.getCenter(false);
	    	double diff = c1.z - c2.z;
	    	
	    	if (diff == 0.0) {
				Ilv3DTransform tn = o1.getScene().getTransform();
	    		IlvChart chart = o1.get3DView().getChart();
	    		// Example, not reversed, with equal z: c1.x=5, c2.x=3 and y rotation 30 give diff
	    		// 60, so compare returns 1 and o1 sorts after o2.
	    		if (chart.isProjectorReversed()) {
	    			diff = (c2.y - c1.y) * tn.getXRotation();
	    		}
				else diff = (c1.x - c2.x) * tn.getYRotation();
				if (diff == 0.0) {
					if (o1 instanceof IlvChart3DLine && o2 instanceof IlvChart3DLine) {
						if (chart.isProjectorReversed()) {
							diff = c1.x - c2.x;
						}
						else diff = c2.y - c1.y;
						if (diff < 0) {
							// Weight by the z component of the first face normal.
							diff = diff * ((IlvChart3DLine)o2).getFace(0).getNormal(true).z;
						}
						else {
							diff = diff * ((IlvChart3DLine)o1).getFace(0).getNormal(true).z;
						}
					}
					else {
						if (chart.isProjectorReversed()) {
							diff = (c1.x - c2.x) * tn.getYRotation();
						}
						else diff = (c2.y - c1.y) * tn.getXRotation();
					}
					if (diff == 0.0) {
						// Fall back to the z of the transformed centers.
						diff = o1.getCenter(true).z - o2.getCenter(true).z;
					}
				}
	    	}        
	    	return toSign(diff);
	    }
	
	    /**
		 * Fine comparison between lines.
		 */
	    double compareLines(IlvChart3DLine l1, IlvChart3DLine l2) {
	        // Returns 0 for every pair of lines.
	        return 0.0;
	    }
		
	    /**
		 * Fine comparison between two areas.
		 */
	    int compareAreas(IlvChart3DArea a1, IlvChart3DArea a2) {
			// Without perspective, areas are ordered by a rotation-weighted x or y difference.
			// With perspective and a non-reversed projector, the sign of the y rotation selects
			// the positive or negative side face, and an area with that face visible sorts before
			// one without it.
			Ilv3DTransform tn = a1.getScene().getTransform();
			IlvChart chart = a1.get3DView().getChart();
			Ilv3DVector c1 = a1.getCenter(false);
			Ilv3DVector c2 = a2.getCenter(false);
			double diff = 0.0;
	    	if (tn.getPerspective()==0) {
	    		diff = 0.0;
	    		if (chart.isProjectorReversed()) {
		    		diff = (c2.y - c1.y)* tn.getXRotation();
		    	}
	    		else diff = (c1.x - c2.x)* tn.getYRotation();
	    		if (diff != 0.0) {
					return toSign(diff);
				}
	    	}
	    	else if (chart.isProjectorReversed()) {
	    		if (tn.getXRotation() > 0.0) {
	    		}
	    	}
	    	else if (tn.getYRotation() >= 0.0) {
	    	    if (a1.getPositiveSideFace().isVisible()) {
	    		if (!a2.getPositiveSideFace().isVisible()) {
		    			return -1;
				}
					diff = (c2.x - c1.x) * tn.getYRotation();
	    		}
	    		else if (a2.getPositiveSideFace().isVisible()) {
						return 1;
				}
				else {
					diff = (c1.x - c2.x) * tn.getYRotation();
				}
			}
	    	else if (tn.getYRotation() < 0.0) {
	    	    if (a1.getNegativeSideFace().isVisible()) {
					if (!a2.getNegativeSideFace().isVisible()) {
						return -1;
					}
					diff = (c2.x - c1.x) * tn.getYRotation();
	    		}
	    		else if (a2.getNegativeSideFace().isVisible()) {
						return 1;
					}
					else {
					diff = (c1.x - c2.x) * tn.getYRotation();
				}
			}
				if (diff != 0.0) {
					return toSign(diff);
			}
			// Adjacent areas: order by the visibility of the shared face.
			if (a1.getLeadingFace().getCenter(false).equals(a2.getTrailingFace().getCenter(false))) {
				return a1.getLeadingFace().isVisible() ? -1 : 1;
			}
			if (a1.getTrailingFace().getCenter(false).equals(a2.getLeadingFace().getCenter(false))) {
				return a2.getLeadingFace().isVisible() ? 1 : -1;
			}
			return toSign(a1.getCenter(true).z - a2.getCenter(true).z);
	    }
		
		/**
		 * Maps a difference to -1, 0 or 1; NaN falls through both tests and yields 0.
		 */
		final int toSign(double diff) {
	    	return (diff>0.0) ? 1 : ((diff<0.0) ? (-1) : 0);
	    }
    }
}
