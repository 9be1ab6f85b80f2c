package ilog.views.util.css.model;

import ilog.views.util.css.IlvCSSModel;

/**
 * A CSS model tree whose nodes stand for beans, styled by a beans
 * interpreter.
 */
public abstract class IlvAbstractCSSModel implements IlvCSSModel.Tree {

    private final IlvBeansInterpretation interpreter;

    /**
     * Creates a model.
     * @param interpreter the interpreter that styles the beans, or
     * <code>null</code>
     */
    protected IlvAbstractCSSModel(IlvBeansInterpretation interpreter) {
        this.interpreter = interpreter;
    }

    /**
     * Returns the interpreter that styles the beans.
     * @return the interpreter, or <code>null</code>
     */
    public IlvBeansInterpretation getBeansInterpreter() {
        return interpreter;
    }

    /**
     * Returns the root node.
     * @return the root, or <code>null</code> if the model is empty
     */
    public abstract Object getRoot();

    /**
     * Returns the bean a node stands for.
     * @param node the node
     * @return the bean
     */
    protected abstract Object getBean(Object node);

    /**
     * Applies the style sheets of the interpreter to the bean of every node,
     * from the root down, recording the matched rules.
     */
    public void customize() {
        Object root = getRoot();
        if (interpreter != null && root != null)
            customize(root, root);
    }

    private void customize(Object root, Object node) {
        interpreter.createBeanAndApplyDeclarations(this, root, node,
                                                   getBean(node), true, null);
        Object[] children = getChildrenAsArray(node);
        if (children != null)
            for (int i = 0; i < children.length; i++)
                customize(root, children[i]);
    }
}
