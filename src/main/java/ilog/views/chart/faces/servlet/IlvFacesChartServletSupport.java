/*
 * Serves chart, legend and overview images, image maps and popup menus for JSF chart components.
 * It keeps one chart, one legend and one overview per component in the HTTP session, under keys
 * built from the facesComponentId request parameter. handleRequest is the entry point: it records
 * the response on the request, makes sure a FacesContext exists, and applies any chart attribute
 * parameters (type, data source, style sheets, legend layout, project) to the session objects. It
 * then hands rendering to the base servlet support, which calls back into getChart,
 * getOverviewChart, getLegend, getIMapDefinition and generateImageCT. A FacesContext that
 * handleRequest itself creates is released when the request ends.
 */
package ilog.views.chart.faces.servlet;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvLegendLayout;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.faces.IlvChartConstants;
import ilog.views.chart.faces.dhtml.IlvFacesChartImageMapGenerator;
import ilog.views.chart.servlet.IlvChartServletSupport;
import ilog.views.chart.servlet.IlvIMapDefinition;
import ilog.views.chart.servlet.IlvJPEGEncoder;
import ilog.views.chart.servlet.IlvOverviewAction;
import ilog.views.chart.servlet.IlvPanAction;
import ilog.views.chart.servlet.IlvParameterException;
import ilog.views.chart.servlet.IlvServletRequestParameters;
import ilog.views.chart.servlet.IlvZoomAction;
import ilog.views.faces.IlvFacesConstants;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.internalutil.IlvFacesContextFactory;
import ilog.views.faces.internalutil.IlvFacesMenuFactoryPool;
import ilog.views.faces.internalutil.IlvFacesStyler;
import ilog.views.faces.internalutil.IlvResourceUtil;
import ilog.views.util.servlet.IlvMenuFactory;
import ilog.views.util.servlet.IlvPopupMenuServletSupport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.SwingConstants;

/**
 * This class is the Chart servlet support for JSF (JavaServer Faces) specific
 * support.
 * <p>
 * Compared to {@link IlvChartServletSupport}, this class adds support for
 * JavaServer Faces related services, especially for obtaining the image map
 * generator and the popup menu factory through EL expressions.
 * @see ilog.views.chart.servlet.IlvChartServletSupport
 */
public class IlvFacesChartServletSupport
    extends IlvChartServletSupport
    implements IlvChartConstants, IlvFacesConstants {

    /**
     * Request parameter read by getIMapDefinition. Its value is either an EL expression such as
     * #{bean.generator} or a fully qualified generator class name.
     */
    private static final String imapGeneratorParameter = "imapGenerator";

    /**
     * Creates a FacesContext for the current thread from the servlet context, request and
     * response; the two strings name the attributes used for a portlet context and a portlet
     * session. Callers read the result back through FacesContext.getCurrentInstance().
     */
    private void initFacesContext(HttpServletRequest request,
                                  HttpServletResponse response,
                                  boolean newFacesContext) {
        IlvFacesContextFactory.
            createFacesContext(getServlet().getServletContext(),
                               request, response,
                               "ILOGCharts_${namespace}portletContext",
                               "ILOGCharts_${namespace}portletSession",
                               newFacesContext);
    }

    /**
     * When a context must be created, the two-argument form passes false for newFacesContext.
     */
    protected FacesContext getFacesContext(HttpServletRequest req,
                                           HttpServletResponse resp) {
        return getFacesContext(req, resp, false);
    }

    /**
     * Reuses the context already bound to the thread, so inside a running JSF request no second
     * context is built. Only when none exists is one created, with newFacesContext passed through,
     * and then read back from the thread.
     */
    protected FacesContext getFacesContext(HttpServletRequest req,
                                           HttpServletResponse resp,
                                           boolean newFacesContext) {
        FacesContext facesContext = FacesContext.getCurrentInstance();

        if (facesContext == null) {
            initFacesContext(req, resp, newFacesContext);
            facesContext = FacesContext.getCurrentInstance();
        }

        return facesContext;
    }

    // A request value is evaluated only as a bean name: #{name.name...}
    static boolean isValueBindingExpression(String expression) {
        // Only a whole-string match counts. "#{chartBean.generator}" passes, while "#{a.b()}",
        // "#{a}x" and a null value fail, and callers then treat the value as a class name or a
        // pool key instead.
        return expression != null && expression.matches("#\\{\\w+(\\.\\w+)*\\}");
    }

    /**
     * Builds the image map definition for a chart. A generator found through an EL expression, or
     * created from a class name, gets the first chance. If there is no generator, or it yields
     * null, the base class definition is used.
     */
    protected IlvIMapDefinition getIMapDefinition(IlvServletRequestParameters params,
                                                  IlvChart chart) {
        IlvIMapDefinition def = null;

        try {
            String spec = params.getString(imapGeneratorParameter);
            IlvFacesChartImageMapGenerator generator = null;

            if (isValueBindingExpression(spec)) {
                HttpServletRequest req = params.getServletRequest();
                // The response is read back from the request attribute that handleRequest stores,
                // because this method only receives the request parameters.
                FacesContext fc = getFacesContext(req,
                                                  (HttpServletResponse)
                                                  req.getAttribute("response"));
                ValueBinding vb =
                    fc.getApplication().createValueBinding(spec);
                // The bean must hold an IlvFacesChartImageMapGenerator, otherwise this cast fails.
                generator = (IlvFacesChartImageMapGenerator)vb.getValue(fc);
            }
            else {
                try {
                    // The class is loaded with initialize set to false through the thread's
                    // context class loader, and its type is checked before newInstance. So no
                    // static initializer or constructor of a class that is not a generator runs.
                    // Any failure, including a missing class, is logged and leaves the generator
                    // null.
                    Class c = Class.forName(spec, false,
                        Thread.currentThread().getContextClassLoader());
                    if (!IlvFacesChartImageMapGenerator.class.isAssignableFrom(c)) {
                        throw new ClassCastException(spec + " is not an image map generator");
                    }
                    generator = (IlvFacesChartImageMapGenerator) c.newInstance();
                } catch (Exception ex) {
                    IlvFacesUtil.log(ex);
                }
            }

            if (generator != null) {
                def = generator.createImageMapDefinition(chart);    
            }

            // Falls back to the base definition both when no generator was found and when the
            // generator returned null.
            if (def == null) {
                def = super.getIMapDefinition(params, chart);
            }
            
        } catch (IlvParameterException ex) {
            // If the parameter cannot be read, the failure is logged and null is returned without
            // consulting the base class.
            IlvFacesUtil.log(ex);
        }

        return def;
    }

    /**
     * Registers the server actions under the names the client sends: zoomAction, panAction,
     * OverviewAction, facesSelectAction and jsfAction. Popup menus are switched on here. The
     * encoder registered as JPEG is cast to IlvJPEGEncoder, and its quality is set to 0.85.
     */
    public IlvFacesChartServletSupport() {
        addZoomAction();
        addPanAction(); 
        addOverviewAction();
        addSelectAction();
        addServerAction("jsfAction", new IlvFacesChartActionRedirector());
        // Popup menu support.
        setPopupEnabled(true);
        ((IlvJPEGEncoder) getImageEncoder("JPEG")).setJPEGQuality(0.85f);
    }

    /**
     * Supplies the JSF popup support; handleRequest sets its menu factory before each popup menu
     * request.
     */
    protected IlvPopupMenuServletSupport createPopupMenuSupport() {
        return new IlvFacesChartPopupSupport(this);
    }

    /**
     * Adds the select action handler to this servlet.
     */
    public void addSelectAction() {
        // facesSelectAction is the action name the client must send to reach this handler.
        addServerAction("facesSelectAction", new IlvFacesChartSelectAction());
    }

    /**
     * Adds the zoom action handler to this servlet.
     */
    public void addZoomAction() {
        addServerAction("zoomAction", new IlvZoomAction());
    }

    /**
     * Adds the pan action handler to this servlet.
     */
    public void addPanAction() {
        addServerAction("panAction", new IlvPanAction());
    }

    /**
     * Adds the overview action handler to this servlet.
     */
    public void addOverviewAction() {
        addServerAction("OverviewAction", new IlvOverviewAction());
    }

    /**
     * Resolves the menu factory named by the menufactory parameter. An EL expression is evaluated
     * against the current FacesContext. Any other value, null included, is looked up in the menu
     * factory pool. Pool errors are wrapped in a ServletException, and a null binding yields a
     * null factory.
     */
    protected IlvMenuFactory getMenuFactory(final HttpServletRequest req, 
                                            final HttpServletResponse resp)
        throws ServletException {
        final String factory = req.getParameter("menufactory");
        IlvMenuFactory menuFactory = null;

        if (isValueBindingExpression(factory)) {
            FacesContext fc = getFacesContext(req, resp);
            ValueBinding vb = 
                fc.getApplication().createValueBinding(factory);

            if (vb != null) {
                menuFactory =
                    (IlvMenuFactory)vb.getValue(fc);
            }
        }
        else {
            try {
                menuFactory = IlvFacesMenuFactoryPool.getFactory(factory);
            } catch (Exception ex) {
                throw new ServletException(ex);
            }
        }

        return menuFactory;
    }

    /** {@inheritDoc} */
    public boolean handleRequest(final HttpServletRequest req,
                                 final HttpServletResponse resp)
        throws IOException, ServletException {
        // True only when no FacesContext was bound on entry. In that case the finally block
        // releases the context this call creates, while a context owned by an enclosing JSF
        // request is left alone.
        final boolean notNestedContext = 
            FacesContext.getCurrentInstance() == null;

        try {
            final String requestType = req.getParameter("request");
            final String compId = req.getParameter("comp");

            // Store the response.
            req.setAttribute("response", resp);

            // Ensures a FacesContext exists before the EL evaluations done later in this request
            // by getMenuFactory and getIMapDefinition.
            initFacesContext(req, resp, false);

            // Popup menu, capability and overview requests bypass the attribute updates below. A
            // popup request first installs the factory resolved from this request, so each popup
            // uses the factory of its own component.
            if ("popupmenurequested".equals(requestType)) {
                getPopupMenuSupport().setMenuFactory(getMenuFactory(req, resp));
                return super.handleRequest(req, resp);
            } else if ("capabilities".equals(requestType)) {
                return super.handleRequest(req, resp);
            } else if ("overview".equals(compId)) {
                return super.handleRequest(req, resp);
            }
        
            // Attribute updates use request parameters named
            // chart<AttributeName>.
            String chartTypeName = chartParameterName("type");
            // For example, type=pie arrives as chartType=pie. An unknown value makes setChartType
            // throw a ServletException that ends the request, though the finally block still
            // releases the context.
            String type = req.getParameter(chartTypeName);
        
            if (type != null) {
                IlvFacesUtil.log("handle request " + chartTypeName + " " + type);
                setChartType(req, type);
            }

            String chartDataSourceName = 
                chartParameterName("dataSourceId");
            // The value is the key of a session attribute, not the data source itself.
            String dataSource = req.getParameter(chartDataSourceName);
        
            if (dataSource != null) {
                IlvFacesUtil.log("handle request " + chartDataSourceName + " " +
                                 dataSource);
                setDataSource(req, dataSource);
            }

            String chartStyleSheets = chartParameterName("styleSheets");
            String chartStyleSheetsSrc =
                req.getParameter(chartStyleSheets);

            if (chartStyleSheetsSrc != null) {
                IlvFacesUtil.log("handle request " + chartStyleSheets  + " " +
                                 chartStyleSheetsSrc);
                setStyleSheets(req, chartStyleSheetsSrc);
            }

            // The plural and the singular style sheet parameters may both be present in one
            // request. They are applied in this order, so the single sheet is set last.
            String chartStyleSheet = chartParameterName("styleSheet");
            String chartStyleSheetSrc =
                req.getParameter(chartStyleSheet);

            if (chartStyleSheetSrc != null) {
                IlvFacesUtil.log("handle request " + chartStyleSheet  + " " +
                                 chartStyleSheetSrc);
                setStyleSheet(req, chartStyleSheetSrc);
            }

            String chartLegendLayout = chartParameterName("legendLayout");
            String chartLegendLayoutSrc =
                req.getParameter(chartLegendLayout);

            if (chartLegendLayoutSrc != null) {
                IlvFacesUtil.log("handle request " + chartLegendLayout  + " " +
                                 chartLegendLayoutSrc);
                // Applied to the session legend, so it affects every later legend image for this
                // component.
                setLegendLayout(req, chartLegendLayoutSrc);
            }        

            String chartProject = chartParameterName("project");
            String chartProjectSrc = 
                req.getParameter(chartProject);

            if (chartProjectSrc != null) {
                IlvFacesUtil.log("handle request " + chartProject + " " +
                                 chartProjectSrc);
                setProject(req, chartProjectSrc);
            }

            // The base class renders a legend image or image map through the chart's legend. So
            // the session legend is swapped in, and in finally the previous legend and its
            // floating flag are restored, even if rendering throws.
            if ("legend".equals(compId) &&
                ("image".equals(requestType) ||
                 "imagemap".equals(requestType))) {
                final IlvChart chart = getRequestChart(req);
            
                // Holding the chart lock keeps other requests on the same chart from rendering
                // while the swapped legend is attached.
                synchronized(chart.getLock()) {
                    // Temporarily attach the session legend to the chart.
                    final IlvLegend oldLegend = chart.getLegend();
                    boolean floating = false;

                    if (oldLegend != null) {
                        floating = oldLegend.isFloating();
                    }
                    chart.setLegend(getRequestLegend(req));
                    
                    try {
                        return super.handleRequest(req, resp);
                    } finally {
                        chart.setLegend(oldLegend);
                        if (oldLegend != null) {
                            oldLegend.setFloating(floating);
                        }
                    }
                }
            }

            if ("image".equals(requestType) && "chart".equals(compId)) {
                final IlvChart chart = getRequestChart(req);

                // A chart with no data source gets a throwaway sample source for this one image.
                // It is reset to null afterwards, so the sample never stays attached to the
                // session chart.
                if (chart.getDataSource() == null) {
                    try {
                        chart.setDataSource(createSampleDataSource());
                        return super.handleRequest(req, resp);
                    } finally {
                        chart.setDataSource(null);
                    }
                }
            }

            return super.handleRequest(req, resp);
        } finally {
            // A context that was already released is logged as a warning rather than failing the
            // request.
            if (notNestedContext) {
                FacesContext facesContext = FacesContext.getCurrentInstance();
                
                if (facesContext != null) {
                    try {
                        facesContext.release();
                    } catch (IllegalStateException ex) {
                        Logger.getLogger("ilog.views.faces.dhtml.servlet").
                            log(Level.WARNING,
                                "The faces context has alredy been released");
                    }
                }
            }
        }
    }

    /**
     * Two series of 26 values each, named DataSet 1 and DataSet 2, used only as placeholder
     * content for a chart that has no data.
     */
    private IlvDataSet[] createSampleDataSets() { 
        double[][] data = new double[][] {
            { 1, 10,  8, 13, 18, 23, 28, 25, 29, 31, 33, 37, 38, 35, 31, 27, 31,
              24, 21, 16, 12, 13, 16, 11, 13, 12},
            { 22, 18, 19, 21, 16, 13, 11, 15, 18, 13, 16, 18, 21, 23, 24, 23,
              26, 31, 32, 34, 29, 31, 27, 29, 28, 27 }};
        String[] names = new String[] {"DataSet 1", "DataSet 2"};
        IlvDataSet[] sets = IlvDefaultDataSet.create(data, -1, names, null);

        return sets;
    }

    private IlvDataSource createSampleDataSource() {
        return new IlvDefaultDataSource(createSampleDataSets());
    }

    private void setChartType(HttpServletRequest req, String chartType)
        throws ServletException {
        int type;
            
        // Matching ignores case, so PIE and Pie both select IlvChart.PIE.
        if (chartType.equalsIgnoreCase("cartesian"))
            type = IlvChart.CARTESIAN;
        else if (chartType.equalsIgnoreCase("polar"))
            type = IlvChart.POLAR;
        else if (chartType.equalsIgnoreCase("radar"))
            type = IlvChart.RADAR;
        else if (chartType.equalsIgnoreCase("pie"))
            type = IlvChart.PIE;
        else if (chartType.equalsIgnoreCase("treemap"))
            type = IlvChart.TREEMAP;
        else
            throw new ServletException("Unknown chart type : " + chartType);

        IlvChart chart = getRequestChart(req);
        // The overview, if it has been created, gets the same type so that both images stay
        // consistent.
        IlvChart overview = getOverview(req);
            
        chart.setType(type);
        if (overview != null) {
            overview.setType(type);
        }
    }

    /**
     * Builds a request parameter name by capitalising the first letter: dataSourceId becomes
     * chartDataSourceId, and legendLayout becomes chartLegendLayout.
     */
    private static String chartParameterName(final String attr) {
        if (attr == null) {
            return null;
        }

        return "chart" + attr.substring(0, 1).toUpperCase() + attr.substring(1);
    }

    /**
     * Looks up the chart for a component under ILOGCharts_<compId>, or creates it on first use;
     * for compId c1 the key is ILOGCharts_c1. Lookup and creation happen together under the
     * session's monitor, so concurrent requests sharing this session object cannot both create a
     * chart.
     */
    private IlvChart getSessionChart(HttpSession session, String compId) {
        IlvChart chart;
            
        synchronized(session) {
            chart = null;
            final String key = "ILOGCharts_" + compId;

            chart = (IlvChart) IlvFacesUtil.getSessionAttribute(key);
                
            if (chart == null) {
                chart = createChart();
                session.setAttribute(key, chart);
            }
        }

        return chart;
    }

    private IlvChart getRequestChart(HttpServletRequest req) {
        // Every per-component object is keyed by the facesComponentId parameter, so requests
        // without it share the key ILOGCharts_null.
        return getSessionChart(req.getSession(),
                               req.getParameter("facesComponentId"));
    }

    /**
     * Override point for the chart class; it is called when a component has no chart in the
     * session yet.
     */
    protected IlvChart createChart() {
        return new IlvFacesChart();
    }

    protected IlvChart getChart(IlvServletRequestParameters params) 
        throws ServletException { 
        return getRequestChart(params.getServletRequest());
    }

    /**
     * Creates the overview bound to the component's main chart and stores it in the session under
     * the overview key, so later getOverview calls find it.
     */
    private IlvChart createOverview(final HttpServletRequest req) {
        final IlvChart mainChart = getRequestChart(req);
        final IlvFacesChartOverview overview = 
            new IlvFacesChartOverview(mainChart);

        IlvFacesUtil.setSessionAttribute(overviewSessionKey(req), overview);

        return overview;
    }
    
    /**
     * Return the chart to be displayed in the overview image
     * @exception ServletException a problem occured which prevented the
     * overview chart to be retrieved
     */
    protected IlvChart getOverviewChart(IlvServletRequestParameters params)
        throws ServletException { 
        HttpServletRequest req = params.getServletRequest();
        IlvChart overview = getOverview(req);

        // The overview is created lazily on the first overview request. Until then, setChartType,
        // setProject and the style sheet setters find no overview.
        if (overview == null) {
            overview = createOverview(req);
        }
        
        return overview;
    }

    /**
     * Returns the legend to be displayed in the legend image 
     * @exception ServletException a problem occured which prevented the
     * legend to be retrieved
     */
    protected IlvLegend getLegend(IlvServletRequestParameters params)
        throws ServletException { 
        HttpServletRequest req = params.getServletRequest();
        return getRequestLegend(req);
    }

    /**
     * Per-component session legend, created through createLegend on first use; for compId c1 it is
     * stored under ILOGCharts_c1_legend.
     */
    private IlvLegend getRequestLegend(final HttpServletRequest req) {
        String key = legendSessionKey(req);
        IlvLegend legend = (IlvLegend) IlvFacesUtil.getSessionAttribute(key);
        
        if (legend == null) {
            legend = createLegend();
            IlvFacesUtil.setSessionAttribute(key, legend);
        }
        
        return legend;
    }

    private String legendSessionKey(final HttpServletRequest req) {
        return "ILOGCharts_" + req.getParameter("facesComponentId") + "_legend";
    }

    protected IlvLegend createLegend() {
        return new IlvFacesChartLegend();
    }

    private String overviewSessionKey(final HttpServletRequest req) {
        return "ILOGCharts_" + req.getParameter("facesComponentId") + "_overview";
    }

    protected IlvChart getOverview(final HttpServletRequest req) {
        final String key = overviewSessionKey(req);
        return getOverview(req.getSession(), key);
    }

    protected IlvChart getOverview(HttpSession session, String key) {
        return (IlvChart) IlvFacesUtil.getSessionAttribute(key);
    }

    /**
     * Applies the style sheets to the chart and to the overview through one styler, so both get
     * the same styling.
     */
    public void setStyleSheets(final HttpServletRequest req, 
                               final String styleSheets) {
        final IlvChart overview = getOverview(req);
        final IlvChart chart = getRequestChart(req);
        final IlvFacesStyler styler =
            new IlvFacesStyler(chart, req.getSession().getServletContext());

        styler.addStylable(overview);
        styler.setStyleSheets(styleSheets);
    }

    /**
     * Same pairing of chart and overview as setStyleSheets, but for a single style sheet.
     */
    public void setStyleSheet(final HttpServletRequest req,
                              final String styleSheet) {
        final IlvChart overview = getOverview(req);
        final IlvChart chart = getRequestChart(req);
        final IlvFacesStyler styler =
            new IlvFacesStyler(chart, req.getSession().getServletContext());

        styler.addStylable(overview);
        styler.setStyleSheet(styleSheet);
    }

    /**
     * A key with no session attribute leaves the chart unchanged, and so does a key naming the
     * data source already shown, which keeps the current visible ranges. For a new source, auto
     * visible range is first enabled on the X axis and on every Y axis, so the axes fit the new
     * data.
     */
    public void setDataSource(final HttpServletRequest req,
                              final String dataSourceKey) {
        IlvDataSource dataSource = (IlvDataSource)
            IlvFacesUtil.getSessionAttribute(dataSourceKey);
        
        if (dataSource != null) {
            final IlvChart chart = getRequestChart(req);
            
            if (dataSource != chart.getDataSource()) {
                enableAutoVisibleRange(chart);
                chart.setDataSource(dataSource);
            }
        }
    }

    private void enableAutoVisibleRange(final IlvChart chart) {
        chart.getXAxis().setAutoVisibleRange(true);

        for (int i = 0; i < chart.getYAxisCount(); i++) {
            chart.getYAxis(i).setAutoVisibleRange(true);
        }
    }

    /**
     * Resolves the project path against the web application and loads it into the chart and, if
     * present, into its overview. Each one is skipped when it already holds that URL, which avoids
     * a reload. A relative path such as data/p becomes /data/p.
     */
    public void setProject(final HttpServletRequest req,
                           String project) {
        try {
            if (project != null) {
                URL projectURL = null;
                
                // A path in the web application, never a URL of the client's
                projectURL = 
                    new URL(IlvResourceUtil.getAbsoluteURL(project.startsWith("/") ? project : "/" + project,
                                                           getServlet().getServletContext()));
                
                IlvChart chart = getRequestChart(req);
                
                if (projectURL != null &&
                    !projectURL.equals(chart.getProject())) {
                    chart.setProject(projectURL);
                }

                IlvChart overview = getOverview(req);

                if (overview != null) {
                    URL overviewProjectURL = overview.getProject();
                
                    if (projectURL != null &&
                        !projectURL.equals(overviewProjectURL)) {
                        overview.setProject(projectURL);
                    }
                }
            }
        }
        catch (IOException ex) {
            // An IOException, which includes a malformed URL or a failed load, clears the chart's
            // project. Other runtime exceptions are printed and rethrown, and any other throwable
            // is printed and dropped.
            IlvChart chart = getRequestChart(req);
            
            try {
                chart.setProject(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Changes only the floating layout direction of the session legend. The value is matched
     * ignoring case, and anything other than vertical or horizontal is logged and ignored.
     */
    public void setLegendLayout(final HttpServletRequest req,
                                final String legendLayout) {
        final IlvLegendLayout layout = 
            (IlvLegendLayout)getRequestLegend(req).getLayout();
        
        if (legendLayout.equalsIgnoreCase("vertical"))
            layout.
                setFloatingLayoutDirection(SwingConstants.VERTICAL);
        else if (legendLayout.equalsIgnoreCase("horizontal"))
            layout.
                setFloatingLayoutDirection(SwingConstants.HORIZONTAL);
        else 
            IlvFacesUtil.log("Not a valid legend layout " + legendLayout);
    }

    /**
     * Determines if the user session has expired
     * @param req the current HTTP servlet request
     * @return true if the session has expired
     */
    protected boolean isSessionExpired(HttpServletRequest req) {
        // getSession() creates a session when none exists. So a new session paired with a session
        // id sent by the client means the client's previous session is gone.
        HttpSession session = req.getSession();
        return session.isNew() &&
            req.getRequestedSessionId() != null;
    }

    protected BufferedImage generateImageCT(IlvServletRequestParameters params,
                                            IlvChart chart,
                                            String encoder,
                                            int width,
                                            int height)
        throws ServletException {
        // When the session has expired, an error image of the requested width and height is drawn
        // instead of the chart, so the client sees why its state was lost.
        if (isSessionExpired(params.getServletRequest())) {
            BufferedImage image =
                new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            Graphics2D g2d = (Graphics2D)graphics;
            String msg = "The session has expired. Please reload the page.";
            TextLayout layout =
                new TextLayout(msg, graphics.getFont(), g2d.getFontRenderContext());

            g2d.setColor(Color.red);
            g2d.fillRect(0, 0, width, height);
            Rectangle2D bounds = layout.getBounds();
            g2d.setColor(Color.black);
            // Centers the text. For width 400 and text bounds centred at x 150, the string starts
            // at 400/2 - 150 = 50; the y position is found the same way from the vertical center
            // of the bounds.
            g2d.drawString(msg, width / 2 - (int)bounds.getCenterX(),
                           height / 2 - (int)bounds.getCenterY());

            return image;
        } else {
            return super.generateImageCT(params, chart, encoder, width, height);
        }
    }
}
