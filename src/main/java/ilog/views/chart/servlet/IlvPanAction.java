package ilog.views.chart.servlet;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartProjector;

import java.awt.Rectangle;

import javax.servlet.ServletException;

/**
 * The server action that pans a chart: <code>panAction(dx,dy)</code>, the
 * move in pixels that the user dragged the image by (y grows downwards).
 * The visible window moves the other way, so that the data follows the
 * mouse. The action runs in the rendering thread, once the chart is laid
 * out at the size of the requested image.
 */
public class IlvPanAction implements IlvChartServerAction {

    /**
     * Creates the action.
     */
    public IlvPanAction() {
    }

    /**
     * Scrolls the chart of the request by the move of the arguments.
     * @exception ServletException if the arguments are not two numbers.
     */
    public void actionPerformed(IlvChartServerActionEvent event) throws ServletException {
        double[] move = IlvZoomAction.getArguments(event, 2);
        IlvChart chart = event.getChart();
        IlvChartProjector projector = chart.getProjector();
        Rectangle plot = chart.getProjectorRect();
        IlvAxis xAxis = chart.getXAxis();
        IlvAxis yAxis = chart.getYAxis(0);
        double dx = projector.toData(plot.x, xAxis, plot) - projector.toData(plot.x + move[0], xAxis, plot);
        double dy = projector.toData(plot.y, yAxis, plot) - projector.toData(plot.y + move[1], yAxis, plot);
        chart.scroll(dx, dy, 0);
    }

    /**
     * Returns {@link IlvChartServerAction#RENDERING_THREAD}.
     */
    public int getExecutionThread() {
        return RENDERING_THREAD;
    }
}
