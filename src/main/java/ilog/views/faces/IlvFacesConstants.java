package ilog.views.faces;

/**
 * The constants shared by the JavaServer Faces support classes. It defines
 * none yet: the classes implement it as a marker.
 */
public interface IlvFacesConstants {
}
