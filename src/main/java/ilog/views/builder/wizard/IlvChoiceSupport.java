package ilog.views.builder.wizard;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Makes the toggle buttons of the choices of a wizard page.
 */
public class IlvChoiceSupport
{
    /**
     * Creates the support.
     */
    public IlvChoiceSupport()
    {
    }

    /**
     * Creates a toggle button showing a choice, and adds it to a container.
     * @param item The text of the button, which is also its component name
     * @param icon The icon of the button, or <code>null</code>
     * @param tip The tooltip, or <code>null</code>
     * @param group The container the button is added to
     * @param firstInGroup Whether the button is the first of the container;
     * the other buttons are separated from the previous one by a small gap
     * @return The button
     */
    public JToggleButton createChoice(String item, Icon icon, String tip,
                                      Container group, boolean firstInGroup)
    {
        JToggleButton button = new JToggleButton(item, icon);
        button.setName(item);
        button.setToolTipText(tip);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setFocusPainted(false);
        button.setMaximumSize(new Dimension(Short.MAX_VALUE, button.getPreferredSize().height));
        if (!firstInGroup)
            group.add(Box.createVerticalStrut(4));
        group.add(button);
        return button;
    }
}
