package ilog.views.chart.renderer;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.styling.IlvDataSetStyle;

/**
 * The renderer of the data sets of a combo chart
 * (<code>renderingType: COMBO</code>) that have no rendering type of their
 * own: they are drawn as polylines. The data sets whose series style gives
 * a rendering type are drawn by a renderer of that type.
 */
public class IlvComboChartRenderer extends IlvPolylineChartRenderer {

    /**
     * The data set property holding the rendering type of its series
     * style, as an <code>Integer</code>.
     */
    public static final Object TYPE_PROPERTY = IlvComboChartRenderer.class;

    /**
     * Returns the rendering type a data set is drawn with in a combo chart:
     * the rendering type of its series style
     * ({@link IlvDataSetStyle#getRenderingType}), or <code>POLYLINE</code>
     * (5) if it has none.
     */
    public static int getType(IlvDataSet dataSet) {
        Object type = dataSet.getProperty(TYPE_PROPERTY);
        int value = (type instanceof Integer) ? ((Integer) type).intValue() : -1;
        return (value >= 0) ? value : 5;
    }
}
