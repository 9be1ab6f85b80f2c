package ilog.views.chart.rwc.faces.component;

import ilog.views.chart.rwc.faces.IlvRWChartConstants;
import ilog.views.chart.rwc.faces.internal.renderkit.IlvRWChartHighLightInteractorRenderer;

import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;

/**
 * The highlight interactor of a rich web client chart. When the mouse
 * enters a data point, the client highlights it, or its whole data set in
 * the series mode, runs the <code>onHighlight</code> script and, if the
 * interactor has an action or action listeners, posts the form: the
 * interactor then fires an
 * {@link ilog.views.chart.rwc.faces.event.RWChartInteractionEvent} like a
 * command. The <code>for</code> attribute is the id of the SVG element of
 * the chart.
 */
public class IlvRWChartHighLightInteractor extends UICommand implements IlvRWChartConstants {

    private int highlightMode;

    /**
     * Returns the component type: the name of this class.
     */
    public static String getComponentType() {
        return IlvRWChartHighLightInteractor.class.getName();
    }

    /**
     * Creates an interactor that highlights data points.
     */
    public IlvRWChartHighLightInteractor() {
        setRendererType(IlvRWChartHighLightInteractorRenderer.getRendererType());
    }

    /**
     * Returns the component family: the name of this class.
     */
    public String getFamily() {
        return IlvRWChartHighLightInteractor.class.getName();
    }

    /**
     * Returns the highlight mode: 0 to highlight a data point, 1 to
     * highlight all the points of its data set.
     */
    public int getHighlightMode() {
        return highlightMode;
    }

    /**
     * Sets the highlight mode: 0 to highlight a data point, 1 to highlight
     * all the points of its data set.
     */
    public void setHighlightMode(int highlightMode) {
        this.highlightMode = highlightMode;
    }

    /** {@inheritDoc} */
    public Object saveState(FacesContext context) {
        return new Object[] { super.saveState(context), Integer.valueOf(highlightMode) };
    }

    /** {@inheritDoc} */
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        highlightMode = ((Integer) values[1]).intValue();
    }
}
