package ilog.views.chart.builder.wizard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ilog.views.appframe.IlvApplication;
import ilog.views.builder.IlvBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.JTextComponent;

/**
 * Runs a chart wizard in its modal dialog and drives it as a user would:
 * every action runs on the event dispatch thread.
 */
class WizardTestSupport
{
    /** What a task run on the event thread gives back. */
    interface Task
    {
        /**
         * Whatever run() throws is rethrown on the calling thread by onEDT.
         */
        Object run() throws Exception;
    }

    private IlvChartWizard wizard;
    /**
     * Written on the event thread when the blocking call returns and polled by the test thread,
     * hence volatile; null until then.
     */
    private volatile Boolean result;
    private JFrame frame;

    static IlvBuilder createBuilder() throws Exception
    {
        // A fixed look and feel keeps component layout and lookup independent of the platform.
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        // The one-element array carries the builder out of the runnable.
        final IlvBuilder[] builder = new IlvBuilder[1];
        SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    JFrame frame = new JFrame("Chart designer");
                    builder[0] = new IlvBuilder(new IlvApplication(frame), frame);
                }
            });
        return builder[0];
    }

    /**
     * Creates a wizard of a new builder.
     */
    WizardTestSupport(final boolean reconfigure) throws Exception
    {
        final IlvBuilder builder = createBuilder();
        frame = builder.getFrame();
        wizard = (IlvChartWizard) onEDT(new Task() {
                public Object run() {
                    return new IlvChartWizard(builder, reconfigure);
                }
            });
    }

    /**
     * Fires a command of a builder that shows a chart wizard, and waits until
     * it is shown; {@link #finish} then returns true once the command is done.
     */
    WizardTestSupport(final IlvBuilder builder, final String command) throws Exception
    {
        // invokeLater, because the command blocks while the modal wizard is open; result is set
        // only once the command returns.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    builder.getApplication().fireAction(command);
                    result = Boolean.TRUE;
                }
            });
        long end = System.currentTimeMillis() + 10000;
        // Every 20 ms all windows are searched for a wizard until one is showing, for at most 10
        // seconds.
        while (wizard == null || !isShowing()) {
            assertTrue("wizard shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
            wizard = (IlvChartWizard) onEDT(new Task() {
                    public Object run() {
                        List found = new ArrayList();
                        Window[] windows = Window.getWindows();
                        for (int i = 0; i < windows.length; i++)
                            collect(windows[i], IlvChartWizard.class, found);
                        // The first wizard found in window order is taken.
                        return found.isEmpty() ? null : found.get(0);
                    }
                });
        }
    }

    IlvChartWizard getWizard()
    {
        return wizard;
    }

    /**
     * Shows the wizard in its dialog, through <code>go(true)</code> or
     * <code>edit(config)</code>, and waits until it is shown.
     */
    void start(final Object config) throws Exception
    {
        // go() and edit() block until the modal dialog closes, so they run later on the event
        // thread, and their return value lands in result.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    result = Boolean.valueOf(config != null ? wizard.edit(config) : wizard.go(true));
                }
            });
        long end = System.currentTimeMillis() + 10000;
        while (!isShowing()) {
            assertTrue("wizard shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Queried on the event thread, like every component access here.
     */
    private boolean isShowing() throws Exception
    {
        return ((Boolean) onEDT(new Task() {
                public Object run() {
                    return Boolean.valueOf(wizard.isShowing());
                }
            })).booleanValue();
    }

    /**
     * Presses Finish and returns what the wizard returned.
     */
    boolean finish() throws Exception
    {
        return close("Finish");
    }

    /**
     * Presses a button that ends the wizard and returns what it returned.
     */
    boolean close(String button) throws Exception
    {
        click(button);
        long end = System.currentTimeMillis() + 10000;
        // The button closes the dialog; result is set once the blocked go(), edit() or command
        // returns.
        while (result == null) {
            assertTrue("wizard closed", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        onEDT(new Task() {
                public Object run() {
                    // Only the constructor that creates a builder sets frame; with a command's
                    // builder it stays null and nothing is disposed.
                    if (frame != null)
                        frame.dispose();
                    return null;
                }
            });
        return result.booleanValue();
    }

    /**
     * Returns the key of the page shown.
     */
    String page() throws Exception
    {
        return (String) onEDT(new Task() {
                public Object run() {
                    return wizard.getCurrentPage().getName();
                }
            });
    }

    /**
     * Clicks the shown button of a name.
     */
    void click(final String name) throws Exception
    {
        onEDT(new Task() {
                public Object run() {
                    Component c = find(wizard, name);
                    assertNotNull("button " + name, c);
                    // Checked first, so that clicking a disabled button fails the test rather than
                    // doing nothing.
                    assertTrue("enabled " + name, c.isEnabled());
                    ((AbstractButton) c).doClick();
                    return null;
                }
            });
    }

    /**
     * Types a text in the shown text field of a name, and presses Enter in a
     * text field.
     */
    void type(final String name, final String text, final boolean enter) throws Exception
    {
        onEDT(new Task() {
                public Object run() {
                    JTextComponent field = (JTextComponent) find(wizard, name);
                    assertNotNull("field " + name, field);
                    field.setText(text);
                    // Enter is posted only for a JTextField; other text components must be typed
                    // with enter false.
                    if (enter)
                        ((javax.swing.JTextField) field).postActionEvent();
                    return null;
                }
            });
    }

    /**
     * Returns the shown combo boxes of the current page, in layout order.
     */
    List combos() throws Exception
    {
        return components(JComboBox.class);
    }

    /**
     * Returns the shown components of a class of the current page, in layout
     * order.
     */
    List components(final Class type) throws Exception
    {
        return (List) onEDT(new Task() {
                public Object run() {
                    List result = new ArrayList();
                    collect(wizard.getCurrentPage(), type, result);
                    return result;
                }
            });
    }

    boolean isEnabled(final String name) throws Exception
    {
        return ((Boolean) onEDT(new Task() {
                public Object run() {
                    return Boolean.valueOf(find(wizard, name).isEnabled());
                }
            })).booleanValue();
    }

    static Object onEDT(final Task task) throws Exception
    {
        // Slot 0 holds the task's value, slot 1 what it threw. Catching Throwable lets a failed
        // assertion on the event thread reach the test thread as the original error.
        final Object[] out = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        out[0] = task.run();
                    } catch (Throwable t) {
                        out[1] = t;
                    }
                }
            });
        if (out[1] instanceof Exception)
            throw (Exception) out[1];
        if (out[1] instanceof Error)
            throw (Error) out[1];
        return out[0];
    }

    /**
     * Depth-first in component order; returns the first showing match. A hidden component with the
     * name is passed over, but its children are still searched.
     */
    static Component find(Container c, String name)
    {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (name.equals(k.getName()) && k.isShowing())
                return k;
            if (k instanceof Container) {
                Component r = find((Container) k, name);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    /**
     * A showing match is added without searching inside it; a match that is not showing is
     * searched like any container.
     */
    static void collect(Container c, Class type, List result)
    {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (type.isInstance(k) && k.isShowing())
                result.add(k);
            else if (k instanceof Container)
                collect((Container) k, type, result);
        }
    }
}
