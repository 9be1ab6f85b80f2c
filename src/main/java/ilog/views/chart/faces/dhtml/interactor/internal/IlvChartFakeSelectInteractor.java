package ilog.views.chart.faces.dhtml.interactor.internal;

import ilog.views.faces.dhtml.interactor.IlvObjectSelectInteractor;

/**
 * The select interactor that the faces select action builds, outside any
 * page, as the source of the selection event.
 */
public class IlvChartFakeSelectInteractor extends IlvObjectSelectInteractor {

    /**
     * Creates the interactor.
     */
    public IlvChartFakeSelectInteractor() {
    }
}
