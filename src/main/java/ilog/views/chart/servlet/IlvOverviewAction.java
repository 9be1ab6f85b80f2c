package ilog.views.chart.servlet;

import ilog.views.chart.IlvChart;

import javax.servlet.ServletException;

/**
 * The server action of an overview: <code>OverviewAction(x1,y1,x2,y2)</code>,
 * sent with a request of the overview image, gives two opposite corners of
 * the rectangle, in pixels of the overview image, that the user moved the
 * visible window to. The main chart then shows the data window of that
 * rectangle. The action runs in the rendering thread, once the overview is
 * laid out at the size of the requested image.
 */
public class IlvOverviewAction implements IlvChartServerAction {

    /**
     * Creates the action.
     */
    public IlvOverviewAction() {
    }

    /**
     * Sets the visible window of the main chart of the request from the
     * rectangle of the arguments in the overview.
     * @exception ServletException if the arguments are not four numbers.
     */
    public void actionPerformed(IlvChartServerActionEvent event) throws ServletException {
        IlvChartServletSupport support = (IlvChartServletSupport) event.getSource();
        IlvChart chart = support.getChart(new IlvServletRequestParameters(event.getRequest()));
        chart.zoom(IlvZoomAction.toDataWindow(event, event.getChart()), 0);
    }

    /**
     * Returns {@link IlvChartServerAction#RENDERING_THREAD}.
     */
    public int getExecutionThread() {
        return RENDERING_THREAD;
    }
}
