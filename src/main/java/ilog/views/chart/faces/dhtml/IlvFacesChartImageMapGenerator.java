package ilog.views.chart.faces.dhtml;

import ilog.views.chart.IlvChart;
import ilog.views.chart.servlet.IlvIMapDefinition;

/**
 * Gives the image map definition of a chart served by the faces chart
 * servlet. The <code>imapGenerator</code> request parameter names it: a
 * class with a public no-argument constructor, or a value binding
 * expression of bean names, <code>#{bean.property}</code>.
 */
public interface IlvFacesChartImageMapGenerator {

    /**
     * Returns the image map definition of a chart, or <code>null</code> for
     * the default one.
     */
    IlvIMapDefinition createImageMapDefinition(IlvChart chart);
}
