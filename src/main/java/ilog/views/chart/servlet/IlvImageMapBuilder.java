package ilog.views.chart.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the <code>&lt;area&gt;</code> tags of the HTML image map of a
 * chart, from the shapes of its data points and of its legend items as the
 * chart is currently laid out. The tags of the points drawn last come
 * first, since a browser takes the first area that contains a location.
 */
public class IlvImageMapBuilder {

    private IlvChart chart;

    /**
     * Creates a builder for the given chart.
     */
    public IlvImageMapBuilder(IlvChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the tags of the visible data points of the renderers that the
     * definition accepts, for the points that it gives attributes.
     */
    public String[] getRendererTags(IlvIMapDefinition definition) {
        List<String> tags = new ArrayList<String>();
        if (chart.is3D()) {
            Iterator<IlvIMapArea> iter = chart.get3DView().getScene().getImageMapTags(definition).iterator();
            while (iter.hasNext()) {
                tags.add(iter.next().getTag());
            }
            return tags.toArray(new String[tags.size()]);
        }
        chart.updateScalesIfNeeded();
        Rectangle plot = chart.getProjectorRect();
        int dx = 0;
        int dy = 0;
        if (definition.isChartOrigin()) {
            dx = chart.getChartArea().getX();
            dy = chart.getChartArea().getY();
        }
        for (int r = chart.getRendererCount() - 1; r >= 0; r--) {
            IlvChartRenderer renderer = chart.getRenderer(r);
            if (!renderer.isViewable() || !definition.mustGenerate(renderer)) {
                continue;
            }
            for (int d = renderer.getDataSetCount() - 1; d >= 0; d--) {
                IlvDataSet dataSet = renderer.getDataSet(d);
                for (int i = dataSet.size() - 1; i >= 0; i--) {
                    Shape shape = renderer.getItemShape(dataSet, i);
                    if (shape == null || !shape.intersects(plot)) {
                        continue;
                    }
                    IlvIMapAttributes attributes = definition.getAttributes(new IlvDataSetPoint(dataSet, i));
                    if (attributes == null) {
                        continue;
                    }
                    if (shape instanceof Rectangle2D) {
                        Rectangle rect = ((Rectangle2D) shape).createIntersection(plot).getBounds();
                        rect.translate(dx, dy);
                        tags.add(new IlvIMapArea(rect, attributes).getTag());
                    } else {
                        tags.add(new IlvIMapArea(shape, dx, dy, attributes).getTag());
                    }
                }
            }
        }
        return tags.toArray(new String[tags.size()]);
    }

    /**
     * Returns the tags of the legend items of the data sets of the renderers
     * that the definition accepts, for the data sets that it gives legend
     * attributes.
     */
    public String[] getLegendItemTags(IlvIMapDefinition definition) {
        List<String> tags = new ArrayList<String>();
        IlvLegend legend = chart.getLegend();
        if (legend == null) {
            return new String[0];
        }
        int dx = 0;
        int dy = 0;
        if (definition.isChartOrigin() && legend.getParent() == chart) {
            dx = legend.getX();
            dy = legend.getY();
        }
        for (int r = 0; r < chart.getRendererCount(); r++) {
            IlvChartRenderer renderer = chart.getRenderer(r);
            if (!definition.mustGenerate(renderer)) {
                continue;
            }
            for (int d = 0; d < renderer.getDataSetCount(); d++) {
                IlvDataSet dataSet = renderer.getDataSet(d);
                Rectangle rect = legend.getItemBounds(dataSet);
                IlvIMapAttributes attributes = (rect == null) ? null : definition.getLegendAttributes(dataSet);
                if (attributes != null) {
                    rect.translate(dx, dy);
                    tags.add(new IlvIMapArea(rect, attributes).getTag());
                }
            }
        }
        return tags.toArray(new String[tags.size()]);
    }
}
