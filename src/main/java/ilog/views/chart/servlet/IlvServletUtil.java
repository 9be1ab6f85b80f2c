package ilog.views.chart.servlet;

import java.awt.EventQueue;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;

/**
 * Runs servlet tasks on the event dispatch thread.
 */
final class IlvServletUtil {

    private IlvServletUtil() {
    }

    /**
     * Runs a task on the event dispatch thread, directly if it is the
     * current thread, and waits for it. The exceptions of the task are
     * thrown again in the calling thread.
     */
    static void invokeAndWait(final IlvServletRunnable runnable) throws ServletException, IOException {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
            return;
        }
        final Exception[] failure = new Exception[1];
        try {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } catch (ServletException e) {
                        failure[0] = e;
                    } catch (IOException e) {
                        failure[0] = e;
                    }
                }
            });
        } catch (InterruptedException e) {
            throw new ServletException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new ServletException(cause);
        }
        if (failure[0] instanceof ServletException) {
            throw (ServletException) failure[0];
        }
        if (failure[0] instanceof IOException) {
            throw (IOException) failure[0];
        }
    }
}
