/*
 * Holds the chart product's version constants and a command-line entry point that prints the
 * version text to standard error and shows it in a Swing dialog, then exits. Arguments can turn
 * off either output or ask for stack traces when the dialog fails.
 */
package ilog.views.chart;

import javax.swing.JOptionPane;

class IlvChartProductData {
    static public void main(String[] args) {
        final String[] log = (new String[] {"Version: 8.5.0","Patch Level: 7","Build Number: 2031","Release Date: 20090814"});
        final int showConsole              = 0x0010;
        final int showPopup                = 0x0100;
        final int showException            = 0x1000;

        // Both outputs start on, so "-noconsole" and "-nopopup" only clear bits, while
        // "-showException" adds one.
        int options = showConsole | showPopup;

        // Scan for arguments :

        if (args != null)
            for (int yy = 0; yy < args.length; yy++) {
                // Flags match regardless of case; any other argument is ignored.
                if ("-showException".equalsIgnoreCase(args[yy]))                         options |= showException;
                else if ("-noconsole".equalsIgnoreCase(args[yy]))                        options &= ~showConsole;
                else if ("-nopopup".equalsIgnoreCase(args[yy]))                          options &= ~showPopup;
            }

        // Do what is asked :

        if ((options & showConsole) != 0) {
            for (int yy = 0; yy < log.length; yy++)
                System.err.println("" + log[yy]);
        }

        if ((options & showPopup) != 0) {
            try {
                // The array is shown with one string per line; this can throw where no display is
                // available.
                JOptionPane.showMessageDialog(null, log);
            } catch(Exception e) {
                // Without the flag, stack traces print only when the system property is set to
                // "true", case ignored.
                if ((options & showException) == 0) {
                    try {
                        if (Boolean.getBoolean("jviews.product.version.show.exception"))
                            options |= showException;
                        else
                            options &= ~showException;
                    } catch(Exception ee) {
                    }
                }
                if ((options & showException) != 0) {
                    e.printStackTrace( System.err );
                }
            }
        }

        try {
            // An explicit exit is needed because the dialog can leave Swing threads running that
            // would keep the JVM alive.
            System.exit(0);
        } catch(Exception e) {
            // Do nothing.
        }
    }

    /**
     * These constants are what IlvChartProduct's getters return.
     */
    static final int productMajorVersion = 8;
    static final int productMinorVersion = 5;
    static final int productSubMinorVersion = 0;
    static final int productPatchLevel = 7;
    static final int productBuildNumber = 2031;
    static final int productReleaseDate = 20090814;
}
