package ilog.views.builder.gui;

import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Dialogs that ask the user to repair a missing file: a yes/no question,
 * then a file chooser with a help text above the files.
 */
public final class IlvContextualFileChooser {

    private IlvContextualFileChooser() {
    }

    /**
     * Asks a yes/no question.
     * @param parent the parent of the dialog
     * @param question the question
     * @param title the title of the dialog
     * @return <code>true</code> if the user answers yes
     */
    public static boolean showQuestionDialog(Frame parent, String question, String title) {
        return JOptionPane.showConfirmDialog(parent, question, title, JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /**
     * Asks the user for a file.
     * @param parent the parent of the dialog
     * @param directory the directory shown first, or <code>null</code>
     * @param file the file selected first, or <code>null</code>
     * @param help the text shown above the files, or <code>null</code>
     * @return the URL of the chosen file, or <code>null</code> if cancelled
     */
    public static URL requestURL(Frame parent, File directory, File file, String help) {
        JFileChooser chooser = new JFileChooser(directory);
        if (file != null) {
            chooser.setSelectedFile(file);
        }
        if (help != null) {
            chooser.setAccessory(new JLabel("<html><body style='width:150px'>" + help + "</body></html>"));
        }
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION
            || chooser.getSelectedFile() == null) {
            return null;
        }
        try {
            return chooser.getSelectedFile().toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
