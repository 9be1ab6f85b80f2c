package ilog.views.chart.servlet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes images as JPEG (<code>image/jpeg</code>) of a given quality. An
 * image with an alpha channel is written on a white background.
 */
public class IlvJPEGEncoder implements IlvImageEncoder {

    private float quality = 0.75f;

    /**
     * Creates a JPEG encoder of quality 0.75.
     */
    public IlvJPEGEncoder() {
    }

    /**
     * Sets the quality, from 0 (smallest) to 1 (best).
     */
    public void setJPEGQuality(float quality) {
        this.quality = quality;
    }

    /**
     * Writes the image as JPEG.
     */
    public void encode(BufferedImage image, HttpServletResponse response, IlvServletRequestParameters parameters)
        throws IOException {
        if (image == null) {
            throw new IOException("No image to encode");
        }
        if (image.getType() != BufferedImage.TYPE_INT_RGB) {
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, Color.white, null);
            g.dispose();
            image = rgb;
        }
        response.setContentType("image/jpeg");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        ImageOutputStream out = ImageIO.createImageOutputStream(response.getOutputStream());
        try {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
            out.close();
        }
    }
}
