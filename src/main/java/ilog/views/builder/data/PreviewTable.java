package ilog.views.builder.data;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table previewing data, editable or not; the cells are edited only when
 * the table and its model allow it.
 */
public class PreviewTable extends JTable {

    private boolean editable;

    /**
     * Creates a read-only table of a model.
     */
    public PreviewTable(TableModel model) {
        super(model);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Sets whether the cells can be edited.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isCellEditable(int row, int column) {
        return editable && super.isCellEditable(row, column);
    }
}
