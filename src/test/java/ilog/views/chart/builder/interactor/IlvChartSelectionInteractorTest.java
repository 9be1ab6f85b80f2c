package ilog.views.chart.builder.interactor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ilog.views.builder.IlvBuilder;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.builder.IlvChartDesigner;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.IlvChartEventPanel;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

public class IlvChartSelectionInteractorTest {

    private IlvChartDocument doc;
    private IlvChartEventPanel panel;

    private Object clickAt(Component c, int x, int y) {
        Point p = SwingUtilities.convertPoint(c, x, y, panel);
        panel.getSelectionInteractor().mousePressed(
            new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                           InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false));
        return doc.getSelectionManager().getSelection();
    }

    @Test
    public void selectsScaleLegendAndRenderer() throws Exception {
        final JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(new MetalLookAndFeel());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                IlvBuilder builder = IlvChartDesigner.createDesigner(null);
                doc = (IlvChartDocument) builder.getApplication().getActiveDocument(false);
                frame[0] = builder.getFrame();
                frame[0].setVisible(true);
            }
        });
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    panel = doc.getChartView().getEventPanel();
                    IlvChart chart = doc.getChart();
                    Component area = chart.getChartArea();

                    Rectangle y = chart.getYScale(0).getBounds(null).getBounds();
                    assertSame(chart.getYScale(0), clickAt(area, y.x + 2, y.y + y.height / 2));

                    Component legend = chart.getLegend();
                    assertSame(chart.getLegend(), clickAt(legend, legend.getWidth() / 2, legend.getHeight() / 2));

                    IlvChartRenderer renderer = chart.getRenderer(0);
                    Rectangle item = renderer.getItemShape(renderer.getDataSet(0), 6).getBounds();
                    Object series = clickAt(area, (int) item.getCenterX(), (int) item.getCenterY());
                    assertTrue(String.valueOf(series), series instanceof IlvDataSetStyle);
                    Object point = clickAt(area, (int) item.getCenterX(), (int) item.getCenterY());
                    assertTrue(point instanceof IlvDataPointStyle && !(point instanceof IlvDataSetStyle));
                    assertSame(renderer.getDataSet(0), ((IlvDataPointStyle) point).getDataSet());
                }
            });
        } finally {
            frame[0].dispose();
        }
    }
}
