package ilog.views.faces.dhtml;

/**
 * The constants shared by the DHTML JavaServer Faces support classes. It
 * defines none yet: the classes implement it as a marker.
 */
public interface IlvDHTMLConstants {
}
