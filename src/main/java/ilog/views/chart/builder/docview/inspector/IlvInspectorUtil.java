package ilog.views.chart.builder.docview.inspector;

import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

/**
 * Helpers that build the parts of the inspectors: grouped boxes with a
 * title, and icons.
 */
public final class IlvInspectorUtil {

    /** The border of the grouped boxes. */
    public static final Border GROUPED_BOX_BORDER = BorderFactory.createEtchedBorder();

    /** The format of the values shown by sliders, in degrees. */
    public static final MessageFormat SLIDER_MSG_FMT = new MessageFormat("{0,number,integer}\u00b0");

    /**
     * Only static helpers; never instantiated.
     */
    private IlvInspectorUtil() {
    }

    /**
     * Loads an image of the resources of a class, at a given size; a
     * missing image gives a blank icon of that size.
     * @param base the class beside which the image is
     * @param name the name of the image file
     * @param width the width of the icon
     * @param height the height of the icon
     * @return the icon, never <code>null</code>
     */
    public static ImageIcon loadImage(Class base, String name, int width, int height) {
        URL url = base.getResource(name);
        if (url == null) {
            // A transparent image of the asked size keeps the space of a missing icon in layouts;
            // width and height must be positive for BufferedImage.
            return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
        }
        ImageIcon icon = new ImageIcon(url);
        // Scaled only when a side differs, such as a 32 x 32 file asked at 16 x 16; an image that
        // failed to load reports -1 and is scaled too.
        if (icon.getIconWidth() != width || icon.getIconHeight() != height) {
            icon = new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
        }
        return icon;
    }

    /**
     * Loads an image of the resources of a class; a missing image gives a
     * blank 16 x 16 icon.
     * @param base the class beside which the image is
     * @param name the name of the image file
     * @return the icon, never <code>null</code>
     */
    public static ImageIcon loadImage(Class base, String name) {
        URL url = base.getResource(name);
        if (url == null) {
            return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        }
        // Kept at the size of the file, unlike the four-argument form.
        return new ImageIcon(url);
    }

    /**
     * Creates a transparent panel framed by a titled border, for the caller
     * to give a layout and fill.
     * @param title the title, or <code>null</code> for a frame without title
     */
    public static Container createGroupedBox(String title) {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        // A titled border carries its own spacing; without a title, the empty border keeps the
        // content 4 pixels away from the etched line.
        panel.setBorder(title != null ? BorderFactory.createTitledBorder(GROUPED_BOX_BORDER, title)
                        : BorderFactory.createCompoundBorder(GROUPED_BOX_BORDER,
                                                             BorderFactory.createEmptyBorder(4, 4, 4, 4)));
        return panel;
    }

    /**
     * Creates a transparent box framed by a titled border whose children are
     * laid out from top to bottom.
     * @param title the title, or <code>null</code> for a frame without title
     */
    public static Container createVerticalGroupedBox(String title) {
        Container box = createGroupedBox(title);
        // BoxLayout is bound to its container, so it can only be made once the box exists.
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
        return box;
    }

    /**
     * Creates a heading: a title followed by a horizontal line, above the
     * controls of a group laid out below it.
     * @param title the title
     */
    public static Container createHorizontalGroupedBox(String title) {
        Box box = new Box(BoxLayout.LINE_AXIS);
        box.add(new JLabel(title));
        box.add(Box.createHorizontalStrut(4));
        JSeparator line = new JSeparator();
        // Centers the line vertically against the label text in the line-axis box.
        line.setAlignmentY(Component.CENTER_ALIGNMENT);
        box.add(line);
        return box;
    }

    // A grouped box laid out as a form of rows of a label and a control:
    // the label of row i goes in "0,2i" and its control in "2,2i"
    static Container createForm(String title, int rows) {
        // Even entries are the rows and odd entries a gap of 7 after each, so 3 rows give 6
        // heights and put the last control in "2,4".
        double[] heights = new double[2 * rows];
        for (int i = 0; i < rows; i++) {
            heights[2 * i] = -2.0;
            heights[2 * i + 1] = 7.0;
        }
        Container box = createGroupedBox(title);
        box.setLayout(new IlvTableLayout(
            new double[][] { { -2.0, 12.0, -2.0, -1.0 }, heights }));
        return box;
    }

    /**
     * Limits the maximum size of a component to its preferred size.
     * @param c the component
     * @param width <code>true</code> to limit the width
     * @param height <code>true</code> to limit the height
     */
    public static void clipMaximumSize(Component c, boolean width, boolean height) {
        Dimension preferred = c.getPreferredSize();
        Dimension max = c.getMaximumSize();
        // A side that is not limited keeps its current maximum.
        c.setMaximumSize(new Dimension(width ? preferred.width : max.width,
                                       height ? preferred.height : max.height));
    }
}
