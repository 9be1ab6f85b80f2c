package ilog.views.chart.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartProjector;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;

import java.awt.Point;
import java.awt.Rectangle;

import javax.servlet.ServletException;

/**
 * The server action that zooms a chart on a rectangle of its image:
 * <code>zoomAction(x1,y1,x2,y2)</code>, two opposite corners of the
 * rectangle in pixels of the requested component. The chart then shows the
 * data window of the rectangle. The action runs in the rendering thread,
 * once the chart is laid out at the size of the requested image.
 */
public class IlvZoomAction implements IlvChartServerAction {

    /**
     * Creates the action.
     */
    public IlvZoomAction() {
    }

    /**
     * Zooms the chart of the request on the rectangle of the arguments.
     * @exception ServletException if the arguments are not four numbers.
     */
    public void actionPerformed(IlvChartServerActionEvent event) throws ServletException {
        IlvChart chart = event.getChart();
        chart.zoom(toDataWindow(event, chart), 0);
    }

    /**
     * Returns {@link IlvChartServerAction#RENDERING_THREAD}.
     */
    public int getExecutionThread() {
        return RENDERING_THREAD;
    }

    // The data window of the rectangle of the arguments, in the chart as it
    // is laid out for the request
    static IlvDataWindow toDataWindow(IlvChartServerActionEvent event, IlvChart chart)
        throws ServletException {
        double[] args = getArguments(event, 4);
        IlvServletRequestParameters parameters = new IlvServletRequestParameters(event.getRequest());
        Point p1;
        Point p2;
        try {
            p1 = IlvChartServletSupport.toChartArea(new Point((int) args[0], (int) args[1]), parameters, chart);
            p2 = IlvChartServletSupport.toChartArea(new Point((int) args[2], (int) args[3]), parameters, chart);
        } catch (IlvParameterException e) {
            throw new ServletException(e.getMessage(), e);
        }
        IlvChartProjector projector = chart.getProjector();
        Rectangle plot = chart.getProjectorRect();
        IlvDataInterval x = new IlvDataInterval();
        x.add(projector.toData(p1.x, chart.getXAxis(), plot));
        x.add(projector.toData(p2.x, chart.getXAxis(), plot));
        IlvDataInterval y = new IlvDataInterval();
        y.add(projector.toData(p1.y, chart.getYAxis(0), plot));
        y.add(projector.toData(p2.y, chart.getYAxis(0), plot));
        return new IlvDataWindow(x, y);
    }

    // The first count arguments of the action, as numbers
    static double[] getArguments(IlvChartServerActionEvent event, int count) throws ServletException {
        String[] parameters = event.getParameters();
        if (parameters.length < count) {
            throw new ServletException(event.getActionName() + " needs " + count + " arguments");
        }
        double[] args = new double[count];
        try {
            for (int i = 0; i < count; i++) {
                args[i] = Double.parseDouble(parameters[i]);
            }
        } catch (NumberFormatException e) {
            throw new ServletException(event.getActionName() + ": " + e.getMessage(), e);
        }
        return args;
    }
}
