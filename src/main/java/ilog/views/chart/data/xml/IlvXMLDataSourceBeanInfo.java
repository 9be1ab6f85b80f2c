/*
 * Describes the XML data source as a JavaBean for builder tools: a bean descriptor with display
 * and palette attributes, the superclass properties merged with a "filename" property, and four
 * icon variants. Any icon kind it does not handle is delegated to the superclass.
 */
package ilog.views.chart.data.xml;

import ilog.views.util.beans.IlvBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <B>This class is the bean info of {@link IlvXMLDataSource}.</B>
 */
public class IlvXMLDataSourceBeanInfo extends IlvBeanInfo {

	private final static Class beanClass =
		ilog.views.chart.data.xml.IlvXMLDataSource.class;

	public BeanDescriptor getBeanDescriptor() {
		// Attributes are given as flat name/value pairs: "shortDescription", "isContainer",
		// "FOLDER" and "TOOLBAR", each followed by its value.
		return createBeanDescriptor(beanClass,
					    new Object[] {
						    "shortDescription", "A XML datasource",
						    "isContainer", Boolean.FALSE,
						    "FOLDER", "JViews Chart",
						    "TOOLBAR", "JViews",
					    });
	}

	public BeanInfo[] getAdditionalBeanInfo() {
		return null;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		// Only the first element of the array returned for the superclass is used as the source of
		// inherited properties.
		PropertyDescriptor[] superClassPropertyDescriptors =
		getSuperClassBeanInfo(beanClass)[0].getPropertyDescriptors();
		// A null descriptor array from the superclass is counted as length 0.
		int superClassPropertyDescriptorsLength =
		superClassPropertyDescriptors != null ?
		superClassPropertyDescriptors.length : 0;
		PropertyDescriptor[] newpdl = {
			createPropertyDescriptor(beanClass, "filename",
		  		    null),
			createPropertyDescriptor(beanClass, "filename",
		  		    null),
		};
		// The final false argument is passed through to the merge unchanged; the merged array is
		// returned as is.
		return mergePropertyDescriptors(beanClass,
						 superClassPropertyDescriptors,
						 newpdl,
						 false);
	}

	public Image getIcon(int iconKind) {
		Image img = null;
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16 :
			img = loadImage("beans/images/IlvXMLDataSourceColor16.gif");
			break;
		case BeanInfo.ICON_COLOR_32x32 :
			img = loadImage("beans/images/IlvXMLDataSourceColor32.gif");
			break;
		case BeanInfo.ICON_MONO_16x16 :
			img = loadImage("beans/images/IlvXMLDataSourceMono16.gif");
			break;
		case BeanInfo.ICON_MONO_32x32 :
			img = loadImage("beans/images/IlvXMLDataSourceMono32.gif");
			break;
		}
		// Falls back to the superclass icon when iconKind matches none of the four cases or the
		// image failed to load.
		return (img == null) ? super.getIcon(iconKind) : img;
	}

}
