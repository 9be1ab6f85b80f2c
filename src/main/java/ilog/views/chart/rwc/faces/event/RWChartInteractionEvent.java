package ilog.views.chart.rwc.faces.event;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

/**
 * The event of an interaction of the user with a data point of a rich web
 * client chart: the data point that was picked or highlighted, by the
 * identifier of its data set and its index.
 */
public class RWChartInteractionEvent extends ActionEvent {

    private String dataSetId;
    private int index;

    /**
     * Creates an event.
     * @param component the interactor component.
     * @param dataSetId the identifier of the data set of the point.
     * @param index the index of the point in its data set.
     */
    public RWChartInteractionEvent(UIComponent component, String dataSetId, int index) {
        super(component);
        this.dataSetId = dataSetId;
        this.index = index;
    }

    /**
     * Returns the identifier of the data set of the point.
     */
    public String getDataSetId() {
        return dataSetId;
    }

    /**
     * Returns the index of the point in its data set.
     */
    public int getIndex() {
        return index;
    }
}
