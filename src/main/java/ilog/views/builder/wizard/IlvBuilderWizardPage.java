package ilog.views.builder.wizard;

import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.applications.util.wizard.IlvWizardPage;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A page of a {@link IlvBuilderWizard}, with helpers to lay out its
 * components. The preview of the wizard is shown beside the page unless the
 * page hides it.
 */
public class IlvBuilderWizardPage extends IlvWizardPage
{
    /**
     * Read by the wizard through isPreviewHidden. It stays false until the page calls hidePreview.
     */
    private boolean previewHidden;

    /**
     * Creates a page.
     * @param key The key of the page
     */
    public IlvBuilderWizardPage(String key)
    {
        super(key);
    }

    /**
     * Returns the wizard showing this page, or <code>null</code>.
     */
    public IlvBuilderWizard getBuilderWizard()
    {
        // Throws ClassCastException when the page is shown by a wizard that is not an
        // IlvBuilderWizard.
        return (IlvBuilderWizard) getWizard();
    }

    /**
     * Sets whether the preview of the wizard is hidden while this page is
     * shown.
     */
    protected void hidePreview(boolean hide)
    {
        this.previewHidden = hide;
    }

    boolean isPreviewHidden()
    {
        return previewHidden;
    }

    /**
     * Adds a description text, wrapped to the width of the page.
     */
    protected void add(String text)
    {
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setFocusable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setOpaque(false);
        area.setFont(IlvBoxUtils.plainFont);
        // Thirty columns give the area a preferred width, from which the wrapped preferred height
        // used below is worked out.
        area.setColumns(30);
        // The maximum height is pinned to the preferred height. A box layout then widens the text
        // to the page but never stretches it vertically.
        area.setMaximumSize(new Dimension(Short.MAX_VALUE, area.getPreferredSize().height));
        add(area);
    }

    /**
     * Adds a vertical space of 10 pixels.
     */
    protected void vspace()
    {
        vspace(1);
    }

    /**
     * Adds a vertical space of 10 pixels per unit.
     */
    protected void vspace(int units)
    {
        // For example, vspace(3) adds a 30-pixel strut.
        add(Box.createVerticalStrut(10 * units));
    }

    /**
     * Aligns a component and its children on the left.
     */
    protected void alignLeft(JComponent c)
    {
        IlvBoxUtils.alignLeft(c);
    }

    /**
     * Creates a scroll pane.
     * @param view The component to scroll
     * @param hPolicy The horizontal scroll bar policy
     * @param vPolicy The vertical scroll bar policy
     */
    protected static JScrollPane createScrollPane(Component view, int hPolicy, int vPolicy)
    {
        // JScrollPane takes the vertical policy before the horizontal one, hence the swapped
        // order.
        return new JScrollPane(view, vPolicy, hPolicy);
    }

    /**
     * Lists the files of a resource folder, sorted by URL.
     * @param cls The class the folder is relative to
     * @param folder The folder, ending with <code>/</code>
     * @return The URLs of the files
     */
    static List listFiles(Class cls, String folder)
    {
        List result = new ArrayList();
        // Resolved as Class.getResource does: relative to the package of cls unless the folder
        // starts with '/'. A missing folder gives an empty list.
        URL dir = cls.getResource(folder);
        if (dir == null)
            return result;
        try {
            if ("file".equals(dir.getProtocol())) {
                File[] files = new File(dir.toURI()).listFiles();
                // File.listFiles returns null when the folder cannot be read. Subfolders are
                // skipped.
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].isFile())
                        result.add(files[i].toURI().toURL());
                }
            } else if ("jar".equals(dir.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) dir.openConnection();
                JarFile jar = connection.getJarFile();
                // The entry name is the folder's path inside the jar, such as "icons/". Only
                // entries directly below it are kept: they are longer than the prefix and have no
                // further '/'.
                String prefix = connection.getEntryName();
                for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                    String name = ((JarEntry) e.nextElement()).getName();
                    if (name.startsWith(prefix) && name.length() > prefix.length()
                        && name.indexOf('/', prefix.length()) < 0)
                        result.add(new URL(dir, name.substring(prefix.length())));
                }
            }
        } catch (IOException e) {
            // On a read error, the URLs found so far are returned unsorted. A protocol other than
            // file or jar gives an empty list.
            return result;
        } catch (URISyntaxException e) {
            return result;
        }
        // Sorted by URL text, so that the order depends neither on the file system nor on the jar.
        Collections.sort(result, new java.util.Comparator() {
                public int compare(Object o1, Object o2) {
                    return o1.toString().compareTo(o2.toString());
                }
            });
        return result;
    }

    /**
     * Returns the name of the file of a URL, without its extension.
     */
    static String getBaseName(URL url)
    {
        String path = url.getPath();
        // With no '/', lastIndexOf gives -1 and the whole path is kept.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole: ".cfg" stays ".cfg", while "a.b.png"
        // gives "a.b".
        return (dot > 0) ? name.substring(0, dot) : name;
    }
}
