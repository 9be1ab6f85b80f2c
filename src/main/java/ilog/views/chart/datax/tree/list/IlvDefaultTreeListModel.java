/*
 * Stores a tree of arbitrary node objects with per-column values for each node, in one HashMap
 * from node object to an IlvTreeNodeData that holds both the node's links (parent, path, children)
 * and its column values. Read methods look the node up in that map and throw
 * IllegalArgumentException for unknown nodes. Mutators update the parent's child list and the map,
 * then notify listeners through fireModelEvent: removals fire BEFORE_OBJECTS_REMOVED and
 * DURING_OBJECTS_REMOVED ahead of OBJECTS_CHANGED, and value writes fire BEFORE_DATA_CHANGE and
 * then DATA_CHANGED. Node data comes from a factory built lazily from the current columns; a
 * column change drops that factory and replaces every node's data with a copy in the new layout.
 * Because the node object is the map key, each node may appear only once in the tree.
 */
package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeData;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeDataFactory;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeDataFactoryFactory;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeLinks;
import ilog.views.chart.datax.tree.list.event.TreeListModelEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * Default tree list data model.
 * <p>
 * This class extends {@link ilog.views.chart.datax.tree.list.IlvBasicTreeListModel} and stores the hierarchic
 * structure and values of its nodes.
 * </p>
 */
public class IlvDefaultTreeListModel extends IlvBasicTreeListModel
        implements Cloneable {

    /**
     * Source of node data factories; initialize sets it to the shared singleton and clone copies
     * it by reference.
     */
    IlvTreeNodeDataFactoryFactory factoryFactory;
    /**
     * Node data factory for the current column list, created on first use by getNodeFactory and
     * reset to null whenever columns change so it is rebuilt for the new layout.
     */
    private IlvTreeNodeDataFactory factory;
    /**
     * Root node object, or null when the model is empty; while non-null it is also a key of
     * nodeMap.
     */
    private Object root;
    /**
     * One entry per node reachable from the root, keyed by the node object itself with HashMap
     * equality, so node objects must be unique within the tree; null only before initialize and
     * after dispose.
     */
    private HashMap<Object, IlvTreeNodeData> nodeMap;
    // shared empty array used in events
    private static Object[] emptyArray = new Object[0];

    /**
     * Shared by all instances; initialize copies it into factoryFactory.
     */
    private static IlvTreeNodeDataFactoryFactory defaultFactoryFactory = IlvTreeNodeDataFactoryFactory
            .getSingleton();

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public List getChildren(Object node) {
        // The stored data object doubles as the node's links, since IlvTreeNodeData is usable as
        // IlvTreeNodeLinks; an unknown node gives null here and is reported as
        // IllegalArgumentException rather than returned as an empty list.
        IlvTreeNodeLinks links = nodeMap.get(node);
        if (links == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + node);
        return links.getChildren();
    }

    @Override
    public TreePath getPath(Object node) {
        IlvTreeNodeLinks links = nodeMap.get(node);
        if (links == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + node);
        return links.getPath();
    }

    @Override
    public Object getValueAt(Object node, int columnIndex) {
        // Column values live in the same per-node object as the links, so one map lookup serves
        // both; columnIndex is passed through unchecked.
        IlvTreeNodeData info = nodeMap.get(node);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + node);
        return info.getValueAt(columnIndex);
    }

    @Override
    public double getDoubleAt(Object node, int columnIndex) {
        IlvTreeNodeData info = nodeMap.get(node);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + node);
        return info.getDoubleAt(columnIndex);
    }

    /**
     * The store flag is passed straight to the node data; setValueAt calls this once with store
     * false as a test and once with true to write, so unknown nodes fail on the first call.
     */
    protected boolean setValueAtInternal(Object value, Object node, int columnIndex,
            boolean store) {
        IlvTreeNodeData info = nodeMap.get(node);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + node);
        return info.setValueAt(value, columnIndex, store);
    }
    
    protected boolean setDoubleAtInternal(double value, Object node, int columnIndex,
            boolean store) {
        IlvTreeNodeData info = nodeMap.get(node);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + node);
        return info.setDoubleAt(value, columnIndex, store);
    }

    @Override
    public void setValueAt(Object value, Object node, int columnIndex) {
        // The call with store false serves as the test: when it returns false nothing is written
        // and no event fires. When it returns true, listeners get BEFORE_DATA_CHANGE while the old
        // value is still in place, the second call with store true writes the value, and
        // DATA_CHANGED follows. The lookup below cannot fail, because the test already threw for
        // unknown nodes.
        if (setValueAtInternal(value, node, columnIndex, false)) {
            IlvTreeNodeLinks links = nodeMap.get(node);
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.BEFORE_DATA_CHANGE, node, links
                            .getPath(), false, columnIndex));
            setValueAtInternal(value, node, columnIndex, true);
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.DATA_CHANGED, node, links.getPath(),
                    false, columnIndex));
        }
    }
    
    @Override
    public void setDoubleAt(double value, Object node, int columnIndex) {
        // Same test, event, write, event sequence as setValueAt, for primitive double values.
        if (setDoubleAtInternal(value, node, columnIndex, false)) {
            IlvTreeNodeLinks links = nodeMap.get(node);
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.BEFORE_DATA_CHANGE, node, links
                            .getPath(), false, columnIndex));
            setDoubleAtInternal(value, node, columnIndex, true);
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.DATA_CHANGED, node, links.getPath(),
                    false, columnIndex));
        }
    }

    @Override
    public int getSupportedEventsMask() {
        return 15;
    }

    /**
     * Package-level access for helpers in this package; it uses the same lookup and failure rule
     * as the public getters.
     */
    IlvTreeNodeData getNodeData(Object object) {
        IlvTreeNodeData info = nodeMap.get(object);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + object);
        return info;
    }

    /**
     * Iterates the live map entries, so Entry.setValue there replaces a node's data directly, as
     * the column storage methods do.
     */
    Iterator nodeEntryIterator() {
        return nodeMap.entrySet().iterator();
    }

    /**
     * Live key view: it reflects later insertions and removals rather than a snapshot.
     */
    java.util.Set<Object> nodeKeys(){
    	return nodeMap.keySet();
    }
    
    public Object getParent(Object node) {
        IlvTreeNodeLinks links = nodeMap.get(node);
        if (links == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + node);
        return links.getParent();
    }

    public Object getChildAt(Object parent, int idx) {
        // Turns an out-of-range index into IllegalArgumentException: for a parent with two
        // children, idx 2 fails this way, while an unknown parent already fails inside
        // getChildren.
        try {
            return getChildren(parent).get(idx);
        }
        catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("index out of range");
        }
    }

    public int getIndexOf(Object parent, Object node) {
        // indexOf compares by equals; a node that is not a child of parent gives -1, which is
        // reported as an exception instead of being returned.
        int childIndex = getChildren(parent).indexOf(node);
        if (childIndex >= 0)
            return childIndex;
        else
            throw new IllegalArgumentException(
                    "object not child of given parent: " + node);
    }

    /**
     * Raw map write with no duplicate check and no events; addNode and addSubtree do the checks
     * before calling it.
     */
    void putNodeData(Object node, IlvTreeNodeData info) {
        nodeMap.put(node, info);
    }

    /**
     * Removes only the map entry; the parent's child list and any descendants are left to the
     * caller.
     */
    void removeNodeData(Object node) {
        nodeMap.remove(node);
    }

    /**
     * Creates the factory responsible for creating nodes with the given set of
     * columns.
     */
    IlvTreeNodeDataFactory createFactory(List<IlvDataColumnInfo> columns) {
        return factoryFactory.getTreeNodeDataFactory(columns);
    }

    /**
     * Clones the specified IlvTreeNodeData, and inserts the supplied number of empty values at
     * the given column position.
     * 
     * @param column
     *            column position in the columns array.
     * @param numColumns
     *            number of columns to insert.
     */
    IlvTreeNodeData cloneWithInsertedColumns(IlvTreeNodeData info,
                                             IlvTreeNodeDataFactory factory,
                                             int column,
                                             int numColumns) {
        return factory.cloneInsertingColumns(info, column, numColumns);
    }

    /**
     * Clones the specified IlvTreeNodeData, and removes the supplied number of values at the
     * given column position.
     * 
     * @param column
     *            column position in the columns array.
     * @param numColumns
     *            number of columns to remove.
     */
    IlvTreeNodeData cloneWithRemovedColumns(IlvTreeNodeData info,
                                            IlvTreeNodeDataFactory factory,
                                            int column,
                                            int numColumns) {
        return factory.cloneRemovingColumns(info, column, numColumns);
    }

    private IlvTreeNodeDataFactory getNodeFactory() {
        // The factory is built from getColumns() and stays cached until a column change sets it
        // back to null.
        if (factory == null)
            factory = createFactory(getColumns());
        return factory;
    }

    /**
     * Supplies the children of each node while addSubtree copies a whole hierarchy into this
     * model.
     */
    interface HierarchicalModel {
        public List getChildren(Object node);
    }

    private IlvTreeNodeData addSubtree(Object node, TreePath path,
            HierarchicalModel subtree) {
        // Duplicates are rejected before anything is created, so a node already in the map is
        // never overwritten.
        if (nodeMap.get(node) != null)
            throw new IllegalArgumentException(
                    "trying to add object that is already in the model: "
                            + node);
        IlvTreeNodeData info = getNodeFactory().create();
        info.setDataConverter(this);
        // The child list is copied into the new data before recursion, and the node enters the map
        // before its children do, so a subtree that leads back to a node already added hits the
        // duplicate check above.
        Object[] children = subtree.getChildren(node).toArray();
        info.insertChildren(children, 0);
        putNodeData(node, info);
        for (int i = 0; i < children.length; i++) {
            Object child = children[i];
            TreePath childPath = path.pathByAddingChild(child);
            IlvTreeNodeData childInfo = addSubtree(child, childPath,
                                                   subtree);
            // Each child's parent and path are set here, after its own subtree is built; the
            // parent and path of the subtree's top node are set by insertNode.
            childInfo.setParentAndPath(node, childPath);
        }
        return info;
    }

    // add node without data and without children
    private IlvTreeNodeData addNode(Object node) {
        if (nodeMap.get(node) != null)
            throw new IllegalArgumentException(
                    "trying to add object that is already in the model: "
                            + node);
        // A new node starts as a leaf with whatever the factory provides; its parent and path are
        // set by the caller.
        IlvTreeNodeData info = getNodeFactory().create();
        info.setDataConverter(this);
        putNodeData(node, info);
        return info;
    }

    // insert node with provided data values and children
    private void insertNode(Object node, TreePath path, Object[] values,
            HierarchicalModel subtree) {
        // For a one-element root path getParentPath is null, so parent becomes null and the event
        // reports index 0.
        TreePath parentPath = path.getParentPath();
        Object parent = parentPath != null ? parentPath.getLastPathComponent()
                : null;
        IlvTreeNodeData info;
        if (subtree != null)
            info = addSubtree(node, path, subtree);
        else
            info = addNode(node);
        info.setParentAndPath(parent, path);
        if (values != null) {
            // values must hold one entry per column; the addChild and insertChild overloads that
            // take data check data.length against columns.length before this runs.
            for (int c = 0; c < columns.length; c++)
                info.setValueAt(values[c], c, true);
        }
        // Callers have already placed node in the parent's child list, so getIndexOf finds it:
        // appending to a parent that had three children gives index 3.
        int index = parentPath != null ? getIndexOf(parent, node) : 0;
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.OBJECTS_CHANGED, parent, parentPath,
                emptyArray, new Object[] { node }, index));
    }

    private void removeSubtree(Object node) {
        IlvTreeNodeData data = nodeMap.get(node);
        if (data == null)
            throw new IllegalArgumentException(
                    "trying to remove object that is not in the model: "
                            + node);
        // Children are removed before the node itself, because getChildren(node) needs the node's
        // own entry to be read. The node's child list is not changed here, so iterating it while
        // map entries are removed is allowed.
        for (Object child : getChildren(node))
            removeSubtree(child);
        removeNodeData(node);
    }

    private void removeObject(Object node) {
        // Removes map entries only; each caller updates the parent's child list separately.
        removeSubtree(node);
    }

    private void removeObjectWithEvents(Object node, TreePath path) {
        TreePath parentPath = path.getParentPath();
        Object parent = parentPath != null ? parentPath.getLastPathComponent()
                : null;
        // The index is computed before the removal, while the node is still in its parent's child
        // list.
        int index = parentPath != null ? getIndexOf(parent, node) : 0;
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent,
                parentPath, new Object[] { node }, emptyArray, index));
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, parent,
                parentPath, new Object[] { node }, emptyArray, index));
        // This does not remove the node from a parent's child list; setRoot, its only caller here,
        // passes the root, which has no parent.
        removeSubtree(node);
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.OBJECTS_CHANGED, parent, parentPath,
                new Object[] { node }, emptyArray, index));
    }

    void initRoot(Object newRoot) {
        // Replaces the root without firing any events, unlike setRoot; the new root starts as a
        // leaf with parent null and a one-element path.
        if (this.root != null)
            removeObject(this.root);
        this.root = newRoot;
        if (this.root != null) {
            IlvTreeNodeData info = addNode(this.root);
            info.setParentAndPath(null, new TreePath(this.root));
        }
    }

    /**
     * Sets the root node of this model and fires the corresponding OBJECTS_CHANGED events.
     * 
     * @param root
     *            new root node
     */
    public void setRoot(Object root) {
        // The old root and its whole subtree are removed with removal events first; a root path
        // has no parent, so those events carry parent null and index 0.
        if (this.root != null)
            removeObjectWithEvents(this.root, new TreePath(this.root));
        this.root = root;
        if (this.root != null) {
            // Inserting the new root fires OBJECTS_CHANGED with parent null; passing null leaves
            // the model empty, which is how clear works.
            insertNode(this.root, new TreePath(this.root), null, null);
        }
    }

    /**
     * Sets the children of the given node and fires an OBJECTS_CHANGED event.
     * 
     * @param parent
     *            parent node
     * @param children
     *            list of children
     */
    public void setChildren(Object parent, List children) {
        IlvTreeNodeLinks info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        TreePath path = info.getPath();
        List oldChildren = info.getChildren();
        // remove old children
        if (!oldChildren.isEmpty()) {
            // The old children are copied to an array because info.removeChildren changes the list
            // later, and the same array is reused in all three removal events.
            Object[] oldChildrenArray = oldChildren.toArray();
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent,
                    path, oldChildrenArray, emptyArray, 0));
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, parent,
                    path, oldChildrenArray, emptyArray, 0));
            // Subtree entries leave the map first; then the children are dropped from the parent's
            // list in one call starting at position 0.
            for (Object child : oldChildren) {
                removeSubtree(child);
            }
            info.removeChildren(oldChildrenArray, 0);
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.OBJECTS_CHANGED, parent, path,
                    oldChildrenArray, emptyArray, 0));
        }
        // insert new children
        if (!children.isEmpty()) {
            Object[] childrenArray = children.toArray();
            // New children are added as leaves with no column values. They go into the parent's
            // list first, then each gets its own map entry with a path ending in itself: for
            // parent path [r, p] and child c, the child path is [r, p, c].
            info.insertChildren(childrenArray, 0);
            for (Object child : children) {
                TreePath childPath = path.pathByAddingChild(child);
                IlvTreeNodeData childData = addNode(child);
                childData.setParentAndPath(parent, childPath);
            }
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.OBJECTS_CHANGED, parent, path,
                    emptyArray, childrenArray, 0));
        }
    }

    /**
     * Adds a child to the given parent node and fires an OBJECTS_CHANGED event.
     * 
     * @param child
     *            child node
     * @param parent
     *            parent node
     */
    public void addChild(Object child, Object parent) {
        IlvTreeNodeLinks info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        TreePath path = info.getPath();
        // The duplicate check runs before the parent's list is touched, so a rejected child leaves
        // the parent unchanged.
        if (nodeMap.get(child) != null)
            throw new IllegalArgumentException("object already in the model: "
                    + child);
        Object[] childrenArray = { child };
        // Inserting at getChildrenCount appends, so the new child ends up last, and insertNode
        // reports that position in its event.
        info.insertChildren(childrenArray, info.getChildrenCount());
        insertNode(child, path.pathByAddingChild(child), null, null);
    }

    /**
     * Adds a child to the given parent node and fires an OBJECTS_CHANGED event.
     * 
     * @param child
     *            child node
     * @param data
     *            data associated to the child
     * @param parent
     *            parent node
     */
    public void addChild(Object child, Object[] data, Object parent) {
        // Checked first so that insertNode can read exactly one value per column.
        if (data.length != columns.length)
            throw new IllegalArgumentException("wrong number of columns in data");
        IlvTreeNodeLinks info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        TreePath path = info.getPath();
        if (nodeMap.get(child) != null)
            throw new IllegalArgumentException("object already in the model: "
                    + child);
        Object[] childrenArray = { child };
        info.insertChildren(childrenArray, info.getChildrenCount());
        insertNode(child, path.pathByAddingChild(child), data, null);
    }

    /**
     * Inserts a child to the given parent node and fires an OBJECTS_CHANGED event.
     * 
     * @param child
     *            child node
     * @param parent
     *            parent node
     * @param index
     *            position of the new child in the hierarchy
     */
    public void insertChild(Object child, Object parent, int index) {
        IlvTreeNodeLinks info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        TreePath path = info.getPath();
        if (nodeMap.get(child) != null)
            throw new IllegalArgumentException("object already in the model: "
                    + child);
        // index may equal the child count, which appends: for a parent with two children, 0 to 2
        // are accepted and 3 is rejected.
        if (index < 0 || index > info.getChildrenCount())
            throw new IllegalArgumentException("index out of range");
        Object[] childrenArray = { child };
        info.insertChildren(childrenArray, index);
        insertNode(child, path.pathByAddingChild(child), null, null);
    }

    /**
     * Inserts a child to the given parent node and fires an OBJECTS_CHANGED event.
     * 
     * @param child
     *            child node
     * @param data
     *            data associated to the child
     * @param parent
     *            parent node
     * @param index
     *            position of the new child in the hierarchy
     */
    public void insertChild(Object child, Object[] data, Object parent, int index) {
        if (data.length != columns.length)
            throw new IllegalArgumentException("wrong number of columns in data");
        IlvTreeNodeLinks info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        TreePath path = info.getPath();
        if (nodeMap.get(child) != null)
            throw new IllegalArgumentException("object already in the model: "
                    + child);
        if (index < 0 || index > info.getChildrenCount())
            throw new IllegalArgumentException("index out of range");
        Object[] childrenArray = { child };
        info.insertChildren(childrenArray, index);
        insertNode(child, path.pathByAddingChild(child), data, null);
    }

    /**
     * Does the work of insertChildren without firing events and returns the parent's path for the
     * caller's event. An empty array returns null and changes nothing.
     */
    TreePath insertChildrenInternal(Object[] children,
                                    Object parent,
                                    int index) {
        int nChildren = children.length;
        if (nChildren == 0)
            return null;
        IlvTreeNodeData info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        TreePath path = info.getPath();
        // check if children are not already in the model
        for (int i = 0; i < nChildren; i++) {
            if (nodeMap.get(children[i]) != null) {
                throw new IllegalArgumentException(
                        "object already in the model: " + children[i]);
            }
        }
        // Example: a parent with children [a, b] accepts index 0, 1 or 2, where 2 appends after b.
        if (index < 0 || index > info.getChildrenCount())
            throw new IllegalArgumentException("index out of range");
        info.insertChildren(children, index);
        for (int i = 0; i < nChildren; i++) {
            Object child = children[i];
            TreePath childPath = path.pathByAddingChild(child);
            IlvTreeNodeData childInfo = addNode(child);
            childInfo.setParentAndPath(parent, childPath);
        }
        return path;
    }

    /**
     * Inserts an array of children to the given parent node and fires an OBJECTS_CHANGED event.
     * 
     * @param children
     *            array of children
     * @param parent
     *            parent node
     * @param index
     *            position of the first inserted child in the hierarchy
     */
    public void insertChildren(Object[] children, Object parent, int index) {
        TreePath path = insertChildrenInternal(children, parent, index);
        // No event for an empty array, matching the null path returned in that case.
        if (children.length > 0)
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.OBJECTS_CHANGED, parent, path,
                    emptyArray, children, index));
    }

    /**
     * Removes a child of a given parent and fires an OBJECTS_CHANGED event.
     * 
     * @param child
     *            child node
     * @param parent
     *            parent node
     */
    public void removeChild(Object child, Object parent) {
        IlvTreeNodeLinks info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        TreePath path = info.getPath();
        // indexOf compares by equals, so the child is found even when the argument is an equal but
        // distinct object.
        int index = info.getChildren().indexOf(child);
        if (index < 0)
            throw new IllegalArgumentException(
                    "object not a child of the given parent: " + child);
        // Both pre-removal events fire while the child is still in the map and in the parent's
        // list, so listeners can still read its data and position.
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent, path,
                new Object[] { child }, emptyArray, index));
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, parent, path,
                new Object[] { child }, emptyArray, index));
        // Map entries for the child's subtree go first, then the child leaves the parent's list,
        // then OBJECTS_CHANGED reports the finished removal.
        removeObject(child);
        info.removeChildren(new Object[] { child }, index);
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.OBJECTS_CHANGED, parent, path,
                new Object[] { child }, emptyArray, index));
    }

    /**
     * Event-free variant of removeChildren; the caller fires any events. children must match, item
     * by item, the run of the parent's current children that starts at firstIndex.
     */
    void removeChildrenInternal(Object[] children,
                                Object parent,
                                int firstIndex) {
        int nChildren = children.length;
        if (nChildren == 0)
            return;
        IlvTreeNodeData info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        List oldChildren = info.getChildren();
        // Bounds example: with four children and two to remove, firstIndex may be 0 to 2; 3 would
        // run past the end.
        if (firstIndex < 0 || firstIndex > (oldChildren.size() - nChildren))
            throw new IllegalArgumentException("firstIndex out of range");
        // check if children are ok
        for (int i = 0; i < nChildren; i++) {
            // Compares references with !=, so the array must hold the very node objects stored as
            // children, not merely equal ones.
            if (oldChildren.get(firstIndex + i) != children[i]) {
                throw new IllegalArgumentException(
                        "inconsistent arguments to removeChildren");
            }
        }
        // Subtrees are removed last to first, and the parent's list is trimmed only after all
        // their map entries are gone.
        for (int i = nChildren - 1; i >= 0; i--) {
            removeObject(children[i]);
        }
        info.removeChildren(children, firstIndex);
    }

    /**
     * Removes an array of children of a given parent and fires an OBJECTS_CHANGED event.
     * 
     * @param children
     *            array of children
     * @param parent
     *            parent node
     * @param firstIndex
     *            position of the first child in the hierarchy
     */
    public void removeChildren(Object[] children,
                               Object parent,
                               int firstIndex) {
        // Runs the same validation as removeChildrenInternal before any event, so an invalid
        // request throws without notifying listeners; the internal call then repeats the checks.
        // Example: with children [a, b, c, d], removing [b, c] at firstIndex 1 passes, since 1 ≤ 4
        // − 2 and positions 1 and 2 hold b and c.
        int nChildren = children.length;
        if (nChildren == 0)
            return;
        IlvTreeNodeData info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        TreePath path = info.getPath();
        List oldChildren = info.getChildren();
        if (firstIndex < 0 || firstIndex > (oldChildren.size() - nChildren))
            throw new IllegalArgumentException("firstIndex out of range");
        // check if children are ok
        for (int i = 0; i < nChildren; i++) {
            if (oldChildren.get(firstIndex + i) != children[i]) {
                throw new IllegalArgumentException(
                        "inconsistent arguments to removeChildren");
            }
        }
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent, path,
                children, emptyArray, firstIndex));
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, parent, path,
                children, emptyArray, firstIndex));
        removeChildrenInternal(children, parent, firstIndex);
        fireModelEvent(new TreeListModelEvent(this,
                TreeListModelEvent.Type.OBJECTS_CHANGED, parent, path,
                children, emptyArray, firstIndex));
    }

    /**
     * Removes all children of a given parent node and fires an OBJECTS_CHANGED event.
     * 
     * @param parent
     *            parent node
     */
    public void removeAllChildren(Object parent) {
        IlvTreeNodeLinks info = nodeMap.get(parent);
        if (info == null)
            throw new IllegalArgumentException(
                    "object not contained in model: " + parent);
        List oldChildren = info.getChildren();
        // Copied to an array so the events and the removal loop share one snapshot that stays
        // fixed after the parent's list is trimmed.
        Object[] oldArray = oldChildren.toArray();
        if (oldArray.length > 0) {
            TreePath path = info.getPath();
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.BEFORE_OBJECTS_REMOVED, parent,
                    path, oldArray, emptyArray, 0));
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.DURING_OBJECTS_REMOVED, parent,
                    path, oldArray, emptyArray, 0));
            for (int i = oldArray.length - 1; i >= 0; i--) {
                removeObject(oldArray[i]);
            }
            info.removeChildren(oldArray, 0);
            fireModelEvent(new TreeListModelEvent(this,
                    TreeListModelEvent.Type.OBJECTS_CHANGED, parent, path,
                    oldArray, emptyArray, 0));
        }
    }

    /**
     * Clears the entire model.
     */
    public void clear() {
        // Going through setRoot means listeners get removal events for the old root.
        if (getRoot() != null)
            setRoot(null);
    }

    @Override
    protected void addColumnStorage(int columnIndex, int columnNum) {
        // The cached factory is dropped so getNodeFactory builds one from the current columns;
        // each node's data is then replaced by a copy with columnNum values inserted at
        // columnIndex.
        factory = null;
        // nodeMap is still null before initialize runs and after dispose, so the rebuild is
        // skipped then.
        if (nodeMap != null && !nodeMap.isEmpty()) {
            IlvTreeNodeDataFactory factory = getNodeFactory();
            for (Map.Entry entry : nodeMap.entrySet()) {
                IlvTreeNodeData newData = cloneWithInsertedColumns((IlvTreeNodeData)entry
                        .getValue(), factory, columnIndex,
                        columnNum);
                // Entry.setValue replaces a value without a structural change, so updating during
                // iteration over entrySet is permitted.
                entry.setValue(newData);
            }
        }
    }

    @Override
    protected void removeColumnStorage(int columnIndex, int columnNum) {
        // Same rebuild as addColumnStorage, with each copy dropping columnNum values starting at
        // columnIndex.
        factory = null;
        if (!nodeMap.isEmpty()) {
            IlvTreeNodeDataFactory factory = getNodeFactory();
            for (Map.Entry entry : nodeMap.entrySet()) {
                IlvTreeNodeData newData = cloneWithRemovedColumns((IlvTreeNodeData)entry
                        .getValue(), factory, columnIndex,
                        columnNum);
                entry.setValue(newData);
            }
        }
    }

    private void initialize() {
        // Called by every constructor after the superclass constructor; the model starts with no
        // root and an empty map.
        this.factoryFactory = defaultFactoryFactory;
        this.factory = null;
        this.root = null;
        this.nodeMap = new HashMap<>();
    }

    /**
     * Empty default constructor.
     */
    public IlvDefaultTreeListModel() {
        super();
        initialize();
    }

    /**
     * Creates an instance of {@link ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel } with
     * <STRONG>numColumns</STRONG> columns.
     * 
     * @param numColumns
     *            number of columns in the table
     */
    public IlvDefaultTreeListModel(int numColumns) {
        super(numColumns);
        initialize();
    }

    /**
     * Creates an instance of {@link ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel } with
     * the specified columns info.
     */
    public IlvDefaultTreeListModel(IlvDataColumnInfo[] columns) {
        super(columns);
        initialize();
    }

    /**
     * Constructor used to create a new tree built over nodes found in <STRONG>nodes</STRONG>
     * collection, with a specified root.
     * 
     * @param columns
     *            the columns for this model.
     */
    public IlvDefaultTreeListModel(Object newRoot,
                                         Collection nodes,
                                         IlvDataColumnInfo[] columns) {
        super(columns);
        initialize();
        // The root is set with events, then every node in the collection becomes a direct child of
        // the root, in iteration order, so the tree is two levels deep. The collection must not
        // contain the root or a repeated node.
        setRoot(newRoot);
        insertChildren(nodes.toArray(), newRoot, 0);
    }

    @Override
    public void dispose() {
        // Once the map is set to null, later lookups on this model fail with NullPointerException.
        super.dispose();
        if (nodeMap != null) {
            factory = null;
            root = null;
            nodeMap = null;
        }
    }

    @Override
    public Object clone() {
        // super.clone copies field references; the lines below give the copy its own map and node
        // data, while the node objects, the root and the factories stay shared.
        IlvDefaultTreeListModel copy = (IlvDefaultTreeListModel) super
                .clone();
        copy.factoryFactory = this.factoryFactory;
        copy.factory = this.factory;
        copy.root = this.root;
        copy.nodeMap = (HashMap) this.nodeMap.clone();
        for (Map.Entry entry : nodeMap.entrySet()) {
            // A clone with zero columns inserted at position 0 keeps the column layout unchanged.
            // Its data converter is pointed at the copy, so the copied values are tied to the copy
            // rather than to this model.
            IlvTreeNodeData newData = cloneWithInsertedColumns(
                    (IlvTreeNodeData) entry.getValue(), this.factory, 0, 0);
            newData.setDataConverter(copy);
            copy.nodeMap.put(entry.getKey(), newData);
        }
        return copy;
    }

}
