/*
 * Writes a chart image to the HTTP response as PNG, first rejecting a null image with an
 * IOException, then setting the content type before any image bytes are written.
 */
package ilog.views.chart.servlet;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes images as PNG (<code>image/png</code>).
 */
public class IlvPNGEncoder implements IlvImageEncoder {

    /**
     * Creates a PNG encoder.
     */
    public IlvPNGEncoder() {
    }

    /**
     * Writes the image as PNG.
     */
    public void encode(BufferedImage image, HttpServletResponse response, IlvServletRequestParameters parameters)
        throws IOException {
        if (image == null) {
            throw new IOException("No image to encode");
        }
        // Set before getOutputStream is written to, since a servlet ignores header changes once
        // the response is committed.
        response.setContentType("image/png");
        ImageIO.write(image, "png", response.getOutputStream());
    }
}
