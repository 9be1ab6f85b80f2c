package ilog.views.chart.data.xml;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A data source that reads its data sets from an XML file. The file
 * looks like this:
 * <pre>
 * &lt;chartData&gt;
 *   &lt;series id="Sales"&gt;
 *     &lt;data&gt;12 15.5 9 20&lt;/data&gt;
 *   &lt;/series&gt;
 *   &lt;series id="Costs"&gt;
 *     &lt;data&gt;8 9 7.5 11&lt;/data&gt;
 *   &lt;/series&gt;
 * &lt;/chartData&gt;
 * </pre>
 * Each <code>series</code> element gives one data set, named after its
 * <code>id</code> attribute, whose y values are the numbers of its
 * <code>data</code> element, separated by white space; the x values are the
 * point indices.
 */
public class IlvXMLDataSource extends IlvDefaultDataSource {

	private String filename;

	/**
	 * Creates a data source with no data set.
	 */
	public IlvXMLDataSource() {
		super(new IlvDataSet[0]);
	}

	/**
	 * Returns the URL of the XML file, as a string, or <code>null</code>.
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Sets the URL of the XML file, as a string, and reads the data sets
	 * from it at once; they replace the former ones, and the listeners are
	 * told. The URL is kept even when reading fails; the data source then
	 * holds no data set.
	 * @param filename The URL of the file, or <code>null</code> for no data.
	 * @throws IOException If the file cannot be read or is not valid.
	 */
	public void setFilename(String filename) throws IOException {
		this.filename = filename;
		// Clearing first means a failed read leaves the source with no data set, as documented;
		// listeners are then told twice on success.
		setDataSets(new IlvDataSet[0]);
		if (filename != null)
			setDataSets(read(new URL(filename)));
	}

	private static IlvDataSet[] read(URL url) throws IOException {
		Document document;
		// The stream is opened outside the try so the finally block closes only a stream that was
		// actually opened, even when parsing throws.
		InputStream in = url.openStream();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These three features stop the parser from fetching external entities or an external
			// DTD; the file alone is read.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// DefaultHandler ignores warnings and recoverable errors and throws on fatal ones, so
			// only fatal errors reach the SAXException catch.
			builder.setErrorHandler(new DefaultHandler());
			document = builder.parse(in, url.toString());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new IOException("Invalid XML data file " + url + ": "
					      + e.getMessage(), e);
		} finally {
			in.close();
		}
		Element root = document.getDocumentElement();
		if (!"chartData".equals(root.getTagName()))
			throw new IOException("Not a chartData file: " + url);
		List result = new ArrayList();
		// This finds series elements at any depth below the root, in document order, not only
		// direct children.
		NodeList series = root.getElementsByTagName("series");
		for (int i = 0; i < series.getLength(); i++) {
			Element element = (Element) series.item(i);
			// A missing id gives a null name; getAttribute alone would give an empty string.
			String name = element.hasAttribute("id")
				? element.getAttribute("id") : null;
			result.add(new IlvDefaultDataSet(name, readValues(element, url)));
		}
		return (IlvDataSet[]) result.toArray(new IlvDataSet[result.size()]);
	}

	private static double[] readValues(Element series, URL url)
		throws IOException {
		StringBuffer text = new StringBuffer();
		NodeList children = series.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element
			    && "data".equals(((Element) child).getTagName()))
				text.append(child.getTextContent()).append(' ');
		}
		StringTokenizer tokens = new StringTokenizer(text.toString());
		// An empty or missing data element gives a zero-length array, hence an empty data set
		// rather than an error.
		double[] values = new double[tokens.countTokens()];
		for (int i = 0; i < values.length; i++) {
			String token = tokens.nextToken();
			try {
				values[i] = Double.parseDouble(token);
			} catch (NumberFormatException e) {
				throw new IOException("Invalid number \"" + token
						      + "\" in " + url, e);
			}
		}
		return values;
	}

}
