package ilog.views.chart.beans.editor;

import ilog.views.chart.IlvScale;

/**
 * The editor of the way a scale skips overlapping labels.
 */
public class IlvSkipLabelModeEditor extends IlvIntEnumEditor {

    /** The modes: adaptive, then constant. */
    public static final int[] ENUM_INT_VALUES = { IlvScale.ADAPTIVE_SKIP, IlvScale.CONSTANT_SKIP };

    /** The tags of the modes. */
    public static final String[] ENUM_TAGS = { "ADAPTIVE_SKIP", "CONSTANT_SKIP" };
}
