package ilog.views.builder.util;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Helpers of the builder.
 */
public final class IlvBuilderUtil {

    private IlvBuilderUtil() {
    }

    /**
     * Loads an icon from a resource next to a class.
     * @param cls the class
     * @param name the resource name, relative to the class's package
     * @return the icon, or a blank 16x16 icon if the resource is missing
     */
    public static Icon loadIcon(Class cls, String name) {
        URL url = name != null ? cls.getResource(name) : null;
        if (url == null) {
            return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        }
        return new ImageIcon(url);
    }
}
