package ilog.views.chart.faces.dhtml.renderkit;

import static org.junit.Assert.assertTrue;

import ilog.views.chart.faces.FacesExampleClient;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The contextual menu of the chart view of the faces page: its script,
 * the script file it needs, and the menu the chart servlet answers with.
 */
public class IlvChartContextualMenuRendererTest {
    private static FacesExampleClient client;

    @BeforeClass
    public static void start() throws Exception {
        // One server serves every test in the class, and it is stopped after the last one.
        client = new FacesExampleClient();
    }

    @AfterClass
    public static void stop() throws Exception {
        client.stop();
    }

    @Test
    public void theMenuScriptIsWrittenAndItsMenuServed() throws Exception {
        String page = client.get("index.faces");
        // The script text must appear exactly, newlines included, so any change of spacing or line
        // order in the renderer fails this test.
        assertTrue(page.contains("<script type=\"text/javascript\">\n"
                                 + "var f_menu = new IlvFacesChartContextualMenuProxy(\"f\");\n"
                                 + "f_menu.menuFactory = \"#{demo.menuFactory}\";\n"
                                 + "f_menu.pickingMode = \"nearest_item\";\n"
                                 + "f_c1.popupMenu = f_menu;\n"
                                 + "</script>"));

        // The script defining the client objects is a faces resource
        Matcher include = Pattern.compile("<script type=\"text/javascript\" src=\"/([^\"]*IlvFacesChart\\.js[^\"]*)\"")
            .matcher(page);
        assertTrue(include.find());
        // The src attribute in the page is HTML-escaped, so &amp; must become & before the file is
        // requested.
        String script = client.get(include.group(1).replace("&amp;", "&"));
        assertTrue(script.contains("function IlvFacesChartContextualMenuProxy(formId)"));
        assertTrue(script.contains("function IlvChartViewProxy("));

        // The menu that the client requests from the chart servlet, for the
        // point of the bean's data nearest to the mouse, in the page's image
        client.get(FacesExampleClient.imageSource(page, "f:c1"));
        String menu = client.get("faces-chart?request=popupmenurequested&comp=chart&facesComponentId=c1"
                                 + "&x=243&y=86&width=400&height=300&pickingMode=nearest_item&menufactory="
                                 + URLEncoder.encode("#{demo.menuFactory}", "UTF-8"));
        // The reply is passed as the message so that a failed assertion shows it.
        assertTrue(menu, menu.startsWith("{ 'label' : 'Chart',\n'items' : [{ 'label' : 'Sales #3',"));
        assertTrue(menu, menu.contains("'label' : 'Zoom in'"));
    }
}
