package ilog.views.util.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out components in the cells of a table whose column widths and row
 * heights are given in advance. A size is a number of pixels (positive), or
 * -1 (fill: the columns or rows of that kind share the space left), or -2
 * (preferred: the largest preferred size of the components in it).
 * <p>
 * The constraint of a component is a string: <code>"c,r"</code> puts it in
 * the cell at column c and row r; <code>"c1,r1,c2,r2"</code> spreads it over
 * the cells from (c1,r1) to (c2,r2); one or two alignments may follow
 * (<code>"c,r,h"</code>, <code>"c,r,h,v"</code>,
 * <code>"c1,r1,c2,r2,h,v"</code>), each one of <code>f</code> (fill the
 * cells, the default), <code>l</code>, <code>c</code>, <code>r</code>,
 * <code>t</code> or <code>b</code>; the first one is horizontal, the second
 * vertical. Spaces are ignored.
 */
public class IlvTableLayout implements LayoutManager2 {

    /**
     * This is compared with ==, so in layoutSizes only exactly -1 counts as fill. There, -2 and
     * any other non-positive size keep their preferred size like fixed ones.
     */
    private static final double FILL = -1.0;

    private static final int ALIGN_FILL = 0;
    private static final int ALIGN_START = 1;
    private static final int ALIGN_CENTER = 2;
    private static final int ALIGN_END = 3;

    private final double[] columns;
    private final double[] rows;
    private final Map constraints = new HashMap();

    /**
     * Creates a table layout.
     * @param size the column sizes, then the row sizes
     */
    public IlvTableLayout(double[][] size) {
        // Copied, so later changes to the caller's arrays do not change the layout. size[0] holds
        // the columns and size[1] the rows.
        columns = size[0].clone();
        rows = size[1].clone();
    }

    /**
     * Records the constraint string of a component.
     */
    public void addLayoutComponent(Component comp, Object constraint) {
        if (constraint == null) {
            // A missing constraint puts the component in the first cell.
            constraint = "0,0";
        }
        if (!(constraint instanceof String)) {
            throw new IllegalArgumentException("IlvTableLayout needs a String constraint");
        }
        constraints.put(comp, parse((String) constraint));
    }

    /**
     * Records the constraint string of a component.
     */
    public void addLayoutComponent(String name, Component comp) {
        // The name is the constraint string, so a null name also means cell 0,0.
        addLayoutComponent(comp, name);
    }

    /**
     * Forgets a component.
     */
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private Cell parse(String text) {
        String[] items = text.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        int numbers = 0;
        // Only leading all-digit items count, and at most four. A sign or a decimal point is not a
        // digit, so "-1,0" fails. Three numbers, as in "0,0,1", are rejected rather than read as
        // cells.
        while (numbers < items.length && numbers < 4 && isNumber(items[numbers])) {
            numbers++;
        }
        if (numbers != 2 && numbers != 4) {
            throw new IllegalArgumentException("bad table layout constraint: " + text);
        }
        Cell cell = new Cell();
        // Digits too long for an int make parseInt throw NumberFormatException, which is itself an
        // IllegalArgumentException.
        cell.col1 = Integer.parseInt(items[0]);
        cell.row1 = Integer.parseInt(items[1]);
        cell.col2 = numbers == 4 ? Integer.parseInt(items[2]) : cell.col1;
        cell.row2 = numbers == 4 ? Integer.parseInt(items[3]) : cell.row1;
        // Indices are inclusive and must lie inside the table given to the constructor.
        if (cell.col1 > cell.col2 || cell.row1 > cell.row2 || cell.col1 < 0 || cell.row1 < 0
            || cell.col2 >= columns.length || cell.row2 >= rows.length) {
            throw new IllegalArgumentException("bad table layout cells: " + text);
        }
        // Items after the second alignment are ignored.
        if (items.length > numbers) {
            cell.hAlign = alignment(items[numbers], text);
        }
        if (items.length > numbers + 1) {
            cell.vAlign = alignment(items[numbers + 1], text);
        }
        return cell;
    }

    private static boolean isNumber(String s) {
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static int alignment(String s, String text) {
        String a = s.toLowerCase();
        // Only the first letter counts, with case ignored. "l" and "t" give the same value, as do
        // "r" and "b", so either letter works on either axis.
        if (a.startsWith("f")) {
            return ALIGN_FILL;
        } else if (a.startsWith("l") || a.startsWith("t")) {
            return ALIGN_START;
        } else if (a.startsWith("c")) {
            return ALIGN_CENTER;
        } else if (a.startsWith("r") || a.startsWith("b")) {
            return ALIGN_END;
        }
        throw new IllegalArgumentException("bad table layout alignment: " + text);
    }

    // The sizes of the columns (horizontal) or rows, with the fill ones at their
    // preferred size, from the components' preferred sizes.
    private int[] preferredSizes(Container parent, boolean horizontal) {
        double[] spec = horizontal ? columns : rows;
        int[] sizes = new int[spec.length];
        for (int i = 0; i < spec.length; i++) {
            // Fixed sizes start rounded. Fill and preferred ones start at 0 and grow from the
            // components. A size of 0 stays 0.
            sizes[i] = spec[i] > 0 ? (int) Math.round(spec[i]) : 0;
        }
        int n = parent.getComponentCount();
        // components in one column or row first
        for (int i = 0; i < n; i++) {
            Component c = parent.getComponent(i);
            Cell cell = (Cell) constraints.get(c);
            // Invisible components take no space, though layoutContainer still gives them bounds.
            if (cell == null || !c.isVisible()) {
                continue;
            }
            int first = horizontal ? cell.col1 : cell.row1;
            int last = horizontal ? cell.col2 : cell.row2;
            // Single-cell components go first so that the spanning pass below adds only what they
            // leave missing.
            if (first == last && spec[first] < 0) {
                Dimension d = c.getPreferredSize();
                sizes[first] = Math.max(sizes[first], horizontal ? d.width : d.height);
            }
        }
        // then the spanning ones: the last non fixed column or row takes what is missing
        for (int i = 0; i < n; i++) {
            Component c = parent.getComponent(i);
            Cell cell = (Cell) constraints.get(c);
            if (cell == null || !c.isVisible()) {
                continue;
            }
            int first = horizontal ? cell.col1 : cell.row1;
            int last = horizontal ? cell.col2 : cell.row2;
            if (first == last) {
                continue;
            }
            Dimension d = c.getPreferredSize();
            int needed = horizontal ? d.width : d.height;
            int total = 0;
            int grow = -1;
            for (int j = first; j <= last; j++) {
                total += sizes[j];
                if (spec[j] < 0) {
                    grow = j;
                }
            }
            // For example, a span over a fixed 100 and a preferred column at 30 that needs 200
            // totals 130, so the preferred column grows to 100. If every column in the span is
            // fixed, nothing grows and the component gets less than it needs.
            if (grow >= 0 && total < needed) {
                sizes[grow] += needed - total;
            }
        }
        return sizes;
    }

    private static int sum(int[] sizes) {
        int total = 0;
        for (int i = 0; i < sizes.length; i++) {
            total += sizes[i];
        }
        return total;
    }

    /**
     * Returns the size the table needs for its components' preferred sizes.
     */
    public Dimension preferredLayoutSize(Container parent) {
        // The tree lock keeps the component list stable while it is read.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            return new Dimension(sum(preferredSizes(parent, true)) + insets.left + insets.right,
                                 sum(preferredSizes(parent, false)) + insets.top + insets.bottom);
        }
    }

    /**
     * Returns the preferred layout size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        // The table never reports that it can shrink below its preferred size.
        return preferredLayoutSize(parent);
    }

    /**
     * Returns an unbounded size.
     */
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns 0.5: centered.
     */
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    /**
     * Returns 0.5: centered.
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Does nothing: nothing is cached.
     */
    public void invalidateLayout(Container target) {
    }

    // The final sizes: the fill columns or rows share the space left.
    private int[] layoutSizes(Container parent, boolean horizontal, int available) {
        double[] spec = horizontal ? columns : rows;
        int[] sizes = preferredSizes(parent, horizontal);
        int fixed = 0;
        int fills = 0;
        for (int i = 0; i < spec.length; i++) {
            // Fixed and preferred-size entries keep the sizes from preferredSizes; only exact
            // fills are recomputed.
            if (spec[i] == FILL) {
                fills++;
            } else {
                fixed += sizes[i];
            }
        }
        if (fills > 0) {
            // When space is short, the fills get 0 and the table runs past the container.
            int left = Math.max(0, available - fixed);
            int k = 0;
            for (int i = 0; i < spec.length; i++) {
                // For example, 10 pixels left over 3 fills gives 4, 3, 3.
                if (spec[i] == FILL) {
                    // the first ones take the remainder pixels
                    sizes[i] = left / fills + (k < left % fills ? 1 : 0);
                    k++;
                }
            }
        }
        return sizes;
    }

    /**
     * Places the components in their cells.
     */
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            // Insets larger than the container give a negative size, which layoutSizes clamps to 0
            // for the fills.
            int width = parent.getWidth() - insets.left - insets.right;
            int height = parent.getHeight() - insets.top - insets.bottom;
            int[] widths = layoutSizes(parent, true, width);
            int[] heights = layoutSizes(parent, false, height);
            int[] xs = offsets(widths, insets.left);
            int[] ys = offsets(heights, insets.top);
            int n = parent.getComponentCount();
            for (int i = 0; i < n; i++) {
                Component c = parent.getComponent(i);
                Cell cell = (Cell) constraints.get(c);
                if (cell == null) {
                    continue;
                }
                // offsets has one more entry than sizes, so col2 + 1 is the right edge of the last
                // spanned column.
                int x = xs[cell.col1];
                int w = xs[cell.col2 + 1] - x;
                int y = ys[cell.row1];
                int h = ys[cell.row2 + 1] - y;
                Dimension d = c.getPreferredSize();
                if (cell.hAlign != ALIGN_FILL) {
                    // The component keeps its preferred size, cut to the cell. Centered with w 100
                    // and a width of 40, it moves 30 right.
                    int pw = Math.min(w, d.width);
                    x += cell.hAlign == ALIGN_START ? 0 : cell.hAlign == ALIGN_CENTER ? (w - pw) / 2 : w - pw;
                    w = pw;
                }
                if (cell.vAlign != ALIGN_FILL) {
                    int ph = Math.min(h, d.height);
                    y += cell.vAlign == ALIGN_START ? 0 : cell.vAlign == ALIGN_CENTER ? (h - ph) / 2 : h - ph;
                    h = ph;
                }
                c.setBounds(x, y, w, h);
            }
        }
    }

    private static int[] offsets(int[] sizes, int start) {
        int[] offsets = new int[sizes.length + 1];
        offsets[0] = start;
        for (int i = 0; i < sizes.length; i++) {
            offsets[i + 1] = offsets[i] + sizes[i];
        }
        return offsets;
    }

    /**
     * Indices are inclusive, and parse checks that col1 <= col2 and row1 <= row2.
     */
    private static final class Cell {
        int col1;
        int row1;
        int col2;
        int row2;
        int hAlign = ALIGN_FILL;
        int vAlign = ALIGN_FILL;
    }
}
