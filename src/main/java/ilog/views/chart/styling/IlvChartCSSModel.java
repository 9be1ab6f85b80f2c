package ilog.views.chart.styling;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.IlvScale;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.model.IlvDefaultCSSNode;

import java.util.Iterator;

/**
 * The CSS model of the objects of a chart, each node standing for a bean
 * that the chart's style sheets style:
 * <pre>
 * chart                          the chart
 *   chartArea                    its chart area
 *   chartLegend                  its legend, if any
 *   chartScale[axisIndex='-1']   the x scale, with its axis:
 *     axis[axisIndex='-1']
 *   chartScale[axisIndex='i']    the scale of the y axis i, with its axis:
 *     axis[axisIndex='i']
 *   chartGrid[axisIndex='-1']    the grid of the x axis
 *   chartGrid[axisIndex='i']     the grid of the y axis i
 *   chartRenderer                each renderer
 *   chart3DView                  its 3D view
 * </pre>
 * The data sets are styled through their own model
 * ({@link IlvDataSetStyle#getCSSModel}), whose parent is the root of this
 * one. {@link #customize} styles all these beans.
 */
public class IlvChartCSSModel extends IlvDefaultCSSModel {

    /**
     * Creates the CSS model of the chart of a styling support; the support
     * styles the beans, and the CSS models of the data sets look in this
     * model for their ancestors.
     */
    public IlvChartCSSModel(IlvStylingSupport support) {
        super(support);
        IlvChart chart = support.getChart();
        IlvDefaultCSSNode root = new IlvDefaultCSSNode(chart, null, "chart");
        root.addChild(new IlvDefaultCSSNode(chart.getChartArea(), null, "chartArea"));
        if (chart.getLegend() != null) {
            root.addChild(new IlvDefaultCSSNode(chart.getLegend(), null, "chartLegend"));
        }
        addScale(root, chart.getXScale(), chart.getXAxis(), -1);
        for (int i = 0; i < chart.getYAxisCount(); i++) {
            addScale(root, chart.getYScale(i), chart.getYAxis(i), i);
        }
        addGrid(root, chart.getXGrid(), -1);
        for (int i = 0; i < chart.getYAxisCount(); i++) {
            addGrid(root, chart.getYGrid(i), i);
        }
        for (Iterator i = chart.getAllRendererIterator(); i.hasNext();) {
            root.addChild(new IlvDefaultCSSNode(i.next(), null, "chartRenderer"));
        }
        root.addChild(new IlvDefaultCSSNode(chart.get3DView(), null, "chart3DView"));
        setRoot(root);
        support.cssModel = this;
        support.cssModelTarget = root;
    }

    private static void addGrid(IlvDefaultCSSNode root, IlvGrid grid, int axisIndex) {
        IlvDefaultCSSNode gridNode = new IlvDefaultCSSNode(grid, null, "chartGrid");
        gridNode.setAttribute("axisIndex", new Integer(axisIndex));
        root.addChild(gridNode);
    }

    private static void addScale(IlvDefaultCSSNode root, IlvScale scale, IlvAxis axis, int axisIndex) {
        if (scale == null) {
            return;
        }
        Integer index = new Integer(axisIndex);
        IlvDefaultCSSNode scaleNode = new IlvDefaultCSSNode(scale, null, "chartScale");
        scaleNode.setAttribute("axisIndex", index);
        IlvDefaultCSSNode axisNode = new IlvDefaultCSSNode(axis, null, "axis");
        axisNode.setAttribute("axisIndex", index);
        scaleNode.addChild(axisNode);
        root.addChild(scaleNode);
    }
}
