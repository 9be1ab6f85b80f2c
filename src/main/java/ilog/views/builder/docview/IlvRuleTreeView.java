/*
 * Lists a builder document's rules as leaf nodes under a hidden root and links the tree selection
 * to that document. initializeView stores the document and fills the tree through refreshTree,
 * while the renderer reads the same field to draw each rule by its localized name, grey when
 * disabled and italic when unused. refreshTree sets the refreshing flag so the selection listener
 * ignores the selection changes it makes itself; other selections reach ruleSelected, which
 * records the rule on the document and, when the document makes an object from it, selects that
 * object and shows its customizer.
 */
package ilog.views.builder.docview;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.builder.IlvBuilder;
import ilog.views.css.model.IlvRule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * A view listing the rules of a builder document by their localized names.
 * Disabled rules are grey, unused ones italic. Selecting a rule selects it
 * for the rule commands and edits an object it styles.
 */
public class IlvRuleTreeView extends JPanel implements IlvDocumentView {

    private IlvBuilderDocument document;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Rules");
    private final JTree tree = new JTree(new DefaultTreeModel(root));
    /**
     * True only while refreshTree rebuilds the nodes, so the selection events raised by reload and
     * setSelectionRow do not call ruleSelected.
     */
    private boolean refreshing;

    /**
     * Creates an empty view.
     */
    public IlvRuleTreeView() {
        super(new BorderLayout());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(false);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
                public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
                                                              boolean expanded, boolean leaf,
                                                              int row, boolean hasFocus) {
                    // Nodes that hold no rule, and every node before a document is set, get the
                    // default rendering of their value.
                    Object o = ((DefaultMutableTreeNode) value).getUserObject();
                    if (o instanceof IlvRule && document != null) {
                        IlvRule rule = (IlvRule) o;
                        super.getTreeCellRendererComponent(t, document.getLocalizedName(rule), sel,
                                                           expanded, leaf, row, hasFocus);
                        // The enabled state and font are set after the default setup so that they
                        // replace what it sets.
                        setEnabled(rule.isEnabled());
                        setFont(t.getFont().deriveFont(document.isRuleUnused(rule)
                                                       ? Font.ITALIC : Font.PLAIN));
                        return this;
                    }
                    return super.getTreeCellRendererComponent(t, value, sel, expanded, leaf,
                                                              row, hasFocus);
                }
            });
        tree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    if (!refreshing) {
                        ruleSelected();
                    }
                }
            });
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(220, 200));
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * Shows the rules of a builder document.
     */
    public void initializeView(IlvDocument document) {
        // A document of another type fails this cast; a null document leaves an empty tree.
        this.document = (IlvBuilderDocument) document;
        refreshTree();
    }

    /**
     * Lists the rules again, keeping the selected one.
     */
    public void refreshTree() {
        refreshing = true;
        try {
            // Read before removeAllChildren, which discards the node holding the selected rule.
            IlvRule selected = selectedRule();
            root.removeAllChildren();
            IlvRule[] rules = document != null ? document.getRules(false) : new IlvRule[0];
            int row = -1;
            for (int i = 0; i < rules.length; i++) {
                root.add(new DefaultMutableTreeNode(rules[i], false));
                // Rules are matched by identity, so an equal but new rule object loses the
                // selection.
                if (rules[i] == selected) {
                    row = i;
                }
            }
            ((DefaultTreeModel) tree.getModel()).reload();
            // Row numbers equal rule indexes because the root is hidden and every node is a leaf:
            // if the third rule was selected, row is 2 and row 2 is selected again.
            if (row >= 0) {
                tree.setSelectionRow(row);
            }
        } finally {
            // Reset in finally so a failure in getRules or reload cannot leave selection events
            // ignored.
            refreshing = false;
        }
    }

    private IlvRule selectedRule() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        return (node != null && node.getUserObject() instanceof IlvRule)
            ? (IlvRule) node.getUserObject() : null;
    }

    private void ruleSelected() {
        if (document == null) {
            return;
        }
        IlvRule rule = selectedRule();
        // A cleared selection passes null here and does nothing more.
        document.setSelectedRule(rule);
        Object bean = rule != null ? document.makeBeanFromRule(rule) : null;
        if (bean != null) {
            document.getSelectionManager().setSelection(bean);
            IlvBuilder builder = IlvBuilder.getBuilder(document.getApplication());
            if (builder != null) {
                // The customizer is shown only when a builder is found for the document's
                // application.
                builder.showCustomizer(document.getCustomizer(bean));
            }
        }
    }
}
