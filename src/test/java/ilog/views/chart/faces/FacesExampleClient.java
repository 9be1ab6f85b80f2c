package ilog.views.chart.faces;

import ilog.views.chart.servlet.ChartWebExample;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;

/**
 * The web example served by Jetty on 127.0.0.1, and a browser session on
 * it: the client keeps the session cookie.
 */
public class FacesExampleClient {
    private Server server;
    private String base;
    private String cookie;

    /** Starts the web example. */
    public FacesExampleClient() throws Exception {
        server = ChartWebExample.start(new File("webapp"), 0);
        // The base URL uses the port that the server reports, not the 0 passed to start.
        base = "http://127.0.0.1:" + ChartWebExample.getPort(server) + "/";
    }

    /** Stops the web example. */
    public void stop() throws Exception {
        server.stop();
    }

    /** Opens a GET request in the session. */
    public HttpURLConnection open(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so a test sees the redirect response itself, and read can
        // keep any cookie that it sets.
        c.setInstanceFollowRedirects(false);
        if (cookie != null) {
            // Only the name=value pair kept by read is sent; the cookie attributes were dropped
            // there.
            c.setRequestProperty("Cookie", cookie);
        }
        return c;
    }

    /** Returns the text of a GET request in the session. */
    public String get(String path) throws IOException {
        return read(open(path));
    }

    /** Posts a form in the session; the arguments are names and values. */
    public HttpURLConnection post(String path, String... fields) throws IOException {
        HttpURLConnection c = open(path);
        StringBuffer body = new StringBuffer();
        // fields alternates names and values, so its length must be even. With an odd count the
        // last name has no value, and the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Enabling output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return c;
    }

    /** Returns the text of a response, keeping the session cookie. */
    public String read(HttpURLConnection c) throws IOException {
        // For codes of 400 and above getInputStream throws, so the body is read from the error
        // stream instead.
        InputStream in = (c.getResponseCode() < 400) ? c.getInputStream() : c.getErrorStream();
        // Only the first Set-Cookie header is read, and only its part before the first ';'. For
        // example, "id=1; Path=/" is kept as "id=1".
        String setCookie = c.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            cookie = setCookie.split(";")[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream. It never returns 0 for a non-empty buffer, so
        // the test for > 0 ends the loop there.
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /** Returns the text of the element of the given id in a page. */
    public static String text(String page, String id) {
        // The id is quoted so that ':' and other regex characters in it match literally. Only a
        // span holding plain text without markup is found.
        Matcher m = Pattern.compile("<span id=\"" + Pattern.quote(id) + "\">([^<]*)</span>").matcher(page);
        return m.find() ? m.group(1) : null;
    }

    /** Returns the path of the image of the given id in a page. */
    public static String imageSource(String page, String id) {
        Matcher m = Pattern.compile("<img id=\"" + Pattern.quote(id) + "\" src=\"/([^\"]*)\"").matcher(page);
        // The leading '/' is left out so the result can be passed to get, whose base already ends
        // with '/'. The HTML escape of '&' is undone.
        return m.find() ? m.group(1).replace("&amp;", "&") : null;
    }

    /** Returns the view state of the faces page. */
    public static String viewState(String page) {
        Matcher m = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"").matcher(page);
        return m.find() ? m.group(1) : null;
    }
}
