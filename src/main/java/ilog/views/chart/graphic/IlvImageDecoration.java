package ilog.views.chart.graphic;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * A decoration drawing an image in the plot rectangle of a chart, at an
 * offset from the plot's top left corner.
 */
public class IlvImageDecoration extends IlvChartDecoration {

    private URL imageURL;
    private Point location = new Point();
    private Image image;

    /**
     * Creates a decoration without image.
     */
    public IlvImageDecoration() {
    }

    /**
     * Creates a decoration at the top left corner of the plot rectangle.
     * @param imageURL the URL of the image, or <code>null</code>
     */
    public IlvImageDecoration(URL imageURL) {
        this(imageURL, 0, 0);
    }

    /**
     * Creates a decoration.
     * @param imageURL the URL of the image, or <code>null</code>
     * @param x the offset of the image from the left of the plot rectangle
     * @param y the offset of the image from the top of the plot rectangle
     */
    public IlvImageDecoration(URL imageURL, int x, int y) {
        this.imageURL = imageURL;
        this.location = new Point(x, y);
    }

    /**
     * Returns the URL of the image, or <code>null</code>.
     */
    public URL getImageURL() {
        return imageURL;
    }

    /**
     * Sets the URL of the image.
     */
    public void setImageURL(URL imageURL) {
        this.imageURL = imageURL;
        image = null;
        repaint();
    }

    /**
     * Returns the offset of the image from the top left corner of the plot
     * rectangle.
     */
    public Point getLocation() {
        return new Point(location);
    }

    /**
     * Sets the offset of the image from the top left corner of the plot
     * rectangle.
     */
    public void setLocation(Point location) {
        this.location = new Point(location);
        repaint();
    }

    // The image, read the first time; null if there is none
    private Image getImage() {
        if (image == null && imageURL != null) {
            try {
                image = ImageIO.read(imageURL);
            } catch (IOException e) {
                image = null;
            }
        }
        return image;
    }

    /**
     * Returns the bounds of the image in the chart area, or an empty
     * rectangle at its location if there is no image.
     */
    public Rectangle2D getBounds(Rectangle2D bounds) {
        if (bounds == null) {
            bounds = new Rectangle2D.Double();
        }
        IlvChart chart = getChart();
        Rectangle plot = (chart != null) ? chart.getProjectorRect() : new Rectangle();
        Image img = getImage();
        int w = (img != null) ? img.getWidth(null) : 0;
        int h = (img != null) ? img.getHeight(null) : 0;
        bounds.setRect(plot.x + location.x, plot.y + location.y, Math.max(w, 0), Math.max(h, 0));
        return bounds;
    }

    /**
     * Draws the image.
     */
    public void draw(Graphics g) {
        Image img = getImage();
        if (img != null && getChart() != null) {
            Rectangle r = getBounds(null).getBounds();
            g.drawImage(img, r.x, r.y, null);
        }
    }
}
