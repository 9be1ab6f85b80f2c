package ilog.views.chart.faces.dhtml.interactor;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDefaultChartDataPicker;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectedFinder;

import java.awt.Rectangle;

/**
 * Finds the data point that a user selects in the image of a chart. The
 * mode tells how: 1, <code>item</code>, the point whose item contains the
 * location; 3, <code>nearest_item</code>, the point nearest to the
 * location, whatever the distance; 2, <code>nearest_point</code> (the
 * default), the point nearest to the location within 10 pixels.
 */
public class IlvChartObjectSelectedFinder extends IlvObjectSelectedFinder {

    // The largest distance, in pixels, of a point found in the nearest point mode
    private static final int PICK_DISTANCE = 10;

    private int mode;

    /**
     * Creates a finder.
     * @param mode the name of the mode: a name starting with
     * <code>item</code> or <code>nearest_item</code>, ignoring case, gives
     * these modes; another name or <code>null</code> gives the nearest
     * point mode.
     */
    public IlvChartObjectSelectedFinder(String mode) {
        String name = (mode == null) ? "" : mode.toLowerCase();
        if (name.startsWith("item")) {
            this.mode = 1;
        } else if (name.startsWith("nearest_item")) {
            this.mode = 3;
        } else {
            this.mode = 2;
        }
    }

    /**
     * Sets the mode: 1 (item), 2 (nearest point) or 3 (nearest item).
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the name of the mode: <code>item</code>,
     * <code>nearest_item</code> or <code>nearest_point</code>.
     */
    public String getModeName() {
        switch (mode) {
        case 1:
            return "item";
        case 3:
            return "nearest_item";
        default:
            return "nearest_point";
        }
    }

    /**
     * Returns the data point that a user selects in the image of a chart.
     * The chart is laid out at the size of the image for the time of the
     * search; the caller holds the lock of the chart.
     * @param chart the chart.
     * @param args the location and the image, as the client sends them:
     * x and y of the location in the image, width and height of the image,
     * then, optionally, the visible window of the image (x min, x max,
     * y min, y max), which the chart is given if they are numbers.
     * @param sessionPrefix the prefix of the session keys of the chart; this
     * finder needs no other session object.
     * @return an {@link IlvDataSetPoint}, or <code>null</code> if there is
     * none at the location.
     * @exception NumberFormatException if the location or the size is not a
     * number.
     */
    public Object computeObjectSelected(IlvChart chart, String[] args, String sessionPrefix) {
        int x = (int) Double.parseDouble(args[0]);
        int y = (int) Double.parseDouble(args[1]);
        int width = (int) Double.parseDouble(args[2]);
        int height = (int) Double.parseDouble(args[3]);
        if (args.length >= 8) {
            setVisibleWindow(chart, args);
        }
        IlvChart.IlvChartPaintContext context = new IlvChart.IlvChartPaintContext(width, height, chart);
        chart.startSession(context);
        try {
            Rectangle area = context.getDrawRect();
            return find(chart, x - area.x, y - area.y);
        } finally {
            chart.endSession(context);
        }
    }

    // The point at a location of the chart area
    private IlvDataSetPoint find(IlvChart chart, int x, int y) {
        if (mode == 1) {
            IlvDataSetPoint found = null;
            for (int i = 0; i < chart.getRendererCount(); i++) {
                IlvChartRenderer renderer = chart.getRenderer(i);
                if (!renderer.isViewable()) {
                    continue;
                }
                for (int j = 0; j < renderer.getDataSetCount(); j++) {
                    IlvDataSet dataSet = renderer.getDataSet(j);
                    for (int k = 0; k < dataSet.size(); k++) {
                        // The last item drawn is on top
                        if (renderer.getItemShape(dataSet, k).contains(x, y)) {
                            found = new IlvDataSetPoint(dataSet, k);
                        }
                    }
                }
            }
            return found;
        }
        int distance = (mode == 3) ? Integer.MAX_VALUE : PICK_DISTANCE;
        return chart.getNearestItem(new IlvDefaultChartDataPicker(x, y, distance), null);
    }

    private static void setVisibleWindow(IlvChart chart, String[] args) {
        try {
            IlvDataInterval xRange = new IlvDataInterval(Double.parseDouble(args[4]), Double.parseDouble(args[5]));
            IlvDataInterval yRange = new IlvDataInterval(Double.parseDouble(args[6]), Double.parseDouble(args[7]));
            if (!xRange.equals(chart.getXAxis().getVisibleRange())
                || !yRange.equals(chart.getYAxis(0).getVisibleRange())) {
                chart.zoom(new IlvDataWindow(xRange, yRange), 0);
            }
        } catch (NumberFormatException e) {
            // no visible window: keep the one of the chart
        }
    }
}
