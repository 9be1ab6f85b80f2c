/*
 * Checks the chart product's version data in two ways: by launching the version report as a
 * separate Java process and reading its exit code and stderr, and by calling the version API and
 * the registered license bundle directly. The process runs headless with the test's own class
 * path, so any popup it tries to show fails. The flag tests compare the stderr output produced by
 * different flag combinations.
 */
package ilog.views.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.jlm.Jlm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IlvChartProductTest {

    /** Runs the version report as a program; returns its exit code then its stderr. */
    private static String[] runReport(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        // Uses the java launcher of the running JVM, so the child process runs on the same runtime
        // as the test.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // Headless mode makes any attempt to show a popup throw a HeadlessException, which the
        // flag test then looks for.
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("ilog.views.chart.IlvChartProductData");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).start();
        // Closes the child's stdin at once, so the report never waits for console input.
        p.getOutputStream().close();
        InputStream err = p.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads stderr to the end before waitFor, so a full pipe cannot stall the child while the
        // test waits on it.
        for (int n; (n = err.read(b)) > 0; )
            buf.write(b, 0, n);
        // The exit code is returned as a string so both results fit in one array: index 0 is the
        // code, index 1 is the stderr text.
        return new String[] { String.valueOf(p.waitFor()), buf.toString("UTF-8") };
    }

    @Test
    public void versionReportPrintsTheVersionAndExits() throws Exception {
        String[] r = runReport("-nopopup");
        assertEquals("0", r[0]);
        // Carriage returns are stripped so the comparison also holds where the platform writes
        // CRLF line endings.
        assertEquals("Version: 8.5.0\nPatch Level: 7\nBuild Number: 2031\nRelease Date: 20090814\n",
                     r[1].replace("\r", ""));
    }

    @Test
    public void versionReportFlags() throws Exception {
        // With both -noconsole and -nopopup, nothing at all reaches stderr.
        assertEquals("", runReport("-noconsole", "-nopopup")[1]);
        // Headless, the popup fails: silently, unless -showException is given.
        String[] quiet = runReport();
        assertEquals("0", quiet[0]);
        assertTrue(!quiet[1].contains("HeadlessException"));
        String[] loud = runReport("-noconsole", "-showException");
        assertEquals("0", loud[0]);
        assertTrue(loud[1].contains("HeadlessException"));
    }

    @Test
    public void versionApiAndItsBundle() {
        assertEquals(8, IlvChartProduct.getVersion());
        assertEquals(5, IlvChartProduct.getMinorVersion());
        assertEquals(0, IlvChartProduct.getSubMinorVersion());
        assertEquals(7, IlvChartProduct.getPatchLevel());
        assertEquals(2031L, IlvChartProduct.getBuildNumber());
        assertEquals(20090814, IlvChartProduct.getReleaseDate());
        Jlm.Bundle bundle = null;
        // The bundle is picked by its registered name; if several bundles share that name, the
        // last one wins.
        for (Jlm.Bundle b : Jlm.getRegisteredBundles())
            if ("JViews-Charts".equals(b.getName()))
                bundle = b;
        assertEquals(8, bundle.getBundleVersion());
        assertEquals(20090814, bundle.getBundleReleaseDate());
    }
}
