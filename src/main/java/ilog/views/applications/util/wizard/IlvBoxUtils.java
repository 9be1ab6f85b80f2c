package ilog.views.applications.util.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Static helpers to lay out components in boxes.
 */
public final class IlvBoxUtils
{
    /**
     * The plain variant of the label font.
     */
    public static final Font plainFont = UIManager.getFont("Label.font").deriveFont(Font.PLAIN);

    private IlvBoxUtils()
    {
    }

    /**
     * Creates a line holding a label, a gap and a component.
     * @param label The text of the label
     * @param comp The component
     * @param gap The gap between the label and the component, in pixels
     * @param width The width of the label, or a negative value for its
     * preferred width
     */
    public static Box createLabeledComp(String label, JComponent comp, int gap, int width)
    {
        Box box = Box.createHorizontalBox();
        JLabel jlabel = new JLabel(label);
        if (width >= 0) {
            Dimension size = new Dimension(width, jlabel.getPreferredSize().height);
            jlabel.setPreferredSize(size);
            jlabel.setMinimumSize(size);
            jlabel.setMaximumSize(size);
        }
        jlabel.setLabelFor(comp);
        box.add(jlabel);
        box.add(Box.createHorizontalStrut(gap));
        box.add(comp);
        Dimension max = box.getMaximumSize();
        box.setMaximumSize(new Dimension(max.width, box.getPreferredSize().height));
        alignCenterY(box);
        return box;
    }

    /**
     * Aligns a container and its children on the left, in vertical boxes.
     */
    public static void alignLeft(Container c)
    {
        setAlignment(c, Component.LEFT_ALIGNMENT, true);
    }

    /**
     * Centers a container and its children horizontally, in vertical boxes.
     */
    public static void alignCenter(Container c)
    {
        setAlignment(c, Component.CENTER_ALIGNMENT, true);
    }

    /**
     * Aligns a container and its children on the top, in horizontal boxes.
     */
    public static void alignTop(Container c)
    {
        setAlignment(c, Component.TOP_ALIGNMENT, false);
    }

    /**
     * Centers a container and its children vertically, in horizontal boxes.
     */
    public static void alignCenterY(Container c)
    {
        setAlignment(c, Component.CENTER_ALIGNMENT, false);
    }

    private static void setAlignment(Container c, float alignment, boolean x)
    {
        set(c, alignment, x);
        for (int i = 0; i < c.getComponentCount(); i++)
            set(c.getComponent(i), alignment, x);
    }

    private static void set(Component c, float alignment, boolean x)
    {
        if (!(c instanceof JComponent))
            return;
        if (x)
            ((JComponent) c).setAlignmentX(alignment);
        else
            ((JComponent) c).setAlignmentY(alignment);
    }
}
