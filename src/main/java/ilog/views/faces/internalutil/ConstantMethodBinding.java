package ilog.views.faces.internalutil;

import java.io.Serializable;

import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

/**
 * A method binding that returns a constant outcome: the value of an
 * <code>action</code> attribute that is not an expression.
 */
public class ConstantMethodBinding extends MethodBinding implements StateHolder, Serializable {

    private String outcome;
    private boolean transientFlag;

    /**
     * Creates a binding with no outcome, whose state is then restored.
     */
    public ConstantMethodBinding() {
    }

    /**
     * Creates a binding that returns the given outcome.
     */
    public ConstantMethodBinding(String outcome) {
        this.outcome = outcome;
    }

    /**
     * Returns the outcome.
     */
    public Object invoke(FacesContext context, Object[] params) {
        return outcome;
    }

    /**
     * Returns <code>String</code>, the type of the outcome.
     */
    public Class getType(FacesContext context) {
        return String.class;
    }

    /**
     * Returns the outcome.
     */
    public String getExpressionString() {
        return outcome;
    }

    /** {@inheritDoc} */
    public Object saveState(FacesContext context) {
        return outcome;
    }

    /** {@inheritDoc} */
    public void restoreState(FacesContext context, Object state) {
        outcome = (String) state;
    }

    /** {@inheritDoc} */
    public boolean isTransient() {
        return transientFlag;
    }

    /** {@inheritDoc} */
    public void setTransient(boolean transientFlag) {
        this.transientFlag = transientFlag;
    }
}
