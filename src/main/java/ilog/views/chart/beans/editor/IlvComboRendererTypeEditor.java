package ilog.views.chart.beans.editor;

/**
 * The editor of the rendering type of a series in a combo chart: the bar,
 * area, polyline, scatter and stair kinds that can be mixed in one chart.
 */
public class IlvComboRendererTypeEditor extends IlvIntEnumEditor {

    /** The rendering type codes (see <code>IlvChart.setRenderingType</code>). */
    public static final int[] ENUM_INT_VALUES = {
        2, 0, 1, 17, 24, 3, 4, 19, 5, 11, 18, 6, 7, 14, 20 };

    /** The tags of the rendering types. */
    public static final String[] ENUM_TAGS = {
        "SUPERIMPOSED_BAR", "BAR", "STACKED_BAR", "STACKED100_BAR", "STACKED_DIVERGING_BAR",
        "AREA", "STACKED_AREA", "STACKED100_AREA",
        "POLYLINE", "STACKED_POLYLINE", "STACKED100_POLYLINE",
        "SCATTER",
        "STAIR", "STACKED_STAIR", "STACKED100_STAIR" };

    /** The prefix of the localized texts. */
    public static final String ENUM_RESOURCE_PREFIX = "ComboRendererType.";
}
