/*
 * Exercises the datax tree-list models on a root r with children a and b and a name and a value
 * column. It covers the default model's edits, events and clone, and a buffer model that mirrors a
 * source but holds back updates while not notifying. It also covers a property-based model over
 * Item beans through the BeanConnector, and an adapter that serves a tree-list model as a Swing
 * tree model with table columns. Listener calls are checked through the recorder's log of method
 * names.
 */
package ilog.views.chart.datax;

import static ilog.views.chart.datax.DataxTestSupport.column;
import static ilog.views.chart.datax.DataxTestSupport.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.datax.adapter.IlvTreeListToTreeTableModelFactory;
import ilog.views.chart.datax.tree.list.IlvBufferTreeListModel;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.chart.datax.tree.list.IlvPropertyBasedTreeListModel;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

import org.junit.Test;

public class IlvTreeListModelsTest {

    /**
     * Node ids are plain strings; each row array gives the values for the two columns in order.
     */
    private static IlvDefaultTreeListModel sample() {
        IlvDefaultTreeListModel m = new IlvDefaultTreeListModel(new IlvDataColumnInfo[] {
            column("name", String.class), column("value", Double.class) });
        m.setRoot("r");
        m.addChild("a", new Object[] { "A", 1.0 }, "r");
        m.addChild("b", new Object[] { "B", 2.0 }, "r");
        return m;
    }

    @Test
    public void defaultModelEditsAndTellsListeners() {
        IlvDefaultTreeListModel m = sample();
        List<String> log = new ArrayList<String>();
        m.addTreeListModelListener(recorder(TreeListModelListener.class, log));

        // Column 1 is value, which getDoubleAt reads back as a double.
        m.setValueAt(5.0, "a", 1);
        assertEquals(5.0, m.getDoubleAt("a", 1), 0);
        // One change gives a before event and an after event, in that order.
        assertEquals(Arrays.asList("beforeDataChange", "dataChanged"), log);
        log.clear();
        m.setValueAt(5.0, "a", 1);
        assertTrue("an unchanged value tells nobody", log.isEmpty());

        // move a behind b, then remove it
        m.removeChild("a", "r");
        // Inserting at index 1 puts a after b, and the new row carries 7.0 in place of a's old
        // values.
        m.insertChild("a", new Object[] { "A", 7.0 }, "r", 1);
        assertEquals(Arrays.asList("b", "a"), m.getChildren("r"));
        assertEquals(1, m.getIndexOf("r", "a"));
        assertEquals("r", m.getParent("a"));
        // The path runs from the root down to the node.
        assertEquals(Arrays.asList("r", "a"), Arrays.asList(m.getPath("a").getPath()));
        // The log holds the events of both the removal and the insertion; containsAll only checks
        // that these three names appear, in any order.
        assertTrue(log.containsAll(Arrays.asList("beforeObjectsRemoved", "duringObjectsRemoved", "objectsChanged")));
        m.removeChild("a", "r");
        assertEquals(Arrays.asList("b"), m.getChildren("r"));
        // Reading a removed node has to throw IllegalArgumentException; reaching the
        // AssertionError means it did not.
        try {
            m.getValueAt("a", 0);
            throw new AssertionError("a removed node has no values");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cloneIsIndependent() {
        IlvDefaultTreeListModel m = sample();
        List<String> log = new ArrayList<String>();
        m.addTreeListModelListener(recorder(TreeListModelListener.class, log));
        // The copy's edits must leave the original's values and children as they were, and the
        // empty log shows the original's listener heard none of them.
        IlvDefaultTreeListModel copy = (IlvDefaultTreeListModel) m.clone();
        copy.setValueAt("Z", "a", 0);
        copy.removeChild("b", "r");
        assertEquals("A", m.getValueAt("a", 0));
        assertEquals(2, m.getChildren("r").size());
        assertTrue(log.isEmpty());
    }

    @Test
    public void bufferFollowsHoldsAndWritesBack() {
        IlvDefaultTreeListModel source = sample();
        IlvBufferTreeListModel buffer = new IlvBufferTreeListModel(source);
        // The buffer starts with the source's structure.
        assertEquals(Arrays.asList("a", "b"), buffer.getChildren("r"));

        // While notifying, source edits reach the buffer and buffer edits are written back to the
        // source.
        source.setValueAt(3.0, "b", 1);
        assertEquals(3.0, buffer.getDoubleAt("b", 1), 0);
        buffer.setValueAt("AA", "a", 0);
        assertEquals("AA", source.getValueAt("a", 0));

        // With notifying off, the buffer keeps the values and children it held. Turning it back on
        // brings in the held changes, here the 9.0 and the new child c.
        buffer.setNotifying(false);
        source.setValueAt(9.0, "b", 1);
        source.addChild("c", new Object[] { "C", 4.0 }, "r");
        assertEquals(3.0, buffer.getDoubleAt("b", 1), 0);
        assertEquals(2, buffer.getChildren("r").size());
        buffer.setNotifying(true);
        assertEquals(9.0, buffer.getDoubleAt("b", 1), 0);
        assertEquals(Arrays.asList("a", "b", "c"), buffer.getChildren("r"));
    }

    @Test
    public void bufferResyncAfterColumnChangeKeepsTheSource() {
        IlvDefaultTreeListModel source = sample();
        IlvBufferTreeListModel buffer = new IlvBufferTreeListModel(source);
        // A column inserted while the buffer is held back is picked up when notifying resumes. The
        // source has to keep its root and children, and the buffer comes out with three columns
        // and the old values.
        buffer.setNotifying(false);
        source.insertColumn(2, column("extra", String.class));
        buffer.setNotifying(true);
        assertEquals("r", source.getRoot());
        assertEquals(Arrays.asList("a", "b"), source.getChildren("r"));
        assertEquals(3, buffer.getColumnCount());
        assertEquals(2.0, buffer.getDoubleAt("b", 1), 0);
    }

    @Test
    public void bufferClearEmptiesTheSourceAndFollowsIt() {
        IlvDefaultTreeListModel source = sample();
        IlvBufferTreeListModel buffer = new IlvBufferTreeListModel(source);
        source.insertColumn(2, column("extra", String.class));
        assertEquals(Arrays.asList("a", "b"), source.getChildren("r"));
        assertEquals(Arrays.asList("a", "b"), buffer.getChildren("r"));
        // Clearing through the buffer empties the source too. The buffer then follows a new root
        // and a child added with three values to match the three columns.
        buffer.clear();
        assertNull(source.getRoot());
        source.setRoot("s");
        source.addChild("c", new Object[] { "C", 5.0, "x" }, "s");
        source.setDoubleAt(6.0, "c", 1);
        assertEquals(6.0, buffer.getDoubleAt("c", 1), 0);
    }

    @Test
    public void propertyBasedModelReadsAndWritesBeans() {
        DataxTestSupport.Item root = new DataxTestSupport.Item("root", 0);
        DataxTestSupport.Item a = new DataxTestSupport.Item("a", 1);
        IlvPropertyBasedTreeListModel m = new IlvPropertyBasedTreeListModel(new DataxTestSupport.BeanConnector(),
            new IlvDataColumnInfo[] { column("name", String.class), column("value", Double.class) });
        // The nodes are the beans themselves, and the column names match the bean properties the
        // connector reads.
        m.setRoot(root);
        m.addChild(a, root);
        List<String> log = new ArrayList<String>();
        m.addTreeListModelListener(recorder(TreeListModelListener.class, log));

        assertEquals("a", m.getValueAt(a, 0));
        // Writing through the model calls setValue on the bean, and the bean's change event comes
        // back to the listener as dataChanged.
        m.setValueAt(6.0, a, 1);
        assertEquals(Double.valueOf(6.0), a.getValue());
        assertTrue(log.contains("dataChanged"));
        log.clear();
        // A change made directly on the bean reaches the model through the listener the connector
        // added to a, giving a single dataChanged.
        a.setName("renamed");
        assertEquals("renamed", m.getValueAt(a, 0));
        assertEquals(Arrays.asList("dataChanged"), log);
    }

    /** The tree table shape a user declares around the adapter. */
    public interface TreeTableModel extends TreeModel {
        int getColumnCount();
        String getColumnName(int column);
        Class getColumnClass(int column);
        Object getValueAt(Object node, int column);
        void setValueAt(Object value, Object node, int column);
        boolean isCellEditable(Object node, int column);
    }

    @Test
    public void adapterServesATreeAndATable() {
        IlvDefaultTreeListModel m = sample();
        // The adapter is created for the declared interface and cast to it. Column count, names
        // and classes come from the column infos, and the tree calls come from the tree-list
        // structure.
        TreeTableModel t = (TreeTableModel) new IlvTreeListToTreeTableModelFactory().createAdapter(m, TreeTableModel.class);
        assertEquals(2, t.getColumnCount());
        assertEquals("value", t.getColumnName(1));
        assertEquals(Double.class, t.getColumnClass(1));
        assertEquals("r", t.getRoot());
        assertEquals("b", t.getChild("r", 1));
        assertTrue(t.isLeaf("a"));
        assertEquals(1.0, ((Number) t.getValueAt("a", 1)).doubleValue(), 0);
        // Writes through the adapter go through to the model.
        t.setValueAt("X", "a", 0);
        assertEquals("X", m.getValueAt("a", 0));

        final List<TreeModelEvent> inserted = new ArrayList<TreeModelEvent>();
        t.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {}
            public void treeNodesInserted(TreeModelEvent e) { inserted.add(e); }
            public void treeNodesRemoved(TreeModelEvent e) {}
            public void treeStructureChanged(TreeModelEvent e) {}
        });
        // Expanding the root row shows r, a and b. Adding c has to send one insertion event whose
        // source is the adapter, after which the tree shows four rows.
        JTree tree = new JTree(t);
        tree.expandRow(0);
        m.addChild("c", new Object[] { "C", 3.0 }, "r");
        assertEquals(1, inserted.size());
        assertTrue(t == inserted.get(0).getSource());
        assertEquals(4, tree.getRowCount());
    }
}
