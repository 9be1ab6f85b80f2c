package ilog.views.applications.util.eventpanel.interactor;

import ilog.views.applications.util.eventpanel.IlvEventPanel;
import ilog.views.applications.util.eventpanel.IlvEventPanelInteractor;
import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.applications.util.eventpanel.IlvSelectionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * An event panel interactor that selects, with the mouse, the objects shown
 * in the panel: a press selects the selectable under the mouse (shift adds
 * it to the selection) and edits it; Escape clears the selection. The
 * selection is drawn as a ghost rectangle with handles.
 */
public class IlvSelectionInteractor extends IlvEventPanelInteractor {

    private static final int HANDLE = 5;
    private static final Color GHOST_COLOR = new Color(0x316AC5);

    private final IlvSelectionManager selectionManager = new IlvSelectionManager();

    /**
     * Returns the selection manager.
     */
    public IlvSelectionManager getSelectionManager() {
        return selectionManager;
    }

    /**
     * Clears the selection.
     */
    public void resetSelection() {
        selectionManager.clear();
        repaintPanel();
    }

    /**
     * Selects the selectable of an object in place of the selection.
     * @param target the object, or <code>null</code> to clear the selection
     * @return the selectable, or <code>null</code> if there is none
     */
    public IlvSelectable select(Object target) {
        resetSelection();
        IlvSelectable selectable = target != null ? getSelectable(target) : null;
        selectionManager.select(selectable);
        return selectable;
    }

    /**
     * Puts the interactor back in its idle state, keeping the selection.
     */
    public void resetInteractor() {
        repaintPanel();
    }

    /**
     * Selects a selectable.
     * @param selectable the selectable
     * @param append <code>true</code> to add it to the selection
     * @return <code>true</code> if it was selected
     */
    protected boolean performSelection(IlvSelectable selectable, boolean append) {
        if (!append) {
            resetSelection();
        }
        selectionManager.select(selectable);
        return true;
    }

    /**
     * Returns the selectable at a point of a component.
     * This implementation returns {@link #getSelectable getSelectable(component)}.
     * @param component the deepest component under the mouse
     * @param point the point, in the component's coordinates
     */
    protected IlvSelectable findSelectable(Component component, Point point) {
        return getSelectable(component);
    }

    /**
     * Returns the selectable of an object. This implementation returns
     * <code>null</code>.
     */
    protected IlvSelectable getSelectable(Object target) {
        return null;
    }

    /**
     * Edits a selected selectable. This implementation does nothing.
     */
    protected void edit(IlvSelectable selectable) {
    }

    /**
     * Selects and edits the selectable under the mouse.
     */
    public void mousePressed(MouseEvent evt) {
        if (!(getEventPanel() instanceof IlvEventPanel)) {
            return;
        }
        Component content = ((IlvEventPanel) getEventPanel()).getContent();
        if (content == null) {
            return;
        }
        Point p = SwingUtilities.convertPoint(evt.getComponent(), evt.getPoint(), content);
        Component component = SwingUtilities.getDeepestComponentAt(content, p.x, p.y);
        if (component == null) {
            return;
        }
        p = SwingUtilities.convertPoint(content, p, component);
        IlvSelectable selectable = findSelectable(component, p);
        if (selectable != null && performSelection(selectable, evt.isShiftDown())) {
            repaintPanel();
            edit(selectable);
        }
    }

    /**
     * Clears the selection on Escape.
     */
    public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            resetSelection();
        }
    }

    /**
     * Draws the bounds of the selected objects, with handles at the corners.
     */
    public void drawGhost(Graphics g) {
        Component panel = getEventPanel();
        if (panel == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(GHOST_COLOR);
        g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                     1f, new float[] { 3f, 3f }, 0f));
        for (Iterator it = selectionManager.getSelectableIterator(); it.hasNext();) {
            IlvSelectable selectable = (IlvSelectable) it.next();
            Rectangle r = selectable.getBounds();
            Component c = selectable.getComponent();
            if (r == null || c == null || !c.isShowing()) {
                continue;
            }
            r = SwingUtilities.convertRectangle(c, r, panel);
            g2.drawRect(r.x, r.y, r.width, r.height);
            int[] xs = { r.x, r.x + r.width };
            int[] ys = { r.y, r.y + r.height };
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    g2.fillRect(xs[i] - HANDLE / 2, ys[j] - HANDLE / 2, HANDLE, HANDLE);
                }
            }
        }
        g2.dispose();
    }

    private void repaintPanel() {
        if (getEventPanel() != null) {
            getEventPanel().repaint();
        }
    }
}
