package ilog.views.chart.builder.wizard;

import ilog.views.builder.data.PreviewTable;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.data.xml.IlvXMLDataSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * A page reading the data sets of an XML file (see {@link IlvXMLDataSource}
 * for its format), with a preview of their values. The file is read when
 * its name or URL is entered or chosen. The next page is the mapping page.
 */
public class IlvXMLConnectionPage extends IlvBuilderWizardPage
{
    private JTextField fileField = new JTextField(25);
    private JLabel statusLabel = new JLabel(" ");
    private PreviewTable previewTable = new PreviewTable(new DefaultTableModel());
    private IlvXMLDataSource dataSource;
    private IlvDataSourceDescriptor previousDescriptor;

    /**
     * Creates the page.
     */
    public IlvXMLConnectionPage()
    {
        super("Wizard_XML_Page");
        hidePreview(true);
        setTitle(IlvChartWizard.getMessage("XMLPage.Title"));
        setNextPageName("Wizard_Mapping_Page");
    }

    /**
     * Builds the file field and the preview.
     */
    public void init()
    {
        super.init();
        add(IlvChartWizard.getMessage("XMLPage.Description"));
        vspace();
        fileField.setName("file");
        fileField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    read();
                }
            });
        JButton browse = new JButton(IlvChartWizard.getMessage("XMLPage.Browse"));
        browse.setName("browse");
        browse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browse();
                }
            });
        Box line = Box.createHorizontalBox();
        line.add(new JLabel(IlvChartWizard.getMessage("XMLPage.File")));
        line.add(Box.createHorizontalStrut(5));
        line.add(fileField);
        line.add(Box.createHorizontalStrut(5));
        line.add(browse);
        // Caps the height at the preferred height so the page does not stretch the line
        // vertically; the width may still grow.
        line.setMaximumSize(new Dimension(Short.MAX_VALUE, line.getPreferredSize().height));
        add(line);
        vspace();
        JScrollPane pane = new JScrollPane(previewTable);
        pane.setPreferredSize(new Dimension(350, 150));
        add(pane);
        statusLabel.setName("status");
        add(statusLabel);
        // Next stays off until a file has been read with at least one data set.
        setNextEnabled(false);
    }

    /**
     * Reads the file of the data chosen before, if it is an XML file.
     */
    public void enterPage()
    {
        super.enterPage();
        // Saved on every entry, so going back puts back what the earlier page chose.
        previousDescriptor = ((IlvChartWizard) getWizard()).getContext().descriptor;
        // Only before any file is read here is the earlier XML choice loaded again; a file already
        // read keeps its data.
        if (dataSource == null && previousDescriptor instanceof IlvXMLDataSourceDescriptor) {
            fileField.setText(((IlvXMLDataSource) previousDescriptor.getDataSource()).getFilename());
            read();
        }
    }

    /**
     * Sets the descriptor of the file read when going to the next page, and
     * puts back the former one when going back.
     */
    public boolean leavePage(int direction)
    {
        if (!super.leavePage(direction))
            return false;
        IlvChartWizard wizard = (IlvChartWizard) getWizard();
        // Forward (1) uses dataSource, which the shown code sets whenever Next is enabled.
        if (direction == 1)
            wizard.getContext().descriptor =
                new IlvXMLDataSourceDescriptor(new IlvDataSetsModel(dataSource.getDataSets()), dataSource);
        else
            wizard.getContext().descriptor = previousDescriptor;
        return true;
    }

    private void browse()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(IlvChartWizard.getMessage("XMLPage.Filter"),
                                                          new String[] { "xml" }));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            fileField.setText(chooser.getSelectedFile().getPath());
            read();
        }
    }

    /**
     * Reads the file named in the field: a URL, or a file path.
     */
    private void read()
    {
        IlvXMLDataSource source = new IlvXMLDataSource();
        String error = null;
        try {
            // An IOException while setting the file becomes the status message.
            source.setFilename(toURL(fileField.getText().trim()));
            // A file that reads but holds no data set is treated as an error.
            if (source.getDataSetCount() == 0)
                error = IlvChartWizard.getMessage("XMLPage.Empty");
        } catch (IOException e) {
            error = e.getLocalizedMessage();
        }
        // Any error drops the former data source, so a failed read leaves no earlier data for the
        // next page.
        dataSource = (error == null) ? source : null;
        previewTable.setModel((dataSource != null)
                              ? new IlvDataSetsModel(dataSource.getDataSets())
                              : new DefaultTableModel());
        statusLabel.setForeground(error != null ? Color.red : getForeground());
        // A space rather than empty text keeps the label at the height of a line, so the page does
        // not shift when a message appears.
        statusLabel.setText(error != null ? error : " ");
        setNextEnabled(dataSource != null);
    }

    private static String toURL(String text) throws MalformedURLException
    {
        try {
            return new URL(text).toExternalForm();
        } catch (MalformedURLException e) {
            // Text that is not a URL, such as "data/a.xml", is taken as a file path, made absolute
            // against the working directory.
            return new File(text).toURI().toURL().toExternalForm();
        }
    }
}
