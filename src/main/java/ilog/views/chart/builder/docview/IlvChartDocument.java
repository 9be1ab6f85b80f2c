/*
 * Builds and edits a chart from a configuration that holds data sources and CSS style sheets,
 * keeping the chart's rules in chartCSS and the cssStrategy it shares. A document is created by
 * initializeDocument or readDocument, which both call setChart(createChart()), make a new
 * configuration and then call applyConfiguration. That method applies the data, then the styling,
 * and records each bean's state so that deleted declarations can later be undone. Style edits from
 * inspectors and the decoration actions arrive as StyleChangeEvents; styleChange and applyChanges
 * use them to re-apply rules to the matched beans. writeDocument turns the cleaned rule set back
 * into one style sheet and writes the configuration, and the printing methods share one lazily
 * built controller.
 */
package ilog.views.chart.builder.docview;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.docview.IlvFileDocumentTemplate;
import ilog.views.appframe.docview.IlvFileFilter;
import ilog.views.appframe.event.IlvMessageMapper;
import ilog.views.appframe.util.IlvFileChooserSelection;
import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.docview.IlvBuilderDocument;
import ilog.views.builder.event.BuilderSelectionEvent;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.gui.IlvContextualFileChooser;
import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartConfiguration;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvColor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.builder.docview.inspector.IlvChartAreaInspector;
import ilog.views.chart.builder.docview.inspector.IlvChartInspector;
import ilog.views.chart.builder.docview.inspector.IlvDataIndicatorInspector;
import ilog.views.chart.builder.docview.inspector.IlvGridInspector;
import ilog.views.chart.builder.docview.inspector.IlvImageDecorationInspector;
import ilog.views.chart.builder.docview.inspector.IlvLegendInspector;
import ilog.views.chart.builder.docview.inspector.IlvScaleInspector;
import ilog.views.chart.builder.docview.inspector.IlvSeriesInspector;
import ilog.views.chart.builder.wizard.IlvChartWizard;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.data.xml.IlvXMLDataSource;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.graphic.IlvImageDecoration;
import ilog.views.chart.print.IlvChartPrintableDocument;
import ilog.views.chart.print.IlvChartPrintingController;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.renderer.IlvTreemapChartRenderer;
import ilog.views.chart.styling.IlvChartCSSModel;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.styling.IlvStylingSupport;
import ilog.views.chart.styling.function.IlvChartDecorationFunction;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.css.model.IlvRuleModelImpl;
import ilog.views.css.model.IlvRuleUtils;
import ilog.views.css.model.chart.IlvChartCSS;
import ilog.views.css.model.chart.IlvChartCSSStrategy;
import ilog.views.css.model.chart.bean.IlvDataSetStyleFactory;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.css.selector.IlvSelectorContext;
import ilog.views.css.selector.chart.IlvChartSelectorContext;
import ilog.views.util.IlvColorUtil;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.css.IlvCSSDocument;
import ilog.views.util.css.IlvCSSEngine;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.css.model.IlvAbstractCSSModel;
import ilog.views.util.css.model.IlvBeanStateCache;
import ilog.views.util.css.model.IlvBeansInterpretation;
import ilog.views.util.css.model.IlvCSSNode;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.model.IlvDefaultCSSNode;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.cssbeans.BeanState;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.print.IlvPrintableDocument;
import ilog.views.util.print.IlvPrintingController;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvCSSIOException;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.awt.Component;
import java.awt.print.PrinterException;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

/**
 * Chart-specific customization of the BuilderDocument.
 */
public final class IlvChartDocument extends IlvBuilderDocument {

    /**
     * Shared zero-length rule array that package code can hand out instead of allocating a new
     * empty one.
     */
    static final IlvRule[] EMPTY_RULES = new IlvRule[0];

    /**
     * Shared zero-length string array for package code.
     */
    static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Shared zero-length object array for package code.
     */
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * The Builder theme file extension for Charts (.css).
     */
    public static final String THEME_SUFFIX = "css";

    /**
     * Style given to every indicator built by addValueIndicator, addRangeIndicator and
     * addWindowIndicator. The second colour is built with hasAlpha true, so its top byte is used
     * as the alpha channel.
     */
    private static final IlvStyle indicatorStyle = new IlvStyle(
            new Color(0x316AC5),
            new Color(0x80C6D6EF, true));

    /**
     * The same sample numbers as defaultDataValues, transposed into 8 rows of x points by 4 series
     * columns. Row 0 is column 0 of defaultDataValues (6.39, 11.36, 6.99, 10.6). The values are
     * Double objects so a Swing table model can hold them.
     */
    private static final Object[][] defaultDataTable = {
        { new Double(6.39), new Double(11.36), new Double(6.99), new Double(10.6) },
        { new Double(5.84), new Double(9.67), new Double(9.28), new Double(6.39) },
        { new Double(5.19), new Double(8.25), new Double(8.03), new Double(6.01) },
        { new Double(3.55), new Double(7.48), new Double(4.09), new Double(6.99) },
        { new Double(5.13), new Double(6.55), new Double(5.51), new Double(6.22) },
        { new Double(6.77), new Double(6.55), new Double(7.1), new Double(8.41) },
        { new Double(8.08), new Double(8.79), new Double(8.41), new Double(13.11) },
        { new Double(10.6), new Double(13.6), new Double(11.2), new Double(10.81) }
    };

    /**
     * Sample y values with one row per series (Y1..Y4) and 8 points each. createDefaultDataSource
     * uses them whenever no other data is given.
     */
    private static final double[][] defaultDataValues = {
        { 6.39, 5.84, 5.19, 3.55, 5.13, 6.77, 8.08, 10.6 },
        { 11.36, 9.67, 8.25, 7.48, 6.55, 6.55, 8.79, 13.6 },
        { 6.99, 9.28, 8.03, 4.09, 5.51, 7.1, 8.41, 11.2 },
        { 10.6, 6.39, 6.01, 6.99, 6.22, 8.41, 13.11, 10.81 }
    };

    /**
     * Series names used both as table column names and as data set names. The count must match the
     * rows of defaultDataValues and the columns of defaultDataTable, which are 4 each.
     */
    private static final String[] seriesNames = {
        "Y1", "Y2", "Y3", "Y4"
    };

    /**
     * Bean states of freshly built chart objects, keyed by exact class and filled once by the
     * static initializer. restoreBeanState falls back to them for beans that beanStateCache never
     * saved.
     */
    private static HashMap defaultBeanStates = new HashMap();

    /**
     * Command names of the six decoration actions. registerMappings binds each index to a method.
     * updateAction, disableRule and enableRule loop over all of them.
     */
    private static final String[] indicatorActionNames = {
        "AddImageDecoration",
        "AddXRangeIndicator",
        "AddYRangeIndicator",
        "AddYValueIndicator",
        "AddXValueIndicator",
        "AddWindowIndicator" };

    /**
     * Property snapshots taken by applyCSSTree after each applyConfiguration. restoreBeanState
     * reads them when declarations are deleted in applyChanges.
     */
    private IlvBeanStateCache beanStateCache = new IlvBeanStateCache();

    /**
     * Data sources and style sheet text of the document. A new instance replaces it on each
     * initializeDocument and readDocument call.
     */
    private IlvChartConfiguration chartConfiguration;

    /**
     * Current chart. It is assigned only through setChart, which keeps selectorContext and
     * chartCSS bound to the same instance.
     */
    private IlvChart chart;

    /**
     * Created lazily by getSelectorContext; setChart rebinds it when it already exists.
     */
    private IlvChartSelectorContext selectorContext;

    /**
     * Strategy shared with chartCSS. It holds the chart rule, the decoration rule list and the
     * caches used to match rules to objects.
     */
    private IlvChartCSSStrategy cssStrategy = new IlvChartCSSStrategy(null);

    /**
     * Rule model returned by getCSS. The anonymous subclass turns off CSS generation on property
     * change and refreshes the rule tree whenever its rules are replaced.
     */
    private IlvChartCSS chartCSS = new IlvChartCSS(cssStrategy) {
        {
            // Instance initializer of the anonymous subclass. It runs after the superclass
            // constructor, so the flag is off before any rule is set.
            setGeneratingCSSOnPropertyChange(false);
        }

        public void setRules(final IlvRule[] rules) {
            super.setRules(rules);
            // The tree view is refreshed only when one exists. setRules can run before any view is
            // attached.
            if (getTreeView() != null) {
                getTreeView().refreshTree();
            }
        }
    };

    /**
     * Built on the first print action by setupPrintingController and reused afterwards, with its
     * printable document rebuilt on each later call.
     */
    private IlvPrintingController printingController;

    /**
     * Whether the repair question has been shown during the current read failure.
     * recoverFromReadError clears it, so the user is asked at most once per failed read.
     */
    private boolean badProjectFileAsked;
    /**
     * The user's answer to the repair question. When it is false, requestResourceURL returns null
     * without opening a chooser.
     */
    private boolean badProjectFileRepair;

    /**
     * Makes sure the editor resource file is added to the application only once per document.
     */
    private boolean resourcesLoaded;

    static {
        try {
            // Loads the named customizer class before any default state is captured. Any exception
            // stops the remaining puts and is printed, so restoreBeanState finds no default for
            // the classes left out.
            Class.forName("ilog.views.builder.gui.IlvBorderCustomizer");

            defaultBeanStates.put(IlvScale.class,
                                  BeanState.getBeanState(new IlvScale()));
            // The axis default is taken from a fresh chart's x axis, not from a standalone axis
            // object.
            defaultBeanStates.put(IlvAxis.class, BeanState
                                  .getBeanState(new IlvChart().getXAxis()));
            defaultBeanStates.put(IlvGrid.class,
                                  BeanState.getBeanState(new IlvGrid()));
            defaultBeanStates.put(IlvLegend.class,
                                  BeanState.getBeanState(new IlvLegend()));
            defaultBeanStates.put(IlvDataSetStyle.class,
                                  BeanState.getBeanState(new IlvDataSetStyle(null)));
            defaultBeanStates.put(IlvDataPointStyle.class,
                                  BeanState.getBeanState(new IlvDataPointStyle(null)));
            defaultBeanStates.put(IlvImageDecoration.class,
                                  BeanState.getBeanState(new IlvImageDecoration(null)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Extension of chart project files; style sheets use THEME_SUFFIX instead.
     */
    public static final String PROJECT_SUFFIX = "icpr";

    /**
     * Constructor.
     */
    public IlvChartDocument() {
        // chart specific customizer handlers.
        addCustomizerHandler(new IlvChartInspector.CustomizerHandler());
        addCustomizerHandler(new IlvChartAreaInspector.CustomizerHandler());
        addCustomizerHandler(new IlvLegendInspector.CustomizerHandler());
        addCustomizerHandler(new IlvScaleInspector.CustomizerHandler());
        // Two series customizer handlers are registered, built with the arguments 1 and 2.
        addCustomizerHandler(new IlvSeriesInspector.CustomizerHandler(1));
        addCustomizerHandler(new IlvSeriesInspector.CustomizerHandler(2));
        addCustomizerHandler(new IlvGridInspector.CustomizerHandler());
        addCustomizerHandler(new IlvDataIndicatorInspector.CustomizerHandler());
        addCustomizerHandler(new IlvImageDecorationInspector.CustomizerHandler());
    }

    public IlvChartConfiguration getChartConfiguration() {
        return chartConfiguration;
    }

    /**
     * Styling support of the current chart. createChart installs a factory for it that builds
     * universal data set style beans.
     */
    public IlvStylingSupport getStylingSupport() {
        return IlvStylingSupport.get(getChart());
    }

    // IlvAbstractDocument
    public boolean initializeDocument(Object wizardOb) {
        // The base class must accept the wizard object first; if it returns false, no chart is
        // built.
        if (!super.initializeDocument(wizardOb)) {
            return false;
        }

        // Each call starts from a new chart and a new configuration, so no earlier content is
        // kept.
        setChart(createChart());

        chartConfiguration = new IlvChartConfiguration();
        if (wizardOb != null) {
            // A non-null argument must be an IlvChartWizard. Its single data source and its style
            // sheets fill the configuration, and modify is false because the configuration is
            // still empty.
            applyWizard((IlvChartWizard) wizardOb, false);
        } else {
            // Default style sheet used when there is no wizard. _rule_name gives readable names in
            // the rule tree, and the chart rule sets the legend, anti-aliasing, colours,
            // background, font and a 4-pixel empty border. Selectors with an empty body, such as
            // point {}, still become rules of the configuration.
            chartConfiguration.addStyleSheet("chartRenderer { _rule_name:'Renderers'; autoTransparency: true; }" +
                                             "chart { _rule_name:'Chart General Properties'; " +
                                             "legendVisible: true; " +
                                             "antiAliasing: true; " +
                                             "defaultColors:\"#6394ef,#ce6394,limegreen,wheat\"; " +
                                             "background: #EBEBEB; " +
                                             "opaque: true; " +
                                             "font : \"Dialog,plain,10\"; " +
                                             "border:@#emptyBorder;}" +
                                             " Subobject#emptyBorder {class: \"javax.swing.border.EmptyBorder(borderInsets)\"; borderInsets : 4,4,4,4; }" +
                                             "chartScale { _rule_name:'Scales';}" +
                                             "chartGrid {_rule_name:'Grids';}" +
                                             "chart3DView {} " +
                                             "chartGrid[axisIndex='-1'] {_rule_name:'X Grid';}" +
                                             "chartGrid[axisIndex='0'] {_rule_name:'Y Grid';}" +
                                             "chartScale[axisIndex='-1'] {_rule_name:'X Scale';}" +
                                             "chartScale[axisIndex='0'] {_rule_name:'Y Scale';}" +
                                             "chartScale axis {}" +
                                             "chartScale[axisIndex='-1'] axis {}" +
                                             "chartScale[axisIndex='0'] axis {}" +
                                             "chartLegend {_rule_name:'Legend';}" +
                                             "chartArea {_rule_name:'Chart Area';}" +
                                             "series {markerSize: 5; }" +
                                             "point {}");
            // Four sample series of 8 points each.
            chartConfiguration.addDataSource(createDefaultDataSource());
        }

        try {
            // isNew is always true here. initial is true only without a wizard, so index colour
            // rules are added only for the sample data.
            applyConfiguration(true, wizardOb == null);
        } catch (IlvStylingException e) {
            // Styling errors are logged and reported as a failed initialisation.
            log(e);
            return false;
        }
        return true;
    }

    /**
     * Copies the wizard's result into chartConfiguration. Exactly one data source replaces the
     * list: the wizard chart's own source, or the sample source when it has none. With modify true
     * the old style sheets are cleared first and the wizard's sheets are appended. Nothing is
     * applied to the chart; callers follow with applyConfiguration.
     */
    private void applyWizard(IlvChartWizard wizard, boolean modify) {
        IlvDataSource ds = wizard.getChart().getDataSource();

        if (ds == null) {
            ds = createDefaultDataSource();
        }
        chartConfiguration.setDataSources(new IlvDataSource[] { ds } );
        if (modify) {
            // the wizard's style sheets start with the rules of the document
            chartConfiguration.setStyleSheets(null);
        }
        String[] stylesheets = wizard.getStyleSheets();
        if (stylesheets != null) {
            chartConfiguration.addStyleSheets(stylesheets);
        }
    }

    public void openDataWizard() {
        IlvApplication app = getApplication();
        IlvBuilder builder = IlvBuilder.getBuilder(app);

        IlvChartWizard wizard = new IlvChartWizard(builder, true);
        // The active document is cast to this type and edited in place. Only a confirmed wizard
        // changes the configuration.
        if (wizard.edit((IlvChartDocument) app.getActiveDocument(true))) {
            applyWizard(wizard, true);

            try {
                // Re-applied as new but not initial, so series name rules are added and no colour
                // rules are.
                applyConfiguration(true, false);
            } catch (IlvStylingException e) {
                log(e);
            }

            // Data model views are re-initialised even when applying the styles failed and was
            // only logged.
            refreshChartViews();
        }
    }

    // IlvDocument
    public boolean readDocument(URL url, IlvFileFilter filter) {

        // Reading also starts from a new chart and configuration, as initializeDocument does.
        setChart(createChart());
        chartConfiguration = new IlvChartConfiguration();
        URL absURL = url;

        try {
            loadConfiguration(absURL);
            // isNew false means no series name rules are added; the file's style sheets are used
            // as read.
            return applyConfiguration(false, false);

        } catch (final Exception ex) {
            // Any failure, from reading or from styling, goes to the interactive recovery, whose
            // result is returned.
            return recoverFromReadError(absURL, ex);
        }
    }

    /**
     * Reads the configuration from url. The sample data source is added when the file lists none,
     * so the chart always has data.
     */
    private void loadConfiguration(URL url) throws Exception {

        chartConfiguration.read(url);
        if (chartConfiguration.getDataSourceCount() == 0) {
            chartConfiguration.addDataSource(createDefaultDataSource());
        }
    }

    /**
     * @return true if error recovered
     */
    private boolean recoverFromReadError(URL url, Exception ex) {
        // Cleared on each failure so the repair question is asked again for this read.
        badProjectFileAsked = false;
        String path = null;
        try {
            // Each pass finds a missing file path in the exception's cause chain, asks for a
            // replacement and retries. A retry that fails puts its exception in ex and loops; any
            // case that cannot be repaired breaks out to the error box.
            for (;;) {
                path = null;
                Throwable t = ex;
                // Walks the whole cause chain. A FileNotFoundException ends the walk, while a CSS
                // IO exception records its path and keeps walking, so a deeper file-not-found path
                // wins.
                while (t != null) {
                    if (t instanceof FileNotFoundException) {
                        String message =
                            ((FileNotFoundException) t).getMessage();
                        // File-not-found messages have the form path, then a reason in
                        // parentheses, so the text from " (" on is cut: "data/a.xml (No such
                        // file)" gives "data/a.xml". The p > 0 check keeps a message that starts
                        // with " (" whole.
                        int p = message.indexOf(" (");
                        if (p > 0) {
                            message = message.substring(0, p);
                        }
                        path = new File(message).getCanonicalPath();
                        break;
                    } else if (t instanceof IlvCSSIOException) {
                        String message = ((IlvCSSIOException) t).getMessage();
                        // The path is the text after the first ": ", with a leading "file:"
                        // dropped: "Cannot read: file:/x/s.css" becomes "/x/s.css".
                        int p = message.indexOf(": ");
                        if (p > 0) {
                            message = message.substring(p+2);
                        }
                        if (message.startsWith("file:")) {
                            message = message.substring(5);
                        }
                        path = new File(message).getCanonicalPath();
                    }
                    t = t.getCause();
                }
                // No file path was found, so the error is not a missing file; go straight to the
                // generic error box.
                if (path == null) {
                    break;
                }

                // Case 1: the project file itself is missing. After a new location is chosen, url
                // is updated, so later passes compare against the new file.
                if (new File(url.getFile()).getCanonicalPath().equals(path)) {
                    URL newURL = requestResourceURL(url, url.getFile());
                    if (newURL == null) {
                        break;
                    } else {
                        url = newURL;
                        try {
                            loadConfiguration(newURL);
                            return applyConfiguration(false, false);
                        } catch (Exception ex2) {
                            ex = ex2;
                            continue;
                        }
                    }
                }

                // Cases 2 and 3: a file the project refers to is missing. The configuration is
                // read again only to learn its data source and style sheet entries.
                try {
                    try {
                        // Errors are ignored here; only the entries that were read before the
                        // failure are inspected.
                        chartConfiguration.read(url);
                    } catch (IOException ex2) {
                        // swallow
                        // with substituted configuration
                        // we expect exception again
                        // we are just interested in properties here
                    }
                    // try to recover the problem
                    if (chartConfiguration.getDataSource(0) instanceof
                        IlvXMLDataSource) {
                        // Case 2: the first data source is an XML source whose file is the missing
                        // path. It is pointed at the chosen file and applied again.
                        IlvXMLDataSource ds = (IlvXMLDataSource)
                            chartConfiguration.getDataSource(0);
                        String filename = ds.getFilename();
                        // The filename is a URL string. It is turned into a canonical file path so
                        // it can be compared with the missing path.
                        if (filename != null &&
                            new File(new URL(filename).getFile()).getCanonicalPath().equals(path)) {
                            URL fileURL = requestResourceURL(url, filename);
                            if (fileURL == null) {
                                break;
                            }
                            ds.setFilename(fileURL.toString());
                            try {
                                return applyConfiguration(false, false);
                            } catch (Exception ex2) {
                                ex = ex2;
                                continue;
                            }
                        }
                    }

                    // Case 3: only the first style sheet is checked. The configuration is given
                    // just the chosen URL, which replaces the whole list.
                    String[] stylesheets = chartConfiguration.getStyleSheets();
                    String stylesheet =
                        (stylesheets != null && stylesheets.length > 0) ? stylesheets[0] : null;
                    // Any other missing file cannot be repaired here, so the loop ends.
                    if (stylesheet == null ||
                        !new File(new URL(stylesheet).getFile()).getCanonicalPath().equals(path)) {
                        break;
                    }
                    URL cssURL = requestResourceURL(url, stylesheet);
                    if (cssURL == null) {
                        break;
                    }
                    chartConfiguration.setStyleSheets(new String[] {
                                                          cssURL.toString()
                                                      });
                    try {
                        return applyConfiguration(false, false);
                    } catch (Exception ex2) {
                        ex = ex2;
                        continue;
                    }
                } catch (Exception ex2) {
                    // An error while repairing is printed and ends the loop.
                    ex2.printStackTrace();
                }

                break;
            }
        } catch (Exception ex2) {
            // ignore any errors of error handling
        }
        // When the last pass found a path, the message names it; otherwise the exception itself is
        // reported. Reaching this point means no retry succeeded, so the read fails.
        if (path != null) {
            IlvBuilder.showErrorBox(
                getApplication(),
                getApplication().getFormattedString(
                    "Builder.Chart.FileNotFoundFormat",
                    new Object[] { path }),
                    null);
        } else {
            IlvBuilder.showErrorBox(getApplication(),
                                    "Builder.Chart.ErrorReadingFile",
                                    ex);
        }
        return false;
    }

    /**
     * Asks the user where filePath now is. The yes/no repair question is shown once per recovery,
     * and a refusal returns null at once. Otherwise a file chooser opens in the file's parent
     * folder with the file preselected and a message naming it. Callers treat null as giving up.
     */
    private URL requestResourceURL(URL url, String filePath) {
        IlvApplication app = getApplication();
        if (!resourcesLoaded) {
            app.addResourcePropertyFile("ilog.views.builder.gui.editors");
            resourcesLoaded = true;
        }
        IlvBuilder builder = IlvBuilder.getBuilder(app);
        if (!badProjectFileAsked) {
            String question = app.getString("IlvBuilder.badProjectFile.warning");
            String title = app.getString("IlvBuilder.badProjectFile.title");
            badProjectFileRepair = IlvContextualFileChooser.showQuestionDialog(
                builder.getFrame(), question, title);
            badProjectFileAsked = true;
        }
        if (badProjectFileRepair) {
            String name = new File(filePath).getName();
            String messageFormat =
                app.getFormattedString("IlvBuilder.badProjectFile.helpDescription",
                                       new String[] { name });
            File path = new File(filePath);
            File defaultDir = path.getParentFile();
            File defaultFile = path;
            return IlvContextualFileChooser.requestURL(builder.getFrame(),
                                                       defaultDir,
                                                       defaultFile,
                                                       messageFormat);
        } else {
            return null;
        }
    }

    /**
     * Pushes chartConfiguration into the chart in a fixed order: collect series name rules,
     * refresh the rule caches, apply the data, add colour rules, add the name rules, apply the
     * styling, then record bean states. The method returns true or throws, and it marks the
     * document modified even after a plain read.
     */
    private boolean applyConfiguration(boolean isNew, boolean initial) throws
        IlvStylingException {

        List pathList = new LinkedList();

        Iterator dsit = chartConfiguration.getDataSourceIterator();
        if (isNew) {
            while (dsit.hasNext()) {
                IlvDataSource ds = (IlvDataSource) dsit.next();
                Iterator dsit2 = ds.getDataSetIterator();
                while (dsit2.hasNext()) {
                    IlvDataSet ds2 = (IlvDataSet) dsit2.next();
                    // register the data set name
                    seriesCounter++;
                    String name = ds2.getName();
                    if (name == null || name.length() == 0) {
                        name = "Series " + seriesCounter;
                    }
                    // Builds an empty rule that selects the data set by its escaped name, for
                    // example series[name='Y1']{}.
                    pathList.add(new StringBuffer("series[name='")
                                 .append(Rule.escape(name))
                                 .append("']{}")
                                 .toString());
                }
            }
        }
        try {
            // Rules are trimmed and the caches rebuilt before any data is applied.
            refreshCSSRules();

            chartConfiguration.applyDataSource(chart);

            // Colour rules need the data set count, so they are added after applyDataSource. With
            // a configuration that has no data sources, they are skipped.
            if (initial && chartConfiguration.getDataSourceCount() > 0) {
                chartConfiguration.addStyleSheets(new String[] { getSeriesColors(chart.getDataSource()) });
            }

            if (isNew) {
                // for the initial series name, sys-create the rule for the current series
                // this rule will prevent rule be overwritten by the data series.
                chartConfiguration.addStyleSheets((String[])pathList.toArray(new String[0]));
            }
            // Styling runs only once every sheet has been added, including the generated ones.
            chartConfiguration.applyStyling(chart);

            // Records property values as they are right after styling. restoreBeanState later
            // resets properties to these values.
            applyCSSTree();

            setModified(true);
        } catch (IlvStylingException ex) {
            throw ex;
        }

        return true;
    }

    /**
     * Builds one non-editable rule per data set that fixes color1 by index. The colours are the
     * chart's default list, padded with the later entries of IlvColor's defaults when that list is
     * longer. Data sets beyond the combined list get random colours. For two sets the result is
     * "series[index=0] {_EDITABLE:false; color1:c0;} series[index=1] {...} ". A source with no
     * data sets gives an empty string.
     */
    public static String getSeriesColors(IlvDataSource ds) {

        List l = new ArrayList(Arrays.asList(IlvChartCSS.CHART_DEFAULT_COLORS));
        List l2 = IlvColor.getDefaultColors();
        // Starting at the first list's length appends only the entries the chart list lacks, so
        // the combined size is the larger of the two.
        for (int i = l.size(); i < l2.size(); i++) {
            l.add(l2.get(i));
        }

        final StringBuffer sb = new StringBuffer();
        final int ndatasets = ds.getDataSetCount();

        // set the colors for the datasets
        for (int i = 0; i < ndatasets; i++) {
            sb.append("series[index=").append(i).append("] {");
            sb.append("_EDITABLE:false;");
            sb.append(" color1:");

            Color c = null;
            if (i < l.size()) {
                c = (Color) l.get(i);
            } else {
                c = IlvColorUtil.getRandomColor();
            }
            sb.append(IlvColorUtil.toString(c));
            sb.append(";} ");
        }
        return sb.toString();
    }

    protected IlvChart createChart() {
        IlvChart chart = new IlvChart();
        // Installs a styling support factory for this chart only, whose data set styles come from
        // the universal style bean factory.
        IlvStylingSupport.Factory.set(new IlvStylingSupport.Factory() {
                // The inner chart parameter hides the local variable; each styling support is
                // built for the chart the factory is asked about.
                public IlvStylingSupport createStylingSupport(IlvChart chart) {
                    return new IlvStylingSupport(chart) {
                        public IlvDataSetStyle createDataSetStyle(IlvDataSet ds) {
                            return
                                IlvDataSetStyleFactory
                                .createUniversalDataSetStyleBean(chart, ds);
                        }
                    };
                }
            }, chart);

        chart.getStyleSheets();

        return chart;
    }

    /**
     * Turns the rule set from getAllRules(true) into a single CSS string, cleaned by
     * chartCSS.cleanRulesSet, and writes the configuration to url. Any exception is logged and
     * gives false. The configuration keeps the new style sheet even when the write fails.
     */
    public boolean writeDocument(URL url, IlvFileFilter filter) {
        boolean result = true;
        try {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            List rs = chartCSS.cleanRulesSet(new LinkedList(Arrays.asList(getAllRules(true))));

            // Given to every rule's printCSS as the document it is written for, and built from the
            // target url.
            IlvCSSDocument doc = new IlvCSSDocument(url, null);
            for (int i = 0; i < rs.size(); i++) {
                final IlvRule rule = (IlvRule) rs.get(i);
                rule.printCSS(pw, doc);
            }
            // The one generated sheet replaces every earlier sheet, generated series rules
            // included.
            chartConfiguration.setStyleSheets(new String[] { sw.toString() });
            chartConfiguration.write(url);
        } catch (Exception ex) {
            log(ex);
            result = false;
        }
        return result;
    }

    /**
     * Binds each decoration command to a public method of this class, named as a string, together
     * with OpenDataWizard. A method renamed here must also be renamed in these strings.
     */
    protected void registerMappings(IlvMessageMapper messageMapper) {
        super.registerMappings(messageMapper);
        messageMapper.registerActionMethod(indicatorActionNames[0], "addImageDecoration");
        messageMapper.registerActionMethod(indicatorActionNames[1], "addXRangeIndicator");
        messageMapper.registerActionMethod(indicatorActionNames[2], "addYRangeIndicator");
        messageMapper.registerActionMethod(indicatorActionNames[3], "addYValueIndicator");
        messageMapper.registerActionMethod(indicatorActionNames[4], "addXValueIndicator");
        messageMapper.registerActionMethod(indicatorActionNames[5], "addWindowIndicator");
        messageMapper.registerActionMethod("OpenDataWizard", "openDataWizard");
    }

    /**
     * Builds a CSS model over the current chart, creating a styling support when none is attached.
     */
    private IlvChartCSSModel createCSSModel() {
        IlvStylingSupport styleSupport = IlvStylingSupport.get(chart);
        if (styleSupport == null) {
            styleSupport = new IlvStylingSupport(chart);
        }
        return new IlvChartCSSModel(styleSupport);
    }

    /**
     * Starts the bean-state walk at the model root. A root of any other node type saves nothing.
     */
    private void applyCSSTree() {
        IlvDefaultCSSModel model = createCSSModel();
        Object root = model.getRoot();

        if (root instanceof IlvDefaultCSSNode) {
            saveNodeBeans((IlvDefaultCSSNode) root, model);
        }
    }

    /**
     * Depth-first walk. A node with no bean ends the walk for its whole subtree, and only
     * IlvDefaultCSSNode children are visited.
     */
    private void saveNodeBeans(IlvDefaultCSSNode node, IlvCSSModel model) {
        if (node.getBean() == null) {
            return;
        }
        saveBeanState(node.getBean());

        Object[] children = model.getChildrenAsArray(node);
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof IlvDefaultCSSNode) {
                saveNodeBeans((IlvDefaultCSSNode) children[i], model);
            }
        }
    }

    // methods for supporting multiple matching rules
    // we need to figure out the original state of each bean
    // This may be tricky if the bean is a chart object,
    // such as chart point, style.
    private void saveBeanState(Object object) {
        try {
            // An introspection failure is logged and leaves the bean uncached, so restoreBeanState
            // falls back to defaultBeanStates.
            beanStateCache.save(object);
        } catch (IntrospectionException ex) {
            log(ex);
        }
    }

    /**
     * Resets each property named by the declarations. It uses the cached snapshot when the bean
     * was saved, and otherwise the default state for the bean's exact class, not a superclass. A
     * bean with neither is left as it is.
     */
    private void restoreBeanState(Object bean, IlvCSSDeclaration[] declarations) {
        if (!beanStateCache.contains(bean)) {
            Object state = defaultBeanStates.get(bean.getClass());
            if (state != null) {
                BeanState bs = (BeanState) state;
                for (int i = 0; i < declarations.length; i++) {
                    bs.restoreBean(bean, declarations[i].getProperty(), false);
                }
            }
        } else {
            for (int i = 0; i < declarations.length; i++) {
                beanStateCache.restore(bean, declarations[i].getProperty(), false);
            }
        }
    }

    public void addImageDecoration() {
        // Single-file open dialog filtered by the IMAGE document template.
        IlvFileChooserSelection[] selections = getApplication().showFileChooser(
            null,
            getApplication().getString("Builder.Chart.ImageDecoration.Chooser.Title"),
            IlvApplication.OPEN_DIALOG | IlvApplication.SINGLE_SELECTION,
            (IlvFileDocumentTemplate) getApplication().getDocumentTemplate("IMAGE"),
            getApplication().getMainContainer());

        // A cancelled dialog or an empty selection adds nothing.
        if (selections == null || selections.length == 0) {
            return;
        }

        // Only the first selection is used. Any error, including the IllegalArgumentException from
        // addDecoration, is logged.
        try {
            URL imageURL = selections[0].getURL();
            // set 0, 0 as image position
            IlvImageDecoration image = new IlvImageDecoration(imageURL, 0, 0);
            addDecoration(image);
        } catch (Exception e) {
            log(e);
        }
    }

    public void addXRangeIndicator() {
        // Axis index -1 means the x axis and 0 the first y axis, as in the axisIndex selectors of
        // the default style sheet.
        addRangeIndicator(-1);
    }

    public void addYRangeIndicator() {
        addRangeIndicator(0);
    }

    public void addXValueIndicator() {
        addValueIndicator(-1);
    }

    public void addYValueIndicator() {
        addValueIndicator(0);
    }

    /**
     * Puts a value line one tenth of the visible range above its minimum: a visible range of 0 to
     * 50 gives position 5.
     */
    private void addValueIndicator(int axisIndex) {
        // With a reversed projector the two indices are swapped, so each request is mapped to the
        // other axis.
        if (chart.isProjectorReversed()) {
            axisIndex = (axisIndex == -1) ? 0 : -1;
        }

        IlvAxis axis = (axisIndex == -1) ? chart.getXAxis() : chart.getYAxis(
                axisIndex);
        double v = axis.getVisibleRange().getLength() / 10.0;
        double position = axis.getVisibleMin() + v;
        IlvDataIndicator indicator =
            new IlvDataIndicator(axisIndex, position, null);
        indicator.setStyle(indicatorStyle);
        addDecoration(indicator);
    }

    /**
     * Puts a range at the middle of the visible range, one fifth of its length wide. A visible
     * range of 0 to 50 has middle 25 and v 5, giving 20 to 30.
     */
    private void addRangeIndicator(int axisIndex) {
        if (chart.isProjectorReversed()) {
            axisIndex = (axisIndex == -1) ? 0 : -1;
        }

        IlvAxis axis = (axisIndex == -1) ? chart.getXAxis() : chart.getYAxis(
                axisIndex);
        IlvDataInterval range = axis.getVisibleRange();
        double v = range.getLength() / 10.0;
        double center = range.getMiddle();
        double min = center - v;
        double max = center + v;

        IlvDataInterval interval = new IlvDataInterval(min, max);
        IlvDataIndicator indicator =
            new IlvDataIndicator(axisIndex, interval, null);
        indicator.setStyle(indicatorStyle);
        addDecoration(indicator);
    }

    /**
     * Builds a window over the central fifth of both the x axis and the first y axis. Unlike the
     * other indicators, no axes are swapped for a reversed projector. With x from 0 to 100 and y
     * from 10 to 30, the window is x 40 to 60 and y 18 to 22.
     */
    public void addWindowIndicator() {
        IlvDataWindow window = new IlvDataWindow();

        IlvAxis xAxis = chart.getXAxis();
        IlvDataInterval range = xAxis.getVisibleRange();
        double v = range.getLength() / 10.0;
        double center = range.getMiddle();
        window.xRange.min = center - v;
        window.xRange.max = center + v;

        IlvAxis yAxis = chart.getYAxis(0);
        range = yAxis.getVisibleRange();
        v = range.getLength() / 10.0;
        center = range.getMiddle();
        window.yRange.min = center - v;
        window.yRange.max = center + v;

        IlvDataIndicator indicator = new IlvDataIndicator(0, window, null);
        indicator.setStyle(indicatorStyle);
        addDecoration(indicator);
    }

    /**
     * Converts the decoration into declarations of the chart's "decorations" property and sends
     * them as an Add style change on the chart rule. The new rule id comes from the decoration's
     * hash code in hex, such as "Subobject#deco1a2b". The ids of the existing decoration rules are
     * passed as parent ids.
     */
    private void addDecoration(IlvChartDecoration deco) {
        String ruleId = "Subobject#" + "deco" +
            Integer.toHexString(deco.hashCode());

        List rules = cssStrategy.getDecorationRules();

        String[] ids = new String[rules.size()];
        for (int i = 0; i < rules.size(); i++) {
            IlvRule rule = (IlvRule) rules.get(i);
            ids[i] = "Subobject#" + IlvChartCSSStrategy.getRuleID(rule);
        }

        IlvCSSWriter.IlvCSSCustomizerDeclarations pd = null;
        // CSS_CONVERTER is static and shared; it is reset before each conversion to clear what an
        // earlier one left behind.
        IlvChartCSS.CSS_CONVERTER.reset();

        try {
            pd = IlvChartCSS.CSS_CONVERTER
                .convertProperty("decorations", /* prop name used in writing css */
                                 new IlvChartDecorationFunction(),
                                 /* converter */
                                 new Object[] { deco },
                                 /* property values to convert */
                                 new String[] { ruleId },
                                 /* object rule id */
                                 ids,
                                 /* parent ids */
                                 null
                                 );
        } catch (IntrospectionException ex) {
            log(ex);
        } catch (IllegalAccessException ex) {
            log(ex);
        } catch (InvocationTargetException ex) {
            log(ex.getTargetException());
        } catch (InstantiationException ex) {
            log(ex);
        } catch (NoSuchMethodException ex) {
            log(ex);
        }
        // Every conversion error is only logged above; a missing result is then reported as an
        // IllegalArgumentException.
        if (pd == null) {
            throw new IllegalArgumentException("Cannot convert decorations:" + deco);
        }

        Declaration[] d = pd.getDeclarations();
        // A conversion with no declarations changes nothing.
        if (d != null && d.length > 0) {
            IlvRule chartRule = getChartRule();

            IlvRule[] additionalRules = pd.getAdditionalRules();
            for (int i = 0; i < additionalRules.length; i++) {
                String id = IlvChartCSSStrategy.getRuleID(additionalRules[i]);
                // Only the extra rules whose id contains "deco" are registered as decoration
                // rules, which later drives the enable, disable and delete handling.
                if (id != null && id.indexOf("deco") != -1) {
                    cssStrategy.addDecorationRule(additionalRules[i]);
                }
            }
            // Clears the selection and resets the selection interactor before the change is sent.
            // This requires a chart view to be open.
            getChartView().getEventPanel().getSelectionManager().clear();
            ((IlvSelectionInteractor) getChartView().getEventPanel()
             .getSelectionInteractor()).resetInteractor();
            styleChange(new StyleChangeEvent.Add(this, chartRule, d, additionalRules));
        }
    }

    public final IlvRule getRule(IlvChartInteractor interactionHandler) {
        return cssStrategy.getRule(interactionHandler);
    }

    // helper for find the property descriptor from the bean info
    static PropertyDescriptor findDescriptor(String prop,
                                             PropertyDescriptor[] ps) {
        // Linear search by exact property name. It returns the first match, or null when there is
        // none, including for an empty array.
        for (int i = 0; i < ps.length; i++) {
            if (ps[i].getName().equals(prop)) {
                return ps[i];
            }
        }
        return null;
    }

    public final IlvChart getChart() {
        return chart;
    }

    /**
     * Keeps the chart, the selector context and the rule model on the same chart. A selector
     * context not built yet stays null, and getSelectorContext later builds it from the current
     * chart.
     */
    private final void setChart(IlvChart chart) {
        this.chart = chart;
        if (selectorContext != null) {
            selectorContext.setChart(chart);
        }
        chartCSS.setChart(chart);
    }

    public final IlvChartRenderer getSingleRenderer(IlvDataSet ds) {
        // Null before any chart has been set.
        if (chart == null) {
            return null;
        }
        return IlvChartCSSStrategy.getSingleRenderer(chart, ds);
    }

    // Data TableModel should be separated from the document.
    public static TableModel createDefaultDataModel() {
        // New sample table of 8 rows by 4 series columns. Every column reports Double.class, so
        // table editors treat the cells as numbers.
        return new DefaultTableModel(
            defaultDataTable,
            seriesNames) {
            public Class getColumnClass(int column) {
                return (Double.class);
            }
        };
    }

    public static IlvDataSource createDefaultDataSource() {
        // A new data source on each call, built over the shared sample values and series names.
        return new IlvDefaultDataSource(defaultDataValues,
                                        -1,
                                        seriesNames,
                                        null);
    }

    // Charts specific disable rule.
    public void deleteRuleUI(Action a) {
        // Configuration rules cannot be deleted unless they are decoration rules; the base class
        // decides for every other rule.
        IlvRule rule = getSelectedEditableRule();
        if (rule != null &&
            rule.isConfigurationRule() &&
            !cssStrategy.isDecorationRule(rule)) {
            a.setEnabled(false);
        } else {
            super.deleteRuleUI(a);
        }
    }

    public void cutRuleUI(Action a) {
        // Cut is refused for configuration rules, as canModifyRule decides.
        if (canModifyRule(a)) {
            super.cutRuleUI(a);
        }
    }

    public void pasteRuleUI(Action a) {
        // Paste is refused for configuration rules, as canModifyRule decides.
        if (canModifyRule(a)) {
            super.pasteRuleUI(a);
        }
    }

    public void disableRuleUI(Action a) {
        // Decoration rules cannot be disabled one by one. Disabling the "chart" rule switches all
        // of them through setDecorationRulesEnabled.
        IlvRule rule = getSelectedEditableRule();
        if (rule != null &&
            cssStrategy.isDecorationRule(rule)) {
            a.setEnabled(false);
        }
        else {
            super.disableRuleUI(a);
        }
    }

    public void enableRuleUI(Action a) {
        // Decoration rules cannot be enabled one by one either; enabling the "chart" rule switches
        // them together.
        IlvRule rule = getSelectedEditableRule();
        if (rule != null &&
            cssStrategy.isDecorationRule(rule)) {
            a.setEnabled(false);
        } else {
            super.enableRuleUI(a);
        }
    }

    /**
     * Disables the action and returns false when a configuration rule is selected. With no
     * selection or a user rule, the action is left as it is and the base class decides.
     */
    private boolean canModifyRule(Action a) {
        IlvRule rule = getSelectedEditableRule();

        //
        // better ways are to put the rule property into the annotation rule or a user data. We could
        // also use the action attributes to indicate the preference.
        //
        if (rule != null && rule.isConfigurationRule()) {
            a.setEnabled(false);
            return false;
        }
        return true;
    }

    // IlvBuilderDocument overriden.
    public IlvRuleModel getCSS() {
        // Returns chartCSS, whose setRules also refreshes the rule tree.
        return chartCSS;
    }

    public Object[] getMatchingObjects(IlvRule rule) {
        return cssStrategy.getMatchingObjects(rule);
    }

    /**
     * Does nothing until the CSS engine exists, or when trimRules gives null. Otherwise the
     * strategy's chart rule cache is rebuilt from the trimmed rules, the rule caches are reset,
     * and the tree is redrawn.
     */
    private void refreshCSSRules() {
        if (getCSSEngine() == null) {
            return;
        }

        IlvRule[] rules = chartCSS.trimRules(true);
        if (rules == null) {
            return;
        }

        cssStrategy.updateChartRuleCache(rules);
        chartCSS.resetRulesCaches();

        if (getTreeView() != null) {
            getTreeView().refreshTree();
        }
    }

    public boolean updateAction(Action a) {
        // Decoration actions are enabled only while a chart rule exists and is enabled. Returning
        // true keeps the base class out of it; other actions are left to the base class.
        for (int i = 0; i < indicatorActionNames.length; i++) {
            if (indicatorActionNames[i].equals(a.getValue(Action.ACTION_COMMAND_KEY))) {
                IlvRule rule = getChartRule();
                a.setEnabled(rule != null ? rule.isEnabled() : false);
                return true;
            }
        }
        return super.updateAction(a);
    }

    public void disableRule() {

        // The local flag hides the chart field within this method.
        boolean chart = false;

        IlvRule rule = getSelectedEditableRule();
        if (rule != null) {
            // Only a rule whose selector is exactly "chart" turns the decoration rules off with
            // it, before the base class disables the rule.
            if ("chart".equals(rule.getSelectorString())) {
                chart = true;
                setDecorationRulesEnabled(false);
            }
        }
        super.disableRule();

        // The decoration actions are refreshed after the base call, so updateAction sees the rule
        // already disabled.
        if (chart) {
            for (int i = 0; i < indicatorActionNames.length; i++) {
                getApplication().updateAction(indicatorActionNames[i]);
            }
        }
    }

    public void enableRule() {

        boolean chart = false;

        IlvRule rule = getSelectedEditableRule();
        if (rule != null) {
            // Mirrors disableRule: enabling the "chart" rule enables every decoration rule first.
            if ("chart".equals(rule.getSelectorString())) {
                chart = true;
                setDecorationRulesEnabled(true);
            }
        }
        super.enableRule();

        if (chart) {
            for (int i = 0; i < indicatorActionNames.length; i++) {
                getApplication().updateAction(indicatorActionNames[i]);
            }
        }
    }

    /**
     * For a decoration rule, its reference is first removed from the chart rule's decorations
     * value; the base class then deletes the rule itself.
     */
    public void deleteRule() {

        IlvRule rule = getSelectedEditableRule();
        // only removes the reference from the decorations list
        if (rule != null) {
            if (cssStrategy.isDecorationRule(rule)) {
                // Relies on the chart rule holding a "decorations" declaration whenever a
                // decoration rule exists.
                IlvCSSDeclaration cssdecl =
                    getChartRule().getDeclaration("decorations");

                // The value has the form "@|" + function name + "(@#id1,@#id2)", so the argument
                // list lies between the first "(" and the last ")".
                int start = cssdecl.getValue().indexOf('(') + 1;
                int end = cssdecl.getValue().lastIndexOf(')');

                if (start > 0 && end > 0 && start <= end) {
                    StringBuffer sb = new StringBuffer(cssdecl.getValue().substring(start, end));

                    String id = IlvChartCSSStrategy.getRuleID(rule);
                    start = sb.indexOf(id);
                    end = start + id.length();

                    // include the "@#" prefix; we need to delete either leading or trailing ','
                    start = start - 2;
                    if (start > 0) {
                        start = start - 1;
                    } else {
                        end = end + 1;
                    }

                    sb.delete(start, end);
                    // Removing the only entry leaves an empty value, not an empty function call.
                    if (sb.length() > 0) {
                        sb
                            .insert(0, IlvChartCSS.DECORATION_FUNCTION.getName().concat("(")).
                            insert(0, "@|").
                            append(")");
                    }
                    ((Declaration) cssdecl).setValue(sb.toString());
                }
            }
        }

        super.deleteRule();
    }

    /**
     * Sets the enabled flag on every rule in the strategy's decoration list.
     */
    private void setDecorationRulesEnabled(boolean enabled) {
        List rules = cssStrategy.getDecorationRules();
        for (int i = 0; i < rules.size(); i++) {
            IlvRule rule = (IlvRule) rules.get(i);
            rule.setEnabled(enabled);
        }
    }

    public final IlvRule[] getRules(boolean enabledOnly) {
        return chartCSS.getRules(enabledOnly);
    }

    public final IlvRule getChartRule() {
        return cssStrategy.getChartRule();
    }

    public final IlvRule[] getMatchedRules(Object ob) {

        return cssStrategy.getMatchedRules(this.chartCSS, ob);
    }

    public String getLocalizedName(IlvRule rule) {
        // Looks the rule name up in the "ruletree" bundle next to this class. A missing key, or a
        // null value, gives back the name unchanged.
        ResourceBundle bundle =
            IlvResourceUtil.getBundle("ruletree", IlvChartDocument.class);
        final String ruleName = rule.getName();
        try {
            String localizedName = bundle.getString(ruleName);
            if (localizedName == null) {
                localizedName = ruleName;
            }
            return localizedName;
        } catch (MissingResourceException ex) {
            return ruleName;
        }
    }

    public void ruleEnabledChangedNotify(IlvRule rule, boolean value) {
        super.ruleEnabledChangedNotify(rule, value);
    }

    public void ruleNameChangedNotify(IlvRule rule) {
        super.ruleNameChangedNotify(rule);
    }

    /**
     * Always false, so the base class's duplicate rule checks are turned off for chart documents.
     */
    protected boolean checkDuplicateRule() {
        return false;
    }

    /**
     * Marks in m the rules that match something. First a fresh chart CSS model is customised, then
     * each renderer is styled: treemap renderers once, the others once per data set. The CSS
     * beans' matched rules are collected after each pass.
     */
    protected void checkRulesForErrors(HashMap<Rule, IlvRule> m) throws Exception {
        IlvStylingSupport styleSupport = IlvStylingSupport.get(chart);
        if (styleSupport == null) {
            styleSupport = new IlvStylingSupport(chart);
        }

        IlvAbstractCSSModel model = new IlvChartCSSModel(styleSupport);
        // Earlier interpretation state is cleared before customize, so this pass reads only the
        // current rules.
        model.getBeansInterpreter().clear();
        model.customize();
        markRulesUsed(getCSSBeans().getMatchedRules(), m);

        Iterator iterator = chart.getAllRendererIterator();
        while (iterator.hasNext()) {
            IlvChartRenderer renderer = (IlvChartRenderer) iterator.next();
            if (renderer instanceof IlvTreemapChartRenderer) {
                ((IlvTreemapChartRenderer) renderer).applyStyles(styleSupport)
                    .getCSSModel(0);
                markRulesUsed(getCSSBeans().getMatchedRules(), m);
            } else {
                IlvDataSet[] datasets = renderer.getDataSource().getDataSets();
                for (IlvDataSet ds : datasets) {

                    IlvChartRenderer.applyStyles(ds,
                                                 renderer,
                                                 styleSupport,
                                                 true)
                        .getCSSModel();
                    markRulesUsed(getCSSBeans().getMatchedRules(), m);
                }
            }

            // restore the rendering mode since the CSS applys treemap chart
            // renerer leaves the renderer in rectangle style in judging the
            // used rules.
            renderer.applyStyles(false);
        }
    }

    final Object initBeanFromRule(IlvRule rule, Object bean) {
        return cssStrategy.initBeanFromRule(this.chartCSS, rule, bean);
    }

    public final Object makeBeanFromRule(IlvRule rule) {
        return cssStrategy.makeBeanFromRule(chartCSS, rule);
    }

    protected final IlvCSSBeans getCSSBeans() {
        return cssStrategy.getCSSBeans();
    }

    /**
     * Null while the strategy has no CSS beans; refreshCSSRules relies on this to skip its work.
     */
    public IlvCSSEngine getCSSEngine() {
        IlvCSSBeans css = getCSSBeans();
        return css != null ? css.getCSSengine() : null;
    }

    public IlvSelectorContext getSelectorContext() {
        // Built lazily against the current chart; setChart rebinds it later.
        if (selectorContext == null) {
            selectorContext = new IlvChartSelectorContext(chart);
        }
        return selectorContext;
    }

    /**
     * Works out the rule for the changed bean, sends the event to the chart view and then to the
     * base class, re-sends the current selection and repaints. Events without a bean keep the rule
     * they already carry.
     */
    public void styleChange(StyleChangeEvent ev) {
        Object targetOb = ev.getBean();

        if (targetOb != null) {
            IlvRule[] rules = getMatchedRules(targetOb);
            // only the data set has a private rule.
            if (!(targetOb instanceof IlvDataSetStyle) &&
                (rules == null || rules.length == 0)) {
                // for chart objects that do not have its own rule, we create
                // a temporay rule to stand for the styling changes.
                rules = new IlvRule[1];

                IlvStylingSupport styleSupport = IlvStylingSupport.get(chart);

                IlvDefaultCSSModel model = new IlvChartCSSModel(styleSupport);

                TreePath path =
                    IlvChartCSSStrategy.findPathToModelObject(model, targetOb);

                if (path != null) {
                    IlvCSSNode node = (IlvCSSNode) path.getLastPathComponent();

                    String type = node.getType();
                    if (type == null) {
                        type = node.getID();
                    }
                    if ("axis".equals(type)) {
                        // the axis a property belongs to cannot be determined here
                        throw new InternalError("which axis rule?");
                    }
                    rules[0] =
                            IlvRuleUtils.createRule(((IlvRuleModelImpl) chartCSS).getDOMImplementation(), type);
                }
            }

            ev.setRule(rules[0]);
        }
        // The chart view sees the change before the base class applies it.
        getChartView().styleChange(ev);

        super.styleChange(ev);

        Object sel =
            getSelectionManager().getSelection();
        getChartView().selectionChanged(new BuilderSelectionEvent(this, sel, sel));
        chart.revalidate();
        chart.repaint();
    }

    // By default we support override for the series bean only.
    // we disable override for the multiple selected bean styling.
    protected boolean applyChanges(StyleChangeEvent ev) {
        // Only OVERRIDE and DELETE events are handled here. The method returns false in every
        // case, because the beans are updated directly.
        if (ev.getMode() == StyleChangeEvent.OVERRIDE ||
            ev.getMode() == StyleChangeEvent.DELETE) {
            IlvRule[] af = ev.getAdditionalRules();
            IlvRule[] rules = null;
            boolean pointBeans = false;
            IlvRule rule = ev.getRule();

            if (rule != null) {
                IlvRule[] cr = getAllRules(true);
                // The rules to re-apply are the event rule, then the additional rules, then all
                // current rules: 2 additional and 10 current give 13 entries.
                int l = 1 + (cr != null ? cr.length : 0) + (af != null ? af.length : 0);
                rules = new IlvRule[l];
                rules[0] = rule;
                int offset = 1;
                if (af != null && af.length > 0) {
                    System.arraycopy(af, 0, rules, offset, af.length);
                    offset += af.length;
                }
                if (cr != null && cr.length > 0) {
                    System.arraycopy(cr, 0, rules, offset, cr.length);
                }

                // Every bean matched by the event rule is updated. The first bean alone decides
                // whether data point handling applies.
                Object[] obs = getMatchingObjects(rule);
                IlvStylingSupport styleSupport =
                    IlvStylingSupport.get(chart);

                // for data point objects, we need to know to re-apply the
                // global rules,
                pointBeans =
                    (obs.length > 0 && obs[0] instanceof IlvDataPointStyle);

                // setAttr is true only in delete mode. Removed properties are reset from the saved
                // states, then the parent rules are applied again through a model holding just
                // this rule.
                boolean setAttr = ev.isDeleteMode();
                IlvCSSDeclaration[] declarations = ev.getDeclarations();

                for (int i = 0; i < obs.length; i++) {
                    if (setAttr && declarations != null) {

                        // Restore the bean state from cache
                        restoreBeanState(obs[i], declarations);

                        // finally re-apply the remaining styles.
                        IlvRule[] parentRules = ((IlvRuleModelImpl) this.chartCSS).getParentRules(rule);

                        if (parentRules != null && parentRules.length > 0) {

                            IlvRuleUtils
                                .applyCSS(parentRules,
                                          new IlvRuleUtils.SingletonCSSModel(rule),
                                               rule, rule, null,
                                        obs[i]);
                        }

                        // When the chart's decorations or interactors are among the removed
                        // properties, the rule caches are reset; other properties leave them
                        // alone.
                        if (obs[i] == chart) {
                            // now determine if anything related to data point style is affected.
                            // since data point styling are invisible, we do not update them.
                            for (int j = 0; j < declarations.length; j++) {
                                if (declarations[j].getProperty().equals("decorations") ||
                                    declarations[j].getProperty().equals("interactors")) {
                                    this.chartCSS.resetRulesCaches();
                                    break;
                                }
                            }
                        }
                    }
                    // For data point beans, each renderer behind them is restored at most once per
                    // call, as tracked by loggedRenderers. All renderer styles are re-applied
                    // after the loop.
                    if (pointBeans) {
                        // style general series renderer.
                        IlvDataSet dataSet =
                            ((IlvDataPointStyle) obs[i]).getDataSet();

                        IlvSingleChartRenderer renderer =
                            IlvChartCSSStrategy.getSingleRenderer(chart, dataSet);

                        if (styleSupport.isLogging(renderer)
                            && !loggedRenderers.contains(renderer)) {
                            styleSupport.restoreBeanState(renderer);
                            loggedRenderers.add(renderer);
                        }

                    } else if (obs[i] instanceof IlvChartDecoration ||
                               obs[i] instanceof IlvChartInteractor) {
                        // we use CSS to handle both deco and interactors
                        IlvDefaultCSSModel model = new IlvDefaultCSSModel();
                        // Decorations and interactors are styled through a one-node model rooted
                        // at the bean, with the full rules list built above.
                        IlvDefaultCSSNode root = new IlvDefaultCSSNode(obs[i], IlvChartCSSStrategy.getRuleID(rule), rule.getType());

                        model.setRoot(root);
                        IlvRuleUtils.applyCSS(rules, model, root, root, null,
                                              obs[i], null);
                    } else {

                        // for multiple selection, we shall choose to disable override.
                        if (!setAttr) {

                            // Override mode only: the bean is restored when the styling support
                            // logs it, and its declarations are applied again. isStyling reports
                            // true while this runs.
                            IlvDefaultCSSModel model = new IlvChartCSSModel(styleSupport);

                            IlvCSSNode node =
                                IlvChartCSSStrategy.findModelObject(model, obs[i]);

                            stylingInProgress = true;
                            // Styling the chart also forces the renderer styles to be re-applied
                            // after the loop.
                            if (obs[i] == chart) {
                                pointBeans = true;
                            }
                            // we use this to set the property for a single ob.
                            if (styleSupport.isLogging(obs[i])) {
                                styleSupport.restoreBeanState(obs[i]);
                            }
                            ((IlvBeansInterpretation) styleSupport)
                                .createBeanAndApplyDeclarations(model,
                                                                model.getRoot(),
                                                                node,
                                                                obs[i],
                                                                true,
                                                                null);

                            if (obs[i] == chart) {
                                // now determine if anything related to data point style is affected.
                                // since data point styling are invisible, we do not update them.
                                for (int j = 0;
                                     j < declarations.length;
                                     j++) {
                                    if (declarations[j].getProperty()
                                        .equals("decorations") ||
                                        declarations[j].getProperty()
                                        .equals("interactors")) {
                                        this.chartCSS.resetRulesCaches();
                                        break;
                                    }
                                }

                                // we always apply style to the legend since the legend does not
                                // live under the chart's tree.
                                if (chart.getLegend() != null) {
                                    // The legend is restored and re-styled in the same way.
                                    IlvLegend legend = chart.getLegend();
                                    if (styleSupport.isLogging(legend)) {
                                        styleSupport.restoreBeanState(legend);
                                    }
                                    node =
                                        IlvChartCSSStrategy.findModelObject(model,
                                                                            legend);
                                    ((IlvBeansInterpretation) styleSupport)
                                        .createBeanAndApplyDeclarations(model,
                                                                        model.getRoot(),
                                                                        node,
                                                                        legend,
                                                                        true,
                                                                        null);
                                }
                            }
                            stylingInProgress = false;
                        }
                    }
                }
                // loggedRenderers is emptied before the styles are re-applied, so the next call
                // restores renderers again.
                if (pointBeans) {
                    loggedRenderers.clear();
                    applyRendererStyles();
                }
            } else {
                // since the undo may change any of chart base on rules' settings,
                // we re-validate the styles for the chart.
                IlvRule[] rs = getAllRules(true);
                // Without an event rule, every current rule is validated again.
                validateRules(rs, true);
            }
        }

        return false;
    }

    public final boolean isStyling() {
        // True only while applyChanges applies an override to a single bean.
        return stylingInProgress;
    }

    // We intercept the update of rules in the chart and
    // by this time the related objects should be already updated
    protected void validateRules(IlvRule[] rules, boolean rvalidate) {
        // call super first as many rules are resolved here, such as plot, axis, etc.
        super.validateRules(rules, rvalidate);

        // With rvalidate, the chart re-styles and the rule caches are rebuilt only after the base
        // class has resolved the rules. The selection is re-sent and the chart repainted either
        // way.
        if (rvalidate) {
            // chart is only responsible for setting renderer types per dataset.
            chart.doStyle();

            cssStrategy.updateChartRuleCache(rules);
            chartCSS.resetRulesCaches();
        }
        Object sel = getSelectionManager().getSelection();
        getChartView().selectionChanged(new BuilderSelectionEvent(this, sel, sel));
        chart.revalidate();
        chart.repaint();
    }

    private void applyRendererStyles() {
        try {
            // Only renderer 0 is re-styled. Any exception, including one from a missing renderer,
            // is logged.
            getChart().getRenderer(0).applyStyles(true);
        } catch (Exception ex) {
            log(ex);
        }
    }

    /**
     * Re-initialises each data model view so it shows the current configuration.
     */
    void refreshChartViews() {
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            IlvDocumentView view = getView(i);
            if (view instanceof IlvChartDataModelView) {
                view.initializeView(this);
            }
        }
    }

    /**
     * Returns the first IlvChartView among the document's views, or null when there is none.
     */
    public final IlvChartView getChartView() {
        int n = getViewCount();
        for (int i = 0; i < n; i++) {
            IlvDocumentView view = getView(i);
            if (view instanceof IlvChartView) {
                return (IlvChartView) view;
            }
        }
        return null;
    }

    // Printing
    public void pageSetup() {
        // Each print action first binds the controller to the current chart and title.
        setupPrintingController(getChart());
        printingController.setupDialog(IlvBuilder.getBuilder(getApplication()).getFrame(), true, true);
    }

    public void printPreview() {
        setupPrintingController(getChart());
        printingController.printPreview(IlvBuilder.getBuilder(getApplication()).getFrame());
    }

    public void print() {
        setupPrintingController(getChart());
        try {
            printingController.print(true);
        } catch (PrinterException ex) {
            IlvBuilder.showErrorBox(getApplication(),
                                    "Builder.PrintingError",
                                    ex);
        }
    }

    /**
     * The first call builds a controller for the chart with the document title, two-page preview
     * and the chart's component orientation. Later calls keep that controller but swap in a new
     * printable document for the given chart and current title. The new document keeps the
     * repeated y scales, page count, print flag, data window and page format; the orientation is
     * not updated.
     */
    private void setupPrintingController(IlvChart chart) {
        if (printingController == null) {
            printingController = new IlvChartPrintingController(chart);
            ((IlvChartPrintingController) printingController).getDocument()
                .setName(getTitle());
            ((IlvChartPrintingController) printingController).
            setPreviewMode(IlvPrintingController.TWO_PAGES_MODE);
            ((IlvChartPrintingController) printingController)
                .setComponentOrientation(((Component) chart).getComponentOrientation());
        } else {
            IlvChartPrintableDocument oldDocument = (IlvChartPrintableDocument)
                ((IlvChartPrintingController) printingController).getDocument();
            ((IlvChartPrintingController) printingController)
                .setDocument(
                    new IlvChartPrintableDocument(getTitle(),
                                                  chart,
                                                  oldDocument.getRepeatYScales(),
                                                  oldDocument.getMultiPageCount(),
                                                  oldDocument.isPrintingChart(),
                                                  oldDocument.getDataWindow(),
                                                  ((IlvPrintableDocument) oldDocument).getPageFormat()));
        }
    }

    /**
     * Prints the stack trace, then logs at SEVERE to the package-level logger named in the call.
     * The class name is used when the exception has no message.
     */
    public static void log(Throwable t) {
        t.printStackTrace();
        String logMessage = t.getMessage();
        if (logMessage == null) {
            logMessage = t.getClass().getName();
        }
        Logger.getLogger("ilog.views").log(Level.SEVERE,
                                           logMessage,
                                           t);

    }

    /**
     * Shared by every document and never reset; applyConfiguration uses it to number unnamed
     * series.
     */
    static int seriesCounter = 0;

    /**
     * Renderers already restored during the current applyChanges call; emptied just before the
     * renderer styles are re-applied.
     */
    HashSet loggedRenderers = new HashSet();

    /**
     * Set only around single-bean overrides in applyChanges and read by isStyling.
     */
    private boolean stylingInProgress;

}
