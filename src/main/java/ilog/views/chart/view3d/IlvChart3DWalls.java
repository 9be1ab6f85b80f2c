package ilog.views.chart.view3d;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The walls of a 3D chart: the inside of the box of the view bounds, of
 * which the faces away from the viewer are drawn, with the z grid and the
 * z annotations (the names of the data sets along the depth).
 */
public class IlvChart3DWalls {
    private static final Color WALL_COLOR = new Color(0xEBEBEB);
    private static final Color EDGE_COLOR = Color.gray;
    private static final int LABEL_OFFSET = 5;

    private IlvChart3DScene scene;
    // the inner faces: front, back, then top, right, bottom, left
    private Ilv3DFace[] faces = new Ilv3DFace[0];
    // the z grid lines, two points each, on the top or bottom face and the
    // left or right face
    private List<Ilv3DVector[]> horizontalLines = new ArrayList<Ilv3DVector[]>();
    private List<Ilv3DVector[]> verticalLines = new ArrayList<Ilv3DVector[]>();
    private List<Ilv3DVector[]> tHorizontalLines = new ArrayList<Ilv3DVector[]>();
    private List<Ilv3DVector[]> tVerticalLines = new ArrayList<Ilv3DVector[]>();
    // the z annotations: model and transformed anchors on the right and left
    // bottom edges, with their texts and colours
    private List<Ilv3DVector[]> anchors = new ArrayList<Ilv3DVector[]>();
    private List<Ilv3DVector[]> tAnchors = new ArrayList<Ilv3DVector[]>();
    private List<String> labels = new ArrayList<String>();
    private List<Color> labelColors = new ArrayList<Color>();
    private boolean rightSide = true;

    /**
     * Creates the walls of a scene. They are built by {@link #update}.
     */
    public IlvChart3DWalls(IlvChart3DScene scene) {
        this.scene = scene;
    }

    /**
     * Rebuilds the walls from the view bounds of the scene and the data sets
     * of the chart.
     */
    public void update() {
        Ilv3DBounds vb = scene.getViewBounds();
        Rectangle2D r = vb.getXYBounds(null);
        double x0 = r.getX(), x1 = r.getMaxX();
        double y0 = r.getY(), y1 = r.getMaxY();
        double z0 = vb.getCenter().z - vb.getZExtents() / 2.0;
        double z1 = z0 + vb.getZExtents();
        faces = IlvChart3DObject.createPrism(new double[] { x0, x1, x1, x0 },
                                             new double[] { y0, y0, y1, y1 }, 4,
                                             z0, z1, WALL_COLOR, true, true);
        horizontalLines.clear();
        verticalLines.clear();
        tHorizontalLines.clear();
        tVerticalLines.clear();
        anchors.clear();
        tAnchors.clear();
        labels.clear();
        labelColors.clear();
        IlvChart3DView view = scene.get3DView();
        IlvChart chart = view.getChart();
        for (int i = 0; i < chart.getRendererCount(); i++) {
            IlvChartRenderer renderer = chart.getRenderer(i);
            if (!renderer.isViewable() || !renderer.has3DSupport())
                continue;
            for (int j = 0; j < renderer.getDataSetCount(); j++) {
                IlvDataInterval zr = view.getZRange(renderer, j);
                double z = (zr.min + zr.max) / 2.0;
                // bottom and top, right and left
                horizontalLines.add(new Ilv3DVector[] { new Ilv3DVector(x0, y1, z), new Ilv3DVector(x1, y1, z) });
                horizontalLines.add(new Ilv3DVector[] { new Ilv3DVector(x0, y0, z), new Ilv3DVector(x1, y0, z) });
                verticalLines.add(new Ilv3DVector[] { new Ilv3DVector(x1, y0, z), new Ilv3DVector(x1, y1, z) });
                verticalLines.add(new Ilv3DVector[] { new Ilv3DVector(x0, y0, z), new Ilv3DVector(x0, y1, z) });
                anchors.add(new Ilv3DVector[] { new Ilv3DVector(x1, y1, z), new Ilv3DVector(x0, y1, z) });
                labels.add(String.valueOf(renderer.getLegendText(j)));
                labelColors.add(IlvChart3DObject.getColor(renderer.getStyle(j)));
            }
        }
        copy(horizontalLines, tHorizontalLines);
        copy(verticalLines, tVerticalLines);
        copy(anchors, tAnchors);
    }

    private static void copy(List<Ilv3DVector[]> from, List<Ilv3DVector[]> to) {
        for (int i = 0; i < from.size(); i++) {
            Ilv3DVector[] p = from.get(i);
            Ilv3DVector[] t = new Ilv3DVector[p.length];
            for (int j = 0; j < p.length; j++)
                t[j] = new Ilv3DVector(p[j].x, p[j].y, p[j].z);
            to.add(t);
        }
    }

    private static void transform(List<Ilv3DVector[]> from, List<Ilv3DVector[]> to,
                                  Ilv3DTransform transform, int mode) {
        for (int i = 0; i < from.size(); i++) {
            Ilv3DVector[] p = from.get(i);
            Ilv3DVector[] t = to.get(i);
            for (int j = 0; j < p.length; j++)
                transform.transform(p[j], t[j], mode);
        }
    }

    /**
     * Transforms the walls, their grid and the anchors of their annotations.
     * @param mode 0 for the view transform, 1 for the view and screen transforms.
     */
    public void applyTransform(Ilv3DTransform transform, int mode) {
        for (int i = 0; i < faces.length; i++)
            faces[i].applyTransform(transform, mode);
        transform(horizontalLines, tHorizontalLines, transform, mode);
        transform(verticalLines, tVerticalLines, transform, mode);
        transform(anchors, tAnchors, transform, mode);
        rightSide = Math.sin(Math.toRadians(transform.getYRotation())) >= 0.0;
    }

    /**
     * Returns the box of the walls.
     * @param useViewTransform Whether to use the transformed walls.
     * @param result The box to set, or <code>null</code> to allocate one.
     */
    public Ilv3DBounds getBounds(boolean useViewTransform, Ilv3DBounds result) {
        return Ilv3DFace.getBounds(faces, useViewTransform, result);
    }

    /**
     * Draws the visible walls, filled in a flat light gray unless the scene
     * renders wireframes, with their edges; then the z grid on them and the
     * z annotations.
     */
    public void draw(Graphics g) {
        for (int i = 0; i < faces.length; i++) {
            if (!faces[i].isVisible())
                continue;
            Ilv3DVector[] p = faces[i].getPoints(true);
            int[] xs = new int[p.length];
            int[] ys = new int[p.length];
            for (int j = 0; j < p.length; j++) {
                xs[j] = (int)Math.round(p[j].x);
                ys[j] = (int)Math.round(p[j].y);
            }
            if (scene.getRenderingMode() != Ilv3DScene.WIREFRAME) {
                g.setColor(WALL_COLOR);
                g.fillPolygon(xs, ys, p.length);
            }
            g.setColor(EDGE_COLOR);
            g.drawPolygon(xs, ys, p.length);
        }
        IlvChart3DView view = scene.get3DView();
        if (view.isZGridVisible() && faces.length == 6) {
            Graphics2D g2 = (Graphics2D)g;
            Stroke oldStroke = g2.getStroke();
            g2.setStroke(view.getZGridStroke());
            g2.setPaint(view.getZGridPaint());
            // faces 4 and 2 are the bottom and top, 3 and 5 the right and left
            drawLines(g2, tHorizontalLines, faces[4].isVisible() ? 0 : (faces[2].isVisible() ? 1 : -1));
            drawLines(g2, tVerticalLines, faces[3].isVisible() ? 0 : (faces[5].isVisible() ? 1 : -1));
            g2.setStroke(oldStroke);
        }
        if (isZAnnotationVisible()) {
            Component c = view.getChart().getChartArea();
            FontMetrics fm = c.getFontMetrics(c.getFont());
            g.setFont(c.getFont());
            Rectangle2D r = new Rectangle2D.Double();
            for (int i = 0; i < labels.size(); i++) {
                r = getLabelBounds(fm, i, r);
                g.setColor(view.isZAnnotationColorVarying() ? labelColors.get(i) : c.getForeground());
                g.drawString(labels.get(i), (int)Math.round(r.getX()),
                             (int)Math.round(r.getY()) + fm.getAscent());
            }
        }
    }

    // Draws one line of each pair of the list
    private static void drawLines(Graphics2D g2, List<Ilv3DVector[]> lines, int which) {
        if (which < 0)
            return;
        for (int i = which; i < lines.size(); i += 2) {
            Ilv3DVector[] p = lines.get(i);
            g2.draw(new Line2D.Double(p[0].x, p[0].y, p[1].x, p[1].y));
        }
    }

    // Places a z annotation beside its anchor: right of the right bottom
    // edge, or left of the left one when the rotation shows the left side
    private Rectangle2D getLabelBounds(FontMetrics fm, int index, Rectangle2D r) {
        Ilv3DVector[] p = tAnchors.get(index);
        double w = fm.stringWidth(labels.get(index));
        double h = fm.getAscent() + fm.getDescent();
        Ilv3DVector a = rightSide ? p[0] : p[1];
        double x = rightSide ? a.x + LABEL_OFFSET : a.x - LABEL_OFFSET - w;
        r.setRect(x, a.y - h / 2.0, w, h);
        return r;
    }

    /**
     * Returns whether the z annotations are shown: when the 3D view asks for
     * them and there are data sets.
     */
    public boolean isZAnnotationVisible() {
        return scene.get3DView().isZAnnotationVisible() && !labels.isEmpty();
    }

    /**
     * Returns the union of the z annotations' bounds, as last transformed.
     */
    public Rectangle2D getZAnnotationBounds() {
        Rectangle2D result = new Rectangle2D.Double();
        if (!isZAnnotationVisible())
            return result;
        Component c = scene.get3DView().getChart().getChartArea();
        FontMetrics fm = c.getFontMetrics(c.getFont());
        Rectangle2D r = new Rectangle2D.Double();
        for (int i = 0; i < labels.size(); i++) {
            r = getLabelBounds(fm, i, r);
            if (i == 0)
                result.setRect(r);
            else
                result.add(r);
        }
        return result;
    }
}
