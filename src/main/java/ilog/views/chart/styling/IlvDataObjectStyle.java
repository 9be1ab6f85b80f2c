package ilog.views.chart.styling;

import ilog.views.chart.datax.IlvObjectModelWithColumns;

/**
 * The style record of one data object of a data model: the model, the object
 * and the annotation attached to it.
 */
public class IlvDataObjectStyle {

    IlvObjectModelWithColumns dataModel;
    Object dataObject;
    private Object annotation;

    /**
     * Creates a style record.
     *
     * @param dataModel the data model, or <code>null</code>
     * @param dataObject the data object, or <code>null</code>
     * @param annotation the annotation, or <code>null</code>
     */
    public IlvDataObjectStyle(IlvObjectModelWithColumns dataModel,
			      Object dataObject, Object annotation) {
	this.dataModel = dataModel;
	this.dataObject = dataObject;
	this.annotation = annotation;
    }

    /**
     * Returns the annotation of the data object.
     *
     * @return the annotation, or <code>null</code> if none
     */
    public Object getAnnotation() {
	return annotation;
    }
}
