/*
 * Runs the chart wizard dialog through WizardTestSupport the way a user would: clicking named
 * controls, typing into named fields and changing Swing components on the event dispatch thread.
 * After each step it checks the page name shown, the preview chart, its data sets and the style
 * sheets the wizard produces. The tests cover flat-file CSV, JDBC on an in-memory H2 database,
 * XML, a typed in-memory table and a template. They also cover reconfiguring an existing document,
 * the chart type, rendering and theme pages, and the designer's New and data wizard actions.
 * Static helpers write temporary input files, flatten the style sheets into one searchable string
 * and reach the preview's data sets.
 */
package ilog.views.chart.builder.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.builder.IlvBuilder;
import ilog.views.chart.IlvChart;
import ilog.views.chart.builder.IlvChartDesigner;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDataSource;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Runs the chart wizard in its dialog, as a user would.
 */
public class IlvChartWizardTest
{
    /**
     * Creates a temporary file that is deleted when the JVM exits. The text is written as UTF-8,
     * so its bytes do not depend on the platform's default charset.
     */
    private static File write(String suffix, String text) throws IOException
    {
        File file = File.createTempFile("wizard", suffix);
        file.deleteOnExit();
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        out.write(text);
        out.close();
        return file;
    }

    private static String join(String[] sheets)
    {
        // Arrays.asList(...).toString() gives "[a, b, ...]", so one contains() check searches
        // every sheet at once. A null array throws NullPointerException.
        return Arrays.asList(sheets).toString();
    }

    private static IlvDataSet dataSet(IlvChartWizard w, int index)
    {
        // Reads the wizard's preview chart, so the result reflects the current mapping, even
        // before Finish.
        return w.getChart().getDataSource().getDataSet(index);
    }

    /**
     * Expects the wizard on its start page. It picks New, moves to the data source page, chooses
     * the given source and leaves the wizard on the page that follows it.
     */
    private static void goToDataSource(WizardTestSupport ui, String choice) throws Exception
    {
        assertEquals("Wizard_Start_Page", ui.page());
        ui.click("New");
        ui.click("Next");
        assertEquals("Wizard_DataSource_Page", ui.page());
        ui.click(choice);
        ui.click("Next");
    }

    @Test(timeout = 60000)
    public void createsAChartFromACSVFile() throws Exception
    {
        // The first column holds text labels, so two numeric series result. Revenue's Y at index 1
        // is 12 (the Feb row) and Cost's Y at index 2 is 6.5 (the Mar row).
        File csv = write(".csv", "Month,Revenue,Cost\nJan,10.5,7\nFeb,12,8.2\nMar,9.1,6.5\n");
        WizardTestSupport ui = new WizardTestSupport(false);
        IlvChartWizard w = ui.getWizard();
        ui.start(null);
        goToDataSource(ui, "FlatFile");
        assertEquals("Wizard_FlatFile_Page", ui.page());
        // Next stays disabled until a file path has been typed.
        assertFalse(ui.isEnabled("Next"));
        ui.type("file", csv.getPath(), true);
        ui.click("Next");
        assertEquals(IlvChartWizard.FLAT_FILE_EDIT_MODEL_PAGE, ui.page());
        ui.click("Next");
        assertEquals("Wizard_Mapping_Page", ui.page());
        // Finish is disabled on the mapping page and succeeds only later, on the chart type page.
        assertFalse(ui.isEnabled("Finish"));
        ui.click("Next");
        assertEquals("IlvChartTypePage", ui.page());
        assertTrue(ui.finish());

        IlvDataSource ds = w.getChart().getDataSource();
        assertEquals(2, ds.getDataSetCount());
        assertEquals("Revenue", ds.getDataSet(0).getName());
        assertEquals("Cost", ds.getDataSet(1).getName());
        assertEquals(12, ds.getDataSet(0).getYData(1), 0);
        assertEquals(6.5, ds.getDataSet(1).getYData(2), 0);
        // the mapping page styles the series and, with labels and no x, a category x scale
        String sheets = join(w.getStyleSheets());
        assertTrue(sheets, sheets.contains("category:true"));
        assertTrue(sheets, sheets.contains("series[index=1]"));
    }

    @Test(timeout = 60000)
    public void eachSeriesKeepsItsTimeMappingWhenSelected() throws Exception
    {
        // The dates are written in the short date style of Swing's default locale. day.clear()
        // zeroes every field, so the expected value is local midnight of 31 January 2024.
        DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT, JComponent.getDefaultLocale());
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.JANUARY, 31);
        String d = f.format(day.getTime());
        File csv = write(".csv", "Start,End,Sales,Cost\n" + d + "," + d + ",10.5,7\n" + d + "," + d + ",12,8.2\n");
        WizardTestSupport ui = new WizardTestSupport(false);
        IlvChartWizard w = ui.getWizard();
        ui.start(null);
        goToDataSource(ui, "FlatFile");
        ui.type("file", csv.getPath(), true);
        ui.click("Next");
        ui.click("Next");
        assertEquals("Wizard_Mapping_Page", ui.page());
        final JTable series = (JTable) ui.components(JTable.class).get(0);
        final JComboBox x = (JComboBox) ui.combos().get(0);
        final JCheckBox time = (JCheckBox) ui.components(JCheckBox.class).get(0);
        // each series takes its own text date column as time x values, then is selected again
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    // For rows 0 and 1, the x combo is set to index 1 and then 2, so each series
                    // gets a different column, and the time check box is toggled for each.
                    for (int i = 0; i < 2; i++) {
                        series.setRowSelectionInterval(i, i);
                        x.setSelectedIndex(i + 1);
                        time.doClick();
                    }
                    // Reselecting each row must show the time box still checked, which proves the
                    // time flag is kept per series.
                    series.setRowSelectionInterval(0, 0);
                    assertTrue(time.isSelected());
                    series.setRowSelectionInterval(1, 1);
                    assertTrue(time.isSelected());
                    return null;
                }
            });
        ui.click("Next");
        assertTrue(ui.finish());
        assertTrue(IlvDataSetProperty.isXTimeSeries(dataSet(w, 0)));
        assertTrue(IlvDataSetProperty.isXTimeSeries(dataSet(w, 1)));
        // Row 0 of series 1 holds that date, so its x value must equal the day's milliseconds.
        assertEquals(day.getTimeInMillis(), dataSet(w, 1).getXData(0), 0);
    }

    @Test(timeout = 60000)
    public void createsAChartFromAJDBCQuery() throws Exception
    {
        // An H2 in-memory database is dropped when its last connection closes, so this connection
        // stays open until the finally block.
        Connection keep = DriverManager.getConnection("jdbc:h2:mem:wizard", "sa", "");
        Statement s = keep.createStatement();
        s.execute("CREATE TABLE SALES(NAME VARCHAR(10), REVENUE DOUBLE, COST DOUBLE, SOLD_ON DATE)");
        s.execute("INSERT INTO SALES VALUES('Jan',10.5,7,'2024-01-31'),('Feb',12,8.2,'2024-02-29'),"
                  + "('Mar',9.1,6.5,'2024-03-31')");
        s.close();
        try {
            WizardTestSupport ui = new WizardTestSupport(false);
            IlvChartWizard w = ui.getWizard();
            ui.start(null);
            goToDataSource(ui, "JDBC");
            assertEquals("Wizard_JDBC_Page", ui.page());
            ui.type("driver", "org.h2.Driver", false);
            ui.type("url", "jdbc:h2:mem:wizard", false);
            ui.type("user", "sa", false);
            ui.type("query", "SELECT * FROM SALES", false);
            // Next stays disabled until the connect button has been clicked.
            assertFalse(ui.isEnabled("Next"));
            ui.click("connect");
            ui.click("Next");
            assertEquals("Wizard_Mapping_Page", ui.page());
            // back and forth: the JDBC page shows one connector, configured from the data source
            ui.click("Back");
            // After going back, exactly one password field must be present, so returning to the
            // page does not add a second connector.
            assertEquals(1, ui.components(javax.swing.JPasswordField.class).size());
            ui.click("Next");
            assertEquals("REVENUE", dataSet(w, 0).getName());
            // map the x values of the selected series to the SOLD_ON column: a time series
            final JComboBox x = (JComboBox) ui.combos().get(0);
            WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                    public Object run() {
                        // Mapping x to the SOLD_ON date column makes REVENUE a time series. Its x
                        // at index 1 is local midnight of 29 February 2024, and its y there is 12.
                        x.setSelectedItem("SOLD_ON");
                        return null;
                    }
                });
            ui.click("Next");
            assertTrue(ui.finish());

            IlvDataSet revenue = dataSet(w, 0);
            assertTrue(IlvDataSetProperty.isXTimeSeries(revenue));
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(2024, Calendar.FEBRUARY, 29);
            assertEquals(day.getTimeInMillis(), revenue.getXData(1), 0);
            assertEquals(12, revenue.getYData(1), 0);
            assertEquals("COST", dataSet(w, 1).getName());
            // A time x column makes the style sheets mention the time steps definition class.
            assertTrue(join(w.getStyleSheets()).contains("ilog.views.chart.IlvTimeStepsDefinition"));
        } finally {
            keep.close();
        }
    }

    @Test(timeout = 60000)
    public void createsAChartFromAnXMLFile() throws Exception
    {
        // Each series element becomes a data set, and its data text holds space-separated Y
        // values. Sales' value at index 1 is 15.5.
        File xml = write(".xml", "<chartData><series id='Sales'><data>12 15.5 9</data></series>"
                         + "<series id='Costs'><data>8 9 7.5</data></series></chartData>");
        WizardTestSupport ui = new WizardTestSupport(false);
        IlvChartWizard w = ui.getWizard();
        ui.start(null);
        goToDataSource(ui, "XML");
        assertEquals("Wizard_XML_Page", ui.page());
        ui.type("file", xml.getPath(), true);
        ui.click("Next");
        assertEquals("Wizard_Mapping_Page", ui.page());
        // On this path the mapping page carries its preview title.
        assertEquals(IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Title_Preview"),
                     w.getCurrentPage().getTitle());
        ui.click("Next");
        assertTrue(ui.finish());

        assertEquals("Costs", dataSet(w, 1).getName());
        assertEquals(15.5, dataSet(w, 0).getYData(1), 0);
        assertEquals(2, w.getChart().getDataSource().getDataSetCount());
    }

    @Test(timeout = 60000)
    public void createsAChartFromDataTypedInMemoryWithALivePreview() throws Exception
    {
        WizardTestSupport ui = new WizardTestSupport(false);
        final IlvChartWizard w = ui.getWizard();
        ui.start(null);
        goToDataSource(ui, "MemoryDataSource");
        assertEquals("Wizard_MemoryDataSource_Page", ui.page());
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    // Sets row 0, column 1 of the table named "table" to 42, which the Y1 series
                    // reads as its first Y value.
                    JTable table = (JTable) WizardTestSupport.find(w, "table");
                    table.setValueAt(new Double(42), 0, 1);
                    return null;
                }
            });
        ui.click("Next");
        assertEquals("Wizard_Mapping_Page", ui.page());
        assertEquals("Y1", dataSet(w, 0).getName());
        assertEquals(42, dataSet(w, 0).getYData(0), 0);
        // the preview follows the mapping: the first series now takes the Y2 column
        final JComboBox y = (JComboBox) ui.combos().get(1);
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    y.setSelectedItem("Y2");
                    return null;
                }
            });
        assertEquals(2, dataSet(w, 0).getYData(0), 0);
        assertEquals("Y1", dataSet(w, 0).getName());
        // a y column of strings is refused, and the preview is kept
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    // Label holds strings, so it is refused and the preview value stays at 2.
                    y.setSelectedItem("Label");
                    return null;
                }
            });
        assertEquals(2, dataSet(w, 0).getYData(0), 0);
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    // Switching back to Y1 restores the 42 that the finished chart must show.
                    y.setSelectedItem("Y1");
                    return null;
                }
            });
        ui.click("Next");
        assertTrue(ui.finish());
        assertEquals(42, dataSet(w, 0).getYData(0), 0);
    }

    @Test(timeout = 60000)
    public void reconfiguresTheDataOfADocument() throws Exception
    {
        final IlvBuilder builder = WizardTestSupport.createBuilder();
        // The document is created, added to the application and initialized on the event dispatch
        // thread.
        IlvChartDocument doc = (IlvChartDocument) WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    IlvApplication app = builder.getApplication();
                    IlvChartDocument d = new IlvChartDocument();
                    app.addDocument(d);
                    d.initializeDocument(null);
                    return d;
                }
            });
        IlvChart docChart = doc.getChart();
        // The wizard starts from an existing document, so it opens on the data source page with
        // its status bar hidden.
        WizardTestSupport ui = new WizardTestSupport(true);
        IlvChartWizard w = ui.getWizard();
        ui.start(doc);
        assertEquals("Wizard_DataSource_Page", ui.page());
        assertFalse(w.getStatusBar().isVisible());
        ui.click("Next");
        assertEquals("Wizard_MemoryDataSource_Page", ui.page());
        ui.click("Next");
        assertEquals("Wizard_Mapping_Page", ui.page());
        // Next is disabled on the mapping page, so Finish is the only way forward here.
        assertFalse(ui.isEnabled("Next"));
        assertTrue(ui.finish());

        IlvDataSource ds = w.getChart().getDataSource();
        // The finished chart must reproduce the document's data set count, names and values.
        assertEquals(docChart.getDataSource().getDataSetCount(), ds.getDataSetCount());
        assertEquals(docChart.getDataSource().getDataSet(1).getName(), ds.getDataSet(1).getName());
        assertEquals(docChart.getDataSource().getDataSet(1).getYData(2), ds.getDataSet(1).getYData(2), 0);
        // the rules of the document come first
        assertTrue(w.getStyleSheets()[0].contains("legendVisible"));
    }

    @Test(timeout = 60000)
    public void theTypeRenderingAndThemePagesStyleThePreview() throws Exception
    {
        WizardTestSupport ui = new WizardTestSupport(false);
        final IlvChartWizard w = ui.getWizard();
        ui.start(null);
        goToDataSource(ui, "MemoryDataSource");
        ui.click("Next");
        ui.click("Next");
        assertEquals("IlvChartTypePage", ui.page());
        ui.click("Pie");
        // Pie is applied to the preview at once and disables Next. Cartesian restores the type.
        assertEquals(IlvChart.PIE, w.getChart().getType());
        assertFalse(ui.isEnabled("Next"));
        ui.click("Cartesian");
        assertEquals(IlvChart.CARTESIAN, w.getChart().getType());
        ui.click("Next");
        assertEquals("IlvRenderingTypePage", ui.page());
        final JComboBox family = (JComboBox) ui.combos().get(0);
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    // Family index 1 gives rendering type 0, and the Stacked option then gives 1.
                    family.setSelectedIndex(1);
                    return null;
                }
            });
        assertEquals(0, w.getChart().getRenderingType()); // BAR
        ui.click(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked"));
        assertEquals(1, w.getChart().getRenderingType()); // STACKED_BAR
        ui.click("Next");
        assertEquals("Wizard_Theme_Page", ui.page());
        ui.click("Dark");
        // The Dark theme sets the preview background to 0x2b2b2b, and its sheet plus the rendering
        // choice appear in the style sheets.
        assertEquals(new Color(0x2b2b2b), w.getChart().getBackground());
        String sheets = join(w.getStyleSheets());
        assertTrue(sheets, sheets.contains("themes/Dark.css"));
        assertTrue(sheets, sheets.contains("STACKED_BAR"));
        // going back removes the style of the page left
        ui.click("Back");
        assertFalse(join(w.getStyleSheets()).contains("Dark.css"));
        ui.click("Back");
        assertFalse(join(w.getStyleSheets()).contains("STACKED_BAR"));
        assertTrue(ui.finish());
    }

    @Test(timeout = 60000)
    public void startsFromATemplate() throws Exception
    {
        WizardTestSupport ui = new WizardTestSupport(false);
        final IlvChartWizard w = ui.getWizard();
        ui.start(null);
        ui.click("Template");
        ui.click("Next");
        assertEquals("Wizard_Template_Page", ui.page());
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    JList list = (JList) WizardTestSupport.find(w, "templates");
                    // Selects the entry whose name ends with Bars.icpr. If several match, the last
                    // one stays selected.
                    for (int i = 0; i < list.getModel().getSize(); i++) {
                        if (list.getModel().getElementAt(i).toString().endsWith("Bars.icpr"))
                            list.setSelectedIndex(i);
                    }
                    return null;
                }
            });
        // Selecting the template loads a project at once, with a Sales series and rendering type
        // 0.
        assertNotNull(w.getChart().getProject());
        assertEquals("Sales", dataSet(w, 0).getName());
        assertEquals(0, w.getChart().getRenderingType()); // BAR
        ui.click("Next");
        assertEquals("Wizard_DataSource_Page", ui.page());
        ui.click("Next");
        assertEquals("Wizard_MemoryDataSource_Page", ui.page());
        ui.click("Next");
        ui.click("Next");
        assertTrue(ui.finish());
        assertEquals("Costs", dataSet(w, 1).getName());
        // Finishing keeps the template's rendering in the style sheets and its second series,
        // Costs.
        assertTrue(join(w.getStyleSheets()).contains("renderingType: BAR"));
    }

    private static IlvBuilder createDesigner() throws Exception
    {
        // The designer is created on the event dispatch thread, and the builder is returned to the
        // test thread.
        return (IlvBuilder) WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    return IlvChartDesigner.createDesigner(null);
                }
            });
    }

    @Test(timeout = 60000)
    public void fileNewMakesTheDocumentFromTheChartWizard() throws Exception
    {
        File csv = write(".csv", "Month,Revenue,Cost\nJan,10.5,7\nFeb,12,8.2\nMar,9.1,6.5\n");
        IlvBuilder builder = createDesigner();
        IlvApplication app = builder.getApplication();
        IlvDocument sample = app.getActiveDocument(false);
        // Cancel keeps the document
        new WizardTestSupport(builder, "New").close("Cancel");
        assertSame(sample, app.getActiveDocument(false));

        WizardTestSupport ui = new WizardTestSupport(builder, "New");
        goToDataSource(ui, "FlatFile");
        ui.type("file", csv.getPath(), true);
        // Four Next clicks go from the flat file page through the edit model, mapping and chart
        // type pages to the rendering page.
        ui.click("Next");
        ui.click("Next");
        ui.click("Next");
        ui.click("Next");
        assertEquals("IlvRenderingTypePage", ui.page());
        final JComboBox family = (JComboBox) ui.combos().get(0);
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() {
                    family.setSelectedIndex(1);
                    return null;
                }
            });
        ui.click(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked"));
        assertTrue(ui.finish());

        IlvChart chart = ((IlvChartDocument) app.getActiveDocument(false)).getChart();
        assertEquals("Cost", chart.getDataSource().getDataSet(1).getName());
        assertEquals(12, chart.getDataSource().getDataSet(0).getYData(1), 0);
        assertEquals(1, chart.getRenderingType()); // STACKED_BAR
        // the labels column gives the points their labels, on a category x scale
        assertEquals("Feb", chart.getDataSource().getDataSet(1).getDataLabel(1));
        assertTrue(chart.getXScale().isCategory());
        // and they are saved to the project file and read back
        final File icpr = File.createTempFile("labels", ".icpr");
        icpr.deleteOnExit();
        final IlvChartDocument doc = (IlvChartDocument) app.getActiveDocument(false);
        final IlvChartDocument read = new IlvChartDocument();
        // The document is written and read back on the event dispatch thread. The second document
        // is added to the application before it reads the file.
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() throws Exception {
                    doc.writeDocument(icpr.toURI().toURL(), null);
                    doc.getApplication().addDocument(read);
                    read.readDocument(icpr.toURI().toURL(), null);
                    return null;
                }
            });
        // The label at index 2, Mar, and the category x scale must survive the write and read.
        assertEquals("Mar", read.getChart().getDataSource().getDataSet(0).getDataLabel(2));
        assertTrue(read.getChart().getXScale().isCategory());
    }

    @Test(timeout = 60000)
    public void theDataWizardKeepsEachRuleOnce() throws Exception
    {
        IlvBuilder builder = createDesigner();
        final IlvChartDocument doc = (IlvChartDocument) builder.getApplication().getActiveDocument(false);
        // a rule deleted before stays deleted
        WizardTestSupport.onEDT(new WizardTestSupport.Task() {
                public Object run() throws Exception {
                    // The point rule is deleted before the data wizard runs, and the rule count is
                    // taken afterwards.
                    doc.setSelectedRule(doc.getCSS().getRule("point", false, false));
                    doc.deleteRule();
                    return null;
                }
            });
        int rules = doc.getAllRules(false).length;
        assertNull(doc.getCSS().getRule("point", false, false));
        // Two runs check both cases: the wizard must neither bring back the deleted rule nor
        // duplicate existing rules, so the count stays the same after each run.
        for (int run = 0; run < 2; run++) {
            WizardTestSupport ui = new WizardTestSupport(builder, "OpenDataWizard");
            ui.click("Next");
            ui.click("Next");
            assertTrue(ui.finish());
            assertEquals(rules, doc.getAllRules(false).length);
        }
    }

    @Test
    public void helpersOfOtherAreas() throws Exception
    {
        // getImage finds bar.png. For a missing key, getMessage returns the key itself.
        assertNotNull(IlvChartWizardPage.getImage("bar.png"));
        assertEquals("Bar", IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Bar"));
        assertEquals("No_Such_Key", IlvChartWizard.getMessage("No_Such_Key"));
    }
}
