package ilog.views.applications.util;

import java.awt.Color;

/**
 * Colours shared by the applications.
 */
public final class IlvApplicationsUtil {

    /**
     * The background of the wizard pages.
     */
    public static final Color WIZARD_DEFAULT_BACKGROUND = Color.white;

    /**
     * The grey of the Metal look and feel panels.
     */
    public static final Color METAL_GRAY = new Color(0xEEEEEE);

    /**
     * The dark blue of the product's graphic charter.
     */
    public static final Color ILOG_DARK_BLUE = new Color(0x003366);

    private IlvApplicationsUtil() {
    }
}
