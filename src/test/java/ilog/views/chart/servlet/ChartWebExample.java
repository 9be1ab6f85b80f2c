package ilog.views.chart.servlet;

import ilog.views.chart.IlvChart;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.jsp.tagext.Tag;
import javax.tools.ToolProvider;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web example, the <code>webapp</code> folder, in Jetty on
 * 127.0.0.1. The servlet sources of <code>WEB-INF/src</code> are compiled
 * first, into <code>target/webapp-classes</code>. The argument is the port,
 * 8080 by default; the tests use port 0.
 */
public final class ChartWebExample {

    private ChartWebExample() {
    }

    /**
     * Compiles the servlet sources of the web application and starts it on
     * the given port of 127.0.0.1.
     */
    public static Server start(File webapp, int port) throws Exception {
        // The compilation runs first because its output folder becomes the extra class path of the
        // context. The folder is relative to the working directory.
        File classes = compile(new File(webapp, "WEB-INF/src"), new File("target/webapp-classes"));
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // Only the loopback interface is bound, so the example is not reachable from other hosts.
        connector.setHost("127.0.0.1");
        // Port 0 lets the system choose a free port; getPort reads the one actually bound.
        connector.setPort(port);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(webapp.getPath(), "/");
        context.setExtraClasspath(classes.getPath());
        // JSP pages: the annotation configuration runs the initializer of the
        // JSP engine, which finds the tag libraries of the faces jar and of
        // the product on the class path
        Configuration.ClassList.setServerDefault(server).addBefore(
            JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
        // Only jars matching javax.faces-*.jar and class folders ending in "classes" are scanned,
        // which keeps the scan to the tag libraries the pages need.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                             ".*/javax\\.faces-[^/]*\\.jar$|.*/classes/?$");
        // The web.xml starts JavaServer Faces itself; the initializer of the
        // faces jar would need the WebSocket API
        context.setAttribute("org.eclipse.jetty.containerInitializerExclusionPattern", "com\\.sun\\.faces\\..*");
        server.setHandler(context);
        server.start();
        return server;
    }

    /**
     * Returns the port the server listens to.
     */
    public static int getPort(Server server) {
        // The connector added in start is the only one. getLocalPort gives the bound port even
        // when 0 was asked.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    // Compiles the sources against the product and the servlet API
    private static File compile(File sources, File classes) throws IOException, URISyntaxException {
        // javac does not create the -d folder itself.
        classes.mkdirs();
        List<String> args = new ArrayList<String>();
        args.add("-nowarn");
        args.add("-d");
        args.add(classes.getPath());
        args.add("-cp");
        // Compiling against the locations these four classes were loaded from builds the servlets
        // against the same product and API jars the server runs with.
        args.add(location(IlvChart.class) + File.pathSeparator + location(HttpServlet.class)
                 + File.pathSeparator + location(FacesContext.class) + File.pathSeparator + location(Tag.class));
        addSources(sources, args);
        // The null streams send the compiler messages to the standard streams. A non-zero result
        // means errors. This needs a JDK, since a plain runtime has no system compiler.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[args.size()])) != 0) {
            throw new IOException("The sources of " + sources + " do not compile");
        }
        return classes;
    }

    private static String location(Class<?> c) throws URISyntaxException {
        // Going through the URI decodes escaped characters such as spaces in the path.
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    private static void addSources(File dir, List<String> args) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which then adds no sources.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                addSources(files[i], args);
            } else if (files[i].getName().endsWith(".java")) {
                args.add(files[i].getPath());
            }
        }
    }

    /**
     * Starts the web example and waits until it is stopped.
     * @param args the port, 8080 if absent.
     */
    public static void main(String[] args) throws Exception {
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 8080;
        Server server = start(new File("webapp"), port);
        System.out.println("The web example is at http://127.0.0.1:" + getPort(server) + "/");
        // Blocks the main thread until the server is stopped.
        server.join();
    }
}
