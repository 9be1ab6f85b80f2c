package ilog.views.chart.servlet;

import ilog.views.chart.IlvChart;

import java.util.EventObject;

import javax.servlet.http.HttpServletRequest;

/**
 * The event given to a server action: the request, the chart, and the name
 * and arguments of the action.
 */
public class IlvChartServerActionEvent extends EventObject {

    private transient HttpServletRequest request;
    private transient IlvChart chart;
    private String actionName;
    private String[] parameters;

    /**
     * Creates an event.
     * @param source the servlet support running the action.
     * @param request the request.
     * @param chart the chart of the request.
     * @param actionName the name of the action.
     * @param parameters the arguments of the action.
     */
    public IlvChartServerActionEvent(Object source, HttpServletRequest request, IlvChart chart,
                                     String actionName, String[] parameters) {
        super(source);
        this.request = request;
        this.chart = chart;
        this.actionName = actionName;
        this.parameters = parameters;
    }

    /**
     * Returns the request.
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * Returns the chart of the request.
     */
    public IlvChart getChart() {
        return chart;
    }

    /**
     * Returns the name of the action.
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * Returns the arguments of the action.
     */
    public String[] getParameters() {
        return parameters;
    }

    /**
     * Returns the number of arguments of the action.
     */
    public int getParameterCount() {
        return parameters.length;
    }
}
