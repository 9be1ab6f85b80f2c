package ilog.views.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Creates containers in which components that are never shown can be laid
 * out and painted, for example to paint them into images.
 */
public final class IlvJHiddenPrintWindowFactory {

    private IlvJHiddenPrintWindowFactory() {
    }

    /**
     * Returns a new container in a window that is never shown. The window
     * has its native resources, so that <code>validate()</code> lays out
     * what it contains. Without a display there is no window: the container
     * is a panel whose <code>validate()</code> lays out its contents itself.
     */
    public static Container createHiddenPrintWindow() {
        if (GraphicsEnvironment.isHeadless()) {
            return new HiddenPanel();
        }
        JWindow window = new JWindow();
        window.pack();
        return window.getContentPane();
    }

    // A panel without a window that lays out its tree when validated
    private static class HiddenPanel extends JPanel {
        @Override
        public void validate() {
            layoutTree(this);
        }
    }

    /**
     * Lays out a container and all the containers in it, whether or not
     * they are shown.
     */
    public static void layoutTree(Container container) {
        container.doLayout();
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof Container) {
                layoutTree((Container) c);
            }
        }
    }
}
