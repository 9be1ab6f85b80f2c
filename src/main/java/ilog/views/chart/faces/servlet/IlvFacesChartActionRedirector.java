package ilog.views.chart.faces.servlet;

import ilog.views.chart.servlet.IlvChartServerAction;
import ilog.views.chart.servlet.IlvChartServerActionEvent;

import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.servlet.ServletException;

/**
 * The <code>jsfAction</code> server action of the faces chart servlet:
 * <code>jsfAction(#{bean.method},...)</code> invokes a method of the
 * application that takes the {@link IlvChartServerActionEvent}, whose
 * parameters are the arguments of the action, the expression first. It
 * runs in the servlet thread, with the faces context of the request.
 */
public class IlvFacesChartActionRedirector implements IlvChartServerAction {

    /**
     * Creates the action.
     */
    public IlvFacesChartActionRedirector() {
    }

    /**
     * Invokes the method of the first argument with the event.
     * @exception ServletException if the first argument is not a method
     * binding expression of bean names or the method fails.
     */
    public void actionPerformed(IlvChartServerActionEvent event) throws ServletException {
        String[] args = event.getParameters();
        // An empty parameter list is rejected here, before args[0] is read.
        if (args.length == 0 || !IlvFacesChartServletSupport.isValueBindingExpression(args[0])) {
            throw new ServletException("jsfAction needs a method binding expression");
        }
        // The faces context is bound to the current thread, so this relies on running in the
        // servlet thread.
        FacesContext context = FacesContext.getCurrentInstance();
        try {
            MethodBinding method = context.getApplication().createMethodBinding(
                args[0], new Class[] { IlvChartServerActionEvent.class });
            method.invoke(context, new Object[] { event });
        } catch (EvaluationException e) {
            // Unwrapping the cause makes the servlet exception carry the method's own failure
            // rather than the evaluation wrapper.
            throw new ServletException(e.getMessage(), e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * Returns {@link IlvChartServerAction#SERVLET_THREAD}.
     */
    public int getExecutionThread() {
        // Keeps the action in the request thread, where FacesContext.getCurrentInstance refers to
        // this request.
        return SERVLET_THREAD;
    }
}
