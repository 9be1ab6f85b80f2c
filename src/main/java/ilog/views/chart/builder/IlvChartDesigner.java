package ilog.views.chart.builder;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvFileDocumentTemplate;
import ilog.views.appframe.docview.IlvFileFilter;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.docview.IlvRuleTreeView;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.chart.builder.docview.IlvChartDataModelView;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.docview.IlvChartView;
import ilog.views.chart.builder.wizard.IlvChartWizard;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The chart designer: a builder window editing chart documents. It shows the
 * chart, its rules, its data and the inspector of the selected part of the
 * chart, with the file, rule, chart and printing commands in its menus.
 */
public final class IlvChartDesigner {

    private static final String[] FILE_COMMANDS = {
        "New", "Open", "Save", "SaveAs", null, "PageSetup", "PrintPreview", "Print", null, "Exit"
    };

    private static final String[] RULE_COMMANDS = {
        "CutRule", "PasteRule", "DeleteRule", null, "EnableRule", "DisableRule"
    };

    private static final String[] CHART_COMMANDS = {
        "OpenDataWizard", null, "AddImageDecoration", "AddXRangeIndicator", "AddYRangeIndicator",
        "AddXValueIndicator", "AddYValueIndicator", "AddWindowIndicator"
    };

    private IlvChartDesigner() {
    }

    /**
     * Starts the designer, in the Metal look and feel.
     * @param args a chart project file (<code>.icpr</code>) to open, or
     * nothing for a new chart
     */
    public static void main(final String[] args)
        throws InterruptedException, InvocationTargetException, MalformedURLException {
        final URL project = args.length > 0 ? new File(args[0]).getAbsoluteFile().toURI().toURL() : null;
        SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        UIManager.setLookAndFeel(new MetalLookAndFeel());
                    } catch (UnsupportedLookAndFeelException e) {
                        throw new IllegalStateException(e);
                    }
                    final IlvBuilder builder = createDesigner(project);
                    JFrame frame = builder.getFrame();
                    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    frame.addWindowListener(new WindowAdapter() {
                            public void windowClosing(WindowEvent e) {
                                builder.exit();
                            }
                        });
                    frame.setVisible(true);
                }
            });
    }

    /**
     * Creates the designer window, not yet shown, with a chart document: a
     * new one, or one read from a project file.
     * @param project the project file, or <code>null</code> for a new chart
     * @return the builder of the window
     */
    public static IlvBuilder createDesigner(URL project) {
        JFrame frame = new JFrame();
        IlvApplication app = new IlvApplication(frame);
        app.addResourcePropertyFile("ilog.views.chart.builder.designer");
        frame.setTitle(app.getString("Builder.Chart.Title"));
        IlvBuilder builder = new IlvBuilder(app, frame) {
                protected IlvBuilderWizard createDocumentWizard() {
                    return new IlvChartWizard(this, false);
                }
            };
        app.addDocumentTemplate(
            new IlvFileDocumentTemplate("IMAGE", null, null,
                                        new IlvFileFilter(new String[] { "png", "gif", "jpg" },
                                                          app.getString("Builder.Chart.ImageFiles"))));
        IlvFileDocumentTemplate chartTemplate =
            new IlvFileDocumentTemplate("ICPR", IlvChartDocument.class,
                                        new Class[] { IlvChartView.class, IlvRuleTreeView.class,
                                                      IlvChartDataModelView.class },
                                        new IlvFileFilter(new String[] { IlvChartDocument.PROJECT_SUFFIX },
                                                          app.getString("Builder.Chart.ProjectFiles")));
        app.addDocumentTemplate(chartTemplate);
        builder.setDocumentTemplate(chartTemplate);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(builder.createMenu("Builder.Menu.File", FILE_COMMANDS));
        menuBar.add(builder.createMenu("Builder.Menu.Rules", RULE_COMMANDS));
        menuBar.add(builder.createMenu("Builder.Menu.Chart", CHART_COMMANDS));
        frame.setJMenuBar(menuBar);

        if (project == null || chartTemplate.openDocument(app, project) == null) {
            chartTemplate.newDocument(app, null);
        }
        frame.setSize(new Dimension(1280, 820));
        return builder;
    }
}
