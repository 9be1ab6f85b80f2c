package ilog.views.chart.rwc.faces;

/**
 * The constants shared by the rich web client JavaServer Faces classes. It
 * defines none yet: the classes implement it as a marker.
 */
public interface IlvRWChartConstants {
}
