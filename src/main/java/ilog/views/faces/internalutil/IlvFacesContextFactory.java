package ilog.views.faces.internalutil;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Creates a faces context for a request that a servlet handles outside the
 * faces servlet, so that value and method bindings can be evaluated. The
 * JavaServer Faces implementation must be started in the web application.
 */
public final class IlvFacesContextFactory {

    private IlvFacesContextFactory() {
    }

    /**
     * Creates the faces context of a request, unless the request already has
     * one. The context becomes the current instance; the caller releases it.
     * @param context the servlet context.
     * @param request the request.
     * @param response the response.
     * @param portletContextKey the key of the portlet context in a portlet
     * request; not used by servlets.
     * @param portletSessionKey the key of the portlet session in a portlet
     * request; not used by servlets.
     * @param forceNew whether to create a context even if there is one.
     * @return the faces context of the request.
     */
    public static FacesContext createFacesContext(ServletContext context,
                                                  HttpServletRequest request,
                                                  HttpServletResponse response,
                                                  String portletContextKey,
                                                  String portletSessionKey,
                                                  boolean forceNew) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        if (facesContext == null || forceNew) {
            FacesContextFactory contextFactory =
                (FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY);
            LifecycleFactory lifecycleFactory =
                (LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY);
            Lifecycle lifecycle = lifecycleFactory.getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
            facesContext = contextFactory.getFacesContext(context, request, response, lifecycle);
        }
        return facesContext;
    }
}
