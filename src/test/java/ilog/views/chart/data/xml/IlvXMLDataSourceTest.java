/*
 * Tests IlvXMLDataSource against small XML files written into a JUnit temporary folder and passed
 * as file URIs. One test checks, through the y axis data range, that a chart bound to the source
 * sees the values of a newly set file and of an added data set. The other checks that an external
 * entity declared in the document adds no value to the series.
 */
package ilog.views.chart.data.xml;

import static org.junit.Assert.assertEquals;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDefaultDataSet;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IlvXMLDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps the space-separated values in one series S and returns the file's URI, the form
     * setFilename is given.
     */
    private String file(String name, String data) throws Exception {
        File f = folder.newFile(name);
        Files.write(f.toPath(), ("<chartData><series id=\"S\"><data>" + data + "</data></series></chartData>").getBytes("UTF-8"));
        return f.toURI().toString();
    }

    @Test
    public void aChartFollowsANewFileAndAddedDataSets() throws Exception {
        IlvXMLDataSource source = new IlvXMLDataSource();
        source.setFilename(file("a.xml", "1 2"));
        IlvChart chart = new IlvChart();
        chart.setDataSource(source);
        // The second file is set after the chart is bound, so a maximum of 9 shows the chart took
        // up b.xml's values in place of a.xml's.
        source.setFilename(file("b.xml", "5 9 7"));
        assertEquals(9, chart.getYAxis(0).getDataMax(), 0);
        source.addDataSet(new IlvDefaultDataSet("T", new double[] { 20 }));
        assertEquals(2, source.getDataSetCount());
        // The added set's single value of 20 becomes the new maximum.
        assertEquals(20, chart.getYAxis(0).getDataMax(), 0);
    }

    @Test
    public void anExternalEntityIsNotRead() throws Exception {
        File secret = folder.newFile("secret.txt");
        Files.write(secret.toPath(), "42".getBytes("UTF-8"));
        File f = folder.newFile("entity.xml");
        Files.write(f.toPath(), ("<!DOCTYPE chartData [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]>"
                                 + "<chartData><series id=\"S\"><data>1 &x;</data></series></chartData>").getBytes("UTF-8"));
        IlvXMLDataSource source = new IlvXMLDataSource();
        source.setFilename(f.toURI().toString());
        // Only the literal 1 is counted; an expanded entity would have added the file's 42 as a
        // second value.
        assertEquals(1, source.getDataSet(0).size());
    }
}
