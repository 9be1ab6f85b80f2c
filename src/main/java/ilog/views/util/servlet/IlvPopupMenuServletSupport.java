package ilog.views.util.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the popup menu requests of a servlet. This support has no menu
 * to offer: it answers every request with an empty menu, a JavaScript
 * object literal <code>{ 'items' : [] }</code>.
 */
public abstract class IlvPopupMenuServletSupport {

    private ServletContext servletContext;

    /**
     * Creates a popup menu support.
     */
    protected IlvPopupMenuServletSupport() {
    }

    /**
     * Sets the context of the servlet that uses this support.
     */
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    /**
     * Returns the context of the servlet that uses this support, or
     * <code>null</code> if it is not set yet.
     */
    protected ServletContext getServletContext() {
        return servletContext;
    }

    /**
     * Installs the listeners this support needs; it needs none. It is
     * called when popup menus are enabled, possibly before the servlet
     * context is known.
     */
    public void installListeners() {
    }

    /**
     * Removes the listeners installed by {@link #installListeners}.
     */
    public void removeListeners() {
    }

    /**
     * Answers a popup menu request with an empty menu.
     * @exception IOException if the response cannot be written.
     * @exception ServletException if the request cannot be handled.
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        response.setContentType("text/javascript");
        response.setHeader("Cache-Control", "no-cache");
        PrintWriter writer = response.getWriter();
        writer.println("{ 'items' : [] }");
        writer.flush();
    }
}
