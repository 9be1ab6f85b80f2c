package ilog.views.chart.servlet;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * A task of a servlet that may fail as a servlet does.
 * @see IlvServletUtil#invokeAndWait
 */
public interface IlvServletRunnable {

    /**
     * Runs the task.
     */
    void run() throws ServletException, IOException;
}
