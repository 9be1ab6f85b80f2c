/*
 * Keeps a local copy of another tree list model's tree structure, column list and cell values, and
 * republishes the source's changes as events of its own. A listener on the source forwards each
 * structural, column and data event to a handle method, which updates the buffered nodes and fires
 * matching events from this model. While notifying is off those events are dropped, and turning it
 * back on reconciles the buffer with the source by comparing roots, children, column infos and
 * values. Cell edits made through this model are written to the source first and then stored
 * locally, under a counter that makes the listener ignore the source's echoing data event. Tree
 * and column mutators are forwarded to the source and throw UnsupportedOperationException when the
 * source type lacks them.
 */
package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.IlvColumnUtilities;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeData;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;
import ilog.views.chart.datax.tree.list.event.TreeListModelListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * Buffered nodes and columns live in the inherited storage, and refresh and sync code reads the
 * source by the same column index, so the two column lists must stay aligned position by position.
 */
public class IlvBufferTreeListModel
    extends IlvDefaultTreeListModel
{
    /**
     * Model being mirrored; dispose sets it to null.
     */
    private IlvTreeListModel sourceModel;
    /**
     * When false, the listener drops structural, column and data events from the source; batch
     * begin and end are still forwarded.
     */
    boolean notifying;
    /**
     * Depth of write-throughs in progress; while above zero, dataChanged events from the source
     * are ignored, because the super call that follows stores the value here itself.
     */
    int suppressCount;

    /**
     * Shared zero-length array used as the old or new object list in events and root changes.
     */
    private static Object[] emptyArray = new Object[0];

    /**
     * With fireModelEvent set, the value is first written to the source with suppressCount raised,
     * so the source's resulting dataChanged is not applied a second time. The finally block lowers
     * the count even if the source throws; without it every later source data event would be
     * ignored. Without the flag only the buffer is updated.
     */
    protected boolean setValueAtInternal(Object value,
                                         Object object,
                                         int column,
                                         boolean fireModelEvent)
    {
        if (fireModelEvent) {
            suppressCount++;
            try {
                sourceModel.setValueAt(value, object, column);
            } finally {
                suppressCount--;
            }
        }
        return super.setValueAtInternal(value, object, column, fireModelEvent);
    }

    /**
     * Same write-through as setValueAtInternal, for double values.
     */
    protected boolean setDoubleAtInternal(double value,
                                          Object object,
                                          int column,
                                          boolean fireModelEvent)
    {
        if (fireModelEvent) {
            suppressCount++;
            try {
                sourceModel.setDoubleAt(value, object, column);
            } finally {
                suppressCount--;
            }
        }
        return super.setDoubleAtInternal(value,
                                         object,
                                         column,
                                         fireModelEvent);
    }

    /**
     * Reports a column as computed only when the inherited test agrees and its info is an
     * IlvComputedColumnInfo; any other info is reported as not computed here.
     */
    protected boolean isColumnComputed(int column)
    {
        if (super.isColumnComputed(column)) {
            IlvDataColumnInfo info = super.getColumn(column);
            return info instanceof IlvComputedColumnInfo;
        }
        return false;
    }

    public int getSupportedEventsMask()
    {
        return 15;
    }

    /**
     * Listener registered on the source by attachListener; kept so dispose and disconnect can
     * remove that same instance.
     */
    private TreeListModelListener sourceListener;

    /**
     * Builds the anonymous listener; as an inner class it acts on the model instance that created
     * it.
     */
    private void createSourceListener()
    {
        sourceListener = new TreeListModelListener() {
                public void eventSeriesBegin()
                {
                    // Batch markers are forwarded whatever the notifying state, so a series of
                    // source events is also bracketed as a series here.
                    startBatch();
                }

                public void eventSeriesEnd()
                {
                    endBatch();
                }

                public void dataChanged(TreeListModelEvent e)
                {
                    // Data changes are dropped while paused and while this model is writing a
                    // value through to the source.
                    if (notifying && suppressCount == 0)
                        handleDataChanged(e.getObject(),
                                          e.getObjectPath(),
                                          e.isRecursive(),
                                          e.getColumn());
                }

                // Before-events from the source are ignored; the handle methods fire this model's
                // own before-events.
                public void beforeDataChange(TreeListModelEvent e)
                {
                }

                public void objectsChanged(TreeListModelEvent e)
                {
                    // Structural changes are applied only while notifying; suppressCount plays no
                    // part here, since write-throughs only change values.
                    if (notifying)
                        handleObjectsChanged(e.getParent(),
                                             e.getParentPath(),
                                             e.getOldObjects(),
                                             e.getNewObjects(),
                                             e.getFirstIndex());
                }

                public void beforeObjectsRemoved(TreeListModelEvent e)
                {
                }

                public void duringObjectsRemoved(TreeListModelEvent e)
                {
                }

                public void columnAdded(TreeListModelEvent e)
                {
                    if (notifying)
                        handleColumnAdded(e.getColumn(), e.getColumnInfo());
                }

                public void columnRemoved(TreeListModelEvent e)
                {
                    if (notifying)
                        handleColumnRemoved(e.getColumn(), e.getColumnInfo());
                }

                public void beforeColumnRemoved(TreeListModelEvent e)
                {
                }

                public void columnPropertyChanged(TreeListModelEvent e)
                {
                    if (notifying)
                        handleColumnPropertyChanged(e.getType(),
                                                    e.getColumn(),
                                                    e.getOldValue(),
                                                    e.getNewValue());
                }
            };
    }

    /**
     * Copies one column, or every column when column is -1, from the source into the node's
     * buffered data, and fires BEFORE_DATA_CHANGE and DATA_CHANGED only if something differed. The
     * first pass calls the setters with false and uses only their result, stopping at the first
     * column reported changed. The values are then read again and set with true between the two
     * events. Double-typed columns use the double accessors and the rest use the object ones.
     * Returns the node data so refreshSubtree can walk its children.
     */
    private IlvTreeNodeData refreshNode(Object object, int column)
    {
        IlvTreeNodeData data = getNodeData(object);
        boolean hasChanged = false;
        // For column -1 on a node with three columns where only column 2 differs, the first pass
        // checks 0, 1 and 2 and stops there, and the second pass then rewrites all three.
        if (column == -1)
            for (int c = 0; c < columns.length; c++) {
                if (columns[c].info.getType() == Double.class) {
                    double value = sourceModel.getDoubleAt(object, c);
                    if (data.setDoubleAt(value, c, false)) {
                        hasChanged = true;
                        break;
                    }
                } else {
                    Object value = sourceModel.getValueAt(object, c);
                    if (data.setValueAt(value, c, false)) {
                        hasChanged = true;
                        break;
                    }
                }
            }
        else {
            if (columns[column].info.getType() == Double.class) {
                double value = sourceModel.getDoubleAt(object, column);
                if (data.setDoubleAt(value, column, false))
                    hasChanged = true;
            } else {
                Object value = sourceModel.getValueAt(object, column);
                if (data.setValueAt(value, column, false))
                    hasChanged = true;
            }
        }

        if (hasChanged) {
            fireModelEvent(new TreeListModelEvent(this,
                                                  TreeListModelEvent.Type.BEFORE_DATA_CHANGE,
                                                  object,
                                                  data.getPath(),
                                                  false,
                                                  column));
            if (column == -1)
                for (int c = 0; c < columns.length; c++) {
                    if (columns[c].info.getType() == Double.class) {
                        double value = sourceModel.getDoubleAt(object, c);
                        data.setDoubleAt(value, c, true);
                    } else {
                        Object value = sourceModel.getValueAt(object, c);
                        data.setValueAt(value, c, true);
                    }
                }
            else {
                if (columns[column].info.getType() == Double.class) {
                    double value = sourceModel.getDoubleAt(object, column);
                    data.setDoubleAt(value, column, true);
                } else {
                    Object value = sourceModel.getValueAt(object, column);
                    data.setValueAt(value, column, true);
                }
            }
            fireModelEvent(new TreeListModelEvent(this,
                                                  TreeListModelEvent.Type.DATA_CHANGED,
                                                  object,
                                                  data.getPath(),
                                                  false,
                                                  column));
        }

        return data;
    }

    /**
     * Refreshes a node and then, depth first, each of its buffered children; the children come
     * from the buffer, so only nodes already buffered are visited.
     */
    private void refreshSubtree(Object object, int column)
    {
        IlvTreeNodeData data = refreshNode(object, column);
        List children = data.getChildren();
        for (Object child : children)
            refreshSubtree(child, column);
    }

    /**
     * A recursive change is applied inside a batch so the per-node events reach listeners as one
     * series, and endBatch runs in finally so an exception cannot leave the batch open. A
     * non-recursive change refreshes only the given node.
     */
    void handleDataChanged(Object object,
                           TreePath path,
                           boolean isRecursive,
                           int column)
    {
        if (isRecursive) {
            startBatch();
            try {
                refreshSubtree(object, column);
            } finally {
                endBatch();
            }
        } else
            refreshNode(object, column);
    }

    /**
     * Inserts the given objects under parent starting at index, copies every column value from the
     * source into each one, and then recurses into each object's source children at index 0. All
     * siblings on one level are inserted and filled before any of them is descended into, so the
     * whole subtree under each new object is built from the source.
     */
    private void initNodes(Object[] objects, Object parent, int index)
    {
        insertChildrenInternal(objects, parent, index);
        for (int i = 0; i < objects.length; i++) {
            Object object = objects[i];
            IlvTreeNodeData data = getNodeData(object);
            for (int c = 0; c < columns.length; c++) {
                if (columns[c].info.getType() == Double.class) {
                    double value = sourceModel.getDoubleAt(object, c);
                    data.setDoubleAt(value, c, true);    
                } else {
                    Object value = sourceModel.getValueAt(object, c);
                    data.setValueAt(value, c, true);
                }
            }
        }
        for (int i = 0; i < objects.length; i++) {
            Object object = objects[i];
            List children = sourceModel.getChildren(object);
            if (children.size() > 0)
                // Recurse
                initNodes(children.toArray(), object, 0);      
        }
    }

    /**
     * Replaces oldObjects with newObjects at firstIndex under parent, and fires OBJECTS_CHANGED
     * when either list is non-empty; two empty lists change nothing and fire nothing. A null
     * parent means the root. Each list may then hold at most one object, and the old one must be
     * the current root by identity, or absent when the root is null; otherwise
     * IllegalArgumentException is thrown. Removed objects are first announced by
     * BEFORE_OBJECTS_REMOVED and DURING_OBJECTS_REMOVED with an empty new list.
     */
    void handleObjectsChanged(Object parent,
                              TreePath parentPath,
                              Object[] oldObjects,
                              Object[] newObjects,
                              int firstIndex)
    {
        if (parent == null) {
            if (oldObjects.length > 1 || newObjects.length > 1)
                throw new IllegalArgumentException("invalid TreeListModelEvent");
            if (getRoot() != (oldObjects.length == 1 ? oldObjects[0] : null))
                throw new IllegalArgumentException("root object is different than in " +
                                                   "TreeListModelEvent");
            if (oldObjects.length > 0) {
                fireModelEvent(new TreeListModelEvent(this,
                                                      TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                      parent,
                                                      parentPath,
                                                      oldObjects,
                                                      emptyArray,
                                                      firstIndex));
                fireModelEvent(new TreeListModelEvent(this,
                                                      TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                      parent,
                                                      parentPath,
                                                      oldObjects,
                                                      emptyArray,
                                                      firstIndex));
            }
            // The root is replaced through initRoot rather than removeChildrenInternal; the new
            // root, if any, then gets its values copied and its source subtree built by initNodes.
            super.initRoot(newObjects.length == 1 ? newObjects[0] : null);
            if (newObjects.length == 1) {
                // Initialize tree nodes data
                Object object = newObjects[0];
                IlvTreeNodeData data = getNodeData(object);
                for (int c = 0; c < columns.length; c++) {
                    if (columns[c].info.getType() == Double.class) {
                        double value = sourceModel.getDoubleAt(object, c);
                        data.setDoubleAt(value, c, true);    
                    } else {
                        Object value = sourceModel.getValueAt(object, c);
                        data.setValueAt(value, c, true);
                    }
                }
                List children = sourceModel.getChildren(object);
                if (children.size() > 0)
                    initNodes(children.toArray(), object, 0);
            }
        } else {
            if (oldObjects.length > 0) {
                fireModelEvent(new TreeListModelEvent(this,
                                                      TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED,
                                                      parent,
                                                      parentPath,
                                                      oldObjects,
                                                      emptyArray,
                                                      firstIndex));
                fireModelEvent(new TreeListModelEvent(this,
                                                      TreeListModelEvent.Type.DURING_OBJECTS_REMOVED,
                                                      parent,
                                                      parentPath,
                                                      oldObjects,
                                                      emptyArray,
                                                      firstIndex));
                // The old children are still in the buffer while both before-events are delivered,
                // and are removed only afterwards.
                removeChildrenInternal(oldObjects, parent, firstIndex);
            }
            // New objects, each with its whole source subtree, go in at the same firstIndex the
            // old ones were removed from.
            if (newObjects.length > 0) 
                initNodes(newObjects, parent, firstIndex);
        }

        if (oldObjects.length > 0 || newObjects.length > 0) {
            fireModelEvent(new TreeListModelEvent(this,
                                                  TreeListModelEvent.Type.OBJECTS_CHANGED,
                                                  parent,
                                                  parentPath,
                                                  oldObjects,
                                                  newObjects,
                                                  firstIndex));
        }
    }

    /**
     * Inserts the column info at the same index it has in the source, fills that column for every
     * buffered node from the source, using the double accessor when the column type is Double, and
     * only then fires COLUMN_ADDED, so listeners see filled cells.
     */
    void handleColumnAdded(int column, IlvDataColumnInfo columnInfo)
    {
        insertColumnInternal(column, columnInfo);
        if (columnInfo.getType() == Double.class) {
            // Initialize the corresponding double values
            Iterator<Map.Entry> it = nodeEntryIterator();
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                Object object = entry.getKey();
                IlvTreeNodeData data = (IlvTreeNodeData) entry.getValue();
                double value = sourceModel.getDoubleAt(object, column);
                data.setDoubleAt(value, column, true);
            }
        } else {
            // Initialize the corresponding object values
            Iterator<Map.Entry> it = nodeEntryIterator();
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                Object object = entry.getKey();
                IlvTreeNodeData data = (IlvTreeNodeData) entry.getValue();
                Object value = sourceModel.getValueAt(object, column);
                data.setValueAt(value, column, true);
            }
        }
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.COLUMN_ADDED,
                                              column,
                                              columnInfo));
    }

    /**
     * Fires BEFORE_COLUMN_REMOVED while the column still exists, removes it, and then fires
     * COLUMN_REMOVED with the same index and info.
     */
    void handleColumnRemoved(int column, IlvDataColumnInfo columnInfo)
    {
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.BEFORE_COLUMN_REMOVED,
                                              column,
                                              columnInfo));
        removeColumnInternal(column);
        fireModelEvent(new TreeListModelEvent(this,
                                              TreeListModelEvent.Type.COLUMN_REMOVED,
                                              column,
                                              columnInfo));
    }

    /**
     * Republishes the source's column property change with this model as the event source; nothing
     * in the buffer is changed.
     */
    void handleColumnPropertyChanged(TreeListModelEvent.Type type,
                                     int column,
                                     Object oldValue,
                                     Object newValue)
    {
        fireModelEvent(new TreeListModelEvent(this,
                                              type,
                                              column,
                                              oldValue,
                                              newValue));
    }

    // Tree structure operations

    public void setRoot(Object root)
    {
        // Tree mutators are forwarded to the source and never touch the buffer directly. The
        // buffer changes only when the source's objectsChanged event reaches the listener, so
        // while notifying is false the change appears here only after setNotifying(true). A source
        // that is not an IlvDefaultTreeListModel gets UnsupportedOperationException. The tree
        // mutators below follow the same rule.
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.setRoot(root);
        } else
            throw new UnsupportedOperationException();
    }

    public void setChildren(Object parent, List children)
    {
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.setChildren(parent, children);
        } else
            throw new UnsupportedOperationException();
    }

    public void addChild(Object child, Object parent)
    {
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.addChild(child, parent);
        } else
            throw new UnsupportedOperationException();
    }

    public void addChild(Object child, Object[] data, Object parent)
    {
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.addChild(child, data, parent);
        } else
            throw new UnsupportedOperationException();
    }

    public void insertChild(Object child, Object parent, int index)
    {
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.insertChild(child, parent, index);
        } else
            throw new UnsupportedOperationException();
    }

    public void insertChild(Object child,
                            Object[] data,
                            Object parent,
                            int index)
    {
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.insertChild(child, data, parent, index);
        } else
            throw new UnsupportedOperationException();
    }

    public void insertChildren(Object[] children, Object parent, int index)
    {
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.insertChildren(children, parent, index);
        } else
            throw new UnsupportedOperationException();
    }

    public void removeChild(Object child, Object parent)
    {
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.removeChild(child, parent);
        } else
            throw new UnsupportedOperationException();
    }

    public void removeChildren(Object[] children, Object parent, int index)
    {
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.removeChildren(children, parent, index);
        } else
            throw new UnsupportedOperationException();
    }

    public void removeAllChildren(Object parent)
    {
        if (sourceModel instanceof IlvDefaultTreeListModel) {
            IlvDefaultTreeListModel sourceTreeModel = (IlvDefaultTreeListModel) sourceModel;
            sourceTreeModel.removeAllChildren(parent);
        } else
            throw new UnsupportedOperationException();
    }

    // Column operations

    public void setColumnCount(int count)
    {
        // Column mutators are forwarded the same way but need an IlvBasicTreeListModel source; the
        // buffer follows through the source's column events.
        if (sourceModel instanceof IlvBasicTreeListModel) {
            IlvBasicTreeListModel sourceTreeListModel = (IlvBasicTreeListModel) sourceModel;
            sourceTreeListModel.setColumnCount(count);
        } else
            throw new UnsupportedOperationException();
    }

    public void insertColumn(int index, IlvDataColumnInfo columnInfo)
    {
        if (sourceModel instanceof IlvBasicTreeListModel) {
            IlvBasicTreeListModel sourceTreeListModel = (IlvBasicTreeListModel) sourceModel;
            sourceTreeListModel.insertColumn(index, columnInfo);
        } else
            throw new UnsupportedOperationException();
    }

    public void insertColumn(int index,
                             IlvDataColumnInfo columnInfo,
                             Map values)
    {
        if (sourceModel instanceof IlvBasicTreeListModel) {
            IlvBasicTreeListModel sourceTreeListModel = (IlvBasicTreeListModel) sourceModel;
            sourceTreeListModel.insertColumn(index, columnInfo, values);
        } else
            throw new UnsupportedOperationException();
    }

    public void removeColumn(int index)
    {
        if (sourceModel instanceof IlvBasicTreeListModel) {
            IlvBasicTreeListModel sourceTreeListModel = (IlvBasicTreeListModel) sourceModel;
            sourceTreeListModel.removeColumn(index);
        } else
            throw new UnsupportedOperationException();
    }

    //
    // private synchronization methods
    //

    private boolean columnsMatch()
    {
        // Columns match only when the counts are equal and each position holds the very same info
        // object. Equal but distinct infos count as a mismatch, which makes syncWithSource rebuild
        // everything.
        int count = super.getColumnCount();
        if (count != sourceModel.getColumnCount())
            return false;

        for (int c = 0; c < count; c++) {
            IlvDataColumnInfo bufferColumnInfo = super.getColumn(c);
            IlvDataColumnInfo sourceColumnInfo = sourceModel.getColumn(c);
            if (bufferColumnInfo != sourceColumnInfo)
                return false;
        }

        return true;
    }

    /**
     * Compares every buffered cell of the node with the source. Doubles are compared with ==, so a
     * NaN on both sides counts as different, and objects are compared by reference, so equal but
     * distinct values also count as different. In such cases the caller only performs an extra
     * refresh.
     */
    private boolean valuesMatch(Object object)
    {
        for (int c = 0; c < columns.length; c++) {
            if (columns[c].info.getType() == Double.class) {
                double bufferValue = getDoubleAt(object, c);
                double sourceValue = sourceModel.getDoubleAt(object, c);
                if (bufferValue != sourceValue)
                    return false;
            } else {
                Object bufferValue = getValueAt(object, c);
                Object sourceValue = sourceModel.getValueAt(object, c);
                if (bufferValue != sourceValue)
                    return false;
            }
        }

        return true;
    }

    /**
     * Reconciles a node's buffered children with the source's children by identity. The common
     * leading run is kept and synced recursively, and the remaining tails go to
     * handleObjectsChanged as one replacement at the index where the lists first differ. For old
     * [a, b, c] and new [a, d], a is recursed into and then [b, c] is replaced by [d] at index 1.
     * For old [a, b] and new [b], both are replaced at index 0, so b is rebuilt. Identical lists
     * end with two empty tails, which fire nothing.
     */
    private void syncChildren(Object object)
    {
        Object[] oldChildren = getChildren(object).toArray();
        Object[] newChildren = sourceModel.getChildren(object).toArray();

        int i = 0;
        for (; i < oldChildren.length && i < newChildren.length; i++) {
            if (oldChildren[i] != newChildren[i])
                break;
            syncChildren(oldChildren[i]); // recurse for head
        }

        // Copies the tails into new arrays; with i equal to 0 the full arrays are passed on
        // unchanged.
        if (i > 0) {
            // trim head
            Object[] temp = new Object[oldChildren.length - i];
            System.arraycopy(oldChildren, i, temp, 0, oldChildren.length - i);
            oldChildren = temp;
            temp = new Object[newChildren.length - i];
            System.arraycopy(newChildren, i, temp, 0, newChildren.length - i);
            newChildren = temp;
        }

        handleObjectsChanged(object,
                             getPath(object),
                             oldChildren,
                             newChildren,
                             i);
    }

    /**
     * Brings the buffer in line with the source, at construction and when notifying is turned back
     * on. With identical column infos it reconciles the root: the same root object has its
     * children compared, and a different one becomes a root replacement. Otherwise it drops every
     * column, adopts the source's column array, and rebuilds the tree from the source root inside
     * one batch.
     */
    private void syncWithSource()
    {
        if (columnsMatch()) {
            Object currentRoot = getRoot();
            Object newRoot = sourceModel.getRoot();
            if (currentRoot == newRoot) {
                if (currentRoot != null)
                    syncChildren(currentRoot);
            } else {
                handleObjectsChanged(null,
                                     null,
                                     currentRoot != null ? new Object[] { currentRoot }
                                                         : emptyArray,
                                     newRoot != null ? new Object[] { newRoot }
                                                     : emptyArray,
                                     0);
            }
            // The value scan still runs after the structural pass, because nodes kept by identity
            // may hold stale values; the first differing cell triggers a refresh of the whole tree
            // for all columns.
            boolean shouldRefresh = false;
            Iterator<Map.Entry> it = nodeEntryIterator();
            while (it.hasNext()) {
                Map.Entry entry = it.next();
                Object object = entry.getKey();
                if (!valuesMatch(object)) {
                    shouldRefresh = true;
                    break;
                }
            }
            if (shouldRefresh)
                handleDataChanged(getRoot(), new TreePath(getRoot()), true,
                                  -1);
        } else {
            // Setting the column count to 0 discards the buffered columns before the source's
            // column array is installed.
            super.setColumnCount(0);
            setColumnsInternal(IlvColumnUtilities.getColumnsArray(sourceModel));
            startBatch();
            try {
                // Clearing the root first leaves the buffer with no root, which
                // handleObjectsChanged requires when given an empty old list; if a root were left
                // in place, its root check would throw.
                super.setRoot(null);
                if (sourceModel.getRoot() != null)
                    handleObjectsChanged(null,
                                         null,
                                         emptyArray,
                                         new Object[] { sourceModel.getRoot() },
                                         0);
            } finally {
                endBatch();
            }
        }
    }

    /**
     * Resets suppressCount and registers a newly built listener, so a clone starts with a zero
     * count and a listener of its own.
     */
    private void attachListener()
    {
        suppressCount = 0;
        createSourceListener();
        sourceModel.addTreeListModelListener(sourceListener);
    }

    /**
     * The listener is attached before syncWithSource builds the initial buffer, and notifying
     * starts out true.
     */
    public IlvBufferTreeListModel(IlvTreeListModel sourceModel)
    {
        this.sourceModel = sourceModel;
        this.notifying = true;
        attachListener();
        syncWithSource();
    }

    public boolean isNotifying()
    {
        return notifying;
    }

    /**
     * Turning notifying on syncs with the source before the flag is set, which recovers changes
     * dropped while paused. The sync calls the handle methods directly, so it does not depend on
     * the flag. Turning it off only sets the flag, and passing the current value does nothing.
     */
    public void setNotifying(boolean notifying)
    {
        if (this.notifying != notifying) {
            if (notifying)
                syncWithSource();
            this.notifying = notifying;
        }
    }

    /**
     * Detaches from the source and clears the reference; the null check makes a second call skip
     * that step.
     */
    public void dispose()
    {
        if (sourceModel != null) {
            sourceModel.removeTreeListModelListener(sourceListener);
            sourceModel = null;
        }
        super.dispose();
    }

    /**
     * Detaches the listener but keeps sourceModel, unlike dispose, so the buffer stops following
     * the source.
     */
    public void disconnect()
    {
        sourceModel.removeTreeListModelListener(sourceListener);
        super.disconnect();
    }

    /**
     * The clone keeps the same source and notifying state, and attachListener registers a new
     * listener bound to the clone, since a listener made by createSourceListener acts on the model
     * that built it.
     */
    public Object clone()
    {
        IlvBufferTreeListModel clone = (IlvBufferTreeListModel) super.clone();
        clone.sourceModel = this.sourceModel;
        clone.notifying = this.notifying;
        clone.attachListener();
        return clone;
    }
}
