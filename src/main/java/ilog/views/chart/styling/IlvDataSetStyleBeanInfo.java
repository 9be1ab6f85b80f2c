package ilog.views.chart.styling;

import ilog.views.chart.beans.editor.IlvComboRendererTypeEditor;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The bean information of {@link IlvDataSetStyle}: its properties, as the
 * introspector finds them, with the names of the rendering types a series
 * of a combo chart can have as the tags of the <code>renderingType</code>
 * property, so that a style sheet writes
 * <code>series { renderingType: BAR }</code>.
 */
public class IlvDataSetStyleBeanInfo extends SimpleBeanInfo {

    /**
     * Returns the properties of the series style, the
     * <code>renderingType</code> one with its editor.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            BeanInfo info = Introspector.getBeanInfo(IlvDataSetStyle.class, Introspector.IGNORE_IMMEDIATE_BEANINFO);
            PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++) {
                if ("renderingType".equals(descriptors[i].getName())) {
                    descriptors[i].setPropertyEditorClass(IlvComboRendererTypeEditor.class);
                }
            }
            return descriptors;
        } catch (IntrospectionException e) {
            return null;
        }
    }
}
