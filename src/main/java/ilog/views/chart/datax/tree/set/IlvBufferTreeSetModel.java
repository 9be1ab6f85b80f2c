package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.IlvColumnUtilities;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeData;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;
import ilog.views.chart.datax.tree.set.event.TreeSetModelListener;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

/**
 * {@link ilog.views.chart.datax.tree.set.IlvTreeSetModel} that doesn't point
 * to source data but duplicates it.
 * <p>
 * Changes made to objects of this model (using {@link IlvTreeSetModel#setValueAt(Object, Object, int)} or
 * {@link IlvTreeSetModel#setDoubleAt(double, Object, int)}) are also applied to the source model, and changes
 * made in the source model are reflected to objects of this synchronized model.
 * So listeners of this model will be notified with corresponding TreeSetModel events when underlying data is modified.
 */
public class IlvBufferTreeSetModel extends IlvDefaultTreeSetModel {

    /** Source model */
    private IlvTreeSetModel sourceModel;

    /**
     * The buffer model is currently notifying listeners.
     */
    boolean notifying;

    /**
     * internal flag used to avoid refresh data when synchronizing events changes
     */
    int suppressDepth;

    /**
     * The one listener instance registered on the source in initialize(); dispose() and
     * disconnect() remove this same instance, so it must not be replaced while it is registered.
     */
    private TreeSetModelListener modelListener;

    /**
     * Called internally each time value is modified. If fireModelEvents is true, the value in the source model is also modified.
     */
    @Override
    protected boolean setValueAtInternal(Object value, Object object,
                                         int column, boolean fireModelEvents) {
        // The source is written first, with suppressDepth raised so the source's DATA_CHANGED echo
        // is ignored by the listener. This model's own copy and events then come from the
        // superclass call. A counter rather than a flag keeps nested writes correct, and the
        // finally block restores it if the source throws. In that case the local copy is not
        // updated.
        if (fireModelEvents) {
            suppressDepth++;
            try {
                sourceModel.setValueAt(value, object, column);
            } finally {
                suppressDepth--;
            }
        }
        return super.setValueAtInternal(value, object, column,
                                       fireModelEvents);
    }

    /**
     * Called internally each time it is required to modify value as a double. If fireModelEvents is true, the value in the source model is also modified.
     */
    @Override
    protected boolean setDoubleAtInternal(double value, Object object,
                                          int column, boolean fireModelEvents) {
        // Same scheme as setValueAtInternal: write the source with its echo suppressed, then
        // update the local copy and fire this model's events.
        if (fireModelEvents) {
            suppressDepth++;
            try {
                sourceModel.setDoubleAt(value, object, column);
            } finally {
                suppressDepth--;
            }
        }
        return super.setDoubleAtInternal(value, object, column,
                                        fireModelEvents);
    }

    /**
     * Returns true only for columns skipped by the superclass that are computed columns.
     */
    @Override
    boolean skipsValueFill(int column) {
        // In this model skip only Computed columns.
        return super.skipsValueFill(column) &&
            super.getColumn(column) instanceof IlvComputedColumnInfo;
    }

    @Override
    public int getSupportedEventsMask() {
        return 11;
    }

    // ----------------------------------------------------------------------
    // buffering engine
    // ----------------------------------------------------------------------

    private void createListener() {
        // Series markers are always forwarded as batches. Data and structure events are replayed
        // only while notifying. While not notifying the buffer keeps its last copy until
        // setNotifying(true) resynchronizes it.
        modelListener = new TreeSetModelListener() {

            public void eventSeriesBegin() {
                startBatch();
            }

            public void eventSeriesEnd() {
                endBatch();
            }

            // Ignored: refreshNodeData fires its own BEFORE_DATA_CHANGE, and only when a value
            // really differs.
            public void beforeDataChange(TreeSetModelEvent evt) { }

            public void dataChanged(TreeSetModelEvent evt) {
                // Changes caused by this model's own writes into the source arrive here while
                // suppressDepth > 0 and are skipped; the local copy is set by the superclass
                // instead.
                if (notifying && suppressDepth == 0) {
                    onDataChanged(evt.getObject(),
                                  evt.getObjectPath(),
                                  evt.isRecursive(),
                                  evt.getColumn());
                }
            }

            public void objectsAdded(TreeSetModelEvent evt) {
                if (notifying)
                    onObjectsAdded(evt.getParent(),
                               evt.getParentPath(),
                               evt.getObjects());
            }

            // Ignored: onObjectsRemoved replays BEFORE and DURING itself, just before the storage
            // is removed.
            public void beforeObjectsRemoved(TreeSetModelEvent evt) {
            }

            public void duringObjectsRemoved(TreeSetModelEvent evt) {
            }

            public void objectsRemoved(TreeSetModelEvent evt) {
                if (notifying)
                 onObjectsRemoved(evt.getParent(),
                                 evt.getParentPath(),
                                 evt.getObjects());
            }

            public void columnAdded(TreeSetModelEvent evt) {
                if (notifying)
                    onColumnAdded(evt.getColumn(), evt.getColumnInfo());
            }

            public void beforeColumnRemoved(TreeSetModelEvent evt) {
            }

            public void columnRemoved(TreeSetModelEvent evt) {
                if (notifying)
                    onColumnRemoved(evt.getColumn(), evt.getColumnInfo());
            }

            public void columnPropertyChanged(TreeSetModelEvent evt) {
                if (notifying)
                    onColumnPropertyChanged(evt.getType(), evt.getColumn(),
                                            evt.getOldValue(),
                                            evt.getNewValue());
            }
        };
    }
    
    /**
     * colIndex -1 means all columns, and -1 is also passed on in the fired events. The first pass
     * writes without events and treats a true return as a changed value. It stops at the first
     * change: with 3 columns and column 1 differing, columns 0 and 1 are written silently and
     * column 2 is not touched. The second pass then rewrites every requested column with events,
     * bracketed by BEFORE_DATA_CHANGE and DATA_CHANGED. If nothing differs, no event is fired.
     */
    private IlvTreeNodeData refreshNodeData(Object object, int colIndex) {
        IlvTreeNodeData data = getNodeData(object);
        boolean refreshRequired = false;
        if (colIndex == -1) {
            for (int i = 0; i < columns.length; i++) {
                // Double columns go through the double accessors and all others through the object
                // accessors. The same split is used wherever values are copied from the source.
                refreshRequired = this.columns[i].info.getType() == Double.class ?
                      data.setDoubleAt(sourceModel.getDoubleAt(object, i),
                                       i, false /* suppress event */) :
                      data.setValueAt(sourceModel.getValueAt(object, i),
                                       i, false /* suppress event */);
                if (refreshRequired) { //one value has changed
                    break; //refresh all columns
                }
            }
        } else {
            refreshRequired = this.columns[colIndex].info.getType() == Double.class ?
                        data.setDoubleAt(sourceModel.getDoubleAt(object, colIndex),
                                         colIndex, false /* suppress event */) :
                        data.setValueAt(sourceModel.getValueAt(object, colIndex),
                                         colIndex, false /* suppress event */);
        }
        if (refreshRequired) {
            fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.BEFORE_DATA_CHANGE,
                        object, data.getPath(), false /*recursive method*/, colIndex));
            //we need to refetch atomically all values
            if (colIndex == -1) { //all columns
                for (int i = 0; i < columns.length; i++) {
                    if (this.columns[i].info.getType() == Double.class) {
                        data.setDoubleAt(sourceModel.getDoubleAt(object, i),
                                         i, true /* change value && fire evt */);
                    } else {
                        data.setValueAt(sourceModel.getValueAt(object, i),
                                         i, true /* change value && fire evt */);
                    }
                }
            } else {
                if (this.columns[colIndex].info.getType() == Double.class) {
                    data.setDoubleAt(sourceModel.getDoubleAt(object, colIndex),
                                     colIndex, true /* change value && fire evt */);
                } else {
                    data.setValueAt(sourceModel.getValueAt(object, colIndex),
                                     colIndex, true /* change value && fire evt */);
                 }
            }
            fireModelEvent(new TreeSetModelEvent(this, TreeSetModelEvent.Type.DATA_CHANGED,
                       object, data.getPath(), false /*recursive method*/, colIndex));
        }
        return data;
    }

    /**
     * Pre-order walk over this model's own children, not the source's. Recursion depth equals the
     * tree depth.
     */
    private void refreshSubtree(Object object, int colIndex) {
            IlvTreeNodeData data = refreshNodeData(object, colIndex);
            for (Object child : data.getChildren()) {
                refreshSubtree(child, colIndex);
            }
    }

    /**
     * A recursive refresh runs inside one batch so listeners see a single series. The finally
     * block closes the batch even if a refresh throws.
     */
    void onDataChanged(Object start, TreePath startPath, boolean recursive, int col) {
        if (recursive) {
            startBatch();
            try {
                refreshSubtree(start, col);
            } finally {
                endBatch();
            }
        } else {
            refreshNodeData(start, col);
        }
    }

    /**
     * Storage is added first so getNodeData finds the new nodes. All siblings are stored and
     * filled before any grandchild, and each node's children are read from the source. Values are
     * written with events enabled.
     */
    private void insertChildrenData(Object[] children, Object parent) {
        super.addChildrenStorage(children, parent);
        for (int i = 0; i < children.length; i++) {
            Object obj = children[i];
            IlvTreeNodeData data = getNodeData(obj);
            // update children child values
            for (int j = 0; j < columns.length; j++) {
                if (this.columns[j].info.getType() == Double.class) {
                    data.setDoubleAt(sourceModel.getDoubleAt(obj, j),
                                     j, true);
                } else {
                    data.setValueAt(sourceModel.getValueAt(obj, j),
                                    j, true);
                }
            }
        }
        for (int i = 0; i < children.length; i++) {
            Object obj = children[i];
            Collection c = sourceModel.getChildren(obj);
            if (c.size() > 0) {
                insertChildrenData(c.toArray(), obj);
            }
        }
    }

    /**
     * Replicates an event that has been thrown by the source model
     */
    void onObjectsAdded(Object parent, TreePath parentPath, Object[] children) {
        // A null parent denotes the root. At most one child is allowed, and the buffer must have
        // no root yet, otherwise IllegalArgumentException. With a null parent and no children the
        // root is set to null and nothing is fired.
        if (parent == null) {
            if (children.length > 1) {
                throw new IllegalArgumentException("invalid TreeSetModelEvent");
            }
            if (getRoot() != null) {
                throw new IllegalArgumentException("root object is different than in TreeSetModelEvent");
            }
            super.setRootStorage(children.length == 1 ? children[0] : null);
            if (children.length == 1) {
                // update root child values
                Object root = children[0];
                IlvTreeNodeData data = getNodeData(root);
                for (int i = 0; i < columns.length; i++) {
                    if (this.columns[i].info.getType() == Double.class) {
                        data.setDoubleAt(sourceModel.getDoubleAt(root, i), i, true);
                    } else {
                        data.setValueAt(sourceModel.getValueAt(root, i), i, true);
                    }
                }
                Collection c = sourceModel.getChildren(root);
                if (c.size() > 0) {
                    insertChildrenData(c.toArray(), root);
                }
            }
         } else if (children.length > 0) {
            insertChildrenData(children, parent);
         }
         // Replayed only after the whole subtree has been copied, so listeners can read the data
         // of every new node. The event lists only the top-level children.
         if (children.length > 0) {
             // replay event
             fireModelEvent(new TreeSetModelEvent(this,
                     TreeSetModelEvent.Type.OBJECTS_ADDED, parent, parentPath, children));
         }
    }

    /**
     * For a null parent the single child must be the current root (identity), or both are absent.
     * BEFORE and DURING are fired while the nodes are still stored, so listeners can still read
     * them. Storage is removed afterwards, and OBJECTS_REMOVED is fired last. An empty child array
     * changes nothing and fires nothing.
     */
    void onObjectsRemoved(Object parent, TreePath parentPath, Object[] children) {
        if (parent == null) {
            if (children.length > 1) {
                throw new IllegalArgumentException("invalid TreeSetModelEvent");
            }
            if (getRoot() !=(children.length == 1 ? children[0] : null)) {
                throw new IllegalArgumentException("root object is different than in TreeSetModelEvent");
            }
            if (children.length > 0) {
                // replay event
                fireModelEvent(new TreeSetModelEvent(this,
                                      TreeSetModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent, parentPath, children));
                fireModelEvent(new TreeSetModelEvent(this,
                                      TreeSetModelEvent.Type.DURING_OBJECTS_REMOVED, parent, parentPath, children));
            }
            super.setRootStorage(null);
        } else if (children.length > 0) {
                // replay event
                fireModelEvent(new TreeSetModelEvent(this,
                                                     TreeSetModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent, parentPath, children));
                fireModelEvent(new TreeSetModelEvent(this,
                                      TreeSetModelEvent.Type.DURING_OBJECTS_REMOVED, parent, parentPath, children));
            super.removeChildrenStorage(children, parent);
        }
        if (children.length > 0) {
            // replay event
            fireModelEvent(new TreeSetModelEvent(this,
                     TreeSetModelEvent.Type.OBJECTS_REMOVED, parent, parentPath, children));
        }
    }

    /**
     * The storage for the column is inserted before values are filled in. Every stored node then
     * takes its value from the source at the same index, and COLUMN_ADDED is fired only once all
     * values are present.
     */
    void onColumnAdded(int index, IlvDataColumnInfo columnInfo) {
        // update column storage
        insertColumnStorage(index, columnInfo);
        if (columnInfo.getType() == Double.class) {
            // refresh column values
            for (Iterator i = nodeEntries(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                Object obj = entry.getKey();
                IlvTreeNodeData data = (IlvTreeNodeData) entry.getValue();
                data.setDoubleAt(sourceModel.getDoubleAt(obj, index), index, true);
            }
        } else {
            // update column values
            for (Iterator i = nodeEntries(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                Object obj = entry.getKey();
                IlvTreeNodeData data = (IlvTreeNodeData) entry.getValue();
                data.setValueAt(sourceModel.getValueAt(obj, index), index, true);
            }
        }
        // replay event
        fireModelEvent(new TreeSetModelEvent(this,
                TreeSetModelEvent.Type.COLUMN_ADDED, index, columnInfo));
    }

    /**
     * BEFORE_COLUMN_REMOVED is fired while the column is still stored.
     */
    void onColumnRemoved(int index, IlvDataColumnInfo columnInfo) {
        // replay event
        fireModelEvent(new TreeSetModelEvent(this,
                TreeSetModelEvent.Type.BEFORE_COLUMN_REMOVED, index, columnInfo));
        // update column storage
        removeColumnStorage(index);
        // replay event
        fireModelEvent(new TreeSetModelEvent(this,
                TreeSetModelEvent.Type.COLUMN_REMOVED, index, columnInfo));
    }

    /**
     * Replayed with this model as the event source; no local state depends on column properties
     * here.
     */
    void onColumnPropertyChanged(TreeSetModelEvent.Type type, int index, Object oldValue, Object newValue) {
        // replay event
        fireModelEvent(new TreeSetModelEvent(this, type,
                                 index,
                                 oldValue,
                                 newValue));
    }

    // ----------------------------------------------------------------------
    // public API overriden
    // ----------------------------------------------------------------------

    @Override
    public void setRoot(Object node) {
        // Structural edits are forwarded to the source. The buffer changes only when the source's
        // event comes back through the listener, so while not notifying the edit does not show
        // here until resynchronization. Sources that are not IlvDefaultTreeSetModel throw
        // UnsupportedOperationException.
        if (sourceModel instanceof IlvDefaultTreeSetModel) {
            ((IlvDefaultTreeSetModel) sourceModel).setRoot(node);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void setChildren(Object object, Collection children) {
        if (sourceModel instanceof IlvDefaultTreeSetModel) {
            ((IlvDefaultTreeSetModel) sourceModel).setChildren(object, children);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void addChild(Object parent, Object child) {
        if (sourceModel instanceof IlvDefaultTreeSetModel) {
            ((IlvDefaultTreeSetModel) sourceModel).addChild(parent, child);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void addChildren(Object[] children, Object parent) {
        if (sourceModel instanceof IlvDefaultTreeSetModel) {
            ((IlvDefaultTreeSetModel) sourceModel).addChildren(children, parent);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void removeChild(Object parent, Object child) {
        if (sourceModel instanceof IlvDefaultTreeSetModel) {
            ((IlvDefaultTreeSetModel) sourceModel).removeChild(parent, child);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void removeChildren(Object[] children, Object parent) {
        if (sourceModel instanceof IlvDefaultTreeSetModel) {
            ((IlvDefaultTreeSetModel) sourceModel).removeChildren(children, parent);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void removeAllChildren(Object parent) {
        if (sourceModel instanceof IlvDefaultTreeSetModel) {
            ((IlvDefaultTreeSetModel) sourceModel).removeAllChildren(parent);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void setColumnCount(int count) {
        // Column edits need an IlvBasicTreeSetModel source and reach this model only through the
        // replayed column events.
        if (sourceModel instanceof IlvBasicTreeSetModel) {
            ((IlvBasicTreeSetModel) sourceModel).setColumnCount(count);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void insertColumn(int index, IlvDataColumnInfo columnInfo) {
        if (sourceModel instanceof IlvBasicTreeSetModel) {
            ((IlvBasicTreeSetModel) sourceModel).insertColumn(index, columnInfo);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void insertColumn(int index, IlvDataColumnInfo columnInfo,
                             Map values) {
        if (sourceModel instanceof IlvBasicTreeSetModel) {
            ((IlvBasicTreeSetModel) sourceModel).insertColumn(index,
                                                              columnInfo,
                                                              values);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void removeColumn(int index) {
        if (sourceModel instanceof IlvBasicTreeSetModel) {
            ((IlvBasicTreeSetModel) sourceModel).removeColumn(index);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    // ----------------------------------------------------------------------
    // synchronize() based engine
    // ----------------------------------------------------------------------

    private boolean columnsMatch() {
        // Column infos are compared by identity. Equal but distinct info objects count as a
        // mismatch and cause a full rebuild in synchronize().
        int count = super.getColumnCount();
        if (count != sourceModel.getColumnCount())
            return false;
        for (int i = 0; i < count; i++) {
            if (super.getColumn(i) != sourceModel.getColumn(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any column reported as different here makes synchronize() refresh the whole tree. Double
     * columns compare the primitive values and other columns compare with !=.
     */
    private boolean valuesMatch(Object obj) {
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i].info.getType() == Double.class) {
                if (getDoubleAt(obj, i) != sourceModel.getDoubleAt(obj, i)) {
                    return false;
                }
            } else {
                if (getValueAt(obj, i) != sourceModel.getValueAt(obj, i)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Children are diffed as HashSets, so equals/hashCode of the node objects decide matching, and
     * duplicates collapse. Example: this model has {a, b, c} and the source has {b, c, d}. b and c
     * are recursed into, a is removed, then d is added. Removals always come before additions.
     * Order within each set follows HashSet iteration, not source order.
     */
    private void syncChildren(Object parent) {
        Collection mychildren = getChildren(parent);
        Collection newchildren = sourceModel.getChildren(parent);
        Set newref = new HashSet(newchildren);
        Set oldref = new HashSet(mychildren);
        // remove common and extract deleted children
        for (Iterator i = oldref.iterator(); i.hasNext();) {
            Object ref = i.next();
            if (newref.remove(ref)) {
                i.remove();
                syncChildren(ref);
            }
        }
        if (!oldref.isEmpty()) {
            onObjectsRemoved(parent,
                    getPath(parent),
                    oldref.toArray());
        }
        if (!newref.isEmpty()) {
            onObjectsAdded(parent,
                    getPath(parent),
                    newref.toArray());
        }
    }

    /**
     * Initialize model based on source model data
     * Try to reuse former model status to optimize treeSetModel events
     */
    private void synchronize() {
        // With matching columns, the structure is diffed so existing nodes are kept and only real
        // differences produce events. Roots are compared by identity; a different root is fully
        // removed before the new one is added.
        if (columnsMatch()) {
            Object root1 = getRoot();
            Object root2 = sourceModel.getRoot();
            // root match
            if (root1 == root2) {
                if (root1 != null) {
                    syncChildren(root1);
                }
            } else {
                if (root1 != null) { //destroy old root and children
                    onObjectsRemoved(null, null, new Object[] { root1 });
                }
                if (root2 != null) { //create source model content in this model
                    onObjectsAdded(null, null, new Object[] { root2 });
                }
            }
            // synchronize data values
            boolean refresh = false;
            // One mismatching node is enough to trigger a single recursive refresh of all columns
            // from the root.
            for (Iterator i = nodeEntries(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                Object obj = entry.getKey();
                if (!valuesMatch(obj)) {
                    refresh = true;
                    break;
                }
            }
            // refresh is true only when at least one node was stored, so getRoot() is not null
            // here.
            if (refresh) {
                onDataChanged(getRoot(), new TreePath(getRoot()),
                              true /* recursive */, -1 /* all data in column */);
            }
        } else {
            // column layout doesn't match much simpler to rebuild model
            // Create new data column storage
            super.setColumnCount(0);
            // Columns differ, so everything is rebuilt inside one batch. super.setColumnCount and
            // super.setRoot are used on purpose: this class's overrides would forward the change
            // to the source instead. Clearing the root first satisfies onObjectsAdded's
            // requirement that no root exist.
            initColumns(IlvColumnUtilities.getColumnsArray(sourceModel));
            /// Copy data!
            startBatch();
            try {
                super.setRoot(null);
                if (sourceModel.getRoot() != null) {
                    // replay event
                    onObjectsAdded(null, null, new Object[] { sourceModel.getRoot() });
                }
            } finally {
                endBatch();
            }
        }
    }

    /**
     * Called by the constructor and by {@link #clone()}.
     */
    private void initialize() {
        // Resetting the counter and creating a new listener give a clone its own registration
        // instead of the listener field copied from the original.
        suppressDepth = 0;
        createListener();
        sourceModel.addTreeSetModelListener(modelListener);
    }

    public IlvBufferTreeSetModel(IlvTreeSetModel sourceModel) {
        super();
        this.sourceModel = sourceModel;
        // notifying starts true so listener events are replayed. synchronize() then fills this
        // empty model from the source.
        this.notifying = true;
        initialize();
        synchronize();
    }

    /**
     * Returns true if this buffered model is notifying its listeners.
     * @return true if this buffered model is notifying its listeners
     */
    public boolean isNotifying() {
        return notifying;
    }

    /**
     * Sets whether the buffered model notifies its listeners or not. When this
     * parameter switches from <code>true</code> to <code>false</code>,
     * the model stops notifying treeset model listeners about changes in the
     * treeset model being buffered. When this parameter switches back to
     * <code>true</code> the model is synchronized again with the treeset model
     * being buffered.
     * @param notifying    set to true to allow listeners to be notified of
     * changes in the buffered model
     */
    public void setNotifying(boolean notifying) {
        // synchronize() runs while this.notifying is still false, so source events raised during
        // resynchronization are not replayed a second time. Switching to false only stops replay;
        // the copied data stays as it is.
        if (this.notifying != notifying) {
            if (notifying)
                synchronize();
            this.notifying = notifying;
        }
    }

    /**
     * Releases this model and all its resources. This method stops buffering
     * the original treeset model and releases the listener that was registered
     * on it.
     * @see IlvBasicTreeSetModel#disconnect()
     */
    @Override
    public void dispose() {
        // sourceModel is set to null so a second dispose() does not unregister again.
        if (sourceModel != null) {
            sourceModel.removeTreeSetModelListener(modelListener);
            sourceModel = null;
        }
        super.dispose();
    }

    /**
     * Disconnects this model from the original treeset model. This method stops
     * buffering the original treeset model and releases the listener that was
     * registered on it.
     * @see IlvBasicTreeSetModel#dispose()
     */
    @Override
    public void disconnect() {
        // The source reference is kept, unlike in dispose().
        sourceModel.removeTreeSetModelListener(modelListener);
        super.disconnect();
    }

    // ----------------------------------------------------------------------
    // cloning
    // ----------------------------------------------------------------------

    @Override
    public Object clone() {
        // The clone keeps the same source but registers its own listener through initialize().
        // synchronize() is not called here.
        IlvBufferTreeSetModel clone = (IlvBufferTreeSetModel) super.clone();
        clone.sourceModel = this.sourceModel;
        clone.notifying = this.notifying;
        clone.initialize();
        return clone;
    }

}
