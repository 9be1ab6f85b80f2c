package ilog.views.chart.faces;

/**
 * The constants shared by the chart JavaServer Faces classes. It defines
 * none yet: the classes implement it as a marker.
 */
public interface IlvChartConstants {
}
