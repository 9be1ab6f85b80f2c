package ilog.views.util.css.model;

/**
 * A CSS model tree made of {@link IlvCSSNode}s; the type, ID, classes,
 * attributes, parent and children of {@link IlvDefaultCSSNode}s are read
 * from the nodes.
 */
public class IlvDefaultCSSModel extends IlvAbstractCSSModel {

    private Object root;

    /**
     * Creates an empty model without interpreter.
     */
    public IlvDefaultCSSModel() {
        super(null);
    }

    /**
     * Creates an empty model.
     * @param interpreter the interpreter that styles the beans
     */
    protected IlvDefaultCSSModel(IlvBeansInterpretation interpreter) {
        super(interpreter);
    }

    /**
     * Returns the root node.
     * @return the root, or <code>null</code>
     */
    public Object getRoot() {
        return root;
    }

    /**
     * Sets the root node.
     * @param root the root, an {@link IlvCSSNode}
     */
    public void setRoot(Object root) {
        this.root = root;
    }

    protected Object getBean(Object node) {
        return node instanceof IlvCSSNode ? ((IlvCSSNode) node).getBean() : null;
    }

    public String getType(Object node) {
        return node instanceof IlvCSSNode ? ((IlvCSSNode) node).getType() : null;
    }

    public String getID(Object node) {
        return node instanceof IlvCSSNode ? ((IlvCSSNode) node).getID() : null;
    }

    public String getCSSclasses(Object node) {
        return node instanceof IlvDefaultCSSNode
            ? ((IlvDefaultCSSNode) node).getCSSclasses() : null;
    }

    public String getValue(Object node, String attName) {
        Object value = getValueAsObject(node, attName);
        return value != null ? value.toString() : null;
    }

    public Object getValueAsObject(Object node, String attName) {
        return node instanceof IlvDefaultCSSNode
            ? ((IlvDefaultCSSNode) node).getAttribute(attName) : null;
    }

    public Object[] getChildrenAsArray(Object node) {
        return node instanceof IlvDefaultCSSNode
            ? ((IlvDefaultCSSNode) node).getChildren() : null;
    }

    public Object getParent(Object node) {
        return node instanceof IlvDefaultCSSNode
            ? ((IlvDefaultCSSNode) node).getParent() : null;
    }
}
