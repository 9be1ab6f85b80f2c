/*
 * Builds a polyline chart of an 11-point zigzag, sizes and lays it out, then drives the zoom, pan
 * and point-edit interactors by dispatching synthetic mouse events straight to the chart area. The
 * helpers px and py project data values to display pixels through the chart projector, so each
 * gesture aims at data positions rather than fixed pixels. The helper pixel gives the data size of
 * one pixel, which the assertions use as their tolerance. Each test installs a single interactor
 * before sending events, and setUp must lay the chart out before any projection is done.
 */
package ilog.views.chart.interactor;

import static org.junit.Assert.assertEquals;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * Sends synthetic mouse events to the chart area and checks what the
 * interactors the customizer installs do.
 */
public class IlvChartInteractorsTest {

    private IlvChart chart;
    private IlvDefaultDataSet data;
    private Component area;

    @Before
    public void setUp() {
        // The values alternate in sign: 0, -1, 2, -3, 4, -5, 6, -7, 8, -9, 10. So point 4 is at
        // (4, 4) and point 3 is at (3, -3), which the edit test relies on.
        double[] y = new double[11];
        for (int i = 0; i < y.length; i++) {
            y[i] = i % 2 == 0 ? i : -i;
        }
        data = new IlvDefaultDataSet("Zigzag", y);
        chart = new IlvChart();
        IlvPolylineChartRenderer lines = new IlvPolylineChartRenderer();
        lines.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { data }));
        chart.addRenderer(lines);
        // Sizing and laying out give the chart area and projector rectangle a real size, without
        // which px, py and pixel would project onto an empty rectangle.
        chart.setSize(600, 400);
        chart.doLayout();
        area = chart.getChartArea();
    }

    private void mouse(int id, int x, int y, int modifiers) {
        // dispatchEvent delivers the event synchronously to the area's listeners, so the
        // interactor has acted by the time this returns.
        area.dispatchEvent(new MouseEvent(area, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
                                          MouseEvent.BUTTON1));
    }

    private void drag(int x1, int y1, int x2, int y2) {
        int down = InputEvent.BUTTON1_DOWN_MASK;
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, down);
        // A midpoint drag gives the interactor a motion between press and release; dragging from
        // (100, 50) to (200, 150) passes through (150, 100). The release carries no button mask
        // because the button is already up.
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, down);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, down);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0);
    }

    private int px(double x) {
        // Rounding to the nearest pixel adds up to half a pixel of error, which is why the
        // assertions allow tolerances.
        return (int) Math.round(chart.getProjector().toDisplay(x, chart.getXAxis(), chart.getProjectorRect()));
    }

    private int py(double y) {
        return (int) Math.round(chart.getProjector().toDisplay(y, chart.getYAxis(0), chart.getProjectorRect()));
    }

    // The data value size of one pixel along an axis
    private double pixel(IlvAxis axis) {
        Rectangle plot = chart.getProjectorRect();
        double length = axis.getVisibleMax() - axis.getVisibleMin();
        // If the visible x range is 0..10 over a 500-pixel-wide plot, one pixel is 0.02 data
        // units.
        return length / (axis.isXAxis() ? plot.width : plot.height);
    }

    private void install(IlvChartInteractor interactor) {
        // setInteractors replaces the whole set, so only the given interactor reacts to the
        // events.
        chart.setInteractors(new IlvChartInteractor[] { interactor });
    }

    @Test
    public void theZoomRectangleBecomesTheVisibleRanges() {
        install(new IlvChartZoomInteractor());
        // The drag runs from data (2, 6) to (7, -4), which is top-left to bottom-right on screen.
        // The tolerances of 0.05 and 0.1 absorb the pixel rounding.
        drag(px(2), py(6), px(7), py(-4));
        IlvAxis x = chart.getXAxis();
        IlvAxis y = chart.getYAxis(0);
        assertEquals(2, x.getVisibleMin(), 0.05);
        assertEquals(7, x.getVisibleMax(), 0.05);
        assertEquals(-4, y.getVisibleMin(), 0.1);
        assertEquals(6, y.getVisibleMax(), 0.1);
    }

    @Test
    public void panningKeepsTheGrabbedValuesUnderTheMouse() {
        install(new IlvChartPanInteractor());
        IlvAxis x = chart.getXAxis();
        IlvAxis y = chart.getYAxis(0);
        double xLength = x.getVisibleMax() - x.getVisibleMin();
        // The grab point is data (5, 0); after a drag of 100 pixels right and 50 pixels down, the
        // same values must be found under the new mouse position.
        int x0 = px(5);
        int y0 = py(0);
        drag(x0, y0, x0 + 100, y0 + 50);
        Rectangle plot = chart.getProjectorRect();
        assertEquals(5, chart.getProjector().toData(x0 + 100, x, plot), 2 * pixel(x));
        assertEquals(0, chart.getProjector().toData(y0 + 50, y, plot), 2 * pixel(y));
        // A pan only translates the view, so the visible length must be unchanged up to
        // floating-point noise.
        assertEquals(xLength, x.getVisibleMax() - x.getVisibleMin(), 1e-9);
    }

    @Test
    public void editingMovesThePointOnTheRelease() {
        install(new IlvChartEditPointInteractor());
        int x = px(4);
        int down = InputEvent.BUTTON1_DOWN_MASK;
        // The press lands on point 4 and the drag moves 30 pixels right and down to the height of
        // value 1.
        mouse(MouseEvent.MOUSE_PRESSED, x, py(4), down);
        mouse(MouseEvent.MOUSE_DRAGGED, x + 30, py(1), down);
        assertEquals(4, data.getYData(4), 0); // not opaque: nothing yet
        mouse(MouseEvent.MOUSE_RELEASED, x + 30, py(1), 0);
        assertEquals(1, data.getYData(4), 2 * pixel(chart.getYAxis(0)));
        assertEquals(4, data.getXData(4), 0); // x edit not allowed

        // a press away from the points edits nothing
        double y3 = data.getYData(3);
        // The press at x 2.5 and y 8 lies between points 2 and 3 and far from both, so the
        // vertical drag must not move point 3.
        drag(px(2.5), py(8), px(2.5), py(-8));
        assertEquals(y3, data.getYData(3), 0);
    }
}
