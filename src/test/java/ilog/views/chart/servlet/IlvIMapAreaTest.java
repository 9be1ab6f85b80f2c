/*
 * Checks the HTML area tags built for image-map regions. A rectangle gives a rect tag with corner
 * coordinates, a centre and radius give a circle, and any other shape, shifted by an offset, gives
 * a closed poly tag. The link and alt text are escaped for HTML, and a path with several subpaths
 * gives one area tag per subpath.
 */
package ilog.views.chart.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import org.junit.Test;

public class IlvIMapAreaTest {

    @Test
    public void tagsOfShapes() {
        IlvIMapAttributes attr = new IlvIMapAttributes("detail.jsp?i=3&s=\"x\"", "Point 3", null, null, null);
        // Coords are left, top, right, bottom: 10+30=40 and 20+40=60. The ampersand and the quotes
        // in the link come out escaped.
        assertEquals("<area shape=\"rect\" coords=\"10,20,40,60\" href=\"detail.jsp?i=3&amp;s=&quot;x&quot;\" alt=\"Point 3\">",
                     new IlvIMapArea(new Rectangle(10, 20, 30, 40), attr).getTag());
        assertTrue(new IlvIMapArea(5, 6, 4, attr).getTag().startsWith("<area shape=\"circle\" coords=\"5,6,4\""));

        String poly = new IlvIMapArea(new Ellipse2D.Double(0, 0, 20, 10), 100, 50, attr).getTag();
        String coords = poly.replaceAll(".*coords=\"([^\"]*)\".*", "$1");
        String[] c = coords.split(",");
        assertTrue(poly.startsWith("<area shape=\"poly\""));
        // A closed polygon repeats its first point as its last coordinate pair.
        assertEquals("closed", c[0] + "," + c[1], c[c.length - 2] + "," + c[c.length - 1]);
        // The ellipse's path starts at its right middle point (20,5), which the offset (100,50)
        // moves to 120,55.
        assertEquals("120,55", c[0] + "," + c[1]);
    }

    @Test
    public void oneTagPerSubpath() {
        GeneralPath p = new GeneralPath();
        p.moveTo(0, 0); p.lineTo(10, 0); p.lineTo(10, 10); p.closePath();
        p.moveTo(20, 20); p.lineTo(30, 20); p.lineTo(30, 30); p.closePath();
        String tags = new IlvIMapArea(p, new IlvIMapAttributes("a", null, null, null, null)).getTag();
        // Splitting on "<area" gives one piece more than there are tags, so the two closed
        // subpaths must give two tags.
        assertEquals(2, tags.split("<area").length - 1);
    }
}
