/*
 * Starts the web example once for the class and sends every request through one
 * FacesExampleClient, so all tests share one session cookie. Requests go either to the faces page
 * or directly to the chart servlet for images, capability text, select actions, popup menus and
 * image maps, each naming a chart view by facesComponentId. Tests that act on view c1 first load
 * c1's image from the page in the same session, and only then send the action or menu request.
 * Images are checked as PNG and decoded with ImageIO.
 */
package ilog.views.chart.faces.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.IlvChart;
import ilog.views.chart.faces.FacesExampleClient;
import ilog.views.chart.faces.dhtml.component.internal.IlvChartFakeDHTMLView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The faces chart servlet of the web example serves the chart of
 * each chart view of the page, with its attributes, and its select action
 * calls the bean.
 */
public class IlvFacesChartServletSupportTest {
    /**
     * Requests a 400×300 PNG. Tests append facesComponentId and, as needed, an action or a
     * chartProject.
     */
    private static final String IMAGE = "faces-chart?request=image&comp=chart&width=400&height=300&format=PNG";
    /**
     * Answers with text describing the chart, such as its data bounds and whether it is cartesian;
     * the view id is appended.
     */
    private static final String CAPABILITIES =
        "faces-chart?request=capabilities&comp=chart&imageWidth=400&imageHeight=300&facesComponentId=";

    private static FacesExampleClient client;

    @BeforeClass
    public static void start() throws Exception {
        client = new FacesExampleClient();
    }

    @AfterClass
    public static void stop() throws Exception {
        client.stop();
    }

    @Test
    public void theViewsOfThePageShowTheBeanDataInTheirType() throws Exception {
        String page = client.get("index.faces");
        BufferedImage image = image(FacesExampleClient.imageSource(page, "f:c1"));
        assertEquals(400, image.getWidth());
        // countColoured skips white, grey and black, so more than 500 counted pixels means the
        // chart drew coloured data and not just a blank frame.
        assertTrue(countColoured(image) > 500);
        // The values of the bean, not of the sample data
        String capabilities = client.get(CAPABILITIES + "c1");
        assertTrue(capabilities, capabilities.contains("'yDataMin' : 9.0,\n'yDataMax' : 27.0,"));
        assertTrue(capabilities.contains("'isCartesian' : true"));
        // The view c2 has the type pie
        image(FacesExampleClient.imageSource(page, "f:c2"));
        assertTrue(client.get(CAPABILITIES + "c2").contains("'isCartesian' : false"));
    }

    @Test
    public void theSelectActionCallsTheBeanWithThePickedPoint() throws Exception {
        image(FacesExampleClient.imageSource(client.get("index.faces"), "f:c1"));
        // The action carries the click point 243,86, the image size 400×300, four dash fields, the
        // select expression, the picking mode and the listener expression; both the page's
        // selected and listened texts are expected to show "Sales #3".
        String action = "facesSelectAction(243,86,400,300,-,-,-,-,#{demo.onSelect},nearest_item,none,#{demo.listeners})";
        image(IMAGE + "&facesComponentId=c1&action=" + URLEncoder.encode(action, "UTF-8"));
        String page = client.get("index.faces");
        assertEquals("Sales #3 in c1", FacesExampleClient.text(page, "f:selected"));
        assertEquals("Sales #3", FacesExampleClient.text(page, "f:listened"));
    }

    @Test
    public void onlyBeanNamesOfTheRequestAreEvaluated() throws Exception {
        image(FacesExampleClient.imageSource(client.get("index.faces"), "f:c1"));
        // The listener expression here is a conditional rather than a plain bean reference. A
        // listened value of "Sales #5" would mean it had been evaluated, and the same form of menu
        // factory expression must not yield the 'Chart' menu.
        String action = "facesSelectAction(360,86,400,300,-,-,-,-,none,nearest_item,none,"
            + "#{empty demo ? null : demo.listeners})";
        image(IMAGE + "&facesComponentId=c1&action=" + URLEncoder.encode(action, "UTF-8"));
        assertFalse("Sales #5".equals(FacesExampleClient.text(client.get("index.faces"), "f:listened")));
        String menu = client.get("faces-chart?request=popupmenurequested&comp=chart&facesComponentId=c1&x=243&y=86"
                                 + "&width=400&height=300&menufactory="
                                 + URLEncoder.encode("#{empty demo ? null : demo.menuFactory}", "UTF-8"));
        assertFalse(menu, menu.contains("'Chart'"));
    }

    /** A class that is neither an image map generator nor a menu factory. */
    public static class Other {
        /**
         * Counts constructions in this JVM. The embedded server runs in the same JVM, so any
         * server-side instantiation would raise it.
         */
        static int made;

        public Other() {
            made++;
        }
    }

    @Test
    public void requestedClassesAreCheckedBeforeTheyAreMade() throws Exception {
        // Other is named both as an image map generator and as a menu factory. A count of zero
        // afterwards means neither request built an instance.
        client.get("faces-chart?request=imagemap&comp=chart&facesComponentId=c1&width=400&height=300&format=PNG"
                   + "&imapGenerator=" + Other.class.getName());
        client.get("faces-chart?request=popupmenurequested&comp=chart&facesComponentId=c1&x=243&y=86"
                   + "&width=400&height=300&menufactory=" + Other.class.getName());
        assertEquals(0, Other.made);
    }

    @Test
    public void theProjectIsAFileOfTheWebApplication() throws Exception {
        // The project is given as a file URI to a template on disk, and the assertion expects no
        // 'Costs' from it in view p1's capabilities.
        String project = new File("src/main/resources/ilog/views/chart/builder/wizard/templates/Bars.icpr")
            .getAbsoluteFile().toURI().toString();
        image(IMAGE + "&facesComponentId=p1&chartProject=" + URLEncoder.encode(project, "UTF-8"));
        assertFalse(client.get(CAPABILITIES + "p1").contains("'Costs'"));
    }

    @Test
    public void theViewOfTheSelectActionGivesTheChartOfTheRequest() {
        IlvChart chart = new IlvChart();
        IlvChartFakeDHTMLView view = new IlvChartFakeDHTMLView();
        view.setChart(chart);
        assertSame(chart, view.getChart());
    }

    /**
     * The content type is checked before decoding, so an error page fails here with a clear
     * mismatch instead of a null image.
     */
    private static BufferedImage image(String path) throws Exception {
        HttpURLConnection c = client.open(path);
        assertEquals("image/png", c.getContentType());
        return ImageIO.read(c.getInputStream());
    }

    // The number of pixels whose hue is marked
    private static int countColoured(BufferedImage image) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                // The spread between the largest and smallest channel marks colour: white
                // (255,255,255) has spread 0 and is skipped, while (200,40,40) has spread 160 and
                // is counted.
                if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60) {
                    n++;
                }
            }
        }
        return n;
    }
}
