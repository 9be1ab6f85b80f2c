package ilog.views.chart.rwc.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.rwc.styling.IlvClientResources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The resource servlet, served by Jetty, delivers the gzipped client
 * scripts at the versioned URL of the resource repository.
 */
public class IlvResourceServletTest {
    @ClassRule
    public static TemporaryFolder tempDir = new TemporaryFolder();

    private static Server server;
    private static String host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port. The real port can be read only after start.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/app");
        // The class rule creates this folder before the class and deletes it afterwards.
        context.setAttribute(ServletContext.TEMPDIR, tempDir.getRoot());
        ServletHolder holder = new ServletHolder(IlvResourceServlet.class);
        // A positive init order makes the servlet start with the server rather than on the first
        // request.
        holder.setInitOrder(1);
        context.addServlet(holder, "/rwcres/*");
        server.setHandler(context);
        server.start();
        host = "http://127.0.0.1:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static HttpURLConnection get(String path) throws IOException {
        return (HttpURLConnection) new URL(host + path).openConnection();
    }

    @Test
    public void theVersionedUrlGivesTheGzippedScriptsWithLongCaching() throws IOException {
        String path = IlvResourceRepository.getResourcePath(IlvClientResources.FileSet.CHART, "/app/rwcres");
        assertTrue(path, path.startsWith("/app/rwcres/?id="));
        // The path carries the current version as its last query parameter, which is what earns
        // the long Expires header checked below.
        assertTrue(path, path.endsWith("&v=8.5.0.7"));
        HttpURLConnection c = get(path);
        assertEquals(200, c.getResponseCode());
        assertEquals("gzip", c.getHeaderField("Content-Encoding"));
        // The header is a fixed Expires date for a request of the current version.
        assertEquals("Fri, 15 Nov 2030 20:00:00 GMT", c.getHeaderField("Expires"));
        assertTrue(c.getContentType().startsWith("text/ecmascript"));
        String js = read(new GZIPInputStream(c.getInputStream()));
        int chart = js.indexOf("function IlvRWChart(");
        int pick = js.indexOf("function IlvRWChartPickInteractor(");
        // The bundle must define the chart function first and the pick interactor after it.
        assertTrue(js, chart >= 0 && pick > chart);
    }

    @Test
    public void anotherVersionIsNotCachedForLong() throws IOException {
        String id = IlvResourceRepository.getResourceId(IlvClientResources.FileSet.CHART);
        // The same id with another version is still served, but without an Expires header.
        HttpURLConnection c = get("/app/rwcres/?id=" + id + "&v=8.0");
        assertEquals(200, c.getResponseCode());
        assertNull(c.getHeaderField("Expires"));
    }

    @Test
    public void aMissingOrUnknownIdIsRefused() throws IOException {
        // A request without an id gets 400, and an id the repository does not know gets 404.
        assertEquals(400, get("/app/rwcres/").getResponseCode());
        assertEquals(404, get("/app/rwcres/?id=zz").getResponseCode());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // The decompressed bytes are gathered in full before being decoded as UTF-8; closing the
        // GZIP stream also closes the connection stream under it.
        return out.toString("UTF-8");
    }
}
