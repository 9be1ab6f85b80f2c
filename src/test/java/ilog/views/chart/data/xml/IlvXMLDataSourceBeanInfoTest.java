/*
 * Checks, through java.beans.Introspector, the bean info found for IlvXMLDataSource: its short
 * description, the FOLDER value of its bean descriptor, a single writable filename property, and
 * its 16x16 colour and 32x32 mono icons.
 */
package ilog.views.chart.data.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.junit.Test;

public class IlvXMLDataSourceBeanInfoTest {

    @Test
    public void beanInfoGivesTheFilenamePropertyAndIcons() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(IlvXMLDataSource.class);
        assertEquals("A XML datasource", info.getBeanDescriptor().getShortDescription());
        assertEquals("JViews Chart", info.getBeanDescriptor().getValue("FOLDER"));
        int filename = 0;
        // Counting every match, instead of stopping at the first, also fails on a duplicated
        // filename descriptor.
        for (PropertyDescriptor pd : info.getPropertyDescriptors())
            if (pd.getName().equals("filename")) {
                filename++;
                assertNotNull(pd.getWriteMethod());
            }
        assertEquals(1, filename);
        assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
        assertNotNull(info.getIcon(BeanInfo.ICON_MONO_32x32));
    }
}
