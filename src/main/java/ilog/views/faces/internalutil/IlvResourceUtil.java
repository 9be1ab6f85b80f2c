package ilog.views.faces.internalutil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;

/**
 * Static utilities to find the resources of a web application.
 */
public final class IlvResourceUtil {

    private IlvResourceUtil() {
    }

    /**
     * Returns the absolute URL of a resource. An absolute URL is returned
     * unchanged; another path is a path in the web application.
     * @param path the URL or the path of the resource.
     * @param context the context of the web application.
     * @return the URL, or <code>null</code> if the path names no resource.
     */
    public static String getAbsoluteURL(String path, ServletContext context) {
        if (path == null) {
            return null;
        }
        try {
            return new URL(path).toExternalForm();
        } catch (MalformedURLException e) {
            // a path in the web application
        }
        String appPath = path.startsWith("/") ? path : "/" + path;
        try {
            URL url = context.getResource(appPath);
            if (url != null) {
                return url.toExternalForm();
            }
        } catch (MalformedURLException e) {
            // not a resource path
        }
        String realPath = context.getRealPath(appPath);
        if (realPath != null && new File(realPath).exists()) {
            return new File(realPath).toURI().toString();
        }
        return null;
    }
}
