package ilog.views.util.servlet;

import ilog.views.util.servlet.internal.IlvServletUtil;
import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the popup menu requests of a servlet with the menu that its menu
 * factory builds, as a JavaScript object literal
 * <code>{ 'label' : ..., 'items' : [ { 'label' : ..., 'action' : ... }, ... ] }</code>.
 * Without a menu factory, it answers with an empty menu,
 * <code>{ 'items' : [] }</code>.
 */
public abstract class IlvPopupMenuServletSupport {

    private ServletContext servletContext;

    private IlvMenuFactory menuFactory;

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
     * Sets the factory of the menus; <code>null</code> gives empty menus.
     */
    public void setMenuFactory(IlvMenuFactory menuFactory) {
        this.menuFactory = menuFactory;
    }

    /**
     * Returns the graphic component in which a menu is requested, given to
     * the menu factory. This implementation returns <code>null</code>.
     * @exception ServletException if the request cannot be handled.
     */
    protected Object getGraphicComponent(HttpServletRequest request) throws ServletException {
        return null;
    }

    /**
     * Returns the object under the mouse when a menu is requested, given to
     * the menu factory. This implementation returns <code>null</code>.
     * @exception ServletException if the request cannot be handled.
     */
    protected Object getSelectedObject(HttpServletRequest request) throws ServletException {
        return null;
    }

    /**
     * Answers a popup menu request with the menu of the menu factory, built
     * for the graphic component, the selected object and the
     * <code>menuModelId</code> parameter of the request.
     * @exception IOException if the response cannot be written.
     * @exception ServletException if the request cannot be handled.
     */
    public void handleRequest(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        IlvMenuFactory factory = menuFactory;
        IlvMenu menu = null;
        if (factory != null) {
            menu = factory.createMenu(getGraphicComponent(request), getSelectedObject(request),
                                      request.getParameter("menuModelId"));
        }
        response.setContentType("text/javascript");
        response.setHeader("Cache-Control", "no-cache");
        PrintWriter writer = response.getWriter();
        if (menu == null) {
            writer.println("{ 'items' : [] }");
        } else {
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("label", menu.getLabel());
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (IlvMenuItem item : menu.getItems()) {
                Map<String, Object> jsonItem = new LinkedHashMap<String, Object>();
                jsonItem.put("label", item.getLabel());
                jsonItem.put("action", item.getAction());
                items.add(jsonItem);
            }
            json.put("items", items);
            IlvServletUtil.writeJSONMap(writer, json, false);
            writer.println();
        }
        writer.flush();
    }
}
