/*
 * Exposes a chart's tree-list data model to the CSS engine as a tree of TreePath nodes under a
 * synthetic root object. Style rules can then match data objects by type, classes, level, leaf
 * state and column values. The inner model answers the engine's queries from the enclosing style's
 * dataModel and cssClassesColumnIndex, and passes attributes it cannot resolve to the parent CSS
 * model together with the target given at construction. getCSSModel writes focusLevel into the
 * single shared model before returning it, so matching sees the value of the latest call. A map of
 * per-object styles keyed by arbitrary objects is kept alongside.
 */
package ilog.views.chart.styling;

import ilog.views.chart.datax.IlvColumnUtilities;
import ilog.views.chart.datax.IlvObjectModelWithColumns;
import ilog.views.chart.datax.tree.list.IlvTreeListModel;
import ilog.views.util.css.IlvCSSModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

public class IlvDataModelStyle extends IlvDataObjectStyle {

    /**
     * This is a non-static inner class, so it reads fakeRoot, dataModel and cssClassesColumnIndex
     * live from the enclosing style.
     */
    private class DataObjectCSSModel
	    implements IlvCSSModel.Tree {

	private final IlvCSSModel model;
	private final Object target;
	/**
	 * Written by getCSSModel just before the model is handed out, and reported for the
	 * "focusLevel" attribute.
	 */
	int focusLevel;

	public DataObjectCSSModel(IlvCSSModel model, Object target) {
	    this.model = model;
	    this.target = target;
	}

	// Methods implementing IlvCSSModel.Tree interface
	// Object is representing an IlvTreeListModel node path or the fakeRoot
	// node.
	public Object[] getChildrenAsArray(Object object) {
	    // Each child path is the current path extended by one model child, so every node carries
	    // its full ancestor chain. Any non-tree model throws, and a null model gives null.
	    if (object == fakeRoot)
		return null;
	    if (dataModel instanceof IlvTreeListModel) {
		TreePath currentNodePath = (TreePath) object;
		Object currentNode = currentNodePath.getLastPathComponent();
		List nodes = ((IlvTreeListModel) dataModel).getChildren(currentNode);
		TreePath[] childrenPath = new TreePath[nodes.size()];
		int i = 0;
		for (Iterator itr = nodes.iterator(); itr.hasNext();) {
		    childrenPath[i] =
			    currentNodePath.pathByAddingChild(itr.next());
		    i++;
		}
		return childrenPath;
	    } else if (dataModel != null) {
		throw new UnsupportedOperationException("unsupported kind" +
						" of model");
	    }
	    return null;
	}

	/**
	 * Selectors distinguish the root by the type "objects"; every other node has the type
	 * "object".
	 */
	public String getType(Object object) {
	    if (object == fakeRoot)
		return "objects";
	    return "object";
	}

	public String getCSSclasses(Object object) {
	    if (object == fakeRoot)
		return null;
	    // The default index of -1 disables classes. An array value is joined with spaces, so
	    // {"a","b"} gives "a b". Null, an empty array or any value that is neither an array nor a
	    // String gives null.
	    if (cssClassesColumnIndex >= 0) {
		TreePath currentNodePath = (TreePath) object;
		Object currentNode = currentNodePath.getLastPathComponent();
		Object value = ((IlvTreeListModel) dataModel)
				.getValueAt(currentNode, cssClassesColumnIndex);
		if (value == null) {
		    return null;
		}
		if (value instanceof Object[]) {
		    Object[] array = (Object[]) value;
		    if (array.length == 0) {
			return null;
		    }
		    StringBuffer valueString = new StringBuffer();
		    int arrayLength = array.length;
		    for (int i = 0; i < arrayLength; i++) {
			if (i > 0) {
			    valueString.append(' ');
			}
			valueString.append(array[i].toString());
		    }
		    return valueString.toString();
		}
		if (value instanceof String) {
		    return (String) value;
		}
	    }
	    return null;
	}

	public String getID(Object object) {
	    return null;
	}

	public String getValue(Object object, String attName) {
	    if (object != fakeRoot) {
		if (dataModel instanceof IlvTreeListModel) {
		    // Names are compared by reference, so they match only when the caller passes the same
		    // String instance as these literals.
		    if (attName == "level") {
			TreePath path = (TreePath) object;
			// 0 <=> root level
			int pathLength = path.getPathCount() - 1;
			return Integer.toString(pathLength);
		    } else if (attName == "focusLevel") {
			return Integer.toString(focusLevel);
		    } else if (attName == "leaf") {
			TreePath path = (TreePath) object;
			Object node = path.getLastPathComponent();
			List children =
				((IlvTreeListModel) dataModel).getChildren(node);
			return children.isEmpty() ? "true" : "false";
		    }
		    // Other names are looked up as column names. An unknown column or a null value falls
		    // through to the parent model.
		    int colIndex =
			    IlvColumnUtilities.getColumnIndexByName(
			    (IlvTreeListModel) dataModel, attName);
		    if (colIndex >= 0) {
			TreePath path = (TreePath) object;
			Object node = path.getLastPathComponent();
			Object value =
				((IlvTreeListModel) dataModel).getValueAt(node,
				colIndex);
			if (value != null)
			    return value.toString();
		    }
		} else if (dataModel != null) {
		    throw new UnsupportedOperationException("unsupported kind" +
						    " of model");
		}
	    }
	    // search further on the parent model
	    if (model != null)
		return model.getValue(target, attName);
	    return null;
	}

	/**
	 * Mirrors getValue but returns typed values, an Integer or a Boolean. A matched column returns
	 * its raw value even when that value is null, without consulting the parent model.
	 */
	public Object getValueAsObject(Object object, String attName) {
	    if (object != fakeRoot) {
		if (dataModel instanceof IlvTreeListModel) {
		    if (attName == "level") {
			TreePath path = (TreePath) object;
			// 0 <=> root level
			int pathLength = path.getPathCount() - 1;
			return new Integer(pathLength);
		    } else if (attName == "focusLevel") {
			return new Integer(focusLevel);
		    } else if (attName == "leaf") {
			TreePath path = (TreePath) object;
			Object node = path.getLastPathComponent();
			List children =
				((IlvTreeListModel) dataModel).getChildren(node);
			return children.isEmpty() ? Boolean.TRUE : Boolean.FALSE;
		    }
		    int colIndex =
			    IlvColumnUtilities.getColumnIndexByName(
			    (IlvTreeListModel) dataModel, attName);
		    if (colIndex >= 0) {
			TreePath path = (TreePath) object;
			Object node = path.getLastPathComponent();
			return ((IlvTreeListModel) dataModel).getValueAt(node,
								 colIndex);
		    }
		} else if (dataModel != null) {
		    throw new UnsupportedOperationException("unsupported kind" +
						    " of model");
		}
	    }
	    // search further on the parent model
	    if (model != null)
		return model.getValueAsObject(target, attName);
	    return null;
	}

	/**
	 * A path with no parent path is a top-level node, and its parent is mapped to fakeRoot so the
	 * synthetic root tops the tree.
	 */
	public Object getParent(Object object) {
	    if (object == fakeRoot)
		return null;
	    TreePath currentNodePath = (TreePath) object;
	    Object parent = currentNodePath.getParentPath();
	    if (parent == null)
		parent = fakeRoot;
	    return parent;
	}
    }

    /**
     * A fresh String instance cannot be identical to any node, and every root check uses ==.
     */
    private final Object fakeRoot = new String("(fakeroot)");
    private DataObjectCSSModel cssModel;
    private int cssClassesColumnIndex;
    private HashMap<Object, IlvDataObjectStyle> objectStyles = new HashMap<Object, IlvDataObjectStyle>();

    /**
     * Constructs a new IlvDataModelStyle.
     *
     * @param s the Styling Support root style
     */
    public IlvDataModelStyle(IlvStylingSupport s) {
	this(s.cssModel, s.cssModelTarget);
    }

    public IlvDataModelStyle(IlvCSSModel cssModel, Object cssModelTarget) {
	// No data model is set here; setModel must supply it before queries, or node queries fall back
	// to the parent model.
	super(null, null, null);
	this.cssModel = new DataObjectCSSModel(cssModel, cssModelTarget);
	this.cssClassesColumnIndex = -1;
    }

    public void setModel(IlvObjectModelWithColumns model) {
	super.dataModel = model;
    }

    /**
     * Sets The column of the tree list model used for getting the CSS classes.
     *
     * @param _cssClassesColumnIndex the column index or -1 if no CSS class is
     * used
     */
    public void setCSSClassesColumnIndex(int _cssClassesColumnIndex) {
	cssClassesColumnIndex = _cssClassesColumnIndex;
    }

    /**
     * This mutates and returns the one shared instance rather than creating a model per call.
     */
    public IlvCSSModel getCSSModel(int focusLevel) {
	cssModel.focusLevel = focusLevel;
	return cssModel;
    }

    public Object getCSSModelRoot() {
	return fakeRoot;
    }

    public final HashMap<Object, IlvDataObjectStyle> getObjectStyles() {
	return objectStyles;
    }

    public final void setObjectStyles(
	    HashMap<Object, IlvDataObjectStyle> objectStyles) {
	this.objectStyles = objectStyles;
    }

    public final IlvDataObjectStyle getObjectStyle(Object key) {
	return objectStyles == null ? null : objectStyles.get(key);
    }

    /**
     * True when this style has its own annotation or when the per-object style map is non-empty.
     */
    public final boolean holdsAnnotation() {
	if (getAnnotation() != null) {
	    return true;
	}
	return objectStyles != null && objectStyles.size() > 0;
    }

}
