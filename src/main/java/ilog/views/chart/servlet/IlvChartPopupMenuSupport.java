package ilog.views.chart.servlet;

import ilog.views.util.servlet.IlvPopupMenuServletSupport;

/**
 * The popup menu support of a chart servlet support.
 * @see IlvChartServletSupport#setPopupEnabled
 */
public class IlvChartPopupMenuSupport extends IlvPopupMenuServletSupport {

    private IlvChartServletSupport servletSupport;

    /**
     * Creates the popup menu support of the given chart servlet support.
     */
    public IlvChartPopupMenuSupport(IlvChartServletSupport servletSupport) {
        this.servletSupport = servletSupport;
    }

    /**
     * Returns the chart servlet support whose popup menus are answered.
     */
    protected IlvChartServletSupport getServletSupport() {
        return servletSupport;
    }
}
