/*
 * Drives printing of an IlvPrintableDocument through modal Swing dialogs and the Java PrinterJob.
 * The setup dialog hosts the document's own settings panel and can open the page dialog, whose
 * result replaces the document's page format. The preview and createPageImage read that same
 * format, so a change made in setup shows in the preview and in printed pages. The preview paints
 * each page by rendering it to an image through the document's print method, and its Print button
 * calls print(true).
 */
package ilog.views.util.print;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Prints a printable document: its setup dialog, its print preview and its
 * printing, on the Java print service of the machine.
 */
public class IlvPrintingController {

    /**
     * Preview mode showing one page at a time.
     */
    public static final int ONE_PAGE_MODE = 1;

    /**
     * Preview mode showing two pages side by side.
     */
    public static final int TWO_PAGES_MODE = 2;

    /**
     * Holds the dialog titles, button labels and the page counter pattern. If the bundle is
     * missing, getBundle throws MissingResourceException and the class fails to initialize.
     */
    private static final ResourceBundle MESSAGES =
        ResourceBundle.getBundle("ilog.views.util.print.printing");

    /**
     * Listeners and the preview panel read this field whenever they run, so setDocument takes
     * effect in an open preview at its next repaint or button press.
     */
    private IlvPrintableDocument document;
    /**
     * Sets how many pages are shown side by side, how far Previous and Next move, and what the
     * panel width is divided by. A value of 0 makes the integer division in paintComponent throw
     * ArithmeticException.
     */
    private int previewMode = ONE_PAGE_MODE;
    private ComponentOrientation orientation = ComponentOrientation.UNKNOWN;

    /**
     * Creates a controller of a document.
     */
    public IlvPrintingController(IlvPrintableDocument document) {
        this.document = document;
    }

    /**
     * Returns the document.
     */
    public IlvPrintableDocument getDocument() {
        return document;
    }

    /**
     * Replaces the document.
     */
    public void setDocument(IlvPrintableDocument document) {
        this.document = document;
    }

    /**
     * Sets how many pages the preview shows at a time:
     * {@link #ONE_PAGE_MODE} or {@link #TWO_PAGES_MODE}.
     */
    public void setPreviewMode(int previewMode) {
        this.previewMode = previewMode;
    }

    /**
     * Sets the orientation of the dialogs.
     */
    public void setComponentOrientation(ComponentOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * Shows the modal setup dialog of the document.
     * @param parent the parent of the dialog
     * @param showDocumentPanel whether to show the document's settings
     * ({@link IlvPrintableDocument#createSetupPanel})
     * @param showPageSetupButton whether to show the button of the page
     * format dialog
     */
    public void setupDialog(Frame parent, boolean showDocumentPanel, boolean showPageSetupButton) {
        final JDialog dialog = new JDialog(parent, MESSAGES.getString("SetupTitle"), true);
        // The document's panel edits its settings directly, so the dialog has no OK or Cancel
        // step, and Close only disposes it.
        JComponent settings = showDocumentPanel ? document.createSetupPanel() : null;
        if (settings != null) {
            dialog.getContentPane().add(settings, BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (showPageSetupButton) {
            JButton pageSetup = new JButton(MESSAGES.getString("PageSetup"));
            pageSetup.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        pageFormatDialog();
                    }
                });
            buttons.add(pageSetup);
        }
        JButton close = new JButton(MESSAGES.getString("Close"));
        close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });
        buttons.add(close);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Applied after every child is added so the orientation reaches all of them; pack then
        // sizes the dialog to its contents.
        dialog.applyComponentOrientation(orientation);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // Blocks until Close disposes the dialog, because the dialog is modal.
        dialog.setVisible(true);
    }

    // The standard page format dialog of the print service
    private void pageFormatDialog() {
        // The dialog starts from the document's current format, and the returned format is stored
        // on the document for later previews and print jobs.
        PageFormat format = PrinterJob.getPrinterJob().pageDialog(document.getPageFormat());
        if (format != null) {
            document.setPageFormat(format);
        }
    }

    /**
     * Shows the modal print preview of the document, with buttons to go
     * through the pages and to print.
     */
    public void printPreview(final Frame parent) {
        final JDialog dialog = new JDialog(parent, MESSAGES.getString("PreviewTitle"), true);
        final PreviewPanel preview = new PreviewPanel();
        final JLabel pageLabel = new JLabel();
        final JButton previous = new JButton(MESSAGES.getString("Previous"));
        final JButton next = new JButton(MESSAGES.getString("Next"));
        JButton print = new JButton(MESSAGES.getString("Print"));
        JButton close = new JButton(MESSAGES.getString("Close"));
        // Recomputes the button states and the page label from firstPage and the current page
        // count, then repaints. With 5 pages in two-page mode and firstPage 4, Previous is
        // enabled, Next is disabled because 4 + 2 >= 5, and the label gets 5 and 5.
        final Runnable update = new Runnable() {
                public void run() {
                    int count = document.getNumberOfPages();
                    previous.setEnabled(preview.firstPage > 0);
                    next.setEnabled(preview.firstPage + previewMode < count);
                    pageLabel.setText(MessageFormat.format(MESSAGES.getString("PageFormat"),
                                                           new Object[] { new Integer(preview.firstPage + 1),
                                                                          new Integer(count) }));
                    preview.repaint();
                }
            };
        previous.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Clamped at 0, so from firstPage 1 in two-page mode Previous goes to 0.
                    preview.firstPage = Math.max(0, preview.firstPage - previewMode);
                    update.run();
                }
            });
        next.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Not clamped here, because update disables Next once firstPage + previewMode
                    // reaches the count.
                    preview.firstPage += previewMode;
                    update.run();
                }
            });
        print.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // A PrinterException is shown in an error box owned by the preview, which
                        // stays open.
                        print(true);
                    } catch (PrinterException ex) {
                        JOptionPane.showMessageDialog(dialog, ex.getMessage(),
                                                      MESSAGES.getString("PreviewTitle"),
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(previous);
        buttons.add(pageLabel);
        buttons.add(next);
        buttons.add(print);
        buttons.add(close);
        dialog.getContentPane().add(preview, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.applyComponentOrientation(orientation);
        // Sets the initial label and button states before pack, so the label's text is measured
        // for the layout.
        update.run();
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /**
     * Prints the document.
     * @param showDialog whether to show the print dialog first
     * @throws PrinterException if the printing fails
     */
    public void print(boolean showDialog) throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(document.getName() != null ? document.getName() : "");
        job.setPageable(document);
        // A cancelled print dialog ends the call without printing or throwing.
        if (showDialog && !job.printDialog()) {
            return;
        }
        job.print();
    }

    /**
     * Draws a page of the document, paper and all, into an image of the
     * page's size in points.
     */
    public BufferedImage createPageImage(int pageIndex) {
        // The image covers the whole paper, one pixel per point, with fractions truncated; the
        // white fill stands for the paper.
        PageFormat format = document.getPageFormat();
        BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                                                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // print translates and clips to the imageable area, so only the margins stay white. An
            // out-of-range index returns NO_SUCH_PAGE and leaves the image blank.
            document.print(g, format, pageIndex);
        } catch (PrinterException e) {
            throw new IllegalStateException(e);
        } finally {
            g.dispose();
        }
        return image;
    }

    // The pages shown by the preview, scaled to fit
    private final class PreviewPanel extends JComponent {

        int firstPage;

        PreviewPanel() {
            // Sizes the panel at 440 by 560 in one-page mode and 860 by 560 in two-page mode.
            setPreferredSize(new Dimension(previewMode * 420 + 20, 560));
            setOpaque(true);
            setBackground(Color.gray);
        }

        protected void paintComponent(Graphics graphics) {
            Graphics2D g = (Graphics2D) graphics;
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            PageFormat format = document.getPageFormat();
            // Splits the width, less a 10 pixel margin, into equal slots, and fits the page into a
            // slot less 10 and the height less 20. Example: an 860 by 560 panel in two-page mode
            // with a 612 by 792 page gives slots of 425 and a scale of about 0.678, so each page
            // is about 415 by 537.
            int slotWidth = (getWidth() - 10) / previewMode;
            double scale = Math.min((slotWidth - 10) / format.getWidth(),
                                    (getHeight() - 20) / format.getHeight());
            int w = (int) (format.getWidth() * scale);
            int h = (int) (format.getHeight() * scale);
            for (int i = 0; i < previewMode; i++) {
                int page = firstPage + i;
                // Leaves the second slot gray when the last page is shown on the left.
                if (page >= document.getNumberOfPages()) {
                    break;
                }
                int x = 10 + i * slotWidth + (slotWidth - 10 - w) / 2;
                int y = (getHeight() - h) / 2;
                // Each paint renders the page afresh, so document changes appear at the next
                // repaint.
                g.drawImage(createPageImage(page), x, y, w, h, null);
                g.setColor(Color.black);
                g.setStroke(new BasicStroke(1f));
                g.drawRect(x, y, w, h);
            }
        }
    }
}
