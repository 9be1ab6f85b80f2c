package ilog.views.chart.faces.dhtml.component;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.interactor.IlvChartObjectSelectedFinder;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartContextualMenuRenderer;
import ilog.views.faces.dhtml.component.IlvFacesContextualMenu;

/**
 * The contextual menu of a chart view. Its object finder is an
 * {@link IlvChartObjectSelectedFinder}, by default in the nearest point
 * mode. Placed in an {@link ilog.views.chart.faces.component.IlvChartView},
 * it becomes the popup menu of the view.
 */
public class IlvChartFacesContextualMenu extends IlvFacesContextualMenu implements IlvChartConstants {

    /**
     * Returns the component type: the name of this class.
     */
    public static String getComponentType() {
        return IlvChartFacesContextualMenu.class.getName();
    }

    /**
     * Creates a menu.
     */
    public IlvChartFacesContextualMenu() {
        super(new IlvChartObjectSelectedFinder(null));
        setRendererType(IlvChartContextualMenuRenderer.getRendererType());
    }

    /**
     * Returns the component family: the name of this class.
     */
    public String getFamily() {
        return IlvChartFacesContextualMenu.class.getName();
    }
}
