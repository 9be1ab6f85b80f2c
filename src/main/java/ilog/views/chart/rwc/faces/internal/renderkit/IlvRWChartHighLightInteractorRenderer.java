package ilog.views.chart.rwc.faces.internal.renderkit;

import ilog.views.chart.rwc.faces.component.IlvRWChartHighLightInteractor;

import javax.faces.component.UIComponent;

/**
 * Renders a highlight interactor as
 * <code>new IlvRWChartHighLightInteractor(chart, mode, onhighlight)</code>;
 * the <code>onHighlight</code> attribute is the script run, with the
 * <code>item</code> and whether it is highlighted (<code>on</code>), when
 * the mouse enters or leaves a data point.
 */
public class IlvRWChartHighLightInteractorRenderer extends IlvRWChartInteractorRenderer {

    /**
     * Returns the renderer type: the name of this class.
     */
    public static String getRendererType() {
        return IlvRWChartHighLightInteractorRenderer.class.getName();
    }

    /**
     * Returns <code>onHighlight</code>.
     */
    protected String getScriptAttribute() {
        return "onHighlight";
    }

    /**
     * Returns the creation of the client interactor.
     */
    protected String getJSCreation(UIComponent component, String chart, String callback) {
        int mode = ((IlvRWChartHighLightInteractor) component).getHighlightMode();
        return "new IlvRWChartHighLightInteractor(" + chart + ", " + mode + ", " + callback + ")";
    }
}
