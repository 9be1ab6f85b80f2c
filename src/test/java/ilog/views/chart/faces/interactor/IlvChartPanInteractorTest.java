package ilog.views.chart.faces.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.faces.FacesExampleClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pan interactor of the faces page of the web example keeps its
 * state across posts of the form, and updates its model with what the
 * client changed.
 */
public class IlvChartPanInteractorTest {
    /**
     * One client serves every test of the class; it is created once before them and stopped after
     * all of them.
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
    public void aPostKeepsTheStateAndUpdatesTheModel() throws Exception {
        // The first page shows the initial state that the bean binds, before any post.
        String page = client.get("index.faces");
        // XPanAllowed is bound to demo.panX, false; YPanAllowed is true
        assertTrue(page.contains("f_pan.XPanAllowed = false;"));
        assertTrue(page.contains("f_pan.YPanAllowed = true;"));

        // A post of another field leaves the model as it is
        page = client.read(client.post("index.faces", "f", "f", "javax.faces.ViewState",
                                       FacesExampleClient.viewState(page), "f:post", "Post"));
        // The page counts the posts. This post carries no interactor field, and it is counted as
        // the first.
        assertEquals("1", FacesExampleClient.text(page, "f:posts"));
        assertEquals("false", FacesExampleClient.text(page, "f:panX"));
        assertTrue(page.contains("f_pan.YPanAllowed = true;"));
        // The action name is written again after the post, so the interactor's attributes survive
        // the round trip.
        assertTrue(page.contains("f_pan.actionName = \"panAction\";"));

        // The client allows panning along x: the bean is updated
        page = client.read(client.post("index.faces", "f", "f", "javax.faces.ViewState",
                                       FacesExampleClient.viewState(page), "f:pan_XPanAllowed", "true",
                                       "f:pan_YPanAllowed", "true", "f:post", "Post"));
        // The posted hidden field reaches demo.panX, which the page prints under f:panX.
        assertEquals("true", FacesExampleClient.text(page, "f:panX"));
        assertTrue(page.contains("f_pan.XPanAllowed = true;"));
        // The hidden field is written back with the posted value, so the next post sends it again.
        assertTrue(page.contains("id=\"f:pan_XPanAllowed\" name=\"f:pan_XPanAllowed\" value=\"true\""));
    }
}
