package ilog.views.faces.internalutil;

import ilog.views.chart.IlvChart;
import ilog.views.faces.IlvFacesUtil;
import ilog.views.util.styling.IlvStylingException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

/**
 * Styles a chart, and other charts with it, with style sheets named by
 * their paths in a web application or by URLs.
 */
public class IlvFacesStyler {

    private IlvChart chart;
    private ServletContext context;
    private List<IlvChart> stylables = new ArrayList<IlvChart>();

    /**
     * Creates a styler.
     * @param chart the chart to style.
     * @param context the context that resolves the paths of the style sheets.
     */
    public IlvFacesStyler(IlvChart chart, ServletContext context) {
        this.chart = chart;
        this.context = context;
    }

    /**
     * Adds a chart styled with the same style sheets; <code>null</code> is
     * ignored.
     */
    public void addStylable(IlvChart stylable) {
        if (stylable != null) {
            stylables.add(stylable);
        }
    }

    /**
     * Styles the charts with style sheets.
     * @param styleSheets the paths or URLs of the style sheets, separated by
     * commas.
     */
    public void setStyleSheets(String styleSheets) {
        List<String> paths = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(styleSheets, ",");
        while (tokenizer.hasMoreTokens()) {
            paths.add(tokenizer.nextToken().trim());
        }
        style(paths);
    }

    /**
     * Styles the charts with one style sheet.
     * @param styleSheet the path or the URL of the style sheet.
     */
    public void setStyleSheet(String styleSheet) {
        List<String> paths = new ArrayList<String>();
        paths.add(styleSheet.trim());
        style(paths);
    }

    private void style(List<String> paths) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < paths.size(); i++) {
            String url = IlvResourceUtil.getAbsoluteURL(paths.get(i), context);
            if (url != null) {
                urls.add(url);
            } else {
                IlvFacesUtil.log("No style sheet " + paths.get(i));
            }
        }
        String[] sheets = urls.toArray(new String[urls.size()]);
        style(chart, sheets);
        for (int i = 0; i < stylables.size(); i++) {
            style(stylables.get(i), sheets);
        }
    }

    private static void style(IlvChart target, String[] sheets) {
        try {
            target.setStyleSheets(sheets);
        } catch (IlvStylingException e) {
            IlvFacesUtil.log(e);
        }
    }
}
