package ilog.views.chart.rwc.faces.component;

import ilog.views.chart.rwc.faces.IlvRWChartConstants;
import ilog.views.chart.rwc.faces.internal.renderkit.IlvRWChartPickInteractorRenderer;

import javax.faces.component.UICommand;

/**
 * The pick interactor of a rich web client chart. When the user clicks a
 * data point, the client runs the <code>onPick</code> script and, if the
 * interactor has an action or action listeners, posts the form: the
 * interactor then fires an
 * {@link ilog.views.chart.rwc.faces.event.RWChartInteractionEvent} like a
 * command. The <code>for</code> attribute is the id of the SVG element of
 * the chart.
 */
public class IlvRWChartPickInteractor extends UICommand implements IlvRWChartConstants {

    /**
     * Returns the component type: the name of this class.
     */
    public static String getComponentType() {
        return IlvRWChartPickInteractor.class.getName();
    }

    /**
     * Creates an interactor.
     */
    public IlvRWChartPickInteractor() {
        setRendererType(IlvRWChartPickInteractorRenderer.getRendererType());
    }

    /**
     * Returns the component family: the name of this class.
     */
    public String getFamily() {
        return IlvRWChartPickInteractor.class.getName();
    }
}
