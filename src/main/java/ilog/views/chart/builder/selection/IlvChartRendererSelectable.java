package ilog.views.chart.builder.selection;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * The selectable of a series of a renderer, or of one point of it: its
 * target is the series style ({@link IlvDataSetStyle}) or the point style
 * ({@link IlvDataPointStyle}).
 */
public class IlvChartRendererSelectable extends IlvChartSelectable {

    private final IlvChartRenderer renderer;
    private final IlvDataSet dataSet;
    private final int index;

    /**
     * Creates the selectable of a styled series or point.
     * @param renderer the renderer drawing the series
     * @param style the series style, or the style of a point of the series
     */
    public IlvChartRendererSelectable(IlvChartRenderer renderer, IlvDataPointStyle style) {
        super(style);
        this.renderer = renderer;
        this.dataSet = style.getDataSet();
        this.index = (style instanceof IlvDataSetStyle) ? -1 : indexOf(renderer.getChart(), style);
    }

    /**
     * Creates the selectable of the series of a display point, or of the
     * point itself.
     * @param point the point picked
     * @param pointSelected <code>true</code> for the point (the series was
     * selected before), <code>false</code> for the series
     */
    public IlvChartRendererSelectable(IlvDisplayPoint point, boolean pointSelected) {
        super(pointSelected ? pointStyle(point) : seriesStyle(point));
        this.renderer = point.getRenderer();
        this.dataSet = point.dataSet;
        this.index = pointSelected ? point.index : -1;
    }

    private static IlvDataSetStyle seriesStyle(IlvDisplayPoint point) {
        return IlvDataSetStyle.get(point.getRenderer().getChart(), point.dataSet);
    }

    // The style of the point, created if it has none
    private static IlvDataPointStyle pointStyle(IlvDisplayPoint point) {
        IlvDataSetStyle seriesStyle = seriesStyle(point);
        IlvDataPointStyle style = seriesStyle.getPointStyle(point.index);
        if (style == null) {
            style = new IlvDataPointStyle(point.dataSet);
            seriesStyle.getPointStyles().put(point.index, style);
            point.dataSet.putProperty(style, new Integer(point.index), false);
        }
        return style;
    }

    private static int indexOf(IlvChart chart, IlvDataPointStyle style) {
        IlvDataSetStyle seriesStyle = IlvDataSetStyle.get(chart, style.getDataSet());
        for (int i = 0; seriesStyle != null && i < style.getDataSet().size(); i++) {
            if (seriesStyle.getPointStyle(i) == style) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the renderer drawing the series.
     */
    public IlvChartRenderer getRenderer() {
        return renderer;
    }

    public Component getComponent() {
        return renderer.getChart().getChartArea();
    }

    /**
     * Returns the bounds of the point, or of all the points of the series.
     */
    public Rectangle getBounds() {
        if (index >= 0) {
            return renderer.getItemShape(dataSet, index).getBounds();
        }
        Rectangle r = null;
        for (int i = 0; i < dataSet.size(); i++) {
            Rectangle item = renderer.getItemShape(dataSet, i).getBounds();
            if (r == null) {
                r = item;
            } else {
                r.add(item);
            }
        }
        return r;
    }
}
