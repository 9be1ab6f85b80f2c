package ilog.views.faces.dhtml.renderkit;

/**
 * Collects, while a component is rendered, the other components whose
 * client objects its script refers to. The renderers of this library
 * declare none.
 * @see IlvFacesContextualMenuRenderer#resolveDependencies
 */
public class IlvDependencyManager {
}
