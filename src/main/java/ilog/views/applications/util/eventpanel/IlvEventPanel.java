package ilog.views.applications.util.eventpanel;

import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel showing a content component under a transparent glass. The glass
 * gets the mouse and key events meant for the content and sends them to the
 * panel's interactor, in the panel's coordinates; it also paints the
 * interactor's ghost over the content.
 */
public class IlvEventPanel extends JPanel {

    private final IlvEventPanelInteractor interactor;
    private Component content;

    private final JComponent glass = new JComponent() {
            protected void paintComponent(Graphics g) {
                interactor.drawGhost(g);
            }
        };

    /**
     * Creates an event panel.
     * @param content the component shown
     * @param interactor the interactor getting the events
     */
    public IlvEventPanel(Component content, IlvEventPanelInteractor interactor) {
        super(null);
        this.interactor = interactor;
        interactor.setEventPanel(this);
        setLayout(new LayoutManager() {
                public void addLayoutComponent(String name, Component comp) {
                }

                public void removeLayoutComponent(Component comp) {
                }

                public Dimension preferredLayoutSize(Container parent) {
                    return getContent() != null
                        ? getContent().getPreferredSize() : new Dimension();
                }

                public Dimension minimumLayoutSize(Container parent) {
                    return getContent() != null
                        ? getContent().getMinimumSize() : new Dimension();
                }

                public void layoutContainer(Container parent) {
                    for (int i = 0; i < getComponentCount(); i++) {
                        getComponent(i).setBounds(0, 0, getWidth(), getHeight());
                    }
                }
            });
        glass.setOpaque(false);
        glass.setFocusable(true);
        glass.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) {
                    interactor.mouseClicked(e);
                }

                public void mousePressed(MouseEvent e) {
                    glass.requestFocusInWindow();
                    interactor.mousePressed(e);
                }

                public void mouseReleased(MouseEvent e) {
                    interactor.mouseReleased(e);
                }

                public void mouseEntered(MouseEvent e) {
                    interactor.mouseEntered(e);
                }

                public void mouseExited(MouseEvent e) {
                    interactor.mouseExited(e);
                }
            });
        glass.addMouseMotionListener(new MouseMotionListener() {
                public void mouseDragged(MouseEvent e) {
                    interactor.mouseDragged(e);
                }

                public void mouseMoved(MouseEvent e) {
                    interactor.mouseMoved(e);
                }
            });
        glass.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e) {
                    interactor.keyPressed(e);
                }

                public void keyReleased(KeyEvent e) {
                    interactor.keyReleased(e);
                }

                public void keyTyped(KeyEvent e) {
                    interactor.keyTyped(e);
                }
            });
        add(glass);
        setContent(content);
    }

    /**
     * Returns the component shown.
     */
    public Component getContent() {
        return content;
    }

    // Replaces the component shown
    private void setContent(Component content) {
        if (this.content != null) {
            remove(this.content);
        }
        this.content = content;
        if (content != null) {
            add(content);
        }
        revalidate();
        repaint();
    }

    /**
     * Returns the interactor getting the events.
     */
    public IlvEventPanelInteractor getSelectionInteractor() {
        return interactor;
    }

    /**
     * Returns the selection manager of the interactor, or <code>null</code>
     * if it is not a selection interactor.
     */
    public IlvSelectionManager getSelectionManager() {
        return (interactor instanceof IlvSelectionInteractor)
            ? ((IlvSelectionInteractor) interactor).getSelectionManager()
            : null;
    }

    /**
     * The glass and the content overlap.
     */
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }
}
