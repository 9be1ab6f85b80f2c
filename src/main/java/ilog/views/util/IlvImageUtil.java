package ilog.views.util;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Static helpers to load images.
 */
public final class IlvImageUtil {

    private IlvImageUtil() {
    }

    /**
     * Loads an image from a resource file, relative to the package of a class
     * (or absolute when the name starts with <code>/</code>).
     * @param loader The class whose package holds the image
     * @param fileName The name of the image file
     * @return The image, fully loaded
     * @throws IOException If the file does not exist or is not an image
     */
    public static Image loadImageFromFile(Class loader, String fileName)
        throws IOException
    {
        URL url = loader.getResource(fileName);
        if (url == null) {
            throw new IOException("Image not found: " + fileName
                                  + " (relative to " + loader.getName() + ")");
        }
        InputStream in = url.openStream();
        try {
            Image image = ImageIO.read(in);
            if (image == null) {
                throw new IOException("Not an image: " + url);
            }
            return image;
        } finally {
            in.close();
        }
    }
}
