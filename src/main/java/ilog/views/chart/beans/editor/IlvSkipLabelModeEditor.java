package ilog.views.chart.beans.editor;

/**
 * The editor of the way a scale skips overlapping labels.
 */
public class IlvSkipLabelModeEditor extends IlvIntEnumEditor {

    /** The modes: adaptive, then constant (see <code>IlvScale</code>). */
    public static final int[] ENUM_INT_VALUES = { 1, 2 };

    /** The tags of the modes. */
    public static final String[] ENUM_TAGS = { "ADAPTIVE_SKIP", "CONSTANT_SKIP" };
}
