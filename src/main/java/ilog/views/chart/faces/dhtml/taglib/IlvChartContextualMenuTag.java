/*
 * Tag handler that pairs the chart contextual menu component type with its chart renderer. It
 * carries a pickingMode attribute, which it maps to a numeric mode on the object finder.
 */
package ilog.views.chart.faces.dhtml.taglib;

import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.component.IlvChartFacesContextualMenu;
import ilog.views.chart.faces.dhtml.interactor.IlvChartObjectSelectedFinder;
import ilog.views.chart.faces.dhtml.renderkit.IlvChartContextualMenuRenderer;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectedFinder;
import ilog.views.faces.taglib.IlvContextualMenuTag;

public class IlvChartContextualMenuTag extends IlvContextualMenuTag implements
        IlvChartConstants {

    private String pickingMode;

    public String getComponentType() {
        return IlvChartFacesContextualMenu.getComponentType();
    }

    public String getRendererType() {
        return IlvChartContextualMenuRenderer.getRendererType();
    }

    protected void configureObjectFinder(IlvObjectSelectedFinder finder) {
        String mode = getPickingMode();
        // The cast runs before the null check, so a finder that is not a chart finder throws
        // ClassCastException even when no picking mode is set.
        IlvChartObjectSelectedFinder chartFinder = (IlvChartObjectSelectedFinder) finder;
        if (mode != null) {
            // Uses the renderer's mapping: case-insensitive "item" gives 1, "nearest_item" gives
            // 3, and anything else gives 2. A null pickingMode leaves the finder unchanged.
            if ("item".equalsIgnoreCase(mode)) {
                chartFinder.setMode(1);
            } else if ("nearest_item".equalsIgnoreCase(mode)) {
                chartFinder
                        .setMode(3);
            } else {
                chartFinder.setMode(2);
            }
        }
    }

    public String getPickingMode() {
        return pickingMode;
    }

    public void setPickingMode(String mode) {
        this.pickingMode = mode;
    }
}
