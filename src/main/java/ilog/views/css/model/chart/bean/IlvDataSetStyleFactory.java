package ilog.views.css.model.chart.bean;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.styling.IlvDataSetStyle;

/**
 * Creates the series style beans that a style sheet editor shows.
 */
public final class IlvDataSetStyleFactory {

    private IlvDataSetStyleFactory() {
    }

    /**
     * Creates a series style bean with the style properties of all the
     * renderers. An {@link IlvDataSetStyle} has them all: colours, stroke,
     * name, marker size and rendering type.
     * @param chart the chart of the data set, or <code>null</code>.
     * @param dataSet the data set, or <code>null</code> for a bean that only
     * shows the style a rule gives: its data set is then an unnamed one
     * outside the chart, which the general <code>series</code> rule matches.
     */
    public static IlvDataSetStyle createUniversalDataSetStyleBean(IlvChart chart, IlvDataSet dataSet) {
        return new IlvDataSetStyle(dataSet != null ? dataSet : new IlvDefaultDataSet(null, new double[0]));
    }
}
