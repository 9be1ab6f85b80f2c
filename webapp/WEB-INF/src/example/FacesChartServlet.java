package example;

import ilog.views.chart.faces.servlet.IlvFacesChartServletSupport;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The chart servlet of the faces page: each chart view of the page has its
 * own chart in the session, found by its faces component id.
 */
public class FacesChartServlet extends HttpServlet {
    private IlvFacesChartServletSupport support;

    public void init() throws ServletException {
        support = new IlvFacesChartServletSupport();
        support.setServlet(this);
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        if (!support.handleRequest(request, response)) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown request");
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        doGet(request, response);
    }
}
