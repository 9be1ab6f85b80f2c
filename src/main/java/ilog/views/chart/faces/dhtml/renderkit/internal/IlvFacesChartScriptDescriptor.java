package ilog.views.chart.faces.dhtml.renderkit.internal;

import ilog.views.faces.dhtml.renderkit.IlvScriptDescriptor;

/**
 * The script of the client objects of the chart faces components: the
 * faces resource <code>chart/IlvFacesChart.js</code> of the library
 * <code>jviews</code>.
 */
public final class IlvFacesChartScriptDescriptor extends IlvScriptDescriptor {

    /** The descriptor. */
    public static final IlvFacesChartScriptDescriptor instance = new IlvFacesChartScriptDescriptor();

    private IlvFacesChartScriptDescriptor() {
        super("jviews", new String[] { "chart/IlvFacesChart.js" });
    }
}
