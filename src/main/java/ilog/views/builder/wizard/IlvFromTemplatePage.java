package ilog.views.builder.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * A page choosing a template file: the files of the <code>templates</code>
 * folder next to the class of the wizard, or a file the user browses for.
 * The next page is the data source page.
 */
public class IlvFromTemplatePage extends IlvBuilderWizardPage
{
    private DefaultListModel templates = new DefaultListModel();
    private JList list = new JList(templates);

    /**
     * Creates the page.
     * @param key The key of the page
     */
    public IlvFromTemplatePage(String key)
    {
        super(key);
        setTitle(IlvBuilderWizard.getMessage("Wizard_Template_Page.Title"));
        setNextPageName("Wizard_DataSource_Page");
    }

    /**
     * Lists the templates.
     */
    public void init()
    {
        super.init();
        add(IlvBuilderWizard.getMessage("Wizard_Template_Page.Description"));
        vspace();
        List files = listFiles(getWizard().getClass(), "templates/");
        for (int i = 0; i < files.size(); i++) {
            URL url = (URL) files.get(i);
            if (acceptFile(url.getPath()))
                templates.addElement(url);
        }
        list.setName("templates");
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList l, Object value, int index,
                                                              boolean selected, boolean focus) {
                    return super.getListCellRendererComponent(l, getBaseName((URL) value), index,
                                                              selected, focus);
                }
            });
        list.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
                        setNextEnabled(true);
                        templateSelected(list.getSelectedValue());
                    }
                }
            });
        JScrollPane pane = new JScrollPane(list);
        pane.setPreferredSize(new Dimension(250, 150));
        add(pane);
        vspace();
        JButton browse = new JButton(IlvBuilderWizard.getMessage("Wizard_Template_Page.Browse"));
        browse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    browse();
                }
            });
        add(browse);
        setNextEnabled(false);
    }

    private void browse()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileFilter() {
                public boolean accept(File f) {
                    return f.isDirectory() || acceptFile(f.getName());
                }
                public String getDescription() {
                    return IlvBuilderWizard.getMessage("Wizard_Template_Page.Filter");
                }
            });
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        try {
            URL url = chooser.getSelectedFile().toURI().toURL();
            templates.addElement(url);
            list.setSelectedValue(url, true);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called when the user selects a template.
     * @param url The URL of the template file
     */
    protected void templateSelected(Object url)
    {
    }

    /**
     * Returns whether a file is a template; true by default.
     * @param fileName The name or path of the file
     */
    protected boolean acceptFile(String fileName)
    {
        return true;
    }
}
