package ilog.views.builder.docview;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvAbstractDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.event.IlvMessageMapper;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.event.BuilderSelectionEvent;
import ilog.views.builder.event.BuilderSelectionListener;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.css.model.IlvRuleModel;
import ilog.views.util.css.IlvCSSEngine;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.styling.IlvCSSDeclaration;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A document of the builder: objects styled by the rules of a rule model
 * ({@link #getCSS}). Customizers, found through the customizer handlers,
 * edit the objects; their style changes ({@link #styleChange}) go into the
 * rules, which then style the objects again ({@link #validateRules}).
 * It also handles the rule commands (delete, cut, paste, enable, disable the
 * rule selected in the rule tree) and the printing commands.
 */
public abstract class IlvBuilderDocument extends IlvAbstractDocument
    implements StyleChangeListener {

    /**
     * Creates the customizer of the objects it matches.
     */
    public abstract static class CustomizerHandler {

        /**
         * Tells whether the handler edits an object.
         * @param object the object
         * @param type the class of the object
         */
        public abstract boolean match(Object object, Class type);

        /**
         * Returns the customizer of an object, bound to the document and set
         * to the object.
         * @param document the document
         * @param object the object, which the handler matches
         * @param topFrame the parent of the customizer's dialogs
         */
        public abstract Component getCustomizer(IlvBuilderDocument document, Object object,
                                                JFrame topFrame);
    }

    /**
     * The object selected in a document, whose views are told of its
     * changes.
     */
    public final class SelectionManager {

        private Object selection;

        /**
         * Returns the selected object, or <code>null</code>.
         */
        public Object getSelection() {
            return selection;
        }

        /**
         * Selects an object, and tells the views that are
         * {@link BuilderSelectionListener}s.
         */
        public void setSelection(Object object) {
            // The event carries the old and the new selection. It is sent even when the object is
            // unchanged.
            Object old = selection;
            selection = object;
            BuilderSelectionEvent event =
                new BuilderSelectionEvent(IlvBuilderDocument.this, old, object);
            for (int i = 0; i < getViewCount(); i++) {
                // Views that are not BuilderSelectionListeners are skipped.
                if (getView(i) instanceof BuilderSelectionListener) {
                    ((BuilderSelectionListener) getView(i)).selectionChanged(event);
                }
            }
        }
    }

    private final List customizerHandlers = new ArrayList();
    private final SelectionManager selectionManager = new SelectionManager();
    private IlvRule selectedRule;
    private IlvRule clipboardRule;
    private Set unusedRules = new HashSet();

    /**
     * Adds a customizer handler; the first handler matching an object edits
     * it.
     */
    protected void addCustomizerHandler(CustomizerHandler handler) {
        customizerHandlers.add(handler);
    }

    /**
     * Returns the customizer of an object, from the first handler that
     * matches it.
     * @return the customizer, or <code>null</code> if no handler matches
     */
    public Component getCustomizer(Object object) {
        // A null object never gets a customizer, and no handler is asked about it.
        if (object == null) {
            return null;
        }
        for (int i = 0; i < customizerHandlers.size(); i++) {
            CustomizerHandler handler = (CustomizerHandler) customizerHandlers.get(i);
            // Handlers are asked in the order they were added. A handler that matches broadly
            // therefore hides the ones added after it.
            if (handler.match(object, object.getClass())) {
                return handler.getCustomizer(this, object, getTopFrame());
            }
        }
        return null;
    }

    private JFrame getTopFrame() {
        IlvApplication app = getApplication();
        // The builder's frame is preferred. Otherwise the main container is used, or its enclosing
        // JFrame. The result is null if there is neither.
        IlvBuilder builder = app != null ? IlvBuilder.getBuilder(app) : null;
        if (builder != null) {
            return builder.getFrame();
        }
        Container c = app != null ? app.getMainContainer() : null;
        if (c != null && !(c instanceof JFrame)) {
            c = SwingUtilities.getAncestorOfClass(JFrame.class, c);
        }
        return (JFrame) c;
    }

    /**
     * Returns the manager of the selected object.
     */
    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /**
     * Maps the printing and rule commands.
     */
    protected void registerMappings(IlvMessageMapper messageMapper) {
        // The base mappings are registered first, then the printing and rule commands.
        super.registerMappings(messageMapper);
        messageMapper.registerActionMethod("PageSetup", "pageSetup");
        messageMapper.registerActionMethod("PrintPreview", "printPreview");
        messageMapper.registerActionMethod("Print", "print");
        messageMapper.registerActionMethod("DeleteRule", "deleteRule");
        messageMapper.registerActionMethod("CutRule", "cutRule");
        messageMapper.registerActionMethod("PasteRule", "pasteRule");
        messageMapper.registerActionMethod("EnableRule", "enableRule");
        messageMapper.registerActionMethod("DisableRule", "disableRule");
    }

    // ---- hooks

    /**
     * Returns the rules that style the document's objects.
     */
    public abstract IlvRuleModel getCSS();

    /**
     * Returns the CSS engine that styles the document's objects; its rules
     * are the enabled rules of {@link #getCSS}.
     */
    public abstract IlvCSSEngine getCSSEngine();

    /**
     * Returns the rules that style an object, the most specific first.
     */
    public abstract IlvRule[] getMatchedRules(Object object);

    /**
     * Returns an object that a rule styles, to edit the rule with.
     * @return the object, or <code>null</code>
     */
    public abstract Object makeBeanFromRule(IlvRule rule);

    /**
     * Shows the page setup dialog.
     */
    public abstract void pageSetup();

    /**
     * Shows the print preview.
     */
    public abstract void printPreview();

    /**
     * Prints the document.
     */
    public abstract void print();

    /**
     * Returns the name of a rule shown to the user. This implementation
     * returns its name.
     */
    public String getLocalizedName(IlvRule rule) {
        return rule.getName();
    }

    /**
     * Tells whether a sub-object rule of a style change is merged into the
     * rule with the same selector, if any, rather than added. This
     * implementation returns <code>true</code>.
     */
    protected boolean checkDuplicateRule() {
        return true;
    }

    /**
     * Styles the objects again to find the rules used: the rules a styling
     * matches are taken out of the map ({@link #markRulesUsed}); those left
     * are shown as unused. This implementation does nothing.
     * @param rules the enabled rules, keyed by their style sheet rules
     * @throws Exception if the rules cannot style the objects
     */
    protected void checkRulesForErrors(HashMap<Rule, IlvRule> rules) throws Exception {
    }

    /**
     * Takes the rules a styling matched out of a map of rules.
     */
    protected void markRulesUsed(Rule[] matched, HashMap<Rule, IlvRule> rules) {
        // A null array means nothing matched, and the map is left as is.
        if (matched != null) {
            for (int i = 0; i < matched.length; i++) {
                rules.remove(matched[i]);
            }
        }
    }

    /**
     * Applies a style change to the objects.
     * @return <code>true</code> if done, <code>false</code> to style all
     * the objects again with {@link #validateRules}
     */
    protected boolean applyChanges(StyleChangeEvent ev) {
        return false;
    }

    /**
     * Tells whether a rule matched no object at the last validation.
     */
    public boolean isRuleUnused(IlvRule rule) {
        return unusedRules.contains(rule);
    }

    /**
     * Returns the rules of the model.
     * @param enabledOnly <code>true</code> to leave out the disabled rules
     */
    public IlvRule[] getAllRules(boolean enabledOnly) {
        return getCSS().getAllRules(enabledOnly);
    }

    /**
     * Returns the rules the rule tree shows. This implementation returns
     * {@link #getAllRules}.
     * @param enabledOnly <code>true</code> to leave out the disabled rules
     */
    public IlvRule[] getRules(boolean enabledOnly) {
        return getAllRules(enabledOnly);
    }

    // ---- style changes

    /**
     * Puts a style change into the rules: the sub-object rules are added,
     * the declarations are merged into the event's rule (added to the model
     * if new) or removed from it in delete mode. The objects are then styled
     * again ({@link #applyChanges}, else {@link #validateRules}).
     */
    public void styleChange(StyleChangeEvent ev) {
        IlvRuleModel css = getCSS();
        // Adjusting is set for the whole batch and reset in finally, so a failing change never
        // leaves the model adjusting.
        css.setAdjusting(true);
        try {
            IlvRule[] added = ev.getAdditionalRules();
            for (int i = 0; added != null && i < added.length; i++) {
                // A sub-object rule with the same selector as a rule already in the model is
                // merged into that rule instead of added. The model then keeps one rule per
                // selector. When getSameRule returns the added rule itself, it is already in the
                // model and nothing is merged.
                IlvRule same = checkDuplicateRule() ? css.getSameRule(added[i], false, true) : null;
                if (same != null && same != added[i]) {
                    mergeDeclarations(same, currentDeclarations(added[i]));
                    css.ruleChanged(same);
                } else if (!contains(css, added[i])) {
                    css.addRule(added[i]);
                }
            }
            IlvRule rule = ev.getRule();
            if (rule != null) {
                // The event's rule is added to the model before its declarations change, so
                // ruleChanged below reports a rule the model holds.
                if (!contains(css, rule)) {
                    css.addRule(rule);
                }
                IlvCSSDeclaration[] declarations = ev.getDeclarations();
                if (declarations != null) {
                    // Delete mode removes by property name only; the values of the given
                    // declarations are ignored.
                    if (ev.isDeleteMode()) {
                        removeDeclarations(rule, declarations);
                    } else {
                        mergeDeclarations(rule, toDeclarations(declarations));
                    }
                    css.ruleChanged(rule);
                }
            }
        } finally {
            css.setAdjusting(false);
        }
        // The engine gets the new rules after adjusting ends and before applyChanges, so a
        // subclass applying the change styles with the new rules.
        updateEngineRules();
        if (!applyChanges(ev)) {
            validateRules(getAllRules(true), true);
        }
        setModified(true);
        if (getTreeView() != null) {
            getTreeView().refreshTree();
        }
    }

    private static boolean contains(IlvRuleModel css, IlvRule rule) {
        // The comparison uses equals and includes disabled rules, so a disabled rule is never
        // added again.
        return Arrays.asList(css.getAllRules(false)).contains(rule);
    }

    private static Declaration[] toDeclarations(IlvCSSDeclaration[] declarations) {
        Declaration[] result = new Declaration[declarations.length];
        for (int i = 0; i < declarations.length; i++) {
            // Declarations of the parser class are used as they are. Any other kind is copied by
            // property and value.
            if (declarations[i] instanceof Declaration) {
                result[i] = (Declaration) declarations[i];
            } else {
                result[i] = new Declaration();
                result[i].setSource(declarations[i].getProperty());
                result[i].setValue(declarations[i].getValue());
            }
        }
        return result;
    }

    // Sets the declarations in a rule, replacing those of the same properties
    private static void mergeDeclarations(IlvRule rule, Declaration[] declarations) {
        // Each new declaration replaces, in place, every existing one with the same property.
        // Declarations with new properties go at the end. For example, [color: red, font: x]
        // merged with [color: blue, size: 2] gives [color: blue, font: x, size: 2].
        List result = new ArrayList(Arrays.asList(currentDeclarations(rule)));
        for (int i = 0; i < declarations.length; i++) {
            String property = declarations[i].getProperty();
            boolean replaced = false;
            for (int j = 0; j < result.size(); j++) {
                if (property.equals(((Declaration) result.get(j)).getProperty())) {
                    result.set(j, declarations[i]);
                    replaced = true;
                }
            }
            if (!replaced) {
                result.add(declarations[i]);
            }
        }
        rule.setDeclarations((Declaration[]) result.toArray(new Declaration[result.size()]));
    }

    private static void removeDeclarations(IlvRule rule, IlvCSSDeclaration[] declarations) {
        Set properties = new HashSet();
        for (int i = 0; i < declarations.length; i++) {
            properties.add(declarations[i].getProperty());
        }
        // Only the declarations whose property is not listed are kept, in their order.
        List result = new ArrayList();
        Declaration[] current = currentDeclarations(rule);
        for (int i = 0; i < current.length; i++) {
            if (!properties.contains(current[i].getProperty())) {
                result.add(current[i]);
            }
        }
        rule.setDeclarations((Declaration[]) result.toArray(new Declaration[result.size()]));
    }

    private static Declaration[] currentDeclarations(IlvRule rule) {
        // Rules that are not IlvRuleImpl count as having no declarations here.
        return (rule instanceof IlvRuleImpl)
            ? ((IlvRuleImpl) rule).getRule().getDeclarations() : new Declaration[0];
    }

    // Makes the rules of the engine the enabled rules of the model
    private void updateEngineRules() {
        IlvCSSEngine engine = getCSSEngine();
        if (engine == null) {
            return;
        }
        IlvRule[] rules = getAllRules(true);
        List parserRules = new ArrayList();
        for (int i = 0; i < rules.length; i++) {
            // Only IlvRuleImpl rules reach the engine; other rules never style the objects.
            if (rules[i] instanceof IlvRuleImpl) {
                parserRules.add(((IlvRuleImpl) rules[i]).getRule());
            }
        }
        engine.setRules((Rule[]) parserRules.toArray(new Rule[parserRules.size()]));
    }

    /**
     * Styles the objects again with the rules: the rules of the engine
     * become the enabled rules of the model, then
     * {@link #checkRulesForErrors} finds the unused ones, sub-object rules
     * aside. An error is shown in an error box.
     * @param rules the enabled rules
     * @param rvalidate <code>true</code> to style the objects again
     */
    protected void validateRules(IlvRule[] rules, boolean rvalidate) {
        // With false nothing happens, and the unused rules of the last validation stay as they
        // were.
        if (!rvalidate) {
            return;
        }
        updateEngineRules();
        HashMap<Rule, IlvRule> map = new HashMap<Rule, IlvRule>();
        for (int i = 0; i < rules.length; i++) {
            // Sub-object rules are kept out of the map, so they are never marked unused.
            if (rules[i] instanceof IlvRuleImpl && !isSubobjectRule(rules[i])) {
                map.put(((IlvRuleImpl) rules[i]).getRule(), rules[i]);
            }
        }
        try {
            checkRulesForErrors(map);
            // The unused set is replaced only when the check succeeds; after an error the previous
            // set stays. With the default checkRulesForErrors, every rule in the map ends up
            // unused.
            unusedRules = new HashSet(map.values());
        } catch (Exception ex) {
            // When the exception has no message, its class name is shown instead.
            IlvBuilder.showErrorBox(getApplication(), ex.getMessage() != null
                                    ? ex.getMessage() : ex.getClass().getName(), ex);
        }
    }

    // A sub-object rule (Subobject#id or #id) is used through the @#id
    // references to it, not matched
    private static boolean isSubobjectRule(IlvRule rule) {
        String type = rule.getType();
        // A rule with no type but an ID has a bare "#id" selector.
        return "Subobject".equals(type) || (type == null && rule.getSelector().getID() != null);
    }

    // ---- rules

    /**
     * Returns the rule tree view of the document, or <code>null</code>.
     */
    public IlvRuleTreeView getTreeView() {
        for (int i = 0; i < getViewCount(); i++) {
            IlvDocumentView view = getView(i);
            if (view instanceof IlvRuleTreeView) {
                return (IlvRuleTreeView) view;
            }
        }
        return null;
    }

    /**
     * Selects a rule, for the rule commands.
     */
    public void setSelectedRule(IlvRule rule) {
        selectedRule = rule;
        if (getApplication() != null) {
            getApplication().updateActions();
        }
    }

    /**
     * Returns the selected rule if it is editable: its
     * <code>_EDITABLE</code> metadata is not <code>false</code>.
     * @return the rule, or <code>null</code>
     */
    public IlvRule getSelectedEditableRule() {
        // Only the exact string "false" makes a rule read-only; a rule with no _EDITABLE value is
        // editable.
        if (selectedRule == null || "false".equals(selectedRule.getDeclarationValue("_EDITABLE"))) {
            return null;
        }
        return selectedRule;
    }

    /**
     * Enables the DeleteRule command when an editable rule is selected.
     */
    public void deleteRuleUI(Action a) {
        a.setEnabled(getSelectedEditableRule() != null);
    }

    /**
     * Deletes the selected rule.
     */
    public void deleteRule() {
        IlvRule rule = getSelectedEditableRule();
        if (rule == null) {
            return;
        }
        // The rule is removed and the objects are styled again before the selection is cleared.
        // Clearing it updates the actions, so the rule commands become disabled.
        getCSS().removeRule(rule);
        rulesChanged();
        setSelectedRule(null);
    }

    /**
     * Enables the CutRule command when an editable rule is selected.
     */
    public void cutRuleUI(Action a) {
        a.setEnabled(getSelectedEditableRule() != null);
    }

    /**
     * Deletes the selected rule and keeps it for {@link #pasteRule}.
     */
    public void cutRule() {
        IlvRule rule = getSelectedEditableRule();
        if (rule == null) {
            return;
        }
        // Only one rule is kept; a new cut replaces the previous one. It stays here after
        // deleteRule takes it out of the model.
        clipboardRule = rule;
        deleteRule();
    }

    /**
     * Enables the PasteRule command when a rule was cut.
     */
    public void pasteRuleUI(Action a) {
        a.setEnabled(clipboardRule != null);
    }

    /**
     * Adds the cut rule at the end of the rules.
     */
    public void pasteRule() {
        if (clipboardRule == null) {
            return;
        }
        // The clipboard is cleared, so a cut rule can be pasted once only.
        getCSS().addRule(clipboardRule);
        clipboardRule = null;
        rulesChanged();
    }

    /**
     * Enables the DisableRule command when an enabled editable rule is
     * selected.
     */
    public void disableRuleUI(Action a) {
        IlvRule rule = getSelectedEditableRule();
        a.setEnabled(rule != null && rule.isEnabled());
    }

    /**
     * Disables the selected rule.
     */
    public void disableRule() {
        IlvRule rule = getSelectedEditableRule();
        // A rule that is already disabled is left alone, so a repeated command sends no
        // notification.
        if (rule != null && rule.isEnabled()) {
            rule.setEnabled(false);
            ruleEnabledChangedNotify(rule, false);
        }
    }

    /**
     * Enables the EnableRule command when a disabled editable rule is
     * selected.
     */
    public void enableRuleUI(Action a) {
        IlvRule rule = getSelectedEditableRule();
        a.setEnabled(rule != null && !rule.isEnabled());
    }

    /**
     * Enables the selected rule.
     */
    public void enableRule() {
        IlvRule rule = getSelectedEditableRule();
        if (rule != null && !rule.isEnabled()) {
            rule.setEnabled(true);
            ruleEnabledChangedNotify(rule, true);
        }
    }

    /**
     * Called when a rule was enabled or disabled: the objects are styled
     * again.
     */
    public void ruleEnabledChangedNotify(IlvRule rule, boolean value) {
        // The model reports the change before the objects are styled again.
        getCSS().ruleChanged(rule);
        rulesChanged();
    }

    /**
     * Called when a rule was renamed.
     */
    public void ruleNameChangedNotify(IlvRule rule) {
        // A rename changes no styling, so the objects are not styled again.
        getCSS().ruleChanged(rule);
        setModified(true);
        if (getTreeView() != null) {
            getTreeView().refreshTree();
        }
    }

    private void rulesChanged() {
        // All the enabled rules are validated, not just the changed one.
        validateRules(getAllRules(true), true);
        setModified(true);
        if (getTreeView() != null) {
            getTreeView().refreshTree();
        }
        if (getApplication() != null) {
            getApplication().updateActions();
        }
    }
}
