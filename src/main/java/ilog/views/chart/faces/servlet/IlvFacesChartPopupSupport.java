package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.faces.dhtml.interactor.IlvChartObjectSelectedFinder;
import ilog.views.chart.servlet.IlvChartPopupMenuSupport;
import ilog.views.faces.IlvFacesUtil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * The popup menu support of the faces chart servlet. The menu factory gets
 * the session chart of the <code>facesComponentId</code> parameter and the
 * data point picked at the <code>x</code>, <code>y</code> parameters in an
 * image of <code>width</code> x <code>height</code> pixels, in the mode of
 * the <code>pickingMode</code> parameter (see
 * {@link IlvChartObjectSelectedFinder}).
 */
public class IlvFacesChartPopupSupport extends IlvChartPopupMenuSupport {

    /**
     * Creates the popup menu support of a faces chart servlet support.
     */
    public IlvFacesChartPopupSupport(IlvFacesChartServletSupport servletSupport) {
        super(servletSupport);
    }

    /**
     * Returns the session chart of the request, or <code>null</code>.
     */
    protected Object getGraphicComponent(HttpServletRequest request) {
        return IlvFacesUtil.getSessionAttribute("ILOGCharts_" + request.getParameter("facesComponentId"));
    }

    /**
     * Returns the data point picked in the session chart, or
     * <code>null</code>.
     * @exception ServletException if the location or the size is not a number.
     */
    protected Object getSelectedObject(HttpServletRequest request) throws ServletException {
        IlvChart chart = (IlvChart) getGraphicComponent(request);
        String[] args = new String[] {
            request.getParameter("x"), request.getParameter("y"),
            request.getParameter("width"), request.getParameter("height")
        };
        if (chart == null || args[0] == null || args[1] == null || args[2] == null || args[3] == null) {
            return null;
        }
        IlvChartObjectSelectedFinder finder = new IlvChartObjectSelectedFinder(request.getParameter("pickingMode"));
        try {
            synchronized (chart.getLock()) {
                return finder.computeObjectSelected(chart, args,
                                                    "ILOGCharts_" + request.getParameter("facesComponentId"));
            }
        } catch (NumberFormatException e) {
            throw new ServletException(e.getMessage(), e);
        }
    }
}
