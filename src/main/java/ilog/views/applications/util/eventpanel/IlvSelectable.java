package ilog.views.applications.util.eventpanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An object that can be selected in an event panel: it stands for a target
 * object and knows where the target is drawn.
 */
public interface IlvSelectable {

    /**
     * Returns the selected object.
     */
    Object getTarget();

    /**
     * Returns the component in whose coordinates {@link #containsPoint} and
     * {@link #getBounds} work.
     */
    Component getComponent();

    /**
     * Tells whether a point, in the coordinates of the component, lies on
     * the target.
     */
    boolean containsPoint(Point point);

    /**
     * Returns the bounds of the target in the coordinates of the component,
     * or <code>null</code> if it is not drawn.
     */
    Rectangle getBounds();
}
