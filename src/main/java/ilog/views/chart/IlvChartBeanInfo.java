package ilog.views.chart;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;

/**
 * The bean information of {@link IlvChart}: its properties, as the
 * introspector finds them, with the names of the rendering types as the
 * tags of the <code>renderingType</code> property, so that a style sheet
 * writes <code>renderingType: BAR</code>.
 */
public class IlvChartBeanInfo extends SimpleBeanInfo {

    /**
     * The editor of the <code>renderingType</code> property: its tags are the
     * names of the rendering types, in code order (see
     * {@link IlvChart#setRenderingType}).
     */
    public static class RenderingTypeEditor extends PropertyEditorSupport {
        private static final String[] TAGS = {
            "BAR", "STACKED_BAR", "SUPERIMPOSED_BAR", "AREA", "STACKED_AREA", "POLYLINE", "SCATTER", "STAIR",
            "BUBBLE", "HILO", "PIE", "STACKED_POLYLINE", "CANDLE", "HLOC", "STACKED_STAIR", "SUMMED_STAIR",
            "COMBO", "STACKED100_BAR", "STACKED100_POLYLINE", "STACKED100_AREA", "STACKED100_STAIR",
            "HILO_ARROW", "HILO_STICK", "TREEMAP", "STACKED_DIVERGING_BAR"
        };

        /**
         * Creates the editor.
         */
        public RenderingTypeEditor() {
        }

        /**
         * Returns the names of the rendering types.
         */
        @Override
        public String[] getTags() {
            return TAGS.clone();
        }

        /**
         * Sets the rendering type from its name or code.
         * @throws IllegalArgumentException if the text is neither.
         */
        @Override
        public void setAsText(String text) {
            for (int i = 0; i < TAGS.length; i++) {
                if (TAGS[i].equals(text)) {
                    setValue(new Integer(i));
                    return;
                }
            }
            setValue(Integer.valueOf(text));
        }
    }

    /**
     * Returns the properties of the chart, the <code>renderingType</code>
     * one with its editor.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            BeanInfo info = Introspector.getBeanInfo(IlvChart.class, Introspector.IGNORE_IMMEDIATE_BEANINFO);
            PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++) {
                if ("renderingType".equals(descriptors[i].getName())) {
                    descriptors[i].setPropertyEditorClass(RenderingTypeEditor.class);
                }
            }
            return descriptors;
        } catch (IntrospectionException e) {
            return null;
        }
    }
}
