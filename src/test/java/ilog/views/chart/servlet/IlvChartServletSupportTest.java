/*
 * Serves one static ChartServlet at /chart in Jetty with sessions. The servlet hands every GET to
 * the static support, which is replaced before each test by a fresh Support with a red bar chart
 * of {1, 4, 2, 5, 3}, a separate overview chart, image map links to detail?i=index, and an extra
 * "title" capability. The tests send request=image, imagemap, capabilities and popupmenurequested
 * queries. They check the images pixel by pixel and read capabilities from the JavaScript literal
 * with a regular expression. Server actions registered on the support run during requests and
 * record their calls in its list.
 */
package ilog.views.chart.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.util.servlet.IlvMenuFactory;
import ilog.views.util.servlet.IlvPopupMenuServletSupport;
import ilog.views.util.servlet.model.IlvMenu;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of IlvChartServletSupport, through a user's servlet served by
 * Jetty: a bar chart of {1, 4, 2, 5, 3} painted in red in the request thread.
 */
public class IlvChartServletSupportTest {
    /**
     * Pixels are compared exactly against this opaque ARGB value, which works because the bars are
     * filled and stroked in plain red.
     */
    private static final int RED = Color.red.getRGB();

    private static Server server;
    private static String host;
    private static final ChartServlet servlet = new ChartServlet();
    /**
     * The test thread replaces the support while Jetty's request threads read it, hence volatile.
     */
    private static volatile Support support;

    /** The servlet a user writes: it hands the requests to the support. */
    public static class ChartServlet extends HttpServlet {
        protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
            // Any request the support does not handle is answered with 400.
            if (!support.handleRequest(request, response)) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            }
        }
    }

    static class Support extends IlvChartServletSupport {
        IlvChart chart = createChart(new double[] { 1, 4, 2, 5, 3 });
        /**
         * The overview is a separate chart with the same data, so its axes move independently of
         * the main chart.
         */
        IlvChart overview = createChart(new double[] { 1, 4, 2, 5, 3 });
        /**
         * The list is synchronized because actions may record from the servlet thread or from the
         * rendering thread.
         */
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        protected IlvChart getChart(IlvServletRequestParameters parameters) {
            return chart;
        }

        protected IlvChart getOverviewChart(IlvServletRequestParameters parameters) {
            return overview;
        }

        protected IlvIMapDefinition getIMapDefinition(IlvServletRequestParameters parameters, IlvChart chart) {
            return new IlvIMapDefinition() {
                public IlvIMapAttributes getAttributes(IlvDataSetPoint point) {
                    return new IlvIMapAttributes("detail?i=" + point.index, "Point " + point.index, null, null, null);
                }
            };
        }

        protected Map getAdditionalCapabilities(IlvChart chart, IlvServletRequestParameters parameters) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("title", "Bars");
            return map;
        }
    }

    static IlvChart createChart(double[] values) {
        IlvChart chart = new IlvChart();
        // Rendering happens in the request thread; the image test also flips this to the event
        // thread.
        chart.setUsingEventThread(false);
        IlvBarChartRenderer renderer = new IlvBarChartRenderer();
        renderer.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { new IlvDefaultDataSet("Bars", values) }));
        renderer.setStyle(0, new IlvStyle(Color.red, Color.red));
        chart.addRenderer(renderer);
        return chart;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(new ServletHolder(servlet), "/chart");
        server.setHandler(context);
        server.start();
        host = "http://127.0.0.1:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void newSupport() {
        support = new Support();
        support.setServlet(servlet);
    }

    @Test
    public void anImageRequestGivesThePictureOfTheData() throws IOException {
        for (boolean eventThread : new boolean[] { false, true }) {
            support.chart.setUsingEventThread(eventThread);
            // The background colour 0xffff00 is yellow, so the top-left corner, outside the plot,
            // must be yellow.
            HttpURLConnection c = get("request=image&width=400&height=300&format=PNG&bgcolor=0xffff00");
            assertEquals(200, c.getResponseCode());
            assertEquals("image/png", c.getContentType());
            BufferedImage image = ImageIO.read(c.getInputStream());
            assertEquals(400, image.getWidth());
            assertEquals(300, image.getHeight());
            assertEquals(Color.yellow.getRGB(), image.getRGB(0, 0));
            // The bars must cover more than 5000 of the 120000 pixels.
            assertTrue("bars drawn", count(image, RED) > 5000);
        }
    }

    @Test
    public void visibleRangeParametersChangeTheAxisRange() throws IOException {
        // xMin and xMax set the visible x range to 2..4 but leave the data range unchanged. Five
        // bars at indices 0..4 span -0.5..4.5.
        Map<String, String> caps = capabilities("xMin=2&xMax=4");
        assertEquals("2.0", caps.get("xVisibleMin"));
        assertEquals("4.0", caps.get("xVisibleMax"));
        assertEquals("-0.5", caps.get("xDataMin"));
        assertEquals("0.0", caps.get("yVisibleMin"));
    }

    @Test
    public void imageMapAreasFallOnTheBars() throws IOException {
        String html = text(get("request=imagemap&width=400&height=300&format=PNG"));
        // Captures each rectangle's left, top, right and bottom coordinates and the bar index from
        // its link.
        Matcher area = Pattern.compile("<area shape=\"rect\" coords=\"(\\d+),(\\d+),(\\d+),(\\d+)\" href=\"detail\\?i=(\\d)\"")
            .matcher(html);
        Matcher img = Pattern.compile("<img usemap=\"#imagemap\" width=\"400\" height=\"300\" src=\"([^\"]+)\"").matcher(html);
        assertTrue(html, img.find());
        // The src attribute is HTML-escaped, so &amp; is turned back into & before the image is
        // fetched.
        BufferedImage image = ImageIO.read(new URL(host + img.group(1).replace("&amp;", "&")));
        int count = 0;
        for (; area.find(); count++) {
            // The centre of each area must be red, and a point 3 pixels above its top must not be,
            // which shows each area fits its bar.
            int x = (Integer.parseInt(area.group(1)) + Integer.parseInt(area.group(3))) / 2;
            int top = Integer.parseInt(area.group(2));
            int bottom = Integer.parseInt(area.group(4));
            assertEquals("bar " + area.group(5), RED, image.getRGB(x, (top + bottom) / 2));
            assertTrue("above bar " + area.group(5), image.getRGB(x, top - 3) != RED);
        }
        // There is one area per bar.
        assertEquals(5, count);
    }

    @Test
    public void capabilitiesDescribeTheChart() throws IOException {
        HttpURLConnection c = get("request=capabilities&imageWidth=400&imageHeight=300");
        // Any charset parameter is dropped before the media type is compared.
        assertEquals("text/javascript", c.getContentType().replaceFirst(";.*", ""));
        Map<String, String> caps = parse(text(c));
        assertEquals("-0.5", caps.get("xDataMin"));
        assertEquals("4.5", caps.get("xDataMax"));
        assertEquals("0.0", caps.get("yDataMin"));
        assertEquals("5.0", caps.get("yDataMax"));
        assertEquals("true", caps.get("xHorizontal"));
        assertEquals("true", caps.get("isCartesian"));
        assertEquals("false", caps.get("is3D"));
        assertEquals("['Bars']", caps.get("dataSets"));
        assertEquals("'Bars'", caps.get("title"));
        int x = Integer.parseInt(caps.get("xPlotRect"));
        int width = Integer.parseInt(caps.get("widthPlotRect"));
        // The plot rectangle must lie inside the 400-pixel image with a margin on each side.
        assertTrue(x > 0 && width > 300 && x + width < 400);
    }

    @Test
    public void serverActionsRunWithTheirArguments() throws IOException {
        support.addServerAction("zoomIn", new Action(IlvChartServerAction.SERVLET_THREAD));
        support.addServerAction("mark", new Action(IlvChartServerAction.RENDERING_THREAD));
        assertEquals(200, get("request=imagemap&width=400&height=300&action=zoomIn(2)").getResponseCode());
        assertEquals(200, get("request=imagemap&width=400&height=300&action=mark(a,b)").getResponseCode());
        // Parameters arrive as strings in call order: zoomIn(2) gives ["2"] and mark(a,b) gives
        // ["a", "b"].
        assertEquals(Arrays.asList("zoomIn[2]", "mark[a, b]"), support.calls);
        Map<String, String> caps = capabilities("");
        assertEquals("0.75", caps.get("xVisibleMin"));
        // zoomIn(2) turns the range -0.5..4.5 (middle 2, half-length 2.5) into 2 ± 1.25, which is
        // 0.75..3.25.
        assertEquals("3.25", caps.get("xVisibleMax"));
    }

    // Records its calls; zoomIn(f) divides the visible x range by f about its middle
    static class Action implements IlvChartServerAction {
        private int thread;

        Action(int thread) {
            this.thread = thread;
        }

        public void actionPerformed(IlvChartServerActionEvent event) {
            support.calls.add(event.getActionName() + Arrays.asList(event.getParameters()));
            if (event.getActionName().equals("zoomIn")) {
                // The action divides the half-length by the factor about the middle; for example,
                // a range of 0..4 with factor 2 gives 1..3.
                double middle = (event.getChart().getXAxis().getVisibleMin() + event.getChart().getXAxis().getVisibleMax()) / 2;
                double half = event.getChart().getXAxis().getVisibleRange().getLength() / 2
                    / Double.parseDouble(event.getParameters()[0]);
                event.getChart().getXAxis().setVisibleRange(middle - half, middle + half);
            }
        }

        public int getExecutionThread() {
            return thread;
        }
    }

    @Test
    public void theOverviewShowsTheVisibleWindowAndFollowsTheDataRange() throws IOException {
        // The image request leaves the main chart's visible x range at 1..3.
        assertEquals(200, get("request=image&width=400&height=300&xMin=1&xMax=3").getResponseCode());
        Map<String, String> caps = parse(text(get("request=capabilities&comp=overview&imageWidth=200&imageHeight=100")));
        double plotLeft = Double.parseDouble(caps.get("xPlotRect"));
        double plotWidth = Double.parseDouble(caps.get("widthPlotRect"));
        double left = Double.parseDouble(caps.get("visLeft"));
        double width = Double.parseDouble(caps.get("visWidth"));
        // Over the data range -0.5..4.5 of length 5, the window starts 1.5 units in and is 2 units
        // wide. The tolerance is one pixel.
        assertEquals(plotLeft + plotWidth * 1.5 / 5, left, 1);
        assertEquals(plotWidth * 2 / 5, width, 1);

        IlvBarChartRenderer renderer = (IlvBarChartRenderer) support.chart.getRenderer(0);
        renderer.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] {
            new IlvDefaultDataSet("Bars", new double[] { 1, 4, 2, 5, 3, 6, 2, 4, 3, 1 }) }));
        // The new ten-value source puts the last bar at index 9, so the overview now ends at 9.5.
        assertEquals(9.5, support.overview.getXAxis().getVisibleMax(), 0);
    }

    @Test
    public void coordinatesConvertBetweenTheChartAndItsArea() throws IOException {
        final Map<String, Point[]> seen = new HashMap<String, Point[]>();
        support.addServerAction("where", new IlvChartServerAction() {
            public void actionPerformed(IlvChartServerActionEvent event) {
                try {
                    IlvServletRequestParameters parameters = new IlvServletRequestParameters(event.getRequest());
                    // toRefComp adds the chart area's location within the chart, and toChartArea
                    // takes it away again. Each result is keyed by the request and comp
                    // parameters.
                    Point p = IlvChartServletSupport.toRefComp(new Point(10, 20), parameters, event.getChart());
                    seen.put(event.getRequest().getParameter("request") + event.getRequest().getParameter("comp"),
                             new Point[] { p, IlvChartServletSupport.toChartArea(p, parameters, event.getChart()),
                                           event.getChart().getChartArea().getLocation() });
                } catch (IlvParameterException e) {
                    // actionPerformed cannot throw the checked exception, so it is wrapped.
                    throw new IllegalStateException(e);
                }
            }

            public int getExecutionThread() {
                return RENDERING_THREAD;
            }
        });
        get("request=image&width=400&height=300&comp=chart&action=where()").getResponseCode();
        get("request=capabilities&imageWidth=400&imageHeight=300&comp=chart&action=where()").getResponseCode();
        get("request=image&width=400&height=300&comp=area&action=where()").getResponseCode();
        for (String key : new String[] { "imagechart", "capabilitieschart" }) {
            Point[] p = seen.get(key);
            Point area = p[2];
            assertTrue(key, area.x > 0 && area.y > 0);
            // For comp=chart, the point (10, 20) is shifted by the area's location and comes back
            // unchanged after the inverse.
            assertEquals(key, new Point(10 + area.x, 20 + area.y), p[0]);
            assertEquals(key, new Point(10, 20), p[1]);
        }
        // With comp=area, the point is already in area coordinates and is not shifted.
        assertEquals(new Point(10, 20), seen.get("imagearea")[0]);
    }

    @Test
    public void popupMenuRequestsGetAnEmptyMenu() throws IOException {
        support.setPopupEnabled(true);
        // The servlet is set again after popups are enabled.
        support.setServlet(servlet);
        HttpURLConnection c = get("request=popupmenurequested");
        assertEquals("text/javascript", c.getContentType().replaceFirst(";.*", ""));
        // No menu factory is set here, so the answer is an object with an empty items list.
        assertEquals("{ 'items' : [] }", text(c).trim());
    }

    @Test
    public void aMalformedBackgroundColourIsReported() throws IOException {
        HttpURLConnection c = get("request=image&width=400&height=300&format=PNG&bgcolor=zz");
        // A colour that does not parse makes the request fail with 500.
        assertEquals(500, c.getResponseCode());
        // On an error status getInputStream throws, so the body is read from the error stream, and
        // it must name the bad value.
        InputStream in = c.getErrorStream();
        String body = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(body, body.contains("zz"));
    }

    @Test
    public void popupMenusEnabledAfterTheServletAnswerInLatin1AndKnowTheContext() throws IOException {
        // This subclass returns the servlet context as the graphic component, so the factory
        // receives a non-null context.
        support = new Support() {
            protected IlvPopupMenuServletSupport createPopupMenuSupport() {
                return new IlvChartPopupMenuSupport(this) {
                    protected Object getGraphicComponent(HttpServletRequest request) {
                        return getServletContext();
                    }
                };
            }
        };
        support.setServlet(servlet);
        support.setPopupEnabled(true);
        support.getPopupMenuSupport().setMenuFactory(new IlvMenuFactory() {
            public IlvMenu createMenu(Object context, Object selected, String id) {
                return new IlvMenu("Ventes \u20ac " + (context != null));
            }
        });
        assertTrue(text(get("request=popupmenurequested")).startsWith("{ 'label' : 'Ventes \\u20ac true'"));
    }

    private static HttpURLConnection get(String query) throws IOException {
        return (HttpURLConnection) new URL(host + "/chart?" + query).openConnection();
    }

    private static String text(HttpURLConnection c) throws IOException {
        // The status is checked first, since reading the stream of a failed request would throw.
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static Map<String, String> capabilities(String query) throws IOException {
        // Asks for JSON capabilities of a 400 by 300 image, with the caller's extra parameters
        // appended.
        return parse(text(get("request=capabilities&format=json&imageWidth=400&imageHeight=300&" + query)));
    }

    // Reads the members of the JavaScript object literal, values as written
    private static Map<String, String> parse(String literal) {
        Map<String, String> map = new HashMap<String, String>();
        // A key is a quoted word, and its value is either a bracketed list or the text up to a
        // comma, newline or closing brace. For example, 'xDataMin' : -0.5, gives xDataMin mapped
        // to -0.5, while quoted strings such as 'Bars' keep their quotes.
        Matcher m = Pattern.compile("'(\\w+)'\\s*:\\s*(\\[[^\\]]*\\]|[^,\\n}]+)").matcher(literal);
        while (m.find()) {
            map.put(m.group(1), m.group(2).replaceAll("\\s", ""));
        }
        return map;
    }

    private static int count(BufferedImage image, int rgb) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Only pixels equal to the given ARGB value, alpha included, are counted.
                if (image.getRGB(x, y) == rgb) {
                    count++;
                }
            }
        }
        return count;
    }
}
