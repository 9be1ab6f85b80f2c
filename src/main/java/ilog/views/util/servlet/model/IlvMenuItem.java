package ilog.views.util.servlet.model;

/**
 * An item of a popup menu: a label and the JavaScript statement that the
 * client runs when the item is chosen.
 */
public class IlvMenuItem {

    private String label;
    private String action;

    /**
     * Creates an item.
     * @param label the label.
     * @param action the JavaScript statement run on the client.
     */
    public IlvMenuItem(String label, String action) {
        this.label = label;
        this.action = action;
    }

    /**
     * Returns the label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the JavaScript statement run on the client.
     */
    public String getAction() {
        return action;
    }
}
