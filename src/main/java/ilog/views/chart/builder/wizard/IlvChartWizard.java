package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardPanel;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.chart.IlvChart;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.data.IlvDataConverter;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.data.IlvJDBCDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.chart.data.xml.IlvXMLDataSource;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvStylable;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

/**
 * The chart wizard allows you to create a chart by setting its attributes and
 * connecting it to data sources through a wizard.
 */

public final class IlvChartWizard
    extends IlvBuilderWizard
{
    /**
     * The key for the page used to edit the data model in memory.
     */
    public static final String FLAT_FILE_EDIT_MODEL_PAGE =
        "ChartWizard_FlatFileEditModel_Page";

    /**
     * Data shared between the pages of the wizard.
     */
    public static final class Context
    {
        public IlvDataSourceDescriptor descriptor;
    }

    private static final String WIDTH_KEY = "ChartWizard.Width";

    private static final String HEIGHT_KEY = "ChartWizard.Height";

    private IlvStylable stylable;

    /**
     * A TreeMap keeps the values sorted by page key, so the page stylesheets are always applied in
     * "Page1" to "Page5" order, whatever order they were set in.
     */
    private TreeMap pageCss = new TreeMap();//key=page key, value=stylesheet
    private String defaultCss; //stylesheet applied before the page stylesheets, or null

    private Context context = new Context();
    private boolean reconfigureMode;

    private interface DataSourceDescriptorFactory
    {
        public IlvDataSourceDescriptor createDescriptor(IlvChartWizard wizard, IlvDataSource dataSource);
    }

    /**
     * Keyed by exact class. The lookup in createDataSourceDescriptor uses ds.getClass(), so a
     * subclass of a registered type finds no factory here.
     */
    private static final Map DESCRIPTOR_FACTORIES = new HashMap();

    static {
        DESCRIPTOR_FACTORIES.put(IlvSwingTableDataSource.class,
                                 new TableDescriptorFactory());
        DESCRIPTOR_FACTORIES.put(IlvDefaultDataSource.class,
                                 new DefaultDescriptorFactory());
        DESCRIPTOR_FACTORIES.put(IlvJDBCDataSource.class,
                                 new JDBCDescriptorFactory());
        DESCRIPTOR_FACTORIES.put(IlvXMLDataSource.class,
                                 new XMLDescriptorFactory());

        // Registered in the static initializer so the bundle is available before any constructor
        // calls getMessage.
        IlvWizardPanel.addResourceBundle("ilog.views.chart.builder.wizard.wizard",
                                         IlvSwingUtil.getDefaultLocale());
    }


    /**
     * Gets the localized string associated to the given key, and takes care of
     * key missing cases.
     * @param key The key for the localized string
     * @return The localized string associated with that key
     */
    public static final String getMessage(String key)
    {
        return IlvBuilderWizard.getMessage(key);
    }


    /**
     * Creates a chart wizard.
     * @param b The builder
     * @param reconfigureMode Whether the wizard reconfigures an existing chart
     */
    public IlvChartWizard(IlvBuilder b, boolean reconfigureMode)
    {
        super(b, "ChartWizard.Title", null);
        this.reconfigureMode = reconfigureMode;

        // The width and height come from the resource bundle. A value that is not an integer
        // string makes parseInt throw NumberFormatException, and the wizard is not created.
        int width = Integer.parseInt(getMessage(WIDTH_KEY));
        int height = Integer.parseInt(getMessage(HEIGHT_KEY));
        setPreferredSize(new Dimension(width, height));
        // A reconfigured chart has no status bar to show.
        if (reconfigureMode) {
            getStatusBar().setVisible(false);
        }
    }

    /**
     * Returns true if the Wizard has been called to edit a chart with a
     * specified project name. Otherwise returns false.
     */
    public boolean fromTemplate()
    {
        return getChart().getProject() != null;
    }

    protected void goFirstPage()
    {
        // Reconfiguring skips the template page and starts at the data source page. go calls this
        // before super.go, so the first page is set before the wizard is shown.
        if(reconfigureMode) {
            setFirstPage(getOrCreatePage("Wizard_DataSource_Page"));
        }
    }

    /**
     * Returns true if the wizard has been opened to reconfigure a chart, false
     * otherwise.
     */
    public final boolean isReconfigureMode()
    {
        return this.reconfigureMode;
    }

    public boolean go(boolean postDialog)
    {
        goFirstPage();

        return super.go(postDialog);
    }
    protected JComponent createPreviewComponent()
    {
        // Replaces the preview's stylesheets with the default CSS alone. Page stylesheets are
        // added later through setStyleSheet.
        if(getDefaultCSS() != null) {
            try {
                this.getStylable().setStyleSheets
                    (new String[] {this.defaultCss});
            } catch (Exception e) {
                IlvSwingUtil.showErrorDialog(this, e);
            }
        }
        return getChart();
    }

    public IlvChart getChart()
    {
        // This cast holds only while createStylable returns an IlvChart. An override that returns
        // another stylable makes this throw ClassCastException.
        return (IlvChart) getStylable();
    }

    /**
     * Returns the context of the wizard.
     */
    public Context getContext()
    {
        return context;
    }

    /**
     * Sets the default Css.
     */
    public void setDefaultCSS(String css)
    {
        this.defaultCss = css;
    }

    /**
     * Gets the default CSS.
     */
    public String getDefaultCSS()
    {
        return this.defaultCss;
    }

    /**
     * Sets the Css for a specified page.
     * @param page The page whose Css is to be set
     * @param css The Css to set for this page
     */
    protected void setCSS(IlvWizardPage page, String css)
    {
        String pageKey = pageKey(page);
        this.pageCss.put(pageKey, css);
    }

    /**
     * Gets the Css for a specified page.
     * @param page The page whose Css is to be obtained
     * @return The Css for this page
     */
    protected String getCSS(IlvWizardPage page)
    {
        String pageKey = pageKey(page);
        return pageKey != null ? (String) this.pageCss.get(pageKey) : null;
    }

    /**
     * Converts a page into a page key.
     * @param page The page
     * @return The page key
     */
    private String pageKey(IlvWizardPage page)
    {
        // Matching is on the exact class, so subclasses and every other page all share "Page5".
        // Setting CSS from one of those pages replaces the CSS set by another.
        if(page.getClass() == IlvChartTemplatePage.class) {
            return "Page1";
        }
        if(page.getClass() == IlvDataMappingPage.class) {
            return "Page2";
        }
        if(page.getClass() == IlvChartTypePage.class) {
            return "Page3";
        }
        if(page.getClass() == IlvRenderingTypePage.class) {
            return "Page4";
        }
        return "Page5";
    }

    /**
     * Get the stylable the wizard edits.
     */
    public IlvStylable getStylable()
    {
        if (this.stylable == null) {
            this.stylable = createStylable();
        }
        return this.stylable;
    }

    /**
     * Returns the concatenation of:
     *  . the default Css, if any,
     *  . all pages Css.
     */
    public String[] getStyleSheets()
    {
        // The default CSS comes first and the page sheets follow in key order. With a default and
        // CSS for Page1 and Page3, the result is [default, css1, css3].
        Collection col = this.pageCss.values();
        int numSS = this.pageCss.size();
        String[] styleSheets =
            (String[]) col.toArray(new String[numSS]);
        String[] res = styleSheets;
        if (this.defaultCss != null) {
            int index = 0;
            res =  new String[numSS+1];
            res[index++] = this.defaultCss;
            System.arraycopy(styleSheets, 0, res, 1, styleSheets.length);
        }

        return res;
    }

    /**
     * Set the stylesheet for a given page and apply it.
     */
    public void setStyleSheet(IlvWizardPage page, String css)
    {
        // Apply the stylesheet to the stylable
        setCSS(page, css);
        try {
            String[] sheets = getStyleSheets();
            // The whole array is reapplied each time, so a change on one page rebuilds the style
            // from every stored sheet.
            getChart().setStyleSheets(sheets);
        } catch (Exception e) {
            IlvSwingUtil.showErrorDialog(this, e);
        }
    }

    protected IlvStylable createStylable()
    {
        IlvChart stylable = new IlvChart();
        // Fixed size of the preview chart.
        stylable.setPreferredSize(new Dimension(250, 220));
        IlvDataSource defaultDs =
            IlvChartDocument.createDefaultDataSource();
        stylable.setDataSource(defaultDs);
        return stylable;
    }

    protected IlvWizardPage createPage(String key)
    {
        if("Wizard_Template_Page".equals(key)) {
            return new IlvChartTemplatePage();
        } else if("Wizard_DataSource_Page".equals(key)) {
            return new IlvChartDataSourcePage();
        } else if("Wizard_XML_Page".equals(key)) {
            return new IlvXMLConnectionPage();
        } else if("Wizard_MemoryDataSource_Page".equals(key)) {
            // The same page class serves two keys. The key passed in tells the two instances
            // apart.
            return new IlvMemoryConnectionPage("Wizard_MemoryDataSource_Page");
        } else if("Wizard_JDBC_Page".equals(key)) {
            return new IlvJDBCConnectionPage();
        } else if("Wizard_FlatFile_Page".equals(key)) {
            return new IlvFlatFileConnectionPage();
        } else if("Wizard_Mapping_Page".equals(key)) {
            return new IlvDataMappingPage();
        } else if("Wizard_Theme_Page".equals(key)) {
            return new IlvChartThemePage();
        } else if(IlvChartWizard.FLAT_FILE_EDIT_MODEL_PAGE.equals(key)) {
            return new IlvMemoryConnectionPage(IlvChartWizard.FLAT_FILE_EDIT_MODEL_PAGE);
        } else {
            // Keys not listed here are handled by the base wizard.
            return super.createPage(key);
        }
    }

    public boolean edit(Object config)
    {
        if(this.reconfigureMode) {
            // In reconfigure mode, config must be an IlvChartDocument, or this cast throws.
            IlvChartDocument doc = (IlvChartDocument)config;
            IlvDataSource ds = doc.getChart().getDataSource();
            // The preview chart gets the document's own data source instance.
            getChart().setDataSource(ds);
            StringWriter stringWriter = new StringWriter();
            PrintWriter pw = new PrintWriter(stringWriter);
            // The document's rules are printed into one string, which becomes the default CSS. It
            // is applied first, ahead of any page CSS.
            Rule[] styleSet = doc.getCSSEngine().getRules(true);
            for (int i = 0; i < styleSet.length; i++) {
                Rule rule = styleSet[i];
                rule.printCSS(pw);
            }
            setDefaultCSS(stringWriter.toString());
            // The descriptor is built before super.edit so the pages find it in the context. It is
            // null when the source's class has no registered factory.
            getContext().descriptor = createDataSourceDescriptor(ds);
        }
        return super.edit(config);
    }

    protected IlvDataSourceDescriptor createDataSourceDescriptor(IlvDataSource ds)
    {
        // Exact-class lookup. An unregistered data source type yields a null descriptor rather
        // than an error.
        DataSourceDescriptorFactory factory = (DataSourceDescriptorFactory) DESCRIPTOR_FACTORIES.get(ds.getClass());
        IlvDataSourceDescriptor result;
        if (factory != null)
            result = factory.createDescriptor(this, ds);
        else
            result = null;
        return result;
    }

    private static class DefaultDescriptorFactory implements DataSourceDescriptorFactory {

        /**
         * A default data source is wrapped as a table source over its data sets, so it can be
         * edited like any table-backed source.
         */
        public IlvDataSourceDescriptor createDescriptor(IlvChartWizard wizard, IlvDataSource ds) {
            IlvSwingTableDataSource dataSource = new IlvSwingTableDataSource();
            dataSource.setTableModel(new IlvDataSetsModel(ds.getDataSets()));
            IlvDataSourceDescriptor result = new IlvTableDataSourceDescriptor(dataSource.getTableModel(), dataSource);
            return result;
        }
    }

    private static class TableDescriptorFactory implements DataSourceDescriptorFactory {

        public IlvDataSourceDescriptor createDescriptor(IlvChartWizard wizard, IlvDataSource ds) {
            IlvSwingTableDataSource dataSource = new IlvSwingTableDataSource();
            // The new source shares the original's table model, locale and mapping.
            dataSource.setTableModel(((IlvSwingTableDataSource)ds).getTableModel());
            dataSource.setLocale(((IlvSwingTableDataSource)ds).getLocale());
            TableModel tableModel = ((IlvSwingTableDataSource)ds).getTableModel();
            for(int i=0; i<tableModel.getColumnCount(); i++) {
                IlvDataConverter converter = ((IlvSwingTableDataSource)ds).getDataConverter(i);
                // A converter is copied only when it differs from the default converter for that
                // column's class, so columns that use defaults are not pinned to one converter.
                if (converter != null && converter != dataSource.getDataConverter(tableModel.getColumnClass(i))) {
                    dataSource.setDataConverter(i, converter);
                }
            }
            dataSource.setMapping(((IlvSwingTableDataSource)ds).getMapping());
            IlvDataSourceDescriptor result = new IlvTableDataSourceDescriptor(dataSource.getTableModel(), dataSource);
            return result;
        }
    }

    private static class JDBCDescriptorFactory implements DataSourceDescriptorFactory {

        public IlvDataSourceDescriptor createDescriptor(IlvChartWizard wizard, IlvDataSource ds) {
            IlvJDBCDataSource dataSource = new IlvJDBCDataSource();
            try {
                dataSource.setConnectionParams(((IlvJDBCDataSource)ds).getConnectionParams() );
            } catch(Exception ex) {
                // A connection failure is reported, but a descriptor is still returned, carrying
                // whatever parameters were set.
                IlvSwingUtil.showErrorDialog(wizard, ex);
            }
            dataSource.setMapping(((IlvJDBCDataSource)ds).getMapping());
            IlvDataSourceDescriptor result = new IlvJDBCDataSourceDescriptor(dataSource.getTableModel(), dataSource);
            return result;
        }
    }

    private static class XMLDescriptorFactory implements DataSourceDescriptorFactory {
        public IlvDataSourceDescriptor createDescriptor(IlvChartWizard wizard, IlvDataSource ds) {
            IlvXMLDataSource dataSource = new IlvXMLDataSource();
            try {
                dataSource.setFilename(((IlvXMLDataSource)ds).getFilename());
            } catch(Exception ex) {
                // As with JDBC, a failure is shown and the descriptor is still built from the new
                // source.
                IlvSwingUtil.showErrorDialog(wizard, ex);
            }
            IlvDataSourceDescriptor result = new IlvXMLDataSourceDescriptor(new IlvDataSetsModel(dataSource.getDataSets()), dataSource);
            return result;
        }

    }

}
