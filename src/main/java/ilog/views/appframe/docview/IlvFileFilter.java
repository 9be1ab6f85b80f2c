package ilog.views.appframe.docview;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter accepting the files with some extensions.
 */
public class IlvFileFilter extends FileFilter {

    private final String[] extensions;
    private final String description;

    /**
     * Creates a filter.
     * @param extensions the accepted extensions, without the dot
     * @param description the description shown in file choosers
     */
    public IlvFileFilter(String[] extensions, String description) {
        // The extensions are copied, so later changes to the caller's array do not change the
        // filter.
        this.extensions = extensions.clone();
        this.description = description;
    }

    /**
     * Returns the accepted extensions; the first one is the default.
     */
    public String[] getExtensions() {
        return extensions.clone();
    }

    /**
     * Accepts the directories and the files with an accepted extension.
     */
    public boolean accept(File file) {
        // Directories are accepted so that a file chooser can browse into them.
        if (file.isDirectory()) {
            return true;
        }
        // Both sides are lowercased, so the match ignores case: "Map.XML" matches "xml". The dot
        // means "axml" does not match "xml".
        String name = file.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            if (name.endsWith("." + extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
