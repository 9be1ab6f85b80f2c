package ilog.views.chart.styling;

import static ilog.views.chart.datax.DataxTestSupport.column;
import static org.junit.Assert.assertEquals;

import ilog.views.chart.datax.IlvDataColumnInfo;
import ilog.views.chart.datax.tree.list.IlvDefaultTreeListModel;
import ilog.views.util.css.IlvCSSModel;

import javax.swing.tree.TreePath;

import org.junit.Test;

public class IlvDataModelStyleTest {

    @Test
    public void nodesShowTheirLevelLeafAndColumnsAsAttributes() {
        IlvDefaultTreeListModel m = new IlvDefaultTreeListModel(new IlvDataColumnInfo[] {
            column("name", String.class), column("classes", Object.class) });
        m.setRoot("r");
        m.addChild("a", new Object[] { "A", new Object[] { "hot", "big" } }, "r");
        IlvDataModelStyle style = new IlvDataModelStyle((IlvCSSModel) null, null);
        style.setModel(m);
        style.setCSSClassesColumnIndex(1);
        IlvCSSModel.Tree css = (IlvCSSModel.Tree) style.getCSSModel(2);

        TreePath a = new TreePath(new Object[] { "r", "a" });
        TreePath r = new TreePath("r");
        assertEquals("object", css.getType(a));
        assertEquals("1", css.getValue(a, "level"));
        assertEquals("true", css.getValue(a, "leaf"));
        assertEquals("false", css.getValue(r, "leaf"));
        assertEquals("2", css.getValue(a, "focusLevel"));
        assertEquals("A", css.getValue(a, "name"));
        assertEquals("hot big", css.getCSSclasses(a));
        Object root = css.getParent(css.getParent(a));
        assertEquals(style.getCSSModelRoot(), root);
        assertEquals("objects", css.getType(root));
    }
}
