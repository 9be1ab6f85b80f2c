package ilog.views.builder.gui;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.docview.IlvFileDocumentTemplate;
import ilog.views.builder.IlvBuilder;
import ilog.views.util.css.parser.Declaration;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Helpers of the builder's user interface.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Lets files be dropped on a table: each one is opened with the file
     * document template of the application named by its extension in upper
     * case (<code>ICPR</code> for <code>chart.icpr</code>) in place of the
     * active document, as the builder's Open command does; files without
     * such a template are ignored.
     * @param application the application
     * @param table the table
     */
    public static void installDropTarget(final IlvApplication application, JTable table) {
        table.setTransferHandler(new TransferHandler() {
            public boolean canImport(JComponent c, DataFlavor[] flavors) {
                for (int i = 0; i < flavors.length; i++) {
                    if (DataFlavor.javaFileListFlavor.equals(flavors[i])) {
                        return true;
                    }
                }
                return false;
            }

            public boolean importData(JComponent c, java.awt.datatransfer.Transferable t) {
                List files;
                try {
                    files = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
                } catch (UnsupportedFlavorException e) {
                    return false;
                } catch (IOException e) {
                    return false;
                }
                boolean opened = false;
                for (int i = 0; i < files.size(); i++) {
                    opened |= open(application, (File) files.get(i));
                }
                return opened;
            }
        });
    }

    private static boolean open(IlvApplication application, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        IlvDocumentTemplate template =
            application.getDocumentTemplate(name.substring(dot + 1).toUpperCase());
        if (!(template instanceof IlvFileDocumentTemplate)) {
            return false;
        }
        try {
            return IlvBuilder.getBuilder(application)
                .openDocument((IlvFileDocumentTemplate) template, file.toURI().toURL());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    // A declaration of a property with a value in CSS text
    static Declaration[] declaration(String property, String cssText) {
        Declaration declaration = new Declaration();
        declaration.setSource(property);
        declaration.setValue(cssText);
        return new Declaration[] { declaration };
    }
}
