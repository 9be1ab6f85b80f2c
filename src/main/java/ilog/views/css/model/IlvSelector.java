package ilog.views.css.model;

/**
 * The selector of a rule, as seen by the rule model.
 */
public interface IlvSelector {

    /**
     * Returns the ID the last simple selector requires, as in
     * <code>Subobject#deco1a2b</code>.
     * @return the ID, or <code>null</code>
     */
    String getID();
}
