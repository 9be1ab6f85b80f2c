package ilog.views.util.swing;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Creates the boxes used to lay out forms.
 */
public final class SwingFactories {

    private SwingFactories() {
    }

    /**
     * Creates a box that lays out its children from top to bottom.
     * @return the box
     */
    public static Box createVerticalBox() {
        return new Box(BoxLayout.Y_AXIS);
    }

    /**
     * Creates a box that lays out its children along a line, in the
     * component orientation.
     * @return the box
     */
    public static Box createHorizontalBox() {
        return new Box(getBoxLayoutLineAxis());
    }

    /**
     * Returns the box layout axis that follows the component orientation.
     * @return <code>BoxLayout.LINE_AXIS</code>
     */
    public static int getBoxLayoutLineAxis() {
        return BoxLayout.LINE_AXIS;
    }
}
