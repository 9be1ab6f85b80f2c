/*
 * Starts the web example, which compiles its servlet sources first, on a free port. It checks that
 * the home page links to a chart image request, that a PNG of the requested width comes back, and
 * that the image map holds six areas.
 */
package ilog.views.chart.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

/**
 * The web example starts and its chart servlet answers.
 */
public class ChartWebExampleTest {

    @Test
    public void theWebExampleServesItsChart() throws Exception {
        Server server = ChartWebExample.start(new File("webapp"), 0);
        try {
            String base = "http://127.0.0.1:" + ChartWebExample.getPort(server) + "/";
            assertTrue(read(base).contains("chart?request=image"));
            HttpURLConnection c = (HttpURLConnection) new URL(base + "chart?request=image&format=PNG&width=500&height=300")
                .openConnection();
            assertEquals("image/png", c.getContentType());
            BufferedImage image = ImageIO.read(c.getInputStream());
            assertEquals(500, image.getWidth());
            String map = read(base + "chart?request=imagemap&format=PNG&width=500&height=300");
            // Splitting on the marker gives one more piece than there are occurrences, hence the
            // minus one.
            assertEquals(6, map.split("<area ").length - 1);
        } finally {
            // The finally block stops the server even when an assertion fails.
            server.stop();
        }
    }

    private static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
