/*
 * Checks how a tree-list data model is exposed as a CSS model. Each node becomes an "object" with
 * its level, leaf flag, focus level and column values as attributes, and its CSS classes come from
 * one column. All nodes sit below a single "objects" root. The second test uses the chart's own
 * style sheets, through its styling support, to style labels built for the nodes.
 */
package ilog.views.chart.styling;

import static ilog.views.chart.datax.DataxTestSupport.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ilog.views.chart.IlvChart;
import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.util.css.IlvCSSModel;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class IlvDataModelStyleTest {

    @Test
    public void nodesShowTheirLevelLeafAndColumnsAsAttributes() {
        IlvDefaultTreeListModel m = new IlvDefaultTreeListModel(new IlvDataColumnInfo[] {
            column("name", String.class), column("classes", Object.class) });
        m.setRoot("r");
        m.addChild("a", new Object[] { "A", new Object[] { "hot", "big" } }, "r");
        // Built without a CSS model; setModel then gives it the data to expose.
        IlvDataModelStyle style = new IlvDataModelStyle((IlvCSSModel) null, null);
        style.setModel(m);
        // Column 1 holds the classes, so its array {"hot","big"} reads back as the space-separated
        // "hot big".
        style.setCSSClassesColumnIndex(1);
        // The argument 2 reads back as the focusLevel attribute of each node.
        IlvCSSModel.Tree css = (IlvCSSModel.Tree) style.getCSSModel(2);

        TreePath a = new TreePath(new Object[] { "r", "a" });
        TreePath r = new TreePath("r");
        assertEquals("object", css.getType(a));
        // The root "r" is level 0, so its child "a" is level 1.
        assertEquals("1", css.getValue(a, "level"));
        assertEquals("true", css.getValue(a, "leaf"));
        assertEquals("false", css.getValue(r, "leaf"));
        assertEquals("2", css.getValue(a, "focusLevel"));
        assertEquals("A", css.getValue(a, "name"));
        assertEquals("hot big", css.getCSSclasses(a));
        // Above the root data node sits the synthetic model root, typed "objects" rather than
        // "object".
        Object root = css.getParent(css.getParent(a));
        assertEquals(style.getCSSModelRoot(), root);
        assertEquals("objects", css.getType(root));
    }

    @Test
    public void theChartStyleSheetsStyleTheNodesTheirRulesMatch() throws Exception {
        IlvChart chart = new IlvChart();
        // The first rule matches only level-1 nodes. The descendant rule needs an object ancestor
        // below the objects root, so it matches "a" and "a1" but not the root "r".
        chart.setStyleSheets(new String[] {
            "object[level=\"1\"] { foreground: red } objects object object { text: 'below a node' }" });
        IlvStylingSupport support = IlvStylingSupport.get(chart);
        IlvDefaultTreeListModel m = new IlvDefaultTreeListModel(new IlvDataColumnInfo[] { column("name", String.class) });
        m.setRoot("r");
        m.addChild("a", new Object[] { "A" }, "r");
        m.addChild("a1", new Object[] { "A1" }, "a");
        IlvDataModelStyle style = new IlvDataModelStyle(support);
        style.setModel(m);
        IlvCSSModel css = style.getCSSModel(0);
        TreePath r = new TreePath("r");
        TreePath a = r.pathByAddingChild("a");
        TreePath a1 = a.pathByAddingChild("a1");
        JLabel[] labels = new JLabel[3];
        TreePath[] paths = { r, a, a1 };
        for (int i = 0; i < paths.length; i++)
            labels[i] = (JLabel) support.createBeanAndApplyDeclarations(css, style.getCSSModelRoot(), paths[i],
                                                                        new JLabel(), false, null);
        // Only "a" is red, because "a1" is level 2.
        assertEquals(Color.red, labels[1].getForeground());
        assertFalse(Color.red.equals(labels[2].getForeground()));
        assertEquals("", labels[0].getText());
        assertEquals("below a node", labels[1].getText());
        assertEquals("below a node", labels[2].getText());
    }
}
