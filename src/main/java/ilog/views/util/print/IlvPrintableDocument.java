package ilog.views.util.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

/**
 * A document to print: a name, a page format and pages.
 */
public abstract class IlvPrintableDocument implements Pageable, Printable {

    private String name;
    private PageFormat pageFormat;

    /**
     * Creates a document.
     * @param name the name, the title of the print job
     * @param pageFormat the page format, or <code>null</code> for the default
     * one
     */
    protected IlvPrintableDocument(String name, PageFormat pageFormat) {
        this.name = name;
        this.pageFormat = pageFormat != null ? pageFormat : new PageFormat();
    }

    /**
     * Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the page format of the pages.
     */
    public PageFormat getPageFormat() {
        return pageFormat;
    }

    /**
     * Sets the page format of the pages.
     */
    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    /**
     * Returns the number of pages.
     */
    public abstract int getNumberOfPages();

    /**
     * Draws a page in its imageable area, whose origin is (0, 0).
     * @param g the graphics, translated to the imageable area
     * @param width the width of the imageable area
     * @param height the height of the imageable area
     * @param pageIndex the page
     */
    protected abstract void printPage(Graphics2D g, int width, int height, int pageIndex);

    /**
     * Returns a panel editing the document's settings, or <code>null</code>.
     * The settings change as the panel is edited.
     */
    public JComponent createSetupPanel() {
        return null;
    }

    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }

    /**
     * Prints a page into the imageable area of a page format.
     */
    public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
        if (pageIndex < 0 || pageIndex >= getNumberOfPages()) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.translate(format.getImageableX(), format.getImageableY());
            g.clipRect(0, 0, (int) format.getImageableWidth(), (int) format.getImageableHeight());
            printPage(g, (int) format.getImageableWidth(), (int) format.getImageableHeight(), pageIndex);
        } finally {
            g.dispose();
        }
        return PAGE_EXISTS;
    }
}
