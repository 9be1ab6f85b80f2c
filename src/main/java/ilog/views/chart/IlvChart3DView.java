package ilog.views.chart;

import ilog.views.chart.view3d.IlvChart3DScene;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * The 3D view of a chart: the camera and the light with which the chart is
 * displayed once {@link IlvChart#set3D set3D(true)} is called.
 * <p>
 * The data are laid out as in 2D in the plot rectangle; each data set of a
 * Cartesian chart then gets a slot along the depth (z) axis, the first data
 * set in front. The slots and their gaps are measured in hundredths of a
 * slot. The whole depth is drawn as a percentage of the plot width.
 */
public class IlvChart3DView {
    // The depth of a slot along z, in model units
    private static final int SLOT_DEPTH = 100;

    private IlvChart chart;
    private IlvChart3DScene scene;
    private double elevation = 20.0;
    private double rotation = 30.0;
    private double zoom = 1.0;
    private int depth = 40;
    private int depthGap = 20;
    private boolean autoScaling = true;
    private boolean zGridVisible;
    private Stroke zGridStroke = new BasicStroke(1f);
    private Paint zGridPaint = Color.gray;
    private boolean zAnnotationVisible;
    private boolean zAnnotationColorVarying;

    IlvChart3DView(IlvChart chart) {
        this.chart = chart;
        scene = new IlvChart3DScene(this);
        scene.setLightLatitude(30.0);
        scene.setLightLongitude(20.0);
        scene.setAmbientLight(0.4f);
    }

    /**
     * Returns the chart of this view.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns the 3D scene that draws the chart.
     */
    public IlvChart3DScene getScene() {
        return scene;
    }

    // Rebuilds the scene and repaints the chart
    private void changed() {
        scene.invalidateAll();
        chart.getChartArea().repaint();
    }

    /**
     * Returns the elevation of the camera, in degrees.
     */
    public double getElevation() {
        return elevation;
    }

    /**
     * Sets the elevation of the camera, in degrees: positive values look
     * from above.
     */
    public void setElevation(double elevation) {
        this.elevation = elevation;
        changed();
    }

    /**
     * Returns the rotation of the camera about the vertical axis, in degrees.
     */
    public double getRotation() {
        return rotation;
    }

    /**
     * Sets the rotation of the camera about the vertical axis, in degrees:
     * positive values show the right side of the objects. A pie turns about
     * its own axis.
     */
    public void setRotation(double rotation) {
        this.rotation = rotation;
        changed();
    }

    /**
     * Returns the zoom factor.
     */
    public double getZoom() {
        return zoom;
    }

    /**
     * Sets the zoom factor, applied about the centre of the view; 1 shows
     * the whole chart.
     */
    public void setZoom(double zoom) {
        this.zoom = zoom;
        changed();
    }

    /**
     * Returns the depth of the chart, as a percentage of its width.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Sets the depth of the chart, as a percentage of its width.
     */
    public void setDepth(int depth) {
        this.depth = depth;
        changed();
    }

    /**
     * Returns the gap between two data set slots, as a percentage of a slot.
     */
    public int getDepthGap() {
        return depthGap;
    }

    /**
     * Sets the gap between two data set slots, as a percentage of a slot.
     */
    public void setDepthGap(int depthGap) {
        this.depthGap = depthGap;
        changed();
    }

    /**
     * Returns the perspective, 0 for none.
     */
    public int getPerspective() {
        return scene.getPerspective();
    }

    /**
     * Sets the perspective, between 0 (none) and 100; higher values bring
     * the eye closer. Perspective applies to the orthographic projection only.
     */
    public void setPerspective(int perspective) {
        scene.setPerspective(perspective);
        changed();
    }

    /**
     * Returns the projection type: 0 for orthographic, 1 for oblique.
     */
    public int getProjectionType() {
        return scene.getProjectionType();
    }

    /**
     * Sets the projection type: 0 for orthographic, 1 for oblique (the front
     * faces keep their 2D shape). A pie is always orthographic.
     */
    public void setProjectionType(int projectionType) {
        scene.setProjectionType(projectionType);
        changed();
    }

    /**
     * Returns whether the view is scaled to fit the walls and scales in the
     * plot rectangle.
     */
    public boolean isAutoScaling() {
        return autoScaling;
    }

    /**
     * Sets whether the view is scaled to fit the walls and scales in the
     * plot rectangle.
     */
    public void setAutoScaling(boolean autoScaling) {
        this.autoScaling = autoScaling;
        changed();
    }

    /**
     * Returns the latitude of the light, in degrees.
     */
    public double getLightLatitude() {
        return scene.getLightLatitude();
    }

    /**
     * Sets the latitude of the light, in degrees upward from the horizontal
     * plane.
     */
    public void setLightLatitude(double latitude) {
        scene.setLightLatitude(latitude);
        changed();
    }

    /**
     * Returns the longitude of the light, in degrees.
     */
    public double getLightLongitude() {
        return scene.getLightLongitude();
    }

    /**
     * Sets the longitude of the light, in degrees to the right of the
     * viewing direction.
     */
    public void setLightLongitude(double longitude) {
        scene.setLightLongitude(longitude);
        changed();
    }

    /**
     * Returns the ambient light, between 0 and 1.
     */
    public float getAmbientLight() {
        return scene.getAmbientLight();
    }

    /**
     * Sets the ambient light, between 0 (faces away from the light are
     * black) and 1 (no shading).
     */
    public void setAmbientLight(float ambientLight) {
        scene.setAmbientLight(ambientLight);
        changed();
    }

    /**
     * Returns whether grid lines are drawn on the walls at each data set slot.
     */
    public boolean isZGridVisible() {
        return zGridVisible;
    }

    /**
     * Sets whether grid lines are drawn on the walls at each data set slot.
     */
    public void setZGridVisible(boolean visible) {
        zGridVisible = visible;
        changed();
    }

    /**
     * Returns the stroke of the z grid lines.
     */
    public Stroke getZGridStroke() {
        return zGridStroke;
    }

    /**
     * Sets the stroke of the z grid lines.
     */
    public void setZGridStroke(Stroke stroke) {
        zGridStroke = stroke;
        changed();
    }

    /**
     * Returns the paint of the z grid lines.
     */
    public Paint getZGridPaint() {
        return zGridPaint;
    }

    /**
     * Sets the paint of the z grid lines.
     */
    public void setZGridPaint(Paint paint) {
        zGridPaint = paint;
        changed();
    }

    /**
     * Returns whether the names of the data sets are shown along the z axis.
     */
    public boolean isZAnnotationVisible() {
        return zAnnotationVisible;
    }

    /**
     * Sets whether the names of the data sets are shown along the z axis.
     */
    public void setZAnnotationVisible(boolean visible) {
        zAnnotationVisible = visible;
        changed();
    }

    /**
     * Returns whether the z annotations are drawn in the colour of their
     * data set rather than in the chart foreground.
     */
    public boolean isZAnnotationColorVarying() {
        return zAnnotationColorVarying;
    }

    /**
     * Sets whether the z annotations are drawn in the colour of their data
     * set rather than in the chart foreground.
     */
    public void setZAnnotationColorVarying(boolean varying) {
        zAnnotationColorVarying = varying;
        changed();
    }

    /**
     * Returns the z of the back of the view, in model units.
     */
    public int getBackDepth() {
        int count = (chart.getType() == IlvChart.PIE) ? 1 : Math.max(1, getSlotCount());
        return -(count * SLOT_DEPTH + (count - 1) * depthGap);
    }

    /**
     * Returns the z of the front of the view, in model units.
     */
    public int getFrontDepth() {
        return 0;
    }

    /**
     * Returns the z range, in model units, where a renderer displays one of
     * its data sets: the whole depth for a pie, the slot of the data set
     * otherwise.
     */
    public IlvDataInterval getZRange(IlvChartRenderer renderer, int index) {
        if (chart.getType() == IlvChart.PIE) {
            return new IlvDataInterval(getBackDepth(), getFrontDepth());
        }
        int slot = index;
        for (int i = 0; i < chart.getRendererCount(); i++) {
            IlvChartRenderer r = chart.getRenderer(i);
            if (r == renderer) {
                break;
            }
            if (r.isViewable() && r.has3DSupport()) {
                slot += r.getDataSetCount();
            }
        }
        double front = getFrontDepth() - slot * (SLOT_DEPTH + depthGap);
        return new IlvDataInterval(front - SLOT_DEPTH, front);
    }

    // The number of data sets displayed in 3D
    private int getSlotCount() {
        int count = 0;
        for (int i = 0; i < chart.getRendererCount(); i++) {
            IlvChartRenderer r = chart.getRenderer(i);
            if (r.isViewable() && r.has3DSupport()) {
                count += r.getDataSetCount();
            }
        }
        return count;
    }
}
