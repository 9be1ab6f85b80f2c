package ilog.views.util.servlet.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu: a label and a list of items.
 */
public class IlvMenu {

    private String label;
    private List<IlvMenuItem> items = new ArrayList<IlvMenuItem>();

    /**
     * Creates an empty menu.
     */
    public IlvMenu(String label) {
        this.label = label;
    }

    /**
     * Returns the label of the menu.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Adds an item at the end of the menu.
     */
    public void addItem(IlvMenuItem item) {
        items.add(item);
    }

    /**
     * Returns the items of the menu.
     */
    public List<IlvMenuItem> getItems() {
        return new ArrayList<IlvMenuItem>(items);
    }
}
