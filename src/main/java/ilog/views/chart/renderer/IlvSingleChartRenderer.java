package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;

/**
 * A renderer that paints the data sets of its data source itself, rather
 * than through child renderers. Every renderer of this library is one: the
 * styling of a data set (its series style) applies to the single renderer
 * whose data source contains it.
 */
public abstract class IlvSingleChartRenderer extends IlvChartRenderer {
}
