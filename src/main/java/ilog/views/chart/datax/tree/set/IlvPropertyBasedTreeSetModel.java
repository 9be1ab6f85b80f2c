package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.adapter.IlvPropertyConnector;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeData;
import ilog.views.chart.datax.tree.internal.IlvTreeNodeDataFactory;
import ilog.views.chart.datax.tree.set.event.TreeSetModelEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

/**
 * Tree set model whose column values are properties of the node objects,
 * read and written through an {@link IlvPropertyConnector}.
 */
public class IlvPropertyBasedTreeSetModel extends IlvDefaultTreeSetModel {

    /**
     * Tree data adapter
     */
    private IlvPropertyConnector connector;
    /**
     * True only when the connector lacks global listener support but supports per-object
     * listeners. registerObject and unregisterObject then attach or detach the listener on each
     * node.
     */
    private boolean perObjectListeners;

    /**
     * internal flag used to avoid refresh data when synchronizing events changes
     */
    int suppressDepth;

    private PropertyChangeListener propertyListener;

    /* ------------------------------------------------------------
     * value access
     * ------------------------------------------------------------ */

    @Override
    public Object getValueAt(Object obj, int column) {
        // node data lookup only; the value itself comes from the connector
        getNodeData(obj);
        // Values are always read live from the connector, with the column name as the property
        // key. Node data holds no column values, so two columns with the same name read the same
        // property.
        return connector.getObjectProperty(obj, this.getColumn(column).getName());
    }

    @Override
    public double getDoubleAt(Object obj, int column) {
        getNodeData(obj);
        return convertToDouble(connector.getObjectProperty(obj, this.getColumn(column).getName()));
    }

    //Called internally each time value is modified. If fireModelEvents is true, the value in the source model is also modified.
    @Override
    protected boolean setValueAtInternal(Object value, Object obj, int column, boolean fireModelEvents) {
        // With fireModelEvents false nothing is written, because no value is stored in the node
        // data. Otherwise the property is set with suppressDepth raised so the model's own
        // listener does not echo it. The result is always true, whether or not the value changed.
        getNodeData(obj);
        if (fireModelEvents) {
            suppressDepth++;
            try {
                connector.setObjectProperty(obj, this.getColumn(column).getName(), value);
            } finally {
                suppressDepth--;
            }
        }
        return true;
    }

    //Called internally each time it is required to modify value as a double. If fireModelEvents is true, the value in the source model is also modified.
    @Override
    protected boolean setDoubleAtInternal(double value, Object obj, int column, boolean fireModelEvents) {
        getNodeData(obj);
        if (fireModelEvents) {
            suppressDepth++;
            try {
                // The double is boxed because the connector takes the property value as an Object.
                connector.setObjectProperty(obj, this.getColumn(column).getName(), new Double(value));
            } finally {
                suppressDepth--;
            }
        }
        return true;
    }

    // ----------------------------------------------------------------------
    // Event processing...
    // ----------------------------------------------------------------------

    /**
     * Returns the mask of the events supported by this model.
     */
    @Override
    public int getSupportedEventsMask() {
        return 14;
    }

    private void createListener() {
        propertyListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // Property changes from outside are reported as DATA_CHANGED on all columns
                    // (-1) for the single node, not recursively. The event source is taken as the
                    // node object.
                    if (suppressDepth == 0) {
                        Object obj = evt.getSource();
                        fireModelEvent(new TreeSetModelEvent(IlvPropertyBasedTreeSetModel.this,
                                     TreeSetModelEvent.Type.DATA_CHANGED,
                                     obj, getPath(obj),
                                     false /* recursive */, -1));
                    }
                }
            };
    }

    @Override
    void registerObject(Object obj, IlvTreeNodeData data) {
        // The listener is attached before the superclass registers the node; null objects get no
        // listener.
        if (perObjectListeners && obj != null) {
            connector.addPropertyChangeListener(obj, propertyListener);
        }
        super.registerObject(obj, data);
    }

    @Override
    void unregisterObject(Object obj) {
        // The listener is detached before the superclass forgets the node.
        if (perObjectListeners && obj != null) {
            connector.removePropertyChangeListener(obj, propertyListener);
        }
        super.unregisterObject(obj);
    }

    /**
     * Creates tree node data factory.
     */
    @Override
    IlvTreeNodeDataFactory createNodeDataFactory(List<IlvDataColumnInfo> columns) {
        // An empty column list gives node data that stores no per-column values, whatever columns
        // the model has.
        return super.nodeDataFactoryProvider.getTreeNodeDataFactory(Collections.EMPTY_LIST);
    }

    /**
     * Clones the node data after columns have been added. No column values
     * are stored in the node data of this model.
     *
     * @param oldData The data to clone.
     * @param factory TreeNodeData factory.
     * @param firstNewColumnIndex Index where new columns are inserted.
     * @param columnCount Number of new columns inserted.
     * @return Cloned data.
     */
    @Override
    IlvTreeNodeData cloneWithInsertedColumns(IlvTreeNodeData oldData, IlvTreeNodeDataFactory factory, int firstNewColumnIndex,
            int columnCount) {
        // Zero columns are inserted because node data carries no column slots.
        return factory.cloneInsertingColumns(oldData, 0, 0);
    }

    /**
     * Clones the node data after columns have been removed. No column values
     * are stored in the node data of this model.
     *
     * @param oldData The data to clone.
     * @param factory TreeNodeData factory.
     * @param firstRemovedColumnIndex Index of the first column removed.
     * @param columnCount Number of columns removed.
     * @return Cloned data.
     */
    @Override
    IlvTreeNodeData cloneWithRemovedColumns(IlvTreeNodeData oldData, IlvTreeNodeDataFactory factory, int firstRemovedColumnIndex,
            int columnCount) {
        // Zero columns are removed because node data carries no column slots.
        return factory.cloneRemovingColumns(oldData, 0, 0);
    }

    /**
     * Does nothing: this model attaches no per-column data to the nodes.
     * @param index    column created
     * @param count number of columns created at the same time
     */
    @Override
    void onColumnsInserted(int index, int count) {
    }

    /**
     * Does nothing: this model attaches no per-column data to the nodes.
     * @param index column removed
     * @param count number of columns removed at the same time
     */
    @Override
    void onColumnsRemoved(int index, int count) {
    }

    /**
     * Adds global or per object listeners on the connected objects.
     */
    private void registerListeners() {
        //Register data listeners
        perObjectListeners = false;
        // The global listener is preferred. Otherwise the listener goes on every node already
        // stored, and later nodes are covered by registerObject. If the connector supports
        // neither, no listener exists and outside changes fire no events.
        if (connector.supportsGlobalPropertyChangeListener()) {
            connector.addPropertyChangeListener(propertyListener);
        } else if (connector.supportsPerObjectPropertyChangeListener()) {
            //Register listener on all already registered objects
            for (Object obj : nodeObjects()) {
                if (obj != null) {
                    connector.addPropertyChangeListener(obj, propertyListener);
                }
            }
            perObjectListeners = true;
        }
    }

    /**
     * Removes global or per object listeners installed on the connected objects.
     */
    private void unregisterListeners() {
        // The choice between global and per-object listeners is made again from the connector's
        // capabilities. Those must not change between registration and removal, or listeners are
        // left attached.
        if (connector.supportsGlobalPropertyChangeListener()) {
            connector.removePropertyChangeListener(propertyListener);
        } else if (connector.supportsPerObjectPropertyChangeListener()) {
            //UnRegister listener on all already registered objects
            for (Object obj : nodeObjects()) {
                if (obj != null) {
                    connector.removePropertyChangeListener(obj, propertyListener);
                }
            }
        }
    }

    /**
     * Internal use only.
     * Initialization (also required by {@link #clone()}).
     */
    private void initialize() {
        // Also called on a clone, so each instance registers its own listener rather than the one
        // copied by super.clone().
        suppressDepth = 0;
        createListener();
        registerListeners();
    }

    /**
     * Creates a tree set model whose values are read through the given connector.
     * @param connector    connector to the node objects' properties
     */
    public IlvPropertyBasedTreeSetModel(IlvPropertyConnector connector) {
        super();
        // The connector must be set before initialize(), because registering listeners uses it.
        this.connector = connector;
        initialize();
    }

    /**
     * Creates a tree set model whose values are read through the given connector.
     * @param connector    connector to the node objects' properties
     * @param columns      the columns of the model
     */
    public IlvPropertyBasedTreeSetModel(IlvPropertyConnector connector, IlvDataColumnInfo[] columns) {
        super(columns);
        this.connector = connector;
        initialize();
    }

    /**
     * Releases this model and all its resources. This method releases the
     * property change listeners that were registered through the connector.
     * @see IlvBasicTreeSetModel#disconnect()
     */
    @Override
    public void dispose() {
        // The connector is set to null so a second dispose() does not unregister again.
        if (connector != null) {
            unregisterListeners();
            this.connector = null;
        }
        super.dispose();
    }

    /**
     * Disconnects this model from the connected objects. This method releases
     * the property change listeners that were registered through the connector.
     * @see IlvBasicTreeSetModel#dispose()
     */
    @Override
    public void disconnect() {
        // The connector is kept, unlike in dispose().
        unregisterListeners();
        super.disconnect();
    }

    // ----------------------------------------------------------------------
    // cloning
    // ----------------------------------------------------------------------

    @Override
    public Object clone() {
        IlvPropertyBasedTreeSetModel clone = (IlvPropertyBasedTreeSetModel) super.clone();
        clone.connector = this.connector;
        // The clone registers its own listener on its own nodes; the original's listeners stay in
        // place.
        clone.initialize();
        return clone;
    }
}
