/*
 * Serves bundled JavaScript to clients as gzip data. At init, every public static IlvFileSet field
 * of IlvClientResources.FileSet is read by reflection. The script files each set lists are joined,
 * gzip-compressed and written to the container's temp directory, named by the set's repository id
 * plus ".jsz". doGet takes an "id" parameter, finds the set in IlvResourceRepository and streams
 * the matching temp file back with gzip encoding and cache headers. Scripts are looked up under a
 * faces resource prefix and then under "script/", first in the servlet context and then on the
 * class path.
 */
package ilog.views.chart.rwc.resource;

import ilog.jlm.Jlm;
import ilog.views.chart.IlvChartProduct;
import ilog.views.chart.rwc.styling.IlvClientResources;
import ilog.views.chart.rwc.styling.IlvFileSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IlvResourceServlet extends HttpServlet {

	private static final long serialVersionUID = -3531645732438158410L;

	private static boolean listenerAdded = false;
	private static boolean noSecondaryListeners = false;


	/**
	 * Runs when the Jlm listener fires and clears listenerAdded, so the next init registers again.
	 */
	private static final Runnable resetListenerFlag =
			new Runnable() {
			
				@Override
				public void run() {
					listenerAdded = false;
				}
			};

	/**
	 * Set once the file sets are written and cleared by destroy, so a later init writes them
	 * again.
	 */
	private boolean initialized;

	protected void initializeResources(ServletContext context)
		throws ServletException {
		// Locking on the shared context serializes initialization across servlet instances in the
		// same web application.
		synchronized(context) {
			if (initialized)
				return;
			initializeFileSets(context);
			initialized = true;
		}
	}

	protected void initializeFileSets(ServletContext context)
		throws ServletException {
		File tmpDir = (File)context.getAttribute(ServletContext.TEMPDIR);
		Class<?> clazz = IlvClientResources.FileSet.class;
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			Class<?> type = field.getType();
			// Only fields declared as exactly IlvFileSet that are static and public are used.
			// field.get(null) works because they are static.
			if (type == IlvFileSet.class &&
				Modifier.isStatic(field.getModifiers()) &&
				Modifier.isPublic(field.getModifiers()))
				try {
					IlvFileSet fileSet = (IlvFileSet)field.get(null);
					createFileSetFile(fileSet,
									  tmpDir);
				} catch (IllegalArgumentException e) {
					//Unreachable code
					
				} catch (IllegalAccessException e) {
					//Unreachable code
				}
		}
	}
	static private final String fileSuffix = ".jsz";

	protected void createFileSetFile(IlvFileSet fileSet, File tmpDir)
		throws ServletException {
		if (fileSet == null)
			throw new IllegalArgumentException("fileset cannot be null");
		// The name must match the one getResourceAsStreamById builds, so both use
		// makeResourceFileName with the same suffix.
		String fileName = makeResourceFileName(fileSet, fileSuffix);
		File file = new File(tmpDir, fileName);
		file.deleteOnExit();
		GZIPOutputStream out = null;
		InputStream in = null;
		try {
			try {
				out = new GZIPOutputStream(new FileOutputStream(file),
										   2048);
				List<String> list = fileSet.getFiles();
				Iterator<String> iter = list.iterator();
				while (iter.hasNext()) {
					String resourceName = iter.next();
					in = getJavaScriptResourceAsStream(resourceName);
					byte[] buffer = new byte[2048];
					int len = 0;
					while ((len = in.read(buffer)) != -1)
						out.write(buffer, 0, len);
					// A CRLF after each file keeps the last line of one script apart from the
					// first line of the next.
					out.write('\r');
					out.write('\n');
					// Closing and nulling per file means the finally block only closes a stream
					// left open by an exception.
					in.close();
					in = null;
				}
			} catch (FileNotFoundException e) {
				throw new ServletException("Failed to create file: " +
										   file.getPath(), e);
			} catch (IOException e) {
				throw new ServletException("Failed to create file: " +
										   file.getPath(), e);
			}
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				throw new ServletException(e);
			}
		}
	}

	static private final String resourcesPath = "chart/rwc/svg/";

	protected InputStream getJavaScriptResourceAsStream(String resourceName)
		throws FileNotFoundException {
		String path = resourcesPath + resourceName;
		// For resourceName "x.js" the lookups are
		// "/ilog/views/faces/resources/jviews/chart/rwc/svg/x.js" and then
		// "script/chart/rwc/svg/x.js".
		InputStream in = getResourceAsStream(ILVFACES_RESOURCES + path);
		if (in == null)
			in = getResourceAsStream("script/" +
									 path);
		if (in == null)
			throw new FileNotFoundException();
		return in;
	}

	static private final String ILVFACES_RESOURCES = "/ilog/views/faces/resources/jviews/";

	protected String makeResourceFileName(Object object, String fileSuffix) {
		String id = IlvResourceRepository.getResourceId(object);
		if (id == null)
			return null;
		return id + fileSuffix;
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// The Jlm registration and the secondary-listener check run only while listenerAdded is
		// false, which means once until resetListenerFlag clears it.
		if (!listenerAdded) {
			// Reset the flag when the Jlm properties change.
			Jlm.addPropertyChangeListener("Module-Charts",
										  IlvChartProduct.class,
										  IlvChartProduct.getReleaseDate(),
										  resetListenerFlag);
			noSecondaryListeners =
				!Jlm.hasSecondaryListeners("Module-Charts",
				  						   IlvChartProduct.class,
										   IlvChartProduct.getReleaseDate());
			listenerAdded = true;
		}
		ServletContext context = config.getServletContext();
		initializeResources(context);
	}

	public void destroy() {
		super.destroy();
		initialized = false;
	}

	protected void doGet(HttpServletRequest request,
						 HttpServletResponse response)
		throws ServletException, IOException {
		// A missing id gives 400. An id that is not a registered IlvFileSet, or whose temp file
		// cannot be opened, gives 404.
		String id = request.getParameter("id");
		if (id == null) {
			log("Missing mandatory parameter: \"id\"");
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		InputStream in = getResourceAsStreamById(id);
		if (in == null) {
			log("Resource not found: \"" + id + "\"");
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Last-Modified is fixed. Expires is added only when the request's v equals the current
		// version string, which getResourcePath always supplies, so only current URLs get a far
		// expiry.
		response.setHeader("Last-Modified", "Sat, 01 Sep 2007 00:00:01 GMT");
		String version = request.getParameter("v");
		if (version != null && version.equals(IlvResourceRepository.getVersion()))
            response.setHeader("Expires", "Fri, 15 Nov 2030 20:00:00 GMT");
        response.setHeader("Cache-Control", "public");
		// The temp file already holds gzip data, so its bytes are copied unchanged and this header
		// tells the client to decompress them.
		response.setHeader("Content-Encoding", "gzip");
		response.setContentType("text/ecmascript");
		OutputStream out = response.getOutputStream();
		try {
			byte[] buffer = new byte[2048];
			int len = 0;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
		} finally {
			if (in != null)
				in.close();
		}
	}

	protected InputStream getResourceAsStreamById(String id) {
		Object resource = IlvResourceRepository.getResourceById(id);
		// instanceof also rejects null, so an unknown id yields null.
		if (!(resource instanceof IlvFileSet))
			return null;
		ServletContext context = getServletContext();
		File tmpDir = (File)context.getAttribute(ServletContext.TEMPDIR);
		File file = new File(tmpDir, makeResourceFileName(resource, fileSuffix));
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			log("Could not access: " + file.getPath());
		}
		return in;
	}

	/**
	 * The servlet context is tried first, then the class loader. Names with a leading slash are
	 * absolute on the class path, while "script/..." resolves relative to this class's package.
	 */
	protected InputStream getResourceAsStream(String name) {
		InputStream in = null;
		ServletContext context = getServletContext();
		if (context != null)
			in = context.getResourceAsStream(name);
		if (in == null)
			in = IlvResourceServlet.class.getResourceAsStream(name);
		return in;
	}

}
