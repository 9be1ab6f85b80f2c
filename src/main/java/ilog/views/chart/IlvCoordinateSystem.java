package ilog.views.chart;

/**
 * The pair of axes that positions the data of a renderer: the x axis and one y axis.
 */
public class IlvCoordinateSystem {
    private IlvAxis xAxis;
    private IlvAxis yAxis;

    IlvCoordinateSystem(IlvAxis xAxis, IlvAxis yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    /**
     * Returns the x axis.
     */
    public IlvAxis getXAxis() {
        return xAxis;
    }

    /**
     * Returns the y axis.
     */
    public IlvAxis getYAxis() {
        return yAxis;
    }

    /**
     * Returns the data window made of the visible ranges of the two axes.
     */
    public IlvDataWindow getVisibleWindow() {
        return new IlvDataWindow(xAxis.getVisibleRange(), yAxis.getVisibleRange());
    }
}
