package ilog.views.util.servlet;

import ilog.views.util.servlet.model.IlvMenu;

/**
 * Builds the popup menu that a servlet sends to the client for a graphic
 * component.
 * @see IlvPopupMenuServletSupport#setMenuFactory
 */
public interface IlvMenuFactory {

    /**
     * Creates the popup menu.
     * @param graphicComponent the component in which the menu is requested,
     * for example a chart.
     * @param selectedObject the object under the mouse, or <code>null</code>.
     * @param menuModelId the identifier that the page gives to the menu, or
     * <code>null</code>.
     * @return the menu, or <code>null</code> for an empty menu.
     */
    IlvMenu createMenu(Object graphicComponent, Object selectedObject, String menuModelId);
}
