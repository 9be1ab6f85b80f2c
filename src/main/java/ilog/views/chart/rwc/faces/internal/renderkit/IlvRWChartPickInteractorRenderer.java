package ilog.views.chart.rwc.faces.internal.renderkit;

import javax.faces.component.UIComponent;

/**
 * Renders a pick interactor as
 * <code>new IlvRWChartPickInteractor(chart, onpick)</code>; the
 * <code>onPick</code> attribute is the script run, with the picked
 * <code>item</code>, when the user clicks a data point.
 */
public class IlvRWChartPickInteractorRenderer extends IlvRWChartInteractorRenderer {

    /**
     * Returns the renderer type: the name of this class.
     */
    public static String getRendererType() {
        return IlvRWChartPickInteractorRenderer.class.getName();
    }

    /**
     * Returns <code>onPick</code>.
     */
    protected String getScriptAttribute() {
        return "onPick";
    }

    /**
     * Returns the creation of the client interactor.
     */
    protected String getJSCreation(UIComponent component, String chart, String callback) {
        return "new IlvRWChartPickInteractor(" + chart + ", " + callback + ")";
    }
}
