/*
 * Checks three tree set models: the default one, a buffer laid over another model, and one backed
 * by bean properties. Each test builds a small tree, reads and writes cells by node and column
 * index, and records listener callbacks by method name through the shared recorder, so the
 * assertions can compare which events fire and in what order. The buffer tests turn notification
 * off, change the source, and turn it back on, then expect the buffer to show the source's new
 * state without losing values written earlier.
 */
package ilog.views.chart.datax;

import static ilog.views.chart.datax.DataxTestSupport.column;
import static ilog.views.chart.datax.DataxTestSupport.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ilog.views.chart.datax.tree.set.IlvBufferTreeSetModel;
import ilog.views.chart.datax.tree.set.IlvDefaultTreeSetModel;
import ilog.views.chart.datax.tree.set.IlvPropertyBasedTreeSetModel;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IlvTreeSetModelsTest {

    /**
     * Builds the tree most tests start from: root "r" with children "a" ("A", 1.0) and "b" ("B",
     * 2.0), with the name in column 0 and the double in column 1. The column infos are parameters
     * so that a test can keep the same objects and later pass them back to setColumns.
     */
    private static IlvDefaultTreeSetModel sample(IlvDataColumnInfo name, IlvDataColumnInfo value) {
        IlvDefaultTreeSetModel m = new IlvDefaultTreeSetModel(new IlvDataColumnInfo[] { name, value });
        m.setRoot("r");
        m.addChild("r", "a");
        m.addChild("r", "b");
        m.setValueAt("A", "a", 0);
        m.setDoubleAt(1.0, "a", 1);
        m.setValueAt("B", "b", 0);
        m.setDoubleAt(2.0, "b", 1);
        return m;
    }

    private static IlvDefaultTreeSetModel sample() {
        return sample(column("name", String.class), column("value", Double.class));
    }

    @Test
    public void columnsAddedRemovedAndMergedKeepValues() {
        IlvDataColumnInfo name = column("name", String.class);
        IlvDataColumnInfo value = column("value", Double.class);
        IlvDefaultTreeSetModel m = sample(name, value);
        List<String> log = new ArrayList<String>();
        m.addTreeSetModelListener(recorder(TreeSetModelListener.class, log));

        // Only "a" has an entry in this map, so after addColumn the new column 2 holds "note a"
        // for "a" and null for "b".
        Map<Object, Object> notes = new HashMap<Object, Object>();
        notes.put("a", "note a");
        m.addColumn(column("note", String.class), notes);
        assertEquals("note a", m.getValueAt("a", 2));
        assertEquals(null, m.getValueAt("b", 2));
        assertTrue(log.contains("columnAdded"));

        // Removing column 0 shifts the value column down to index 0, which is why "b"'s 2.0 is
        // read at index 0 right after.
        m.removeColumn(0);
        assertEquals(2, m.getColumnCount());
        assertEquals(2.0, m.getDoubleAt("b", 0), 0);
        assertTrue(log.containsAll(Arrays.asList("beforeColumnRemoved", "columnRemoved")));

        // reorder, put back the removed one and drop "note"
        m.setColumns(Arrays.asList(value, name));
        assertEquals(Arrays.asList(value, name), m.getColumns());
        assertEquals(1.0, m.getDoubleAt("a", 0), 0);
        // The name column comes back without its old values: "a" reads null at index 1, while the
        // value column kept 1.0 through the reorder.
        assertEquals(null, m.getValueAt("a", 1));
        m.setColumns(Arrays.asList(name, value));
        assertEquals(2.0, m.getDoubleAt("b", 1), 0);
    }

    @Test
    public void structureAndValueEvents() {
        IlvDefaultTreeSetModel m = sample();
        List<String> log = new ArrayList<String>();
        m.addTreeSetModelListener(recorder(TreeSetModelListener.class, log));
        // A single cell write fires exactly the before and after data-change pair and nothing
        // else. The log is then cleared so the removal sequence is compared on its own.
        m.setDoubleAt(5.0, "a", 1);
        assertEquals(Arrays.asList("beforeDataChange", "dataChanged"), log);
        log.clear();
        m.removeChild("r", "a");
        assertEquals(Arrays.asList("beforeObjectsRemoved", "duringObjectsRemoved", "objectsRemoved"), log);
        assertEquals(new HashSet<Object>(Arrays.asList("b")), new HashSet<Object>(m.getChildren("r")));
        // The removed node must make getValueAt throw IllegalArgumentException; the AssertionError
        // is reached only if no exception is thrown.
        try {
            m.getValueAt("a", 0);
            throw new AssertionError("a removed node has no values");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void bufferFollowsWritesBackAndNeverWipesItsSource() {
        IlvDefaultTreeSetModel source = sample();
        IlvBufferTreeSetModel buffer = new IlvBufferTreeSetModel(source);
        assertEquals(2, buffer.getChildren("r").size());
        // Changes flow both ways: a source write is visible through the buffer, and buffer writes
        // (8.0, child "c") land in the source.
        source.setValueAt("AA", "a", 0);
        assertEquals("AA", buffer.getValueAt("a", 0));
        buffer.setDoubleAt(8.0, "b", 1);
        assertEquals(8.0, source.getDoubleAt("b", 1), 0);
        buffer.addChild("r", "c");
        assertTrue(source.getChildren("r").contains("c"));

        // With notification off the buffer keeps its old view: after "d" is added to the source,
        // the buffer still reports a, b and c.
        buffer.setNotifying(false);
        source.addColumn(column("extra", String.class));
        source.addChild("r", "d");
        assertEquals(3, buffer.getChildren("r").size());
        // Turning notification back on catches up on both the added child (4) and the added column
        // (3). The source keeps its root and all four children, so re-syncing does not clear the
        // source.
        buffer.setNotifying(true);
        assertEquals("r", source.getRoot());
        assertEquals(4, source.getChildren("r").size());
        assertEquals(4, buffer.getChildren("r").size());
        assertEquals(3, buffer.getColumnCount());
        assertEquals(8.0, buffer.getDoubleAt("b", 1), 0);
    }

    @Test
    public void bufferCatchesUpWithChangesBelowTheRootsChildren() {
        IlvDefaultTreeSetModel source = sample();
        // A grandchild under "a" puts the later change below the root's direct children.
        source.addChild("a", "a1");
        IlvBufferTreeSetModel buffer = new IlvBufferTreeSetModel(source);
        buffer.setNotifying(false);
        source.removeChild("a", "a1");
        source.addChild("a", "a2");
        buffer.setNotifying(true);
        assertEquals(Arrays.asList("a2"), new ArrayList<Object>(buffer.getChildren("a")));
    }

    @Test
    public void bufferClearEmptiesTheSourceAndFollowsIt() {
        IlvDefaultTreeSetModel source = sample();
        IlvBufferTreeSetModel buffer = new IlvBufferTreeSetModel(source);
        source.addColumn(column("extra", String.class));
        assertEquals(2, source.getChildren("r").size());
        assertEquals(2, buffer.getChildren("r").size());
        // Clearing the buffer empties the source (null root). The buffer then still reads a new
        // tree built directly on the source under root "s".
        buffer.clear();
        assertNull(source.getRoot());
        source.setRoot("s");
        source.addChild("s", "c");
        source.setDoubleAt(6.0, "c", 1);
        assertEquals(6.0, buffer.getDoubleAt("c", 1), 0);
    }

    @Test
    public void propertyBasedSetModelReadsAndWritesBeans() {
        DataxTestSupport.Item root = new DataxTestSupport.Item("root", 0);
        DataxTestSupport.Item a = new DataxTestSupport.Item("a", 1);
        IlvPropertyBasedTreeSetModel m = new IlvPropertyBasedTreeSetModel(new DataxTestSupport.BeanConnector(),
            new IlvDataColumnInfo[] { column("name", String.class), column("value", Double.class) });
        m.setRoot(root);
        m.addChild(root, a);
        List<String> log = new ArrayList<String>();
        m.addTreeSetModelListener(recorder(TreeSetModelListener.class, log));
        assertEquals(1.0, m.getDoubleAt(a, 1), 0);
        m.setValueAt("b", a, 0);
        assertEquals("b", a.getName());
        log.clear();
        // Changing the bean directly is picked up by the model, which fires only dataChanged,
        // without the beforeDataChange that a write through the default model fires.
        a.setValue(4.0);
        assertEquals(4.0, m.getDoubleAt(a, 1), 0);
        assertEquals(Arrays.asList("dataChanged"), log);
    }
}
