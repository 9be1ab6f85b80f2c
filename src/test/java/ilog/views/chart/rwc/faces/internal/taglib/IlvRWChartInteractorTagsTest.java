package ilog.views.chart.rwc.faces.internal.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.faces.FacesExampleClient;

import java.net.HttpURLConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pick and highlight interactor tags of the faces page of the web
 * example: the client interactors they write, and their action listeners
 * and actions when the client posts a data point.
 */
public class IlvRWChartInteractorTagsTest {
    /**
     * One client serves every test of the class. The second test step reads the state the first
     * one left.
     */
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
    public void aPostedPointFiresTheListenerAndTheAction() throws Exception {
        String page = client.get("index.faces");
        // The client scripts are loaded from the resource servlet.
        assertTrue(page.contains("<script type=\"text/javascript\" src=\"/rwcres/?id="));
        assertTrue(page.contains("var f_pick = new IlvRWChartPickInteractor("
                                 + "new IlvRWChart(document.getElementById(\"rw\")), function (item, on) {\n  void(0);"));
        assertTrue(page.contains("var f_hl = new IlvRWChartHighLightInteractor("
                                 + "new IlvRWChart(document.getElementById(\"rw\")), 1, function (item, on) {\n  void(0);"));

        // Pick: the listener takes an RWChartInteractionEvent; the constant
        // action "picked" navigates back to the page with a redirect
        HttpURLConnection c = client.post("index.faces", "f", "f", "javax.faces.ViewState",
                                          FacesExampleClient.viewState(page), "f:pick", "0,1", "f:hl", "");
        assertEquals(302, c.getResponseCode());
        assertTrue(c.getHeaderField("Location").contains("/index.faces"));
        // The redirect reply carries no page. The picked value must be kept by the bean to show on
        // a fresh GET.
        page = client.get("index.faces");
        assertEquals("0,1", FacesExampleClient.text(page, "f:picked"));

        // Highlight: the listener takes an ActionEvent; the action is a method
        page = client.read(client.post("index.faces", "f", "f", "javax.faces.ViewState",
                                       FacesExampleClient.viewState(page), "f:pick", "", "f:hl", "1,0"));
        assertEquals("1,0 (action)", FacesExampleClient.text(page, "f:highlighted"));
        assertEquals("0,1", FacesExampleClient.text(page, "f:picked"));
        // The client does not post the highlight of that point again
        assertTrue(page.contains("if (on === undefined || (on && point !== \"1,0\")) {"));
    }
}
