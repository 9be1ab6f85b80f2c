/*
 * Exercises the CSS engine of IlvCSSBeans on a small model of Swing components. setUp builds a
 * fresh node tree for each test, style installs the given sheets and calls customize, and each
 * test then reads the label properties back. The cases cover specificity and sheet order,
 * descendant and attribute selectors, sub-objects built from rules referenced with @#, and sheets
 * that fail to load.
 */
package ilog.views.util.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.model.IlvDefaultCSSNode;
import ilog.views.util.cssbeans.IlvCSSBeans;
import ilog.views.util.styling.IlvStylingException;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the CSS engine, on a tree of Swing beans:
 * <pre>
 * panel
 *   group.main
 *     item#a.hot[level=1]
 *     item.hot[level=2]
 *   item[level=2]
 * </pre>
 */
public class IlvCSSEngineTest {

    private IlvCSSBeans beans;
    private IlvDefaultCSSModel model;
    /**
     * Labels a, b and c are the three item nodes of the tree in the class comment, in that order.
     */
    private JLabel a, b, c;

    /**
     * Wraps a new label in an item node with the given id and classes, plus a level attribute that
     * selectors such as item[level='1'] match against.
     */
    private static JLabel item(IlvDefaultCSSNode parent, String id, String classes, int level) {
        JLabel label = new JLabel();
        IlvDefaultCSSNode node = new IlvDefaultCSSNode(label, id, "item");
        node.setCSSclasses(classes);
        node.setAttribute("level", new Integer(level));
        parent.addChild(node);
        return label;
    }

    @Before
    public void setUp() {
        beans = new IlvCSSBeans();
        model = new IlvDefaultCSSModel(beans) { };
        IlvDefaultCSSNode panel = new IlvDefaultCSSNode(new JPanel(), null, "panel");
        IlvDefaultCSSNode group = new IlvDefaultCSSNode(new JPanel(), null, "group");
        group.setCSSclasses("main");
        panel.addChild(group);
        a = item(group, "a", "hot", 1);
        b = item(group, null, "hot", 2);
        c = item(panel, null, null, 2);
        // The root is set only after the whole tree is built.
        model.setRoot(panel);
    }

    /**
     * Setting the sheets alone does not touch the beans; customize applies the matching
     * declarations to the nodes of the model.
     */
    private void style(String... sheets) throws IlvStylingException {
        beans.getCSSengine().setStyleSheets(sheets);
        model.customize();
    }

    @Test
    public void theMostSpecificRuleWinsThenTheLastOne() throws Exception {
        style("item { text: 'type'; foreground: green } item#a { text: 'id' } item.hot { text: 'class' }"
              + " item[level='1'] { foreground: blue } item { foreground: red }",
              "item.hot { text: 'later class' }");
        // For a, item#a outranks item.hot for text, and the attribute selector outranks the plain
        // item rules for foreground, even the later red one.
        assertEquals("id", a.getText());
        assertEquals(Color.blue, a.getForeground());
        // b matches item.hot in both sheets, so the later sheet wins; among the equal item rules,
        // red comes after green.
        assertEquals("later class", b.getText());
        assertEquals(Color.red, b.getForeground());
        assertEquals("type", c.getText());
    }

    @Test
    public void descendantAndAttributeSelectors() throws Exception {
        style("group item { text: 'grouped' } panel item[level=\"2\"] { foreground: blue }"
              + " group.other item { toolTipText: 'never' } item[level=1] { toolTipText: 'one' }");
        assertEquals("grouped", a.getText());
        assertEquals("grouped", b.getText());
        // c sits under panel, not group, so no text rule reaches it and the label keeps its empty
        // default.
        assertEquals("", c.getText());
        // b is two levels below panel and still matches the descendant selector.
        assertEquals(Color.blue, b.getForeground());
        assertEquals(Color.blue, c.getForeground());
        assertEquals("one", a.getToolTipText());
        // group.other matches nothing because the group has only the class main.
        assertNull(b.getToolTipText());
    }

    @Test
    public void subObjectsAreBuiltFromTheirRules() throws Exception {
        // The class value names the constructor and which properties feed its parameters.
        style("item#a { border: @#line } item[level='2'] { border: @#empty }"
              + " Subobject#line { class: 'javax.swing.border.LineBorder(lineColor,thickness)'; lineColor: navy; thickness: 3 }"
              + " #empty { class: \"javax.swing.border.EmptyBorder(borderInsets)\"; borderInsets: 1,2,3,4 }");
        LineBorder line = (LineBorder) a.getBorder();
        assertEquals(new Color(0x000080), line.getLineColor());
        assertEquals(3, line.getThickness());
        assertEquals(new Insets(1, 2, 3, 4), ((EmptyBorder) c.getBorder()).getBorderInsets());
    }

    @Test
    public void aBadStyleSheetThrowsAndKeepsTheRules() throws Exception {
        style("item { text: 'kept' }");
        // One sheet stops mid-declaration and the other cannot be read; both must throw.
        String[] bad = { "item { text: ", "file:/nonexistent/sheet.css" };
        for (int i = 0; i < bad.length; i++) {
            try {
                beans.getCSSengine().setStyleSheets(new String[] { bad[i] });
                fail(bad[i]);
            } catch (IlvStylingException e) {
                // expected
            }
        }
        assertEquals(1, beans.getCSSengine().getRules(false).length);
        // Clearing the text and customizing again shows the kept rule is still applied, not just
        // listed.
        c.setText("");
        model.customize();
        assertEquals("kept", c.getText());
    }
}
