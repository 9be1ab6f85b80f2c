/*
 * Server action that handles a chart selection request from a faces page. From the parameters
 * after the first eight, it reads a method binding expression, a picking mode, a finder identifier
 * and, optionally, a value-change listeners binding. It resolves the selected chart object with a
 * chart object finder. It then wraps that object in a ValueChangeEvent whose source is a freshly
 * built select interactor attached to a new chart view. The event goes to the bound method and to
 * each listener, and any exception inside is printed and swallowed.
 */
package ilog.views.chart.faces.servlet;

import ilog.views.chart.faces.dhtml.component.internal.IlvChartFakeDHTMLView;
import ilog.views.chart.faces.dhtml.interactor.IlvChartObjectSelectedFinder;
import ilog.views.chart.faces.dhtml.interactor.internal.IlvChartFakeSelectInteractor;
import ilog.views.chart.servlet.IlvChartServerAction;
import ilog.views.chart.servlet.IlvChartServerActionEvent;
import ilog.views.faces.dhtml.IlvDHTMLConstants;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectInteractor;
import ilog.views.faces.internalutil.IlvJSFRuntimeUtil;

import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class IlvFacesChartSelectAction implements IlvChartServerAction,
        IlvDHTMLConstants {

    public static final String ACTION_NAME = "facesSelectAction";

    public void actionPerformed(IlvChartServerActionEvent event)
            throws ServletException {
        // The action's own parameters start at index 8: the method expression is at 8, the mode at
        // 9, the finder identifier at 10 and the listeners expression at 11.
        int base = 8;
        // At least ten parameters are required. With exactly ten, reading index 10 below throws,
        // and the outer catch prints the exception.
        if (ACTION_NAME.equals(event.getActionName())
                && event.getParameterCount() > (base + 1)) {
            try {
                HttpServletRequest request = event.getRequest();
                FacesContext ctx = FacesContext.getCurrentInstance();
                String methodName = event.getParameters()[base];
                String mode = event.getParameters()[base + 1];
                ValueChangeListener[] listeners = null;
                MethodBinding binding = null;
                // The listeners expression is optional and is used only when it is a value binding
                // expression; its value must be a ValueChangeListener array.
                if (event.getParameterCount() > (base + 3)
                        && IlvFacesChartServletSupport.isValueBindingExpression(
                                event.getParameters()[base + 3])) {
                    String listenersBindingExpr = event.getParameters()[base + 3];
                    ValueBinding listenersBinding = ctx.getApplication()
                            .createValueBinding(listenersBindingExpr);
                    if (listenersBinding != null) {
                        listeners = (ValueChangeListener[]) listenersBinding.getValue(ctx);
                    }
                }
                // A method string that is not a binding expression leaves binding null.
                if (IlvFacesChartServletSupport.isValueBindingExpression(methodName)) {
                    binding = ctx.getApplication().createMethodBinding(
                            methodName, new Class[] { ValueChangeEvent.class });
                }
                // With neither a method nor listeners to notify, nothing further is computed.
                if (binding == null && listeners == null) {
                    return;
                }

                IlvChartObjectSelectedFinder finder;
                String finderIdentifier = event.getParameters()[base + 2];
                // A plain identifier builds a new finder from the mode string. A binding
                // expression instead fetches a configured finder and overrides its mode.
                if (!IlvFacesChartServletSupport.isValueBindingExpression(finderIdentifier)) {
                    finder = new IlvChartObjectSelectedFinder(mode);
                } else {
                    try {
                        finder = (IlvChartObjectSelectedFinder) ctx
                                .getApplication()
                                .createValueBinding(finderIdentifier).getValue(
                                        ctx);
                        // This is a prefix test on the lower-cased mode: "Item_x" gives 1,
                        // "nearest_item" gives 3, and null or anything else gives 2.
                        if (mode != null
                                && mode
                                        .toLowerCase()
                                        .startsWith(
                                                "item")) {
                            finder
                                    .setMode(1);
                        } else if (mode != null
                                && mode
                                        .toLowerCase()
                                        .startsWith(
                                                "nearest_item")) {
                            finder
                                    .setMode(3);
                        } else {
                            finder
                                    .setMode(2);
                        }
                    } catch (Exception e) {
                        // If the lookup fails, yields null or yields another type, the code falls
                        // back to a new finder built from the mode.
                        finder = new IlvChartObjectSelectedFinder(mode);
                    }
                }

                // Compute the selected object
                String prefix = "ILOGCharts_"
                        + event.getRequest().getParameter(
                                "facesComponentId");
                // The prefix is "ILOGCharts_" followed by the facesComponentId request parameter,
                // e.g. "ILOGCharts_chart1". The finder receives it together with the chart and all
                // event parameters.
                Object object = finder.computeObjectSelected(event.getChart(),
                        event.getParameters(), prefix);

                // Now, build a fake ChartDHTMLView and a fake
                // ObjectSelectInteractor in order to call the method paramater
                IlvChartFakeDHTMLView component = new IlvChartFakeDHTMLView();
                // The event's source is the interactor, and its view carries this chart and the
                // component id from the request.
                component.setChart(event.getChart());
                component.setId(request
                        .getParameter("facesComponentId"));

                IlvObjectSelectInteractor interactor = new IlvChartFakeSelectInteractor();
                interactor.setView(component);
                interactor
                        .setInvocationContext(1);
                interactor.setObjectSelectedFinder(finder);
                // The old value is null and the new value is whatever object the finder returned.
                ValueChangeEvent e = new ValueChangeEvent(interactor, null,
                        object);
                // The method binding is skipped when the runtime code is 1; the listeners are
                // called either way.
                if (IlvJSFRuntimeUtil.getRuntime() != 1
                        && binding != null) {
                    binding.invoke(ctx, new Object[] { e });
                }
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].processValueChange(e);
                    }
                }
            } catch (Exception e) {
                // Errors raised inside are printed and not rethrown to the servlet caller.
                e.printStackTrace();
            }
        }
    }

    public int getExecutionThread() {
        return SERVLET_THREAD;
    }

}
