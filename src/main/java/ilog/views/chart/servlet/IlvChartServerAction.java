package ilog.views.chart.servlet;

import java.util.EventListener;

import javax.servlet.ServletException;

/**
 * An action that a chart servlet runs on the chart when a request names it
 * in its <code>action</code> parameter.
 * @see IlvChartServletSupport#addServerAction
 */
public interface IlvChartServerAction extends EventListener {

    /**
     * The execution thread that paints the chart: the event thread, or the
     * request thread when the chart does not use the event thread. The
     * action then runs once the requested visible window is set.
     */
    int RENDERING_THREAD = 1;

    /**
     * The execution thread of the servlet: the action runs as soon as the
     * request is received, before anything else.
     */
    int SERVLET_THREAD = 2;

    /**
     * Runs the action, holding the lock of the chart.
     * @exception ServletException if the action fails.
     */
    void actionPerformed(IlvChartServerActionEvent event) throws ServletException;

    /**
     * Returns the thread in which the action runs: {@link #RENDERING_THREAD}
     * or {@link #SERVLET_THREAD}.
     */
    int getExecutionThread();
}
