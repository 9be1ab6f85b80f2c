/*
 * Connects an IlvDataSourceConnection to a source holding two three-point data sets and checks the
 * history it keeps. Changes to the source and to its followed sets become descriptors that name
 * the sets by their identifiers and carry increasing sequence numbers, starting at 0 with the
 * initial addition of the sets. getChanges(n) returns the entries numbered n and later, so
 * changes() reads the whole retained history. The purge tests set a count, age or interval
 * threshold before they make changes.
 */
package ilog.views.chart.rwc.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.event.DataSetContentsEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * A connection records the changes of a data source and of its data sets
 * in a history, and names the data sets with identifiers.
 */
public class IlvDataSourceConnectionTest {
    private IlvDefaultDataSet a;
    private IlvDefaultDataSet b;
    private IlvDefaultDataSource source;
    private IlvDataSourceConnection connection;

    @Before
    public void connect() {
        a = new IlvDefaultDataSet("a", new double[] { 1, 2, 3 });
        b = new IlvDefaultDataSet("b", new double[] { 4, 5, 6 });
        source = new IlvDefaultDataSource(new IlvDataSet[] { a, b });
        connection = new IlvDataSourceConnection(source);
        // An interval of 0 lets a purge run on any change, so the count and age tests see their
        // thresholds applied right away.
        connection.setPurgeInterval(0);
    }

    private List<IlvChangeDescriptor> changes() {
        return connection.getHistory().getChanges(0);
    }

    @Test
    public void changesAreRecordedWithTheIdsOfTheDataSets() {
        Object idA = connection.getIdentifier(a);
        Object idB = connection.getIdentifier(b);
        assertSame(a, connection.getDataSet(idA));
        a.setData(1, 1, 7);
        a.putProperty("unit", "kg", true);
        List<IlvChangeDescriptor> changes = changes();
        // The three entries are the initial addition of both sets, the contents change of a at
        // index 1, and the property change.
        assertEquals(3, changes.size());
        IlvDataSourceChangeDescriptor added = (IlvDataSourceChangeDescriptor) changes.get(0);
        assertEquals(0, added.getType());
        assertArrayEquals(new Object[] { idA, idB }, added.getDataSetIds());
        IlvDataSetContentsChangeDescriptor contents = (IlvDataSetContentsChangeDescriptor) changes.get(1);
        assertEquals(idA, contents.getDataSetId());
        assertEquals(1, contents.getFirstIdx());
        assertEquals(1, contents.getLastIdx());
        IlvDataSetPropertyChangeDescriptor property = (IlvDataSetPropertyChangeDescriptor) changes.get(2);
        assertEquals(idA, property.getDataSetId());
        assertEquals("unit", property.getKey());
        assertEquals("kg", property.getValue());
        assertEquals(changes.get(0).getSequenceNumber() + 2, property.getSequenceNumber());
        // The property change is numbered 2, so getChanges(1) returns the entries numbered 1 and
        // 2.
        assertEquals(2, connection.getHistory().getChanges(property.getSequenceNumber() - 1).size());
    }

    @Test
    public void aReplacedDataSetIsNoLongerFollowed() {
        IlvDefaultDataSet c = new IlvDefaultDataSet("c", new double[] { 0 });
        // Replacing b with c records a removal of b and then an addition of c. After that, b's
        // change is no longer recorded and c's change is, which gives 4 entries.
        source.setDataSet(1, c);
        b.setData(0, 0, 9);
        c.setData(0, 0, 9);
        List<IlvChangeDescriptor> changes = changes();
        assertEquals(4, changes.size());
        IlvDataSourceChangeDescriptor removed = (IlvDataSourceChangeDescriptor) changes.get(1);
        assertEquals(1, removed.getType());
        assertArrayEquals(new Object[] { connection.getIdentifier(b) }, removed.getDataSetIds());
        IlvDataSourceChangeDescriptor added = (IlvDataSourceChangeDescriptor) changes.get(2);
        assertArrayEquals(new Object[] { connection.getIdentifier(c) }, added.getDataSetIds());
        assertEquals(connection.getIdentifier(c),
                     ((IlvDataSetContentsChangeDescriptor) changes.get(3)).getDataSetId());
    }

    @Test
    public void aNewDataSourceRestartsTheHistory() {
        IlvDefaultDataSet c = new IlvDefaultDataSet("c", new double[] { 0 });
        a.setData(0, 0, 9);
        // The new source restarts the history: the earlier entries are gone, and a's change made
        // afterwards is not recorded because a is no longer followed.
        connection.setDataSource(new IlvDefaultDataSource(new IlvDataSet[] { c }));
        a.setData(0, 0, 8);
        List<IlvChangeDescriptor> changes = changes();
        assertEquals(2, changes.size());
        assertEquals(1, ((IlvDataSourceChangeDescriptor) changes.get(0)).getType());
        assertEquals(0, ((IlvDataSourceChangeDescriptor) changes.get(1)).getType());
    }

    @Test
    public void batchMarkersAndBeforeChangeEventsAreNotRecorded() {
        // None of these three event types, named by the test as batch markers and before-change
        // events, adds an entry, so only the initial addition remains.
        connection.dataSetContentsChanged(new DataSetContentsEvent(a, -2, 0, 0));
        connection.dataSetContentsChanged(new DataSetContentsEvent(a, 1, 0, 0));
        connection.dataSetContentsChanged(new DataSetContentsEvent(a, -1, 0, 0));
        assertEquals(1, changes().size());
    }

    @Test
    public void anUnknownIdHasNoDataSet() {
        assertNull(connection.getDataSet("no such id"));
    }

    @Test
    public void aPurgeKeepsTheNewestChangesUpToTheCount() {
        connection.setEventCountThreshold(2);
        for (int i = 0; i < 5; i++) {
            // The five changes are numbered 1 to 5. With a count threshold of 2, only 4 and 5
            // remain.
            a.setData(0, 0, i);
        }
        List<IlvChangeDescriptor> changes = changes();
        assertEquals(2, changes.size());
        assertEquals(5, changes.get(1).getSequenceNumber());
    }

    @Test
    public void aPurgeDropsChangesOlderThanTheAge() throws InterruptedException {
        connection.setEventAgeThreshold(50);
        a.setData(0, 0, 1);
        // Sleeping 150 ms makes the addition and the first change older than the 50 ms threshold
        // when the second change arrives, so only entry 2 is kept.
        Thread.sleep(150);
        a.setData(0, 0, 2);
        List<IlvChangeDescriptor> changes = changes();
        assertEquals(1, changes.size());
        assertEquals(2, changes.get(0).getSequenceNumber());
    }

    @Test
    public void noPurgeRunsWithinTheInterval() {
        // An interval of one hour in milliseconds holds back purging, so three entries remain
        // despite the count threshold of 1.
        connection.setPurgeInterval(3600000);
        connection.setEventCountThreshold(1);
        a.setData(0, 0, 1);
        a.setData(0, 0, 2);
        a.setData(0, 0, 3);
        assertEquals(3, changes().size());
    }
}
