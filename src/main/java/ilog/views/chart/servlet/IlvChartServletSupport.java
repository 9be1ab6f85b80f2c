package ilog.views.chart.servlet;

import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.event.AxisChangeEvent;
import ilog.views.chart.event.AxisListener;
import ilog.views.chart.event.AxisRangeEvent;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;
import ilog.views.util.servlet.IlvPopupMenuServletSupport;
import ilog.views.util.swing.IlvJHiddenPrintWindowFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JComponent;

/**
 * A utility class for building chart servlets. This class allows
 * users to handle HTTP requests for a chart.
 * <p>
 * Subclasses have to implement the
 * {@link #getChart(ilog.views.chart.servlet.IlvServletRequestParameters) getChart}
 * method. This method returns a prepared <code>IlvChart</code> to be used for
 * painting the chart as an image or as an image map.
 * <p>
 * <b>When client thread rendering is used</b>
 * <p>
 * <code>IlvChartServletSupport</code> synchronizes on the lock of the request
 * chart when preparing the chart and producing the image data. If background
 * tasks modify a data model that is shared by several charts, do the chart
 * preparation in {@link #prepareChart(IlvServletRequestParameters, IlvChart)}
 * under the appropriate lock.
 * <p>
 * <b>When event thread rendering is used</b>
 * <p>
 * In Swing, the access to all models and components must be done on the
 * Swing event dispatch thread. The default methods in
 * <code>IlvChartServletSupport</code> take care of preparing the chart in that
 * thread. If you override the <code>generateImageAWT</code> method, make
 * sure that the entire code of generating the image is performed in the event
 * thread.
 * <p>
 * <b>Simple example</b>
 * <p>
 * <PRE>
 * public class MyServlet extends HttpServlet {
 *   private IlvChartServletSupport servletSupport;
 *   public void init(ServletConfig config) throws ServletException {
 *     super.init(config);
 *     // instantiate the servlet support class + associate it to the servlet
 *     servletSupport = new MyServletSupport();
 *     servletSupport.setServlet(this);
 *   }
 *   protected void doPost(HttpServletRequest request,
 *                         HttpServletResponse response)
 *     throws IOException, ServletException {
 *     doGet(request, response);
 *   }
 *   protected void doGet(HttpServletRequest request, HttpServletResponse response)
 *     throws IOException, ServletException {
 *     servletSupport.handleRequest(request, response);
 *   }
 *   // This class is the servlet support subclass
 *   public static class MyServletSupport extends IlvChartServletSupport {
 *     private IlvChart chart = new IlvChart();
 *     protected IlvChart getChart(IlvServletRequestParameters parameters) {
 *       return chart;
 *     }
 *   }
 * }
 * </PRE>
 */
public abstract class IlvChartServletSupport {

	/**
	 * Name of request parameter representing request.
	 * The values that this parameter can be set to are
	 * {@link #IMAGE_REQUEST}, {@link #IMAGEMAP_REQUEST},
	 * {@link #CAPABILITIES_REQUEST} and the popup menu request.
	 */
	public static final String REQUEST_PARAM = "request";

	/**
	 * Value representing image request, i.e. request for 
	 * the image data.
	 * @see #REQUEST_PARAM
	 */
	public static final String IMAGE_REQUEST = "image";

	/**
	 * Value representing image map request, i.e. request for
	 * the image map data.
	 * @see #REQUEST_PARAM
	 */
	public static final String IMAGEMAP_REQUEST = "imagemap";

	/**
	 * Name of request parameter indicating whether to be
	 * verbose.
	 * <i>It takes a boolean value true or false.</i>
	 */
	public static final String VERBOSE_PARAM = "verbose";

	/**
	 * Name of request parameter for getting image format.
	 */
	public static final String IMAGE_FORMAT_PARAM = "format";

	/**
	 * Value representing JPEG image format.
	 * @see #IMAGE_FORMAT_PARAM
	 */
	public static final String JPEG_IMAGE_FORMAT = "JPEG";

	/**
	 * Value representing PNG image format.
	 * @see #IMAGE_FORMAT_PARAM
	 */
	public static final String PNG_IMAGE_FORMAT = "PNG";

	/**
	 * Name of request parameter to set x-axis lower limit.
	 */
	public static final String X_MIN_PARAM = "xMin";

	/**
	 * Name of request parameter to set x-axis upper limit.
	 */
	public static final String X_MAX_PARAM = "xMax";

	/**
	 * Name of request parameter to set y-axis lower limit.
	 */
	public static final String Y_MIN_PARAM = "yMin";

	/**
	 * Name of request parameter to set y-axis upper limit.
	 */
	public static final String Y_MAX_PARAM = "yMax";

	/**
	 * Name of request parameter representing background color
	 * for image snapshot.
	 * The color is an integer value as accepted by
	 * <code>Integer.decode</code>, <i>e.g. #ffffff or 0xffffff for white</i>.
	 */
	public static final String BG_COLOR_PARAM = "bgcolor";

	/**
	 * Name of request parameter to specify the action
	 * performed by the server before returning the image.
	 * The value of the parameter is a string of the format:
	 * 
	 * <pre>
	 *    <i>actionname</i>(<i>parameter</i>[,<i>parameter</i>]*)
	 * </pre>
	 * 
	 * <p>
	 * <i>actionname</i> is the name of the action and <i>parameter</i> is an
	 * undefined number of arguments to pass to the action.
	 * </p>
	 * <p>
	 * Actions are registered by calling
	 * {@link #addServerAction(String actionName, IlvChartServerAction action)}.
	 * </p>
	 */
	public static final String ACTION_PARAM = "action";

	/**
	 * Name of request parameter to set the component for which
	 * the image or image map is being requested.
	 * <p>The list of allowed components can be described with one of the
	 * following statements:
	 * <ul>
	 * <li> {@link #CHART_COMPONENT} the chart component with the axis and legend.</li>
	 * <li> {@link #AREA_COMPONENT} the chart area component representing only the
	 * plot area.</li>
	 * <li> {@link #LEGEND_COMPONENT} the legend component.</li>
	 * <li> {@link #OVERVIEW_COMPONENT} the overview that is connected to the current chart.</li>
	 * </ul>
	 * </p>
	 */
	public static final String COMPONENT_PARAM = "comp";

	/**
	 * {@link #COMPONENT_PARAM} value indicating that the chart
	 * component with axis and legend is to be returned in
	 * this request.
	 */
	public static final String CHART_COMPONENT = "chart";

	/**
	 * {@link #COMPONENT_PARAM} value indicating that the chart area
	 * is to be returned in this request.
	 */
	public static final String AREA_COMPONENT = "area";

	/**
	 * {@link #COMPONENT_PARAM} value indicating that the legend
	 * is to be returned in this request.
	 */
	public static final String LEGEND_COMPONENT = "legend";

	/**
	 * {@link #COMPONENT_PARAM} value indicating that the overview
	 * is to be returned in this request.
	 */
	public static final String OVERVIEW_COMPONENT = "overview";

	/**
	 * Name of request parameter representing mapnames in
	 * image map responses.
	 */
	public static final String IMAGEMAP_NAME = "mapname";

	/**
	 * List of valid string values for {@link #COMPONENT_PARAM}
	 * parameter.
	 */
	public static final String[] VALID_COMPONENTS = { CHART_COMPONENT, AREA_COMPONENT, LEGEND_COMPONENT,
		OVERVIEW_COMPONENT };

	/**
	 * Value representing capabilities request, i.e. request for 
	 * the chart capabilities data.
	 * @see #REQUEST_PARAM
	 */
	public static final String CAPABILITIES_REQUEST = "capabilities";

	/**
	 * Name of request parameter for getting the capabilities output format.
	 */
	public static final String CAP_FORMAT_PARAM = "format";

	/**
	 * Value representing JSON format.
	 * @see #CAP_FORMAT_PARAM
	 */
	public static final String JSON_CAP_FORMAT = "json";
	/**
	 * Value representing HTML format.
	 * @see #CAP_FORMAT_PARAM
	 */
	public static final String HTML_CAP_FORMAT = "html";

	/**
	 * Value representing an octet-stream format.
	 * @see #CAP_FORMAT_PARAM
	 */
	public static final String OCTET_CAP_FORMAT = "octet-stream";

	/**
	 * List of valid string values for {@link #CAP_FORMAT_PARAM}
	 * parameter.
	 */
	public static final String[] VALID_CAP_FORMATS = { JSON_CAP_FORMAT };

	/**
	 * The key and marker are static, so they are shared by every servlet support instance: an
	 * overview chart linked by one instance counts as linked for all. Only the presence of the
	 * marker matters, not its value.
	 */
	private static String overviewListenerKey = "__Ilv_Overview_Listener_set";

	private static Object overviewListenerMarker = new Object();

	private Hashtable imageEncoders;

	private IlvServletParameters configParameters;

	private HashMap serverActions = new HashMap();

	private IlvPopupMenuServletSupport popupMenuSupport;

	private boolean popupEnabled = false;

	private HttpServlet servlet;

	/**
	 * Creates a new <code>IlvChartServletSupport</code>.
	 * This servlet support object supports the JPEG and PNG image formats.
	 */
	public IlvChartServletSupport() {
		super();

		// The table must exist before initImageEncoders registers JPEG and PNG. Either can be
		// replaced by calling setImageEncoder with the same key.
		imageEncoders = new Hashtable();
		initImageEncoders();
	}

	private void initImageEncoders() {
		setImageEncoder(JPEG_IMAGE_FORMAT, new IlvJPEGEncoder());
		setImageEncoder(PNG_IMAGE_FORMAT, new IlvPNGEncoder());
	}

	/**
	 * Sets the servlet that uses this servlet support to <code>servlet</code>.
	 * This call must be done by the servlet creating this servlet support.
	 * @param servlet The servlet.
	 */
	public void setServlet(HttpServlet servlet) {
		this.servlet = servlet;
		// The context is passed on whether popups are enabled before or after setServlet, so the
		// two calls can come in either order.
		if (isPopupEnabled()) {
			getPopupMenuSupport().setServletContext(servlet.getServletContext());
		}
	}

	/**
	 * Returns the servlet associated with this servlet support.
	 * @return the servlet associated with this servlet support or null
	 * if no servlet has been associated with this servlet support.
	 */
	public final HttpServlet getServlet() {
		return servlet;
	}

	/**
	 * Returns the initialization parameters of the servlet.
	 * @return the initialization parameters of the servlet.
	 * @see #setConfigParameters(IlvServletParameters)
	 */
	public IlvServletParameters getConfigParameters() {
		return configParameters;
	}

	/**
	 * Sets the initialization parameters of the servlet.
	 * @param configParameters the initialization parameters of the servlet.
	 * @see #getConfigParameters()
	 */
	public void setConfigParameters(IlvServletParameters configParameters) {
		this.configParameters = configParameters;
	}

	/**
	 * Returns <code>true</code> if request parameters specify that the servlet
	 * must be verbose.
	 * @param parameters The parameters.
	 * @return a boolean indicating verbose state.
	 */
	public boolean isVerbose(IlvServletRequestParameters parameters) {
		try {
			// The request value wins. An absent or unparsable value falls back to the servlet
			// configuration, and to false when there is none.
			return parameters.getBoolean(VERBOSE_PARAM);
		} catch (Exception e) {
			IlvServletParameters config = getConfigParameters();
			if (null != config)
				return config.getBoolean(VERBOSE_PARAM, false);
		}
		return false;
	}

	/**
	 * For comp "overview" this returns the overview chart, which can be null; any other or absent
	 * value goes to getChart.
	 */
	private final IlvChart getChartForRequest(IlvServletRequestParameters parameters) throws ServletException {
		String compAttr = parameters.getString(COMPONENT_PARAM, CHART_COMPONENT);
		return OVERVIEW_COMPONENT.equals(compAttr) ? attachOverviewChart(parameters) : getChart(parameters);
	}

	/**
	 * Returns the chart associated with this servlet.
	 * <p>
	 * Subclasses implement this method. The method returns the chart
	 * associated with a servlet.
	 * @param parameters The parameters of the request.
	 * @return The chart associated with this servlet.
	 * @exception ServletException Generic servlet exception.
	 */
	protected abstract IlvChart getChart(IlvServletRequestParameters parameters) throws ServletException;

	/**
	 * Returns the overview chart associated with this servlet.
	 * <p>
	 * Users can override this method. The method returns the overview chart
	 * associated with a servlet.
	 * The overview chart, if not <code>null</code>, is updated when the underlying
	 * chart is changed. The overview settings need to be set on the overview chart
	 * on the first call to the <code>getOverviewChart</code>.
	 * @param parameters The parameters of the request.
	 * @return The overview chart associated with this servlet or null if no
	 * overview chart is needed.
	 * @exception ServletException Generic servlet exception.
	 */
	protected IlvChart getOverviewChart(IlvServletRequestParameters parameters) throws ServletException {
		return null;
	}

	/**
	 * Returns the overview chart and, on first use, links it so that it follows the range changes
	 * of the main chart's X axis and Y axis 0.
	 */
	private IlvChart attachOverviewChart(IlvServletRequestParameters parameters) throws ServletException {
		IlvChart overviewChart = getOverviewChart(parameters);
		if (overviewChart != null) {
			// The client property marks an overview chart that is already linked, so repeated
			// overview requests add no further axis listeners. The link is made to the chart
			// getChart returns for this first request, and later requests keep it.
			if (overviewChart.getClientProperty(overviewListenerKey) == null) {
				// Attach a listener if not already done.
				new OverviewUpdater(overviewChart, getChart(parameters));
				overviewChart.putClientProperty(overviewListenerKey, overviewListenerMarker);
			}
		}
		return overviewChart;
	}

	/**
	 * Prepares the overview chart.
	 * <p>
	 * This method can be used to prepare the overview chart, depending on the chart
	 * and request parameters. The method is called only if the overview chart is accessed. 
	 * @param parameters The parameters of the request.
	 * @param chart The overview chart to prepare.
	 * @see #getOverviewChart(IlvServletRequestParameters)
	 */
	protected void prepareOverviewChart(IlvServletRequestParameters parameters, IlvChart chart) {}

	/**
	 * This method is used to prepare the chart associated with this servlet support.
	 * <p>
	 * This method can be overridden to prepare the chart 
	 * according to request parameters. For example, plots can be shown or
	 * hidden according to parameters.
	 * 
	 * @param parameters The parameters of the request.
	 * @param chart The chart to prepare.
	 * @exception ServletException Generic servlet exception.
	 */
	protected void prepareChart(IlvServletRequestParameters parameters, IlvChart chart) throws ServletException {}

	/**
	 * The requested visible window is applied before prepareChart, so an override of prepareChart
	 * sees the requested ranges and can still change them.
	 */
	final void prepareRequestChart(IlvServletRequestParameters parameters, IlvChart chart) throws ServletException {
		prepareVisibleWindow(parameters, chart);
		prepareChart(parameters, chart);
	}

	/**
	 * Returns the requested visible data window. The returned visible data
	 * window is built from the visible X and Y ranges taken from the specified chart,
	 * extended or shrunk according to the parameters in the specified request.
	 * <p>
	 * This method can be overridden to take into account specific additional 
	 * parameters. In this case, when overriding, the <code>super</code>
	 * method should be called to take into account the standard parameters.
	 * @param parameters The parameters of the request.
	 * @param chart The chart.
	 * @return A requested visible data window. 
	 * The window is based on the visible ranges in the axis and extended or shrinked
	 * according the parameters.
	 * If the request has no parameter setting the visible data window returns a window
	 * with the same visible ranges as the axis.
	 * @exception ServletException Generic servlet exception 
	 */
	protected IlvDataWindow getRequestedVisibleWindow(IlvServletRequestParameters parameters, IlvChart chart)
			throws ServletException {
		IlvDataInterval oldRangeX = chart.getXAxis().getVisibleRange();
		// Only the X axis and Y axis 0 are read, so the requested window never changes the range
		// of any other Y axis.
		IlvDataInterval oldRangeY = chart.getYAxis(0).getVisibleRange();
		// New interval objects are built here, so the min and max assignments below change only
		// the returned window, not the axis ranges read above.
		IlvDataWindow newWindow = new IlvDataWindow(new IlvDataInterval(oldRangeX), new IlvDataInterval(oldRangeY));
		IlvDataInterval newDataIntervalInX = newWindow.xRange;
		IlvDataInterval newDataIntervalInY = newWindow.yRange;
		boolean hasNewRangeX, hasNewRangeY;

		try {
			// A value that does not parse fails the whole request with ServletException; an absent
			// parameter leaves the bound as it is.
			newDataIntervalInX.min = parameters.getDouble(X_MIN_PARAM);
		} catch (NumberFormatException numberFormatException) {
			ServletException servletException = new ServletException(numberFormatException.getMessage(),
					numberFormatException);
			// The cause is set only when the constructor did not record it, since initCause throws
			// IllegalStateException once a cause exists.
			if (servletException.getCause() == null) {
				servletException.initCause(numberFormatException);
			}
			throw servletException;
		} catch (IlvParameterException e) {
			// parameter absent: keep the current value
		}

		try {
			newDataIntervalInX.max = parameters.getDouble(X_MAX_PARAM);
		} catch (NumberFormatException numberFormatException) {
			ServletException servletException = new ServletException(numberFormatException.getMessage(),
					numberFormatException);
			if (servletException.getCause() == null) {
				servletException.initCause(numberFormatException);
			}
			throw servletException;
		} catch (IlvParameterException e) {
			// parameter absent: keep the current value
		}

		// Bounds not given in the request keep their current values, so one bound alone is enough
		// to change the range. A NaN bound makes the length NaN, and the X range then falls back
		// to a new interval built from the current visible range.
		hasNewRangeX = !Double.isNaN(newDataIntervalInX.getLength());
		if (!hasNewRangeX) {
			newWindow.xRange = new IlvDataInterval(oldRangeX);
		}

		try {
			newDataIntervalInY.min = parameters.getDouble(Y_MIN_PARAM);
		} catch (NumberFormatException numberFormatException) {
			ServletException servletException = new ServletException(numberFormatException.getMessage(),
					numberFormatException);
			if (servletException.getCause() == null) {
				servletException.initCause(numberFormatException);
			}
			throw servletException;
		} catch (IlvParameterException e) {
			// parameter absent: keep the current value
		}

		try {
			newDataIntervalInY.max = parameters.getDouble(Y_MAX_PARAM);
		} catch (NumberFormatException numberFormatException) {
			ServletException servletException = new ServletException(numberFormatException.getMessage(),
					numberFormatException);
			if (servletException.getCause() == null) {
				servletException.initCause(numberFormatException);
			}
			throw servletException;
		} catch (IlvParameterException e) {
			// parameter absent: keep the current value
		}
		// Same rule as for X: a NaN bound makes the Y range fall back to the current one.
		hasNewRangeY = !Double.isNaN(newDataIntervalInY.getLength());
		if (!hasNewRangeY) {
			newWindow.yRange = new IlvDataInterval(oldRangeY);
		}
		return newWindow;
	}

	/**
	 * Sets the new requested visible window on the given chart.
	 * @param parameters The parameters of the request.
	 * @param chart The chart to prepare.
	 * @exception ServletException Generic servlet exception 
	 */
	protected void prepareVisibleWindow(IlvServletRequestParameters parameters, IlvChart chart) throws ServletException {

		try {
			String componentString = parameters.getString(COMPONENT_PARAM);
			// The legend has no visible window of its own, so a legend request leaves the chart
			// ranges untouched.
			if (LEGEND_COMPONENT.equals(componentString)) {
				return;
			}
		} catch (IlvParameterException e1) {
			// no component given: go on
		}

		if (isVerbose(parameters)) {
			System.out.println("  current visible window= " + chart.getCoordinateSystem(0).getVisibleWindow());
		}
		IlvDataWindow newDataWindow = getRequestedVisibleWindow(parameters, chart);

		if (isVerbose(parameters)) {
			System.out.println("  requested visible window= " + newDataWindow);
		}
		IlvDataInterval oldRangeX = chart.getXAxis().getVisibleRange();
		IlvDataInterval oldRangeY = chart.getYAxis(0).getVisibleRange();
		IlvDataInterval newDataIntervalInX = newDataWindow.xRange;
		IlvDataInterval newDataIntervalInY = newDataWindow.yRange;

		// diffX and diffY compare only the upper bounds. The test below then checks that each
		// lower bound moved by the same amount, within 1.0E-9, which makes the request a pure
		// translation. Example: current X [0, 10] and Y [0, 5], requested X [2, 12] and Y [1, 6],
		// give diffX 2 and diffY 1, so the chart scrolls by (2, 1) instead of zooming. Both
		// differences must be nonzero, so a shift along one axis only goes through zoom with the
		// shifted window. A request equal to the current ranges triggers neither call.
		double diffX = newDataIntervalInX.max - oldRangeX.max;
		double diffY = newDataIntervalInY.max - oldRangeY.max;

		// Scroll when the requested window is a translation of the current one,
		// within a tolerance of 1.0E-9
		if (diffX != 0.0 && isWithinTolerance(diffX, newDataIntervalInX.min, oldRangeX.min) && diffY != 0.0
				&& isWithinTolerance(diffY, newDataIntervalInY.min, oldRangeY.min)) {
			chart.scroll(diffX, diffY, 0);
		} else if (!newDataIntervalInX.equals(oldRangeX) || !newDataIntervalInY.equals(oldRangeY)) {
			// If is not a translation, zoom
			chart.zoom(new IlvDataWindow(newDataIntervalInX, newDataIntervalInY), 0);
		}
		if (isVerbose(parameters)) {
			System.out.println("  new visible window= " + chart.getCoordinateSystem(0).getVisibleWindow());
		}
	}

	private static boolean isWithinTolerance(double diff, double min, double oldMin) {
		// True when diff lies within 1.0E-9 of min - oldMin. Example: diff 2.0 with min
		// 2.0000000001 and oldMin 0 passes; with min 2.001 it fails.
		return diff >= (min - oldMin) - 1.0E-9 && diff <= (min - oldMin) + 1.0E-9;
	}

	/**
	 * Creates a new <code>IlvImageMapBuilder</code>.
	 * Users can override this method to provide an IlvImageMapBuilder subclass to
	 * customize map generation.
	 * @param parameters The parameters of the request.
	 * @param chart The chart for which the map is generated.
	 * @return A new <code>IlvImageMapBuilder</code>.
	 */
	protected IlvImageMapBuilder createImageMapBuilder(IlvServletRequestParameters parameters, IlvChart chart) {
		return new IlvImageMapBuilder(chart);
	}

	/**
	 * Returns the image map definition object for the given request.
	 * <p>
	 * The definition object specifies from which objects the map areas should be generated.
	 * @param parameters The parameters of the request.
	 * @param chart The chart for which the map is generated.
	 * @return The image map definition object to be used. If <code>null</code>, 
	 * no map areas are generated.
	 */
	protected IlvIMapDefinition getIMapDefinition(IlvServletRequestParameters parameters, IlvChart chart) {
		return null;
	}

	/**
	 * Handles a servlet doGet() or doPost() request.
	 * Servlets using this servlet support must call this method,
	 * generally from the servlet's dispatched service method.
	 * @param request The request.
	 * @param response The servlet response.
	 * @return <code>true</code> if the request has been handled,
	 * <code>false</code> otherwise.
	 * @exception IOException Standard IO Exception.
	 * @exception ServletException Generic Servlet Exception.
	 */
	public boolean handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {
		IlvServletRequestParameters parameters = new IlvServletRequestParameters(request);
		// The chart is resolved and servlet-thread actions run before the request type is read. A
		// request with an unknown or absent request type still runs those actions, then returns
		// false without writing anything.
		IlvChart chart = getChartForRequest(parameters);

		executeAction(parameters, chart, IlvChartServerAction.SERVLET_THREAD);

		String requestAttr = parameters.getString(REQUEST_PARAM, null);

		if (IMAGE_REQUEST.equals(requestAttr)) {
			writeImage(response, parameters);
			return true;
		} else if (IMAGEMAP_REQUEST.equals(requestAttr)) {
			writeImageMap(response, parameters);
			return true;
		} else if (CAPABILITIES_REQUEST.equals(requestAttr)) {
			writeCapabilities(response, parameters);
			return true;
		}

		// This value hands the request to the popup menu support. It fails with ServletException
		// while popups are disabled.
		if ("popupmenurequested".equals(requestAttr)) {
			handlePopupMenuRequest(request, response);
			return true;
		}
		return false;
	}

	/**
	 * Returns <code>true</code> if the request is coming from an image map.<br>
	 * 
	 * @param parameters The parameters of the request.
	 * @return <code>true</code> if the request is coming from an image map.
	 */
	private boolean isFromImageMap(IlvServletRequestParameters parameters) {
		// if true, we are coming from an image map
		if (isVerbose(parameters)) {
			System.out.println("From image map: " + parameters.getBoolean("fromImageMap", false));
		}
		return parameters.getBoolean("fromImageMap", false);
	}

	/**
	 * Returns the HTML corresponding to the requested
	 * image map.<br>
	 * @param response The response used to return the map
	 * HTML.
	 * @param parameters The parameters of the request.
	 * @exception IOException If an I/O error occurs.
	 * @exception ServletException If a generic servlet error occurs.
	 */
	private void writeImageMap(HttpServletResponse response, IlvServletRequestParameters parameters)
			throws IOException, ServletException {
		response.setContentType("text/html");
		// Prevent browser from caching image
		response.setHeader("Pragma", "no-cache"); // HTTP 1.0
		response.setHeader("Cache-Control", "no-cache"); // HTTP 1.1

		if (isVerbose(parameters)) {
			System.out.println("Starts generating image map");
		}

		int width = 0, height = 0;
		String componentString;

		try {
			// width and height are required. A missing one, or a comp value outside
			// VALID_COMPONENTS, fails with ServletException before any output is written.
			width = parameters.getInteger("width");
			height = parameters.getInteger("height");
			parameters.getString("image", null);
			componentString = parameters.getString(COMPONENT_PARAM, VALID_COMPONENTS, CHART_COMPONENT);
		} catch (IlvParameterException p) {
			ServletException servletException = new ServletException(p.getMessage(), p);
			if (servletException.getCause() == null) {
				servletException.initCause(p);
			}
			throw servletException;
		}

		// Retrieve the chart we need to build the imagemap for.
		IlvChart chart = getChartForRequest(parameters);

		// Charts using the event thread are prepared and written on the Swing event dispatch
		// thread; other charts are handled in this thread under the chart lock.
		boolean awt = chart.isUsingEventThread();
		if (awt) {
			writeImageMapAWT(response, parameters, chart, componentString);
		} else {
			writeImageMapCT(response, parameters, chart, componentString, width, height);
		}
		if (isVerbose(parameters)) {
			System.out.println("Ends generating ImageMap");
		}
	}

	/**
	 * Writes the image map from the Swing event thread. createIMapWriterAWT returns no writer for
	 * the overview, so an overview map request fails here.
	 */
	private void writeImageMapAWT(final HttpServletResponse response, final IlvServletRequestParameters parameters, final IlvChart chart, String componentString)
			throws ServletException, IOException {
		final PrintWriter writer = new PrintWriter(response.getWriter(), true);
		final IlvIMapWriterAWT imw = createIMapWriterAWT(chart, componentString, parameters);
		if (imw == null) {
			throw new ServletException("Unknown or missing component");
		}
		// The order matters: validateComponent gives the root a parent window, which
		// prepareComponent and writeIMap need when they resize and lay out the component.
		IlvServletRunnable runnable = new IlvServletRunnable() {
			public void run() throws ServletException, IOException {
				imw.validateComponent();
				imw.prepareComponent(parameters);
				imw.writeIMap(writer, parameters);
			}
		};

		IlvServletUtil.invokeAndWait(runnable);
	}

	/**
	 * Writes the image map in the calling thread. It holds the legend or chart lock so that the
	 * map areas come from the layout computed for the requested size.
	 */
	private void writeImageMapCT(final HttpServletResponse response, final IlvServletRequestParameters parameters, final IlvChart chart,
			String componentString, int width, int height) throws ServletException, IOException {
		PrintWriter writer = new PrintWriter(response.getWriter(), true);
		IlvIMapWriterCT imw = createIMapWriterCT(chart, componentString, parameters);
		if (imw == null) {
			throw new ServletException("Unknown or missing component");
		}
		assert chart == imw.getChart();
		// The legend is written under the legend lock, without a chart paint session.
		if (LEGEND_COMPONENT.equals(componentString)) {
			synchronized (getLegend(parameters).getLock()) {
				imw.prepareComponent(parameters);
				imw.writeIMapCT(writer, parameters);
			}
		} else {
			// Create a new session object to do painting.
			IlvChart.IlvChartPaintContext context = CHART_COMPONENT.equals(componentString) ? new IlvChart.IlvChartPaintContext(width, height,
					chart) : new IlvChart.IlvChartPaintContext(width, height, chart.getChartArea());
			// The session gives the whole chart (chart component) or only the chart area the
			// requested width and height while preparing and writing. The finally block ends the
			// session even if either step throws, and the chart lock keeps two requests from
			// running sessions on the same chart at once.
			synchronized (chart.getLock()) {
				chart.startSession(context);
				try {
					imw.prepareComponent(parameters);
					if (!AREA_COMPONENT.equals(componentString)) {
						Component legend = chart.getLegend();
						if (legend != null && legend.getParent() == chart && context.getBounds().get(legend) != null) {
						}
					}
					imw.writeIMapCT(writer, parameters);
				} finally {
					chart.endSession(context);
				}
			}
		}
	}

	/**
	 * Generates the AREA tag HTML fragments for the specified chart.
	 * <p>
	 * This method can be overridden to customize the image map creation.
	 * 
	 * @param writer Where to generate HTML fragments in the map.
	 * @param parameters The parameters of the request.
	 * @param chart The chart for which the image map is generated.
	 * @exception IOException Standard IOException.
	 */
	protected void generateMapAreaTags(PrintWriter writer, IlvServletRequestParameters parameters, IlvChart chart)
			throws IOException {

		parameters.getServletRequest();
		IlvImageMapBuilder builder = createImageMapBuilder(parameters, chart);
		// Without a definition no AREA tags are written; the caller still writes the enclosing map
		// element.
		IlvIMapDefinition iMapDefinition = getIMapDefinition(parameters, chart);
		if (iMapDefinition == null)
			return;
		String componentString = parameters.getString(COMPONENT_PARAM, CHART_COMPONENT);
		// The definition is told whether the image is the whole chart or only a part of it (area
		// or legend).
		iMapDefinition.setChartOrigin(CHART_COMPONENT.equals(componentString));
		String[] tags = null;
		// build and write renderer tags
		if (!LEGEND_COMPONENT.equals(componentString)) {
			// A null renderer tag array ends the method, so no legend tags are written either.
			tags = builder.getRendererTags(iMapDefinition);
			if (tags == null)
				return;
			for (int i = 0; i < tags.length; i++) {
				writer.println(tags[i]);
			}
		}
		// build and write legend tags
		if (LEGEND_COMPONENT.equals(componentString) || CHART_COMPONENT.equals(componentString)
				&& chart.getLegend() != null && chart.getLegend().getParent() == chart) {
			// && binds tighter than ||: legend tags are written for the legend component, and for
			// the chart component only when the chart has a legend whose parent is the chart.
			tags = builder.getLegendItemTags(iMapDefinition);
			if (tags == null)
				return;
			for (int i = 0; i < tags.length; i++) {
				writer.println(tags[i]);
			}
		}
	}

	/**
	 * Returns the image corresponding to the
	 * specified request.
	 * @param response The HTTP response.
	 * @param parameters The parameters of the request.
	 * @exception IOException Standard IOException.
	 * @exception ServletException Generic servlet exception.
	 */
	private void writeImage(HttpServletResponse response, IlvServletRequestParameters parameters) throws IOException,
			ServletException {
		// IMAGE_FORMAT_PARAM shares the name "format" with CAP_FORMAT_PARAM; for image requests
		// its value picks the encoder, with JPEG as the default. Keys are case-sensitive: "PNG"
		// finds the registered encoder and "png" does not.
		String imgFormat = parameters.getString(IMAGE_FORMAT_PARAM, JPEG_IMAGE_FORMAT);
		IlvImageEncoder encoder = getImageEncoder(imgFormat);
		// The format is checked before any header is set, so an unknown format fails before
		// anything is sent.
		if (encoder == null) {
			throw new ServletException("No image encoder registered for " + "format \"" + imgFormat + "\"");
		}

		// Prevent browser from caching image
		response.setHeader("Pragma", "no-cache"); // HTTP 1.0
		response.setHeader("Cache-Control", "no-cache"); // HTTP 1.1

		String componentString = null;
		int width = 0, height = 0;
		try {
			componentString = parameters.getString(COMPONENT_PARAM, VALID_COMPONENTS, CHART_COMPONENT);
			// width and height are required. On the event-thread path they size a BufferedImage,
			// which throws IllegalArgumentException unless both are positive.
			width = parameters.getInteger("width");
			height = parameters.getInteger("height");
		} catch (IlvParameterException e) {
			ServletException servletException = new ServletException(e.getMessage(), e);
			if (servletException.getCause() == null) {
				servletException.initCause(e);
			}
			throw servletException;
		}

		if (isVerbose(parameters)) {
			System.out.println("Starts generating image");
			System.out.println("  component=" + componentString);
			System.out.println("  width=" + width);
			System.out.println("  height=" + height);
		}

		IlvChart chart = getChartForRequest(parameters);
		BufferedImage img;
		boolean awt = chart.isUsingEventThread();
		if (awt) {
			img = generateImageAWT(parameters, chart, componentString, width, height);
		} else {
			img = generateImageCT(parameters, chart, componentString, width, height);
		}
		if (isVerbose(parameters)) {
			System.out.println("Ends generating Image");
		}
		// The encoder runs after generation has returned, outside the chart lock taken by the
		// client-thread path.
		encoder.encode(img, response, parameters);
	}

	/**
	 * Generates the requested image. The image can be a snapshot of the whole
	 * chart or some of its subcomponents (chart area, legend).
	 * @param parameters The parameters of the request.
	 * @param chart The chart for which an image is requested.
	 * @param componentName The name of component for which an image is requested.
	 * @param width The width of the requested image.
	 * @param height The height of the requested image.
	 * @return The generated image.
	 * @exception ServletException Generic servlet exception.
	 */
	protected BufferedImage generateImageAWT(final IlvServletRequestParameters parameters, final IlvChart chart,
			String componentName, int width, final int height) throws ServletException {

		// Creates image and initializes graphics with the background color
		final BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// The background is filled only when bgcolor is given. Without it the pixels keep their
		// initial value and the painter is told the background is transparent.
		String bgColorString = parameters.getString(BG_COLOR_PARAM, null);
		if (bgColorString != null) {
			Color bg = null;
			try {
				bg = parseColor(bgColorString);
			} catch (NumberFormatException e) {
				ServletException servletException = new ServletException(e.getMessage(), e);
				if (servletException.getCause() == null) {
					servletException.initCause(e);
				}
				throw servletException;
			}
			if (bg != null) {
				Graphics g = img.getGraphics();
				if (g != null) {
					g.setColor(bg);
					g.fillRect(0, 0, width, height);
					g.dispose();
				}
			}
		}

		// Each of the four valid comp values has a painter; the overview is painted with the chart
		// painter applied to the overview chart passed in.
		final IlvPainterAWT painter = createPainterAWT(chart, componentName, parameters);
		if (painter == null) {
			throw new ServletException();
		}
		// transparent is true exactly when no bgcolor was requested.
		final boolean transparent = bgColorString == null;
		IlvServletRunnable eventRunnable = new IlvServletRunnable() {
			public void run() throws ServletException {
				painter.validateComponent();
				// fromImageMap is appended, together with every parameter of the map request, to
				// the image URL that an image-map response writes. That map request already
				// applied the visible window and the rendering-thread actions, so preparing again
				// here would apply them a second time.
				if (!isFromImageMap(parameters)) {
					painter.prepareComponent(parameters);
				}
				painter.dump(img, transparent);
			}
		};

		// Postpone to the event dispatch thread the dump which
		// will affect the chart.
		try {
			IlvServletUtil.invokeAndWait(eventRunnable);
		} catch (IOException io) {
			io.printStackTrace();
		}
		return img;
	}

	/**
	 * Generates the requested image. The image can be a snapshot of the whole
	 * chart or some of its subcomponents (chart area, legend).
	 * @param parameters The parameters of the request.
	 * @param chart The chart for which an image is requested.
	 * @param componentString The name of component for which an image is requested.
	 * @param width The width of the requested image.
	 * @param height The height of the requested image.
	 * @return The generated image.
	 * @exception ServletException if the image cannot be generated.
	 */
	protected BufferedImage generateImageCT(final IlvServletRequestParameters parameters, final IlvChart chart,
			String componentString, int width, final int height) throws ServletException {
		// Runtime failures while painting are rethrown as ServletException, with the original as
		// cause.
		try {

			final IlvPainterCT painter = createPainterCT(chart, componentString, parameters);
			if (painter == null) {
				throw new ServletException();
			}
			assert chart == painter.getChart();

			String bgColorString = parameters.getString(BG_COLOR_PARAM, null);

			Color bg = null;
			if (bgColorString != null) {
				try {
					bg = parseColor(bgColorString);
				} catch (NumberFormatException e) {
					ServletException servletException = new ServletException(e.getMessage(), e);
					if (servletException.getCause() == null) {
						servletException.initCause(e);
					}
					throw servletException;
				}
			}
			BufferedImage img = null;
			// The legend is painted without a chart session and without the chart lock.
			if (LEGEND_COMPONENT.equals(componentString)) {
				Container legendParent = (Container) painter.getRoot();

				img = painter.toImage(width, height, bg);
			} else {
				// Create a new session object to do painting.
				IlvChart.IlvChartImagePaintContext context = CHART_COMPONENT.equals(componentString)
						|| OVERVIEW_COMPONENT.equals(componentString) ? new IlvChart.IlvChartImagePaintContext(width, height,
						chart) : new IlvChart.IlvChartImagePaintContext(width, height, chart.getChartArea());
				// Same session rule as the client-thread image map: the chart or area is sized to
				// the request under the chart lock, and the session is ended even on failure.
				synchronized (chart.getLock()) {
					chart.startSession(context);
					try {
						// As in generateImageAWT, an image requested from an image map skips the
						// preparation the map request already did.
						if (!isFromImageMap(parameters)) {
							painter.prepareComponent(parameters);
						}
						img = painter.toImage(width, height, bg);
					} finally {
						chart.endSession(context);
					}
				}
			}
			return img;
		} catch (RuntimeException re) {
			throw new ServletException(re.getMessage(), re);
		}
	}

	/**
	 * Parses bgcolor with Integer.decode, so "#ff0000", "0xff0000" and "16711680" all give red,
	 * and a leading 0 means octal. Color(int) keeps the low 24 bits as RGB and is always opaque.
	 * Null, blank or malformed text throws NumberFormatException.
	 */
	private static Color parseColor(String bgColorString) throws NumberFormatException {
		Color result = null;
		if (bgColorString != null) {
			// Surrounding spaces are removed, so " #ffffff " is accepted.
			bgColorString = bgColorString.trim();
			int colorValue = Integer.decode(bgColorString).intValue();
			result = new Color(colorValue);
		}
		if (result != null) {
			return result;
		} else {
			throw new NumberFormatException("bad color " + bgColorString);
		}
	}

	/**
	 * Generates a capabilities description of the component associated with this servlet support.
	 * The output format of the data is JSON: the description is returned as a JSON object.
	 * 
	 * @param response The response for writing the capabilities.
	 * @param parameters The parameters of the request.
	 * @exception IOException Standard IOException.
	 * @exception ServletException Generic Servlet Exception.
	 */
	private void writeCapabilities(HttpServletResponse response, IlvServletRequestParameters parameters)
			throws IOException, ServletException {
		String format = null;
		String componentString = null;

		IlvChart chart;
		try {
			// format is checked against VALID_CAP_FORMATS, whose only entry is json, and defaults
			// to json.
			format = parameters.getString(CAP_FORMAT_PARAM, VALID_CAP_FORMATS, JSON_CAP_FORMAT);
			componentString = parameters.getString(COMPONENT_PARAM, CHART_COMPONENT);

		} catch (IlvParameterException p) {
			ServletException servletException = new ServletException(p.getMessage(), p);
			if (servletException.getCause() == null) {
				servletException.initCause(p);
			}
			throw servletException;
		}

		if (isVerbose(parameters)) {
			System.out.println("*********** Starts generating capabilities");
		}

		// An overview request with no overview chart fails rather than writing an empty object.
		if (OVERVIEW_COMPONENT.equals(componentString)) {
			IlvChart overviewChart = attachOverviewChart(parameters);
			if (overviewChart == null)
				throw new ServletException("Overview capabilities requested " + "while there is no overview chart.");
			chart = overviewChart;
		} else {
			chart = getChart(parameters);
		}
		if (chart.isUsingEventThread()) {
			writeCapabilitiesAWT(response, parameters, chart, componentString, format);
		} else {
			writeCapabilitiesCT(response, parameters, chart, componentString, format);
		}

		if (isVerbose(parameters)) {
			System.out.println("Ends generating capabilities");
		}
	}

	/**
	 * Only the chart and overview components have a writer here; any other comp value fails with
	 * ServletException.
	 */
	private void writeCapabilitiesAWT(final HttpServletResponse response, final IlvServletRequestParameters parameters,
			IlvChart initialChart, String componentString, String format) throws IOException, ServletException {
		final IlvCapWriterAWT capWriter = createCapWriterAWT(initialChart, componentString, parameters);
		if (capWriter == null) {
			throw new ServletException();
		}

		// Capabilities only available as JSON
		if (format.equals(JSON_CAP_FORMAT)) {
			response.setContentType("text/javascript");
			// Prevent browser from caching the response.
			response.setHeader("pragma", "no-cache"); // HTTP 1.0
			response.setHeader("Cache-Control", "no-cache"); // HTTP 1.1
			final PrintWriter writer = response.getWriter();
			IlvServletRunnable eventRunnable = new IlvServletRunnable() {
				public void run() throws IOException, ServletException {
					capWriter.validateComponent();
					capWriter.prepareComponent(parameters);
					capWriter.writeHTMLCapabilities(writer, parameters);
				}
			};
			// The writer is closed even when the runnable throws.
			try {
				IlvServletUtil.invokeAndWait(eventRunnable);
			} finally {
				writer.close();
			}
		} else {
			throw new ServletException();
		}
	}

	/**
	 * Area requests get the chart writer with a session sized for the chart area; legend requests
	 * have no writer and fail.
	 */
	private void writeCapabilitiesCT(HttpServletResponse response, IlvServletRequestParameters parameters,
			final IlvChart chart, String componentString, String format) throws IOException, ServletException {
		IlvCapWriterCT capWriter = createCapWriterCT(chart, componentString, parameters);
		if (capWriter == null) {
			throw new ServletException();
		}
		assert chart == capWriter.getChart();
		int width = 0, height = 0;
		try {
			// The session size comes from imageWidth and imageHeight, not width and height. A
			// missing or malformed value fails the request.
			width = parameters.getInteger("imageWidth");
			height = parameters.getInteger("imageHeight");
		} catch (Exception io) {
			throw new ServletException(io);
		}
		IlvChart.IlvChartPaintContext context = CHART_COMPONENT.equals(componentString)
				|| OVERVIEW_COMPONENT.equals(componentString) ? new IlvChart.IlvChartPaintContext(width, height, chart)
				: new IlvChart.IlvChartPaintContext(width, height, chart.getChartArea());
		synchronized (chart.getLock()) {
			chart.startSession(context);
			try {
				// Capabilities only available as JSON
				if (format.equals(JSON_CAP_FORMAT)) {
					// Only json produces output; writeCapabilities has already rejected every
					// other format.
					response.setContentType("text/javascript");
					// Prevent browser from caching the response.
					response.setHeader("pragma", "no-cache"); // HTTP 1.0
					response.setHeader("Cache-Control", "no-cache"); // HTTP 1.1
					final PrintWriter writer = response.getWriter();
					capWriter.prepareComponent(parameters);
					capWriter.writeHTMLCapabilities(writer, parameters);
					writer.close();
				}
			} finally {
				chart.endSession(context);
			}
		}
	}

	/**
	 * Hook for writing additional text capabilities. Does nothing by default.
	 * @param chart The chart from which capabilities are computed.
	 * @param parameters The parameters of the request.
	 * @param writer The writer where the capabilities are written.
	 * @exception IOException If the output can't be written.
	 * @exception ServletException Generic servlet exception.
	 */
	protected void additionalTextCapabilities(IlvChart chart, IlvServletRequestParameters parameters, PrintWriter writer)
			throws IOException, ServletException {

	}

	/**
	 * Hook for writing additional binary capabilities. Does nothing by default.
	 * @param chart The chart from which capabilities are computed.
	 * @param parameters The parameters of the request.
	 * @param dataOutputStream The output stream where the capabilities are written.
	 * @exception IOException If the output can't be written.
	 * @exception ServletException Generic servlet exception.
	 */
	protected void additionalBinaryCapabilities(IlvChart chart, IlvServletRequestParameters parameters,
			DataOutputStream dataOutputStream) throws IOException, ServletException {
	}

	/**
	 * Returns a Map object that contains the additional capabilities for the
	 * chart. It is written into the JSON capabilities object.
	 * @param chart The chart from which capabilities are computed.
	 * @param parameters The parameters of the request.
	 * @return a Map object containing the specific capabilities of the chart,
	 *         or <code>null</code> if there are none.
	 * @exception ServletException Generic servlet exception.
	 */
	@SuppressWarnings("rawtypes")
	protected Map getAdditionalCapabilities(IlvChart chart, IlvServletRequestParameters parameters)
			throws ServletException {
		return null;
	}

	/**
	 * Hook for writing additional text capabilities of the overview.
	 * Does nothing by default.
	 * @param chart The overview chart from which capabilities are computed.
	 * @param parameters The parameters of the request.
	 * @param writer The writer.
	 * @exception IOException If the output can't be written.
	 * @exception ServletException Generic servlet exception.
	 */
	protected void additionalOverviewTextCapabilities(IlvChart chart, IlvServletRequestParameters parameters,
			PrintWriter writer) throws IOException, ServletException {

	}

	/**
	 * Hook for writing additional binary capabilities of the overview.
	 * Does nothing by default.
	 * @param chart The overview chart from which capabilities are computed.
	 * @param parameters The parameters of the request.
	 * @param dataOutputStream The output stream.
	 * @exception IOException If the output can't be written.
	 * @exception ServletException Generic servlet exception.
	 */
	protected void additionalOverviewBinaryCapabilities(IlvChart chart, IlvServletRequestParameters parameters,
			DataOutputStream dataOutputStream) throws IOException, ServletException {
	}

	/**
	 * Returns a Map object that contains the additional capabilities for the
	 * overview. It is written into the JSON capabilities object.
	 * @param chart The overview chart from which capabilities are computed.
	 * @param parameters The parameters of the request.
	 * @return a Map object containing the specific capabilities of the overview,
	 *         or <code>null</code> if there are none.
	 * @exception ServletException Generic servlet exception.
	 */
	@SuppressWarnings("rawtypes")
	protected Map getAdditionalOverviewCapabilities(IlvChart chart, IlvServletRequestParameters parameters)
			throws ServletException {
		return null;
	}

	private void handlePopupMenuRequest(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {
		IlvPopupMenuServletSupport popupSupport = getPopupMenuSupport();
		if (popupSupport == null) {
			throw new ServletException("This servlet support is not " + "configured to handle popup menu requests");
		}
		popupSupport.handleRequest(request, response);
	}

	/**
	 * Returns <code>true</code> if popup menus are enabled for this servlet. 
	 * This method returns
	 * true if popup menus have been enabled by calling
	 * {@link #setPopupEnabled(boolean)}.
	 * @return <code>true</code> if popup menus are enabled for this servlet.
	 * @see #setPopupEnabled(boolean)
	 */
	public final boolean isPopupEnabled() {
		return popupEnabled;
	}

	/**
	 * Controls whether popup menus are enabled for this servlet.
	 * <p>
	 * Enabling creates the popup menu support and installs its listeners;
	 * disabling removes the listeners and discards the support.
	 * <p>
	 * The property is initialized to false.
	 * @param isPopupEnabled <code>true</code> to enable the popup menu.
	 * @see ilog.views.chart.servlet.IlvChartServletSupport#isPopupEnabled()
	 */
	public void setPopupEnabled(boolean isPopupEnabled) {
		// A call that does not change the state does nothing, so listeners are installed at most
		// once per enable.
		if (this.popupEnabled != isPopupEnabled) {
			this.popupEnabled = isPopupEnabled;
			if (isPopupEnabled) {
				// popupEnabled is already true here, so getPopupMenuSupport creates the support
				// through createPopupMenuSupport.
				getPopupMenuSupport().installListeners();
				if (servlet != null) {
					getPopupMenuSupport().setServletContext(servlet.getServletContext());
				}
			} else {
				// Disabling discards the support; enabling again creates a new one.
				if (null != this.popupMenuSupport) {
					this.popupMenuSupport.removeListeners();
					this.popupMenuSupport = null;
				}
			}
		}
	}

	/**
	 * Returns the popup menu servlet support object.
	 * <p>
	 * Note that the default support instance is not created until popup
	 * menus are
	 * enabled by calling the {@link #setPopupEnabled(boolean)} method.
	 * @return The popup menu servlet support object, or <code>null</code>
	 * if popup menus are not enabled.
	 * @see ilog.views.chart.servlet.IlvChartServletSupport#setPopupEnabled(boolean)
	 * @see ilog.views.chart.servlet.IlvChartServletSupport#isPopupEnabled()
	 */
	public final IlvPopupMenuServletSupport getPopupMenuSupport() {
		// Returns null while popups are disabled, and creates the support lazily once they are
		// enabled.
		if (popupEnabled) {
			if (popupMenuSupport == null) {
				this.popupMenuSupport = createPopupMenuSupport();
			}
			return popupMenuSupport;
		}
		return null;
	}

	/**
	 * Create a new instance of the default popup menu support object.
	 * Users can override this method to create a subclass of the chart popup menu support.
	 * @return The default popup menu servlet support object.
	 */
	protected IlvPopupMenuServletSupport createPopupMenuSupport() {
		return new IlvChartPopupMenuSupport(this);
	}

	/**
	 * Sets the encoder for the given image format. To unregister an encoder,
	 * call this method with a <code>null</code> value for the
	 * <code>encoder</code> parameter.
	 * @param imgFormat The image format.
	 * @param encoder The encoder.
	 */
	public void setImageEncoder(String imgFormat, IlvImageEncoder encoder) {
		// Hashtable takes no null key or value, so a null encoder removes the entry instead; a
		// null format throws NullPointerException.
		if (encoder != null) {
			imageEncoders.put(imgFormat, encoder);
		} else {
			imageEncoders.remove(imgFormat);
		}
	}

	/**
	 * Returns the encoder for the given format.
	 * @param imgFormat The image format.
	 * @return The image encoder for the given image format.
	 */
	public IlvImageEncoder getImageEncoder(String imgFormat) {
		return (IlvImageEncoder) imageEncoders.get(imgFormat);
	}

	/**
	 * Adds a server action under the given name.
	 * See {@link #ACTION_PARAM}
	 * for more information on this method use.
	 * @param actionName The name of the action. This method can't 
	 * be called with a null action name.
	 * @param action The action to add to the actions registered under this name.
	 */
	public final void addServerAction(String actionName, IlvChartServerAction action) {
		// A list is created per name on first use. The map is guarded by its own monitor, which
		// removeServerAction and executeAction also take.
		synchronized (serverActions) {
			IlvEventListenerCollection list = (IlvEventListenerCollection) serverActions.get(actionName);
			if (list == null) {
				list = new IlvEventListenerList();
				serverActions.put(actionName, list);
			}
			list.addListener(action);
		}
	}

	/**
	 * Removes a server action registered under the given name.
	 * @param actionName The name of the action being removed.
	 * @param action The action to remove.
	 */
	public final synchronized void removeServerAction(String actionName, IlvChartServerAction action) {
		synchronized (serverActions) {
			IlvEventListenerCollection list = (IlvEventListenerCollection) serverActions.get(actionName);
			if (list != null) {
				list.removeListener(action);
			}
		}
	}

	/**
	 * Executes the action given in the request, if any. Each action registered
	 * under the requested name whose execution thread matches
	 * <code>executionThread</code> is run while holding the chart lock.
	 * @param parameters The parameters of the request.
	 * @param chart The chart to which the actions are applied.
	 * @param executionThread The execution thread the actions must have to be run.
	 * @exception ServletException Generic servlet exception.
	 */
	protected void executeAction(IlvServletRequestParameters parameters, IlvChart chart, int executionThread)
			throws ServletException {
		String[] actionParts;
		try {
			// The action parameter is split with ',', '(' and ')' as separators, matching the
			// actionname(arg,arg) format. An absent parameter means there is no action, and
			// nothing runs.
			actionParts = parameters.getStringArray(ACTION_PARAM, ",()");
		} catch (IlvParameterException e) {
			return;
		}
		String actionName = actionParts[0];
		// The first element is the name and the rest are the arguments: [zoom, 1, 2] gives the
		// name zoom and two arguments, 1 and 2.
		String[] actionArguments = new String[actionParts.length - 1];
		System.arraycopy(actionParts, 1, actionArguments, 0, actionParts.length - 1);

		if (isVerbose(parameters)) {
			System.out.print("  action=" + actionName + "(");
			for (int i = 0; i < actionArguments.length; i++) {
				if (i != 0) {
					System.out.print(",");
				}
				System.out.print(actionArguments[i]);
			}
			System.out.println(")");
		}

		IlvEventListenerCollection actions;
		synchronized (serverActions) {
			// Only the lookup runs under the map lock; the list is iterated after the lock is
			// released.
			actions = (IlvEventListenerCollection) serverActions.get(actionName);
		}

		if (actions == null) {
			return;
		}

		Iterator iter = actions.getListeners();
		// The event is built only when at least one action is registered, and the same event
		// object goes to every matching action.
		if (iter.hasNext()) {
			IlvChartServerActionEvent event = new IlvChartServerActionEvent(this, parameters.getServletRequest(),
					chart, actionName, actionArguments);

			while (iter.hasNext()) {
				IlvChartServerAction action = (IlvChartServerAction) iter.next();
				// Actions registered for the other execution thread are skipped here and run in
				// the other phase. handleRequest runs SERVLET_THREAD actions before any output;
				// the writers and painters run RENDERING_THREAD actions while preparing the chart.
				if (action.getExecutionThread() == executionThread) {
					// Each action runs holding the chart lock, so it cannot overlap preparation or
					// painting done under the same lock.
					synchronized (chart.getLock()) {
						action.actionPerformed(event);
					}
				}
			}
		}
	}

	/**
	 * Transforms a rectangle whose coordinates are expressed in
	 * the chart area to coordinates in the chart, when
	 * <code>COMPONENT_PARAM</code> is the chart or the overview.
	 * Otherwise the rectangle is returned unchanged.
	 * @param r The rectangle.
	 * @param parameters The parameters of the request.
	 * @param chart The chart.
	 * @return The new rectangle transformed in reference to the chart.
	 * @exception IlvParameterException If something went wrong while managing the parameters.
	 */
	public static Rectangle toRefComp(Rectangle r, IlvServletRequestParameters parameters, IlvChart chart)
			throws IlvParameterException {
		String componentString = parameters.getString(COMPONENT_PARAM, VALID_COMPONENTS, CHART_COMPONENT);

		// Only chart and overview images contain more than the chart area, so other components
		// need no offset.
		if (!(componentString.equals(CHART_COMPONENT) || componentString.equals(OVERVIEW_COMPONENT))) {
			return r;
		}
		chart.getInsets();
		// While an image is being painted, the paint context holds the drawing rectangle for the
		// requested size; otherwise the chart area's current position is used. Example: plot
		// origin (40, 20) and r at (5, 5) give (45, 25), with width and height unchanged.
		if (chart.isPaintingImage()) {
			Rectangle plotRect = chart.getPaintContext().getDrawRect();
			return new Rectangle(plotRect.x + r.x, plotRect.y + r.y, r.width, r.height);
		}
		return new Rectangle(chart.getChartArea().getX() + r.x, chart.getChartArea().getY() + r.y, r.width, r.height);
	}

	/**
	 * Converts a point whose coordinates are expressed in
	 * the chart area to coordinates in the chart, when
	 * <code>COMPONENT_PARAM</code> is the chart or the overview.
	 * Otherwise the point is returned unchanged.
	 * @param p The point.
	 * @param parameters The parameters of the request.
	 * @param chart The chart.
	 * @return The new point transformed in reference to the chart.
	 * @exception IlvParameterException If something went wrong while managing the parameters.
	 */
	public static Point toRefComp(Point p, IlvServletRequestParameters parameters, IlvChart chart)
			throws IlvParameterException {
		String componentString = parameters.getString(COMPONENT_PARAM, VALID_COMPONENTS, CHART_COMPONENT);

		if (!(componentString.equals(CHART_COMPONENT) || componentString.equals(OVERVIEW_COMPONENT))) {
			return p;
		}
		// Same offset rule as the rectangle form.
		if (chart.isPaintingImage()) {
			Rectangle plotRect = chart.getPaintContext().getDrawRect();
			return new Point(plotRect.x + p.x, plotRect.y + p.y);
		}
		return new Point(chart.getChartArea().getX() + p.x, chart.getChartArea().getY() + p.y);
	}

	/**
	 * Converts a rectangle whose coordinates are expressed in
	 * the chart to coordinates in the chart area, when
	 * <code>COMPONENT_PARAM</code> is the chart or the overview.
	 * Otherwise the rectangle is returned unchanged.
	 * @param r The rectangle.
	 * @param parameters The parameters of the request.
	 * @param chart The chart.
	 * @return The new rectangle transformed in reference to the chart area.
	 * @exception IlvParameterException If something went wrong while managing the parameters.
	 */
	public static Rectangle toChartArea(Rectangle r, IlvServletRequestParameters parameters, IlvChart chart)
			throws IlvParameterException {
		String componentString = parameters.getString(COMPONENT_PARAM, VALID_COMPONENTS, CHART_COMPONENT);

		if (!(componentString.equals(CHART_COMPONENT) || componentString.equals(OVERVIEW_COMPONENT))) {
			return r;
		}
		if (chart.isPaintingImage()) {
			// Inverse of toRefComp: the same offset is subtracted, so (45, 25) with origin (40,
			// 20) gives back (5, 5).
			Rectangle canvasR = chart.getPaintContext().getDrawRect();
			return new Rectangle(r.x - canvasR.x, r.y - canvasR.y, r.width, r.height);
		}
		return new Rectangle(r.x - chart.getChartArea().getX(), r.y - chart.getChartArea().getY(), r.width, r.height);
	}

	/**
	 * Converts a point whose coordinates are expressed in
	 * the chart to coordinates in the chart area, when
	 * <code>COMPONENT_PARAM</code> is the chart or the overview.
	 * Otherwise the point is returned unchanged.
	 * @param p The point.
	 * @param parameters The parameters of the request.
	 * @param chart The chart.
	 * @return The new point transformed in reference to the chart area.
	 * @exception IlvParameterException If something went wrong while managing the parameters.
	 */
	public static Point toChartArea(Point p, IlvServletRequestParameters parameters, IlvChart chart)
			throws IlvParameterException {
		String componentString = parameters.getString(COMPONENT_PARAM, VALID_COMPONENTS, CHART_COMPONENT);

		if (!(componentString.equals(CHART_COMPONENT) || componentString.equals(OVERVIEW_COMPONENT))) {
			return p;
		}
		if (chart.isPaintingImage()) {
			Rectangle canvasR = chart.getPaintContext().getDrawRect();
			return new Point(p.x - canvasR.x, p.y - canvasR.y);
		}
		return new Point(p.x - chart.getChartArea().getX(), p.y - chart.getChartArea().getY());
	}

	// encode all spaces to %20
	private static String encodeSpaces(String in) {
		// Only spaces are replaced: "a b&c" becomes "a%20b&c".
		final int n = in.length();

		StringBuffer buf = new StringBuffer(n);
		for (int i = 0; i < n; i += 1) {
			char c = in.charAt(i);
			switch (c) {
			case ' ':
				buf.append("%20");
				break;
			default:
				buf.append(c);
				break;
			}
		}
		return buf.toString();
	}

	// escape double quotes with a backslash
	private static String escapeQuotes(String in) {
		final int n = in.length();

		StringBuffer buf = new StringBuffer(n);
		for (int i = 0; i < n; i += 1) {
			char c = in.charAt(i);
			switch (c) {
			case '\"':
				buf.append("\\\"");
				break;
			default:
				buf.append(c);
				break;
			}
		}
		return buf.toString();
	}

	// escape characters that are special in HTML text and attribute values
	private static String escapeHTML(String in) {
		// Null passes through as null. Example: x<y & "z" becomes x&lt;y &amp; &quot;z&quot;.
		if (in == null)
			return null;
		final int n = in.length();

		StringBuffer buf = new StringBuffer(n);
		for (int i = 0; i < n; i += 1) {
			char c = in.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '\"':
				buf.append("&quot;");
				break;
			case '\'':
				buf.append("&#39;");
				break;
			default:
				buf.append(c);
				break;
			}
		}
		return buf.toString();
	}

	/**
	 * Returns the legend of the chart associated with the request.
	 * @param parameters The parameters of the request.
	 * @return The legend of the chart.
	 * @exception ServletException Generic servlet exception.
	 */
	protected IlvLegend getLegend(IlvServletRequestParameters parameters) throws ServletException {
		// The legend always comes from getChart, never from the overview chart.
		return getChart(parameters).getLegend();
	}

	private IlvPainterAWT createPainterAWT(IlvChart chart, String componentString,
			IlvServletRequestParameters parameters) throws ServletException {
		IlvPainterAWT painter = null;
		if (CHART_COMPONENT.equals(componentString) || OVERVIEW_COMPONENT.equals(componentString)) {
			painter = new IlvChartPainterAWT(chart);
		} else if (AREA_COMPONENT.equals(componentString)) {
			painter = new IlvChartAreaPainterAWT(chart.getChartArea());
		} else if (LEGEND_COMPONENT.equals(componentString)) {
			painter = new IlvLegendPainterAWT(getLegend(parameters));
		}
		return painter;
	}

	private IlvPainterCT createPainterCT(IlvChart chart, String componentString,
			IlvServletRequestParameters parameters) throws ServletException {
		IlvPainterCT painter = null;
		if (CHART_COMPONENT.equals(componentString) || OVERVIEW_COMPONENT.equals(componentString)) {
			painter = new IlvChartPainterCT(chart);
		} else if (AREA_COMPONENT.equals(componentString)) {
			painter = new IlvChartAreaPainterCT(chart.getChartArea());
		} else if (LEGEND_COMPONENT.equals(componentString)) {
			painter = new IlvLegendPainterCT(getLegend(parameters));
		}
		return painter;
	}

	private IlvIMapWriterAWT createIMapWriterAWT(IlvChart chart, String componentString,
			IlvServletRequestParameters parameters) throws ServletException {
		IlvIMapWriterAWT imw = null;
		// There is no image-map writer for the overview; the null return makes the caller fail
		// with "Unknown or missing component".
		if (CHART_COMPONENT.equals(componentString)) {
			imw = new IlvChartIMapWriterAWT(chart);
		} else if (AREA_COMPONENT.equals(componentString)) {
			imw = new IlvChartAreaIMapWriterAWT(chart.getChartArea());
		} else if (LEGEND_COMPONENT.equals(componentString)) {
			imw = new IlvLegendIMapWriterAWT(getLegend(parameters));
		}
		return imw;
	}

	private IlvIMapWriterCT createIMapWriterCT(IlvChart chart, String componentString,
			IlvServletRequestParameters parameters) throws ServletException {
		IlvIMapWriterCT imw = null;
		if (CHART_COMPONENT.equals(componentString)) {
			imw = new IlvChartIMapWriterCT(chart);
		} else if (AREA_COMPONENT.equals(componentString)) {
			imw = new IlvChartAreaIMapWriterCT(chart.getChartArea());
		} else if (LEGEND_COMPONENT.equals(componentString)) {
			imw = new IlvLegendIMapWriterCT(getLegend(parameters));
		}
		return imw;
	}

	private IlvCapWriterAWT createCapWriterAWT(IlvChart chart, String componentString,
			IlvServletRequestParameters parameters) throws ServletException {
		IlvCapWriterAWT capWriter = null;
		if (CHART_COMPONENT.equals(componentString)) {
			capWriter = new IlvChartCapWriterAWT(chart);
		} else if (OVERVIEW_COMPONENT.equals(componentString)) {
			capWriter = new IlvOverviewCapWriterAWT(chart);
		}
		return capWriter;
	}

	private IlvCapWriterCT createCapWriterCT(IlvChart chart, String componentString,
			IlvServletRequestParameters parameters) throws ServletException {
		IlvCapWriterCT capWriter = null;
		// Area requests get the chart writer, so their capabilities describe the whole chart.
		if (CHART_COMPONENT.equals(componentString) || AREA_COMPONENT.equals(componentString)) {
			capWriter = new IlvChartCapWriterCT(chart);
		} else if (OVERVIEW_COMPONENT.equals(componentString)) {
			capWriter = new IlvOverviewCapWriterCT(chart);
		}
		return capWriter;
	}

	/**
	 * Image map writer used with client thread rendering.
	 */
	abstract class IlvIMapWriterCT extends IlvJComponentIMapWriter {

		public IlvIMapWriterCT(JComponent c) {
			super(c);
		}

		/**
		 * Generates the HTML fragment that contains the image map.
		 * @param writer The PrintWriter in which the image coordinates will be printed.
		 * @param parameters The request parameters.
		 * @exception ServletException In case of servlet error, for instance 
		 * if the generation of the map fails.
		 */
		public void writeIMapCT(PrintWriter writer, IlvServletRequestParameters parameters) throws ServletException {
			// Missing width, height or image parameters leave 0, 0 and null, and the img tag is
			// written with those values.
			int width = 0, height = 0;
			String imageURL = null;

			// The map name is escaped because it goes into the name, id and usemap attributes.
			String mapName = escapeHTML(parameters.getString(IMAGEMAP_NAME, "imagemap"));
			try {
				width = parameters.getInteger("width");
				height = parameters.getInteger("height");
				imageURL = parameters.getString("image", null);
			} catch (IlvParameterException e) {
				// missing parameters: keep the defaults
			}

			// Write map header
			try {
				writer.println(new StringBuffer("<map name=\"").append(mapName).append("\" id=\"").append(mapName)
						.append("\">").toString());

				// write area tags
				IlvChartServletSupport.this.generateMapAreaTags(writer, parameters, getChart());
				writer.println("</map>");
			} catch (IOException ioException) {
				ServletException servletException = new ServletException(ioException.getMessage(), ioException);
				if (servletException.getCause() == null) {
					servletException.initCause(ioException);
				}
				throw servletException;
			}
			// Without an image parameter, the image URL points back at this servlet with the same
			// parameters, so the image is rendered from the same request state as the map.
			if (imageURL == null || imageURL.length() == 0) {
				// Construct query string and add image request
				HttpServletRequest request = parameters.getServletRequest();
				StringBuffer queryBuf = new StringBuffer(request.getRequestURI());
				// request=image comes first and the original request parameter is skipped below,
				// so the copy cannot turn the image URL back into a map request.
				queryBuf.append("?request=image");

				// Copy parameters from request to query buffer
				Enumeration aEnum = request.getParameterNames();
				while (aEnum.hasMoreElements()) {
					String key = (String) aEnum.nextElement();

					// Skip over request param
					if (key.equals(REQUEST_PARAM))
						continue;

					String[] values = request.getParameterValues(key);
					// A parameter with several values is repeated once per value, as in a=1&a=2.
					for (int i = 0; i < values.length; i += 1) {
						queryBuf.append("&");
						queryBuf.append(key);
						queryBuf.append("=");
						queryBuf.append(encodeSpaces(values[i]));
					}
				}
				// Specifies this image will be use in an image map
				queryBuf.append("&fromImageMap=true");

				// Append <img> tag
				StringBuffer imgBuf = new StringBuffer("<img usemap=\"#");
				imgBuf.append(mapName).append("\" width=\"").append(width);
				imgBuf.append("\" height=\"").append(height);
				// The whole URL is HTML-escaped because it sits in an attribute: each & separator
				// is written as &amp;.
				imgBuf.append("\" src=\"").append(escapeHTML(queryBuf.toString()));
				imgBuf.append("\" border=0>");
				writer.println(imgBuf.toString());
			} else {
				StringBuffer imgBuf = new StringBuffer("<img usemap=\"#");
				imgBuf.append(mapName).append("\" width=\"").append(width);
				imgBuf.append("\" height=\"").append(height);
				imgBuf.append("\" src=\"").append(escapeHTML(imageURL));
				imgBuf.append("\" border=0>");
				writer.println(imgBuf.toString());
			}
		}
	}

	/**
	 * Image map writer used with event thread rendering.
	 **/
	abstract class IlvIMapWriterAWT extends IlvJComponentIMapWriter {
		public IlvIMapWriterAWT(JComponent c) {
			super(c);
		}

		/**
		 * Generates the HTML fragment that contains the image map.
		 * @param writer The PrintWriter in which the image coordinates will be printed.
		 * @param parameters The request parameters.
		 * @exception ServletException In case of generic servlet exception, for instance 
		 * if the generation of the map fails.
		 */
		public void writeIMap(PrintWriter writer, IlvServletRequestParameters parameters) throws ServletException {
			int width = 0, height = 0;
			String imageURL = null;

			String mapName = escapeHTML(parameters.getString(IMAGEMAP_NAME, "imagemap"));
			try {
				width = parameters.getInteger("width");
				height = parameters.getInteger("height");
				imageURL = parameters.getString("image", null);
			} catch (IlvParameterException e) {
				// missing parameters: keep the defaults
			}

			// The root has a parent only after validateComponent, which the event-thread runnable
			// calls first.
			Container parent = getParent();
			LayoutManager layout = parent.getLayout();
			try {
				// The layout manager is removed while resizing so that it cannot override the
				// requested size. The original layout is restored in finally, even when writing
				// fails.
				parent.setLayout(null);
				resizeComponent(width, height);
				parent.validate();

				// Write map header
				writer.println(new StringBuffer("<map name=\"").append(mapName).append("\" id=\"").append(mapName)
						.append("\">").toString());

				// write area tags
				IlvChartServletSupport.this.generateMapAreaTags(writer, parameters, getChart());
				writer.println("</map>");
			} catch (IOException ioException) {
				ServletException servletException = new ServletException(ioException.getMessage(), ioException);
				if (servletException.getCause() == null) {
					servletException.initCause(ioException);
				}
				throw servletException;
			} finally {
				parent.setLayout(layout);
			}

			if (imageURL == null || imageURL.length() == 0) {
				// Construct query string and add image request
				HttpServletRequest request = parameters.getServletRequest();
				StringBuffer queryBuf = new StringBuffer(request.getRequestURI());
				queryBuf.append("?request=image");

				// Copy parameters from request to query buffer
				Enumeration aEnum = request.getParameterNames();
				while (aEnum.hasMoreElements()) {
					String key = (String) aEnum.nextElement();

					// Skip over request param
					if (key.equals(REQUEST_PARAM))
						continue;

					String[] values = request.getParameterValues(key);
					for (int i = 0; i < values.length; i += 1) {
						queryBuf.append("&");
						queryBuf.append(key);
						queryBuf.append("=");
						queryBuf.append(encodeSpaces(values[i]));
					}
				}
				// Specifies this image will be use in an image map
				queryBuf.append("&fromImageMap=true");

				// Append <img> tag
				StringBuffer imgBuf = new StringBuffer("<img usemap=\"#");
				imgBuf.append(mapName).append("\" width=\"").append(width);
				imgBuf.append("\" height=\"").append(height);
				imgBuf.append("\" src=\"").append(escapeHTML(queryBuf.toString()));
				imgBuf.append("\" border=0>");
				writer.println(imgBuf.toString());
			} else {
				StringBuffer imgBuf = new StringBuffer("<img usemap=\"#");
				imgBuf.append(mapName).append("\" width=\"").append(width);
				imgBuf.append("\" height=\"").append(height);
				imgBuf.append("\" src=\"").append(escapeHTML(imageURL));
				imgBuf.append("\" border=0>");
				writer.println(imgBuf.toString());
			}
		}
	}

	/**
	 * This interface represents a component that can write capabilities.
	 */
	private interface CapWriter {
		/** Writes the JSON capabilities of the given component. */
		void writeHTMLCapabilities(JComponent c, PrintWriter writer, IlvServletRequestParameters p)
				throws IOException, ServletException;
	}

	/**
	 * Abstract class for component painters based on
	 * client thread rendering.
	 */
	static abstract class IlvPainterCT extends IlvJComponentHandler {

		public IlvPainterCT(JComponent c) {
			super(c);
		}

		/**
		 * Generates a buffered image for this component, giving width and height parameters.
		 * @param width The width of the image.
		 * @param height The height of the image.
		 * @param bg The background color.
		 * @return The image of the component.
		 */
		public abstract BufferedImage toImage(int width, int height, Color bg);

		/**
		 * Returns the chart with which the object is associated.
		 * @return The chart with which the object is associated.
		 */
		protected abstract IlvChart getChart();
	}

	/**
	 * Abstract class for component painters based on
	 * event thread rendering.
	 */
	static abstract class IlvPainterAWT extends IlvJComponentHandlerAWT {
		/**
		 * Constructor.
		 * @param c The JComponent to handle.
		 */
		public IlvPainterAWT(JComponent c) {
			super(c);
		}

		/**
		 * Dumps an image for this component.
		 * @param img A non-null image to paint into.
		 * @param bgTransparent <code>true</code> when no background color
		 * was requested.
		 */
		public void dump(BufferedImage img, boolean bgTransparent) {
			// The component is resized to the image size with its parent's layout manager removed,
			// so it paints at exactly the image size. The layout is restored even if painting
			// throws.
			Container parent = getParent();
			LayoutManager layout = parent.getLayout();
			try {
				parent.setLayout(null);
				resizeComponent(img.getWidth(), img.getHeight());
				parent.validate();
				toImage(img, bgTransparent);
			} finally {
				parent.setLayout(layout);
			}
		}

		/**
		 * Fills the image.
		 * @param img The image to fill.
		 * @param bgTransparent <code>true</code> when no background color
		 * was requested.
		 */
		protected abstract void toImage(BufferedImage img, boolean bgTransparent);
	}

	abstract static class IlvJComponentIMapWriter extends IlvJComponentHandlerAWT {

		public IlvJComponentIMapWriter(JComponent c) {
			super(c);
		}

		/** Returns the underlying chart. */
		protected abstract IlvChart getChart();
	}

	/**
	 * validateComponent must run before getParent is used, since a root without a parent gives
	 * null.
	 */
	abstract static class IlvJComponentHandlerAWT extends IlvJComponentHandler {

		public IlvJComponentHandlerAWT(JComponent c) {
			super(c);
		}

		/**
		 * Resizes the component.
		 * @param width The new width for the component.
		 * @param height The new height for the component.
		 */
		protected void resizeComponent(int width, int height) {
			component.setSize(width, height);
		}

		/**
		 * Adds the root component to a hidden print window
		 * if it has no parent yet.
		 */
		public final void validateComponent() {
			// Locking on the root keeps two requests from both seeing no parent and adding the
			// root to two hidden windows. A root that already has any parent is left where it is.
			Component root = getRoot();
			synchronized (root) {
				if (root.getParent() == null) {
					IlvJHiddenPrintWindowFactory.createHiddenPrintWindow().add(root);
				}
			}
		}

	}

	/**
	 * Base of every writer and painter: holds the component and gives a root whose parent is used
	 * for layout. prepareComponent does nothing by default, so legend handlers neither apply the
	 * visible window nor run rendering-thread actions.
	 */
	abstract static class IlvJComponentHandler {

		protected JComponent component;

		public IlvJComponentHandler(JComponent c) {
			super();
			this.component = c;
		}

		/**Prepares the component. */
		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
		}

		/**
		 * Returns the parent of the root component. */
		protected final Container getParent() {
			return getRoot().getParent();
		}

		/**
		 * Returns the root component.
		 * By default returns the component; subclasses may
		 * return an enclosing component instead.
		 */
		protected Component getRoot() {
			return component;
		}

	}

	final class IlvLegendIMapWriterCT extends IlvIMapWriterCT {

		/**
		 * Creates a new IlvLegendIMapWriterCT.
		 * @param c The legend component.
		 */
		public IlvLegendIMapWriterCT(IlvLegend c) {
			super(c);
		}

		protected IlvChart getChart() {
			return ((IlvLegend) component).getChart();
		}

		protected Component getRoot() {
			IlvChart chart = getChart();
			// A legend docked in the chart has the chart as root, so the whole chart is attached
			// and laid out; a detached legend is its own root.
			return component.getParent() == chart ? chart : component;
		}

		/**
		 * Overrides super class in order to give dynamic size.
		 */
		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			super.prepareComponent(parameters);
			// The legend takes the requested width and height as its dynamic size, so the map
			// areas match an image of that size.
			try {
				int width = parameters.getInteger("width");
				int height = parameters.getInteger("height");
				((IlvLegend) component).setDynamicSize(new Dimension(width, height));
			} catch (IlvParameterException pe) {
				// Without width or height the stack trace is printed and the map is still written
				// with the legend's current sizing.
				pe.printStackTrace();
			}
		}

		/**
		 * Clears the dynamic size.
		 */
		public void writeIMapCT(PrintWriter writer, IlvServletRequestParameters parameters) throws ServletException {
			// The dynamic size is cleared in finally, so a later request does not inherit this
			// request's size.
			try {
				super.writeIMapCT(writer, parameters);
			} finally {
				((IlvLegend) component).setDynamicSize(null);
			}
		}
	}

	final class IlvLegendIMapWriterAWT extends IlvIMapWriterAWT {

		/**
		 * Creates a new IlvLegendIMapWriterAWT.
		 * @param c The legend component.
		 */
		public IlvLegendIMapWriterAWT(IlvLegend c) {
			super(c);
		}

		protected IlvChart getChart() {
			return ((IlvLegend) component).getChart();
		}

		protected Component getRoot() {
			IlvChart chart = getChart();
			return component.getParent() == chart ? chart : component;
		}

		protected void resizeComponent(int width, int height) {
			super.resizeComponent(width, height);
			IlvChart chart = getChart();
			// Only a docked, non-floating legend resizes the chart; a floating or detached legend
			// is resized alone.
			if (component.getParent() == chart && !((IlvLegend) component).isFloating()) {
				// Reset preferred size so that legend is scaled as extra space
				// is available.
				chart.setPreferredSize(null);
				chart.setSize(chart.getPreferredSize());
			}
		}
	}

	final class IlvChartAreaIMapWriterCT extends IlvIMapWriterCT {

		/**
		 * Creates a new IlvChartAreaIMapWriterCT.
		 * @param area The chart area.
		 */
		public IlvChartAreaIMapWriterCT(IlvChart.Area area) {
			super(area);
		}

		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			IlvChart chart = getChart();
			prepareRequestChart(parameters, chart);
			executeAction(parameters, chart, IlvChartServerAction.RENDERING_THREAD);
		}

		protected IlvChart getChart() {
			return ((IlvChart.Area) component).getChart();
		}

		protected Component getRoot() {
			return component.getParent();
		}

		protected void resizeComponent(int width, int height) {
			super.resizeComponent(width, height);
			IlvChart chart = getChart();
			// Reset preferred size so that chart is scaled as extra space is
			// available.
			chart.setPreferredSize(null);
			chart.setSize(chart.getPreferredSize());
		}
	}

	final class IlvChartAreaIMapWriterAWT extends IlvIMapWriterAWT {

		/**
		 * Creates a new IlvChartAreaIMapWriterAWT.
		 * @param area The chart area.
		 */
		public IlvChartAreaIMapWriterAWT(IlvChart.Area area) {
			super(area);
		}

		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			IlvChart chart = getChart();
			prepareRequestChart(parameters, chart);
			executeAction(parameters, chart, IlvChartServerAction.RENDERING_THREAD);
		}

		protected IlvChart getChart() {
			return ((IlvChart.Area) component).getChart();
		}

		protected Component getRoot() {
			return component.getParent();
		}

		protected void resizeComponent(int width, int height) {
			super.resizeComponent(width, height);
			IlvChart chart = getChart();
			// Reset preferred size so that chart is scaled as extra space is
			// available.
			chart.setPreferredSize(null);
			chart.setSize(chart.getPreferredSize());
		}
	}

	final class IlvChartIMapWriterCT extends IlvIMapWriterCT {

		/**
		 * Creates a new IlvChartIMapWriterCT.
		 * @param c The chart component.
		 */
		public IlvChartIMapWriterCT(IlvChart c) {
			super(c);
		}

		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			// The requested window is applied first and the rendering-thread actions run after it,
			// so actions see the requested ranges.
			prepareRequestChart(parameters, getChart());
			executeAction(parameters, getChart(), IlvChartServerAction.RENDERING_THREAD);
		}

		protected IlvChart getChart() {
			return (IlvChart) component;
		}
	}

	final class IlvChartIMapWriterAWT extends IlvIMapWriterAWT {

		/**
		 * Creates a new IlvChartIMapWriterAWT.
		 * @param c The chart component.
		 */
		public IlvChartIMapWriterAWT(IlvChart c) {
			super(c);
		}

		/**
		 * Prepares the component
		 */
		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			prepareRequestChart(parameters, getChart());
			executeAction(parameters, getChart(), IlvChartServerAction.RENDERING_THREAD);
		}

		protected IlvChart getChart() {
			return (IlvChart) component;
		}
	}

	final class IlvOverviewCapWriterCT extends IlvCapWriterCT {
		public IlvOverviewCapWriterCT(IlvChart c) {
			super(c, new OverviewCapWriter());
		}

		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			// Only prepareOverviewChart runs for the overview: the requested visible window and
			// the server actions are not applied to it.
			prepareOverviewChart(parameters, (IlvChart) component);
		}

		protected IlvChart getChart() {
			return (IlvChart) component;
		}
	}

	final class IlvOverviewCapWriterAWT extends IlvCapWriterAWT {
		public IlvOverviewCapWriterAWT(IlvChart c) {
			super(c, new OverviewCapWriter());
		}

		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			prepareOverviewChart(parameters, (IlvChart) component);
		}

		protected IlvChart getChart() {
			return (IlvChart) component;
		}
	}

	/**
	 * Abstract class to handle chart component client thread rendering writing capabilities.
	 */
	abstract static class IlvCapWriterCT extends IlvJComponentCapWriter {

		public IlvCapWriterCT(JComponent c, CapWriter capWriter) {
			super(c, capWriter);
		}
	}

	/**
	 * Abstract class to handle chart component event thread rendering writing capabilities.
	 */
	abstract static class IlvCapWriterAWT extends IlvJComponentCapWriter {

		public IlvCapWriterAWT(JComponent c, CapWriter capWriter) {
			super(c, capWriter);
		}

		/** Capabilities available as JSON only. */
		@Override
		protected void writeHTMLCapabilities(PrintWriter writer, IlvServletRequestParameters parameters)
				throws IOException, ServletException {
			// The Swing layout is validated first, so the plot rectangle the writer reads matches
			// the current size.
			component.validate();
			super.writeHTMLCapabilities(writer, parameters);
		}

		/**
		 * Adds the root component to a hidden print window
		 * if it has no parent yet.
		 */
		public final void validateComponent() {
			// Same rule as validateComponent in IlvJComponentHandlerAWT.
			Component root = getRoot();
			synchronized (root) {
				if (root.getParent() == null) {
					IlvJHiddenPrintWindowFactory.createHiddenPrintWindow().add(root);
				}
			}
		}
	}

	/**
	 * Abstract class for chart component capabilities writers.
	 */
	abstract static class IlvJComponentCapWriter extends IlvJComponentHandler {

		CapWriter capWriter;

		public IlvJComponentCapWriter(JComponent c, CapWriter capWriter) {
			super(c);
			this.capWriter = capWriter;
		}

		/** Capabilities available as JSON only. */
		protected void writeHTMLCapabilities(PrintWriter writer, IlvServletRequestParameters parameters)
				throws IOException, ServletException {

			capWriter.writeHTMLCapabilities(component, writer, parameters);
		}

		/** Returns the underlying chart. */
		protected abstract IlvChart getChart();
	}

	/**
	 * Server side capabilities class for a chart.
	 */
	final class IlvChartCapWriterCT extends IlvCapWriterCT {

		public IlvChartCapWriterCT(IlvChart c) {
			super(c, new ChartCapWriter());
		}

		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			prepareRequestChart(parameters, getChart());
			executeAction(parameters, getChart(), IlvChartServerAction.RENDERING_THREAD);
		}

		protected IlvChart getChart() {
			return (IlvChart) component;
		}
	}

	/**
	 * Server side capabilities class for a chart.
	 */
	final class IlvChartCapWriterAWT extends IlvCapWriterAWT {

		public IlvChartCapWriterAWT(IlvChart c) {
			super(c, new ChartCapWriter());
		}

		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			prepareRequestChart(parameters, getChart());
			executeAction(parameters, getChart(), IlvChartServerAction.RENDERING_THREAD);
		}

		protected IlvChart getChart() {
			return (IlvChart) component;
		}
	}

	/**
	 * Writes a JavaScript object literal with single-quoted keys, served as text/javascript. It
	 * holds the visible and data ranges of the X axis and Y axis 0, the orientation, the plot
	 * rectangle in the coordinates of the requested component, the chart kind, the session timeout
	 * and the data set names.
	 */
	final class ChartCapWriter implements CapWriter {
		public void writeHTMLCapabilities(JComponent componentArg, PrintWriter writer, IlvServletRequestParameters parameters)
				throws IOException, ServletException {
			IlvChart chart = (IlvChart) componentArg;
			IlvAxis axis = chart.getXAxis();
			writer.println("{ 'xVisibleMin' : " + axis.getVisibleMin() + ",");
			writer.println("'xVisibleMax' : " + axis.getVisibleMax() + ",");
			writer.println("'xDataMin' : " + axis.getDataMin() + ",");
			writer.println("'xDataMax' : " + axis.getDataMax() + ",");
			axis = chart.getYAxis(0);
			writer.println("'yVisibleMin' : " + axis.getVisibleMin() + ",");
			writer.println("'yVisibleMax' : " + axis.getVisibleMax() + ",");
			writer.println("'yDataMin' : " + axis.getDataMin() + ",");
			writer.println("'yDataMax' : " + axis.getDataMax() + ",");
			// xHorizontal is the negation of isProjectorReversed.
			writer.println("'xHorizontal' : " + !chart.isProjectorReversed() + ",");

			Rectangle r = computePlotRect(chart, parameters);
			writer.println("'xPlotRect' : " + r.x + ",");
			writer.println("'yPlotRect' : " + r.y + ",");
			writer.println("'widthPlotRect' : " + r.width + ",");
			writer.println("'heightPlotRect' : " + r.height + ",");
			writer.println("'is3D' : " + chart.is3D() + ",");
			writer.println("'isCartesian' : " + (chart.getType() == IlvChart.CARTESIAN) + ",");
			// getSession() creates an HTTP session when the request has none, so this field always
			// has a value.
			writer.println("'sessionMaxInactiveInterval':" + parameters.getServletRequest().getSession().getMaxInactiveInterval() + ",");

			// Compute data series names.
			writer.println("'dataSets' : [");
			// A data set the iterator returns more than once is listed only once.
			Set uset = new HashSet();
			Iterator iter = chart.getDataSetIterator();
			int count = 0;
			while (iter.hasNext()) {
				IlvDataSet serie = (IlvDataSet) iter.next();

				// A comma goes before every name except the first, so two data sets print as
				// 'a','b'.
				if (uset.add(serie)) {
					if (count != 0)
						writer.print(',');
					writer.print("'" + serie.getName() + "'");
					count++;
				}
			}
			writer.println("]");

			// The dataSets line ends without a comma, so one is printed before the extra map; with
			// no map, the object closes right after the array.
			Map additionalCapabilities = IlvChartServletSupport.this.getAdditionalCapabilities(chart, parameters);
			if (additionalCapabilities != null) {
				writer.print(",");
				ilog.views.util.servlet.internal.IlvServletUtil.writeJSONMap(writer, additionalCapabilities, true);
			}
			writer.println("}");
			writer.flush();
		}

		protected Rectangle computePlotRect(IlvChart chart, IlvServletRequestParameters parameters)
				throws ServletException {
			Rectangle pr = chart.getChartArea().getPlotRect();
			try {
				pr = toRefComp(pr, parameters, chart);
			} catch (IlvParameterException e) {
				ServletException servletException = new ServletException(e.getMessage(), e);
				if (servletException.getCause() == null) {
					servletException.initCause(e);
				}
				throw servletException;
			}
			return pr;
		}
	}

	/**
	 * Describes the overview: where the main chart's visible window lies on the overview, then the
	 * overview plot rectangle, both in the coordinates of the requested component.
	 */
	final class OverviewCapWriter implements CapWriter {

		public void writeHTMLCapabilities(JComponent componentArg, PrintWriter writer,
				IlvServletRequestParameters parameters) throws IOException, ServletException {
			IlvChart chart = (IlvChart) componentArg;
			// The window comes from the main chart (getChart), while the projection uses the
			// overview's projector, rectangle and coordinate system.
			IlvDataWindow dataWindow = getChart(parameters).getCoordinateSystem(0).getVisibleWindow();
			Rectangle visRect = chart.getProjector().toRectangle(dataWindow, chart.getProjectorRect(),
					chart.getCoordinateSystem(0));

			try {
				visRect = toRefComp(visRect, parameters, chart);
			} catch (IlvParameterException e) {
				ServletException servletException = new ServletException(e.getMessage(), e);
				if (servletException.getCause() == null) {
					servletException.initCause(e);
				}
				throw servletException;
			}

			writer.println("{ 'visLeft' : " + visRect.getX() + ",");
			writer.println("'visTop' : " + visRect.getY() + ",");
			writer.println("'visWidth' :" + visRect.getWidth() + ",");
			writer.println("'visHeight' : " + visRect.getHeight() + ",");

			Rectangle r = chart.getChartArea().getPlotRect();
			try {
				r = toRefComp(r, parameters, chart);
			} catch (IlvParameterException e) {
				ServletException servletException = new ServletException(e.getMessage(), e);
				if (servletException.getCause() == null) {
					servletException.initCause(e);
				}
				throw servletException;
			}
			writer.println("'xPlotRect' : " + r.x + ",");
			writer.println("'yPlotRect' : " + r.y + ",");
			writer.println("'widthPlotRect' : " + r.width + ",");
			writer.println("'heightPlotRect' : " + r.height + ",");
			writer.println("'is3D' : " + chart.is3D() + ",");
			// The last fixed field has no trailing comma; the extra map, when present, is preceded
			// by one.
			writer.println("'isCartesian' : " + (chart.getType() == IlvChart.CARTESIAN));

			Map additionalCapabilities = getAdditionalOverviewCapabilities(chart, parameters);
			if (additionalCapabilities != null) {
				writer.print(",");
				ilog.views.util.servlet.internal.IlvServletUtil.writeJSONMap(writer, additionalCapabilities, true);
			}

			writer.println("}");
			writer.flush();
		}
	}

	final class IlvChartPainterCT extends IlvPainterCT {

		/**
		 * Creates a new IlvChartPainterCT.
		 * @param c The chart to paint.
		 */
		public IlvChartPainterCT(IlvChart c) {
			super(c);
		}

		/**
		 * Prepares the chart.
		 */
		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			prepareRequestChart(parameters, (IlvChart) component);
			executeAction(parameters, (IlvChart) component, IlvChartServerAction.RENDERING_THREAD);
		}

		public BufferedImage toImage(int width, int height, Color bg) {
			return ((IlvChart) component).toImage(width, height, bg);
		}

		protected IlvChart getChart() {
			return (IlvChart) component;
		}
	}

	/**
	 * Chart area painter.
	 */
	final class IlvChartAreaPainterCT extends IlvPainterCT {

		/**
		 * Creates a new IlvChartAreaPainterCT.
		 * @param area The chart area to paint.
		 */
		public IlvChartAreaPainterCT(IlvChart.Area area) {
			super(area);
		}

		/**
		 * Prepares the chart.
		 */
		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			IlvChart chart = getChart();
			prepareRequestChart(parameters, chart);
			executeAction(parameters, chart, IlvChartServerAction.RENDERING_THREAD);
		}

		public BufferedImage toImage(int width, int height, Color bg) {
			return ((IlvChart.Area) component).toImage(width, height, bg);
		}

		protected IlvChart getChart() {
			return ((IlvChart.Area) component).getChart();
		}
	}

	/**
	 * Legend component painting with CT rendering.
	 */
	static final class IlvLegendPainterCT extends IlvPainterCT {

		/**
		 * Creates a new IlvLegendPainterCT.
		 * @param c The legend component.
		 */
		public IlvLegendPainterCT(IlvLegend c) {
			super(c);
		}

		public BufferedImage toImage(int width, int height, Color bg) {
			return ((IlvLegend) component).toImage(null, width, height, bg);
		}

		protected IlvChart getChart() {
			return ((IlvLegend) component).getChart();
		}
	}

	final class IlvChartAreaPainterAWT extends IlvPainterAWT {

		/**
		 * Creates a new IlvChartAreaPainterAWT.
		 * @param area The chart area to paint.
		 */
		public IlvChartAreaPainterAWT(IlvChart.Area area) {
			super(area);
		}

		/**
		 * Prepares the chart.
		 */
		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			IlvChart chart = ((IlvChart.Area) component).getChart();
			prepareRequestChart(parameters, chart);
			executeAction(parameters, chart, IlvChartServerAction.RENDERING_THREAD);
		}

		protected Component getRoot() {
			return component.getParent();
		}

		protected void resizeComponent(int width, int height) {
			super.resizeComponent(width, height);
			IlvChart chart = ((IlvChart.Area) component).getChart();
			// Reset preferred size so that chart is scaled as extra space is
			// available.
			chart.setPreferredSize(null);
			chart.setSize(chart.getPreferredSize());
		}

		protected void toImage(BufferedImage img, boolean bgTransparent) {
			((IlvChart.Area) component).toImage(img, bgTransparent);
		}
	}

	/**
	 * Legend component painting with AWT rendering.
	 */
	static final class IlvLegendPainterAWT extends IlvPainterAWT {

		/**
		 * Creates a new IlvLegendPainterAWT.
		 * @param c The legend component to paint.
		 */
		public IlvLegendPainterAWT(IlvLegend c) {
			super(c);
		}

		protected Component getRoot() {
			IlvChart chart = ((IlvLegend) component).getChart();
			return component.getParent() == chart ? chart : component;
		}

		protected void resizeComponent(int width, int height) {
			super.resizeComponent(width, height);
			IlvChart chart = ((IlvLegend) component).getChart();
			if (component.getParent() == chart && !((IlvLegend) component).isFloating()) {
				// Reset preferred size so that legend is scaled as extra space
				// is available.
				chart.setPreferredSize(null);
				chart.setSize(chart.getPreferredSize());
			}
		}

		protected void toImage(BufferedImage img, boolean bgTransparent) {
			((IlvLegend) component).toImage(img, bgTransparent);
		}
	}

	final class IlvChartPainterAWT extends IlvPainterAWT {

		/**
		 * Creates a new IlvChartPainterAWT.
		 * @param c The chart to paint.
		 */
		public IlvChartPainterAWT(IlvChart c) {
			super(c);
		}

		/**
		 * Prepares the painter.
		 */
		public void prepareComponent(IlvServletRequestParameters parameters) throws ServletException {
			prepareRequestChart(parameters, (IlvChart) component);
			executeAction(parameters, (IlvChart) component, IlvChartServerAction.RENDERING_THREAD);
		}

		protected void toImage(BufferedImage img, boolean bgTransparent) {
			((IlvChart) component).toImage(img, bgTransparent);
		}
	}

	/**
	 * Listens to the X axis and Y axis 0 of the main chart and copies their ranges onto the
	 * visible ranges of the overview chart.
	 */
	private static class OverviewUpdater implements AxisListener {
		private IlvChart overviewChart;

		public OverviewUpdater(IlvChart overviewChart, IlvChart chart) {
			this.overviewChart = overviewChart;
			chart.getXAxis().addAxisListener(this);
			chart.getYAxis(0).addAxisListener(this);
		}

		public void axisRangeChanged(AxisRangeEvent rangeEvent) {
			// Only completed changes that are not visible-range events are copied, so the overview
			// follows the main chart's range but not its visible range.
			if (rangeEvent.isChangedEvent() && !rangeEvent.isVisibleRangeEvent()) {
				// The event's axis picks the overview axis: the X axis maps to the X axis, and
				// anything else maps to Y axis 0, the only other axis listened to.
				IlvAxis axis = rangeEvent.getAxis().isXAxis() ? overviewChart.getXAxis() : overviewChart.getYAxis(0);
				axis.setVisibleRange(rangeEvent.getNewMin(), rangeEvent.getNewMax());
			}
		}

		public void axisChanged(AxisChangeEvent changeEvent) {
		}
	}
}
