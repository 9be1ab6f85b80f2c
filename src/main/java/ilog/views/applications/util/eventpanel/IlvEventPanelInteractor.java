package ilog.views.applications.util.eventpanel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * An interactor of an event panel: it gets the mouse and key events of the
 * panel, in the panel's coordinates, and may draw a ghost over the panel.
 * This implementation does nothing.
 */
public abstract class IlvEventPanelInteractor
    implements MouseListener, MouseMotionListener, KeyListener {

    private Component eventPanel;

    /**
     * Returns the event panel the interactor is set on, or <code>null</code>.
     */
    public Component getEventPanel() {
        return eventPanel;
    }

    void setEventPanel(Component eventPanel) {
        this.eventPanel = eventPanel;
    }

    /**
     * Draws over the event panel, in its coordinates.
     */
    public void drawGhost(Graphics g) {
    }

    public void mouseClicked(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mouseDragged(MouseEvent evt) {
    }

    public void mouseMoved(MouseEvent evt) {
    }

    public void keyPressed(KeyEvent evt) {
    }

    public void keyReleased(KeyEvent evt) {
    }

    public void keyTyped(KeyEvent evt) {
    }
}
