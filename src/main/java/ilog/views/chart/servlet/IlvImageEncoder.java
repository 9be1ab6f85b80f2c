package ilog.views.chart.servlet;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Writes an image to an HTTP response in an image format.
 * @see IlvChartServletSupport#setImageEncoder
 */
public interface IlvImageEncoder {

    /**
     * Sets the content type of the response and writes the image to it.
     * @param image the image.
     * @param response the response.
     * @param parameters the parameters of the request.
     * @exception IOException if the image cannot be written.
     */
    void encode(BufferedImage image, HttpServletResponse response, IlvServletRequestParameters parameters)
        throws IOException;
}
