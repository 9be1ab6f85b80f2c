/*
 * Serves one bar chart of six fixed sales values by handing each GET or POST to a chart servlet
 * support. init builds the support, links it to this servlet and gives it the servlet's init
 * parameters. A request the support reports as unhandled gets a 400 response. The image map gives
 * each bar a link back to this servlet that asks for a map narrowed to that bar's x range.
 */
package example;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.servlet.IlvChartServletSupport;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;
import ilog.views.chart.servlet.IlvServletParameters;
import ilog.views.chart.servlet.IlvServletRequestParameters;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The chart servlet of the web example. It serves a bar chart as an image
 * (<code>request=image</code>), as an HTML image map whose areas zoom on
 * a bar (<code>request=imagemap</code>) and its capabilities
 * (<code>request=capabilities</code>).
 */
public class ChartServlet extends HttpServlet {
    private IlvChartServletSupport support;

    /**
     * Runs once before any request, so support is set before doGet uses it.
     */
    public void init() throws ServletException {
        support = new ChartSupport();
        support.setServlet(this);
        support.setConfigParameters(new IlvServletParameters(getServletConfig()));
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        // A false result means the support wrote no answer, so the servlet sends 400 Bad Request
        // itself.
        if (!support.handleRequest(request, response)) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown request");
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        // POST is answered exactly like GET.
        doGet(request, response);
    }

    // One chart for every request, painted in the request thread
    static class ChartSupport extends IlvChartServletSupport {
        /**
         * One chart per support instance, returned for every request whatever its parameters.
         */
        private IlvChart chart = new IlvChart();

        ChartSupport() {
            IlvBarChartRenderer renderer = new IlvBarChartRenderer();
            renderer.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] {
                new IlvDefaultDataSet("Sales", new double[] { 12, 18, 9, 22, 15, 27 }) }));
            chart.addRenderer(renderer);
            chart.setLegend(new IlvLegend());
            chart.setUsingEventThread(false);
        }

        protected IlvChart getChart(IlvServletRequestParameters parameters) {
            return chart;
        }

        // Each bar links to the image map zoomed on it
        protected IlvIMapDefinition getIMapDefinition(IlvServletRequestParameters parameters, IlvChart chart) {
            return new IlvIMapDefinition() {
                public IlvIMapAttributes getAttributes(IlvDataSetPoint point) {
                    // The link asks for a 500 by 300 PNG image map over x - 1.5 to x + 1.5; for x
                    // = 3 that is xMin=1.5 and xMax=4.5.
                    double x = point.dataSet.getXData(point.index);
                    // For a point with x 3 and y 22 the text reads "Sales 3.0: 22.0", and it is
                    // passed as both text arguments.
                    String text = point.dataSet.getName() + " " + x + ": " + point.dataSet.getYData(point.index);
                    String href = "chart?request=imagemap&format=PNG&width=500&height=300&xMin=" + (x - 1.5)
                        + "&xMax=" + (x + 1.5);
                    return new IlvIMapAttributes(href, text, text, null, null);
                }
            };
        }
    }
}
