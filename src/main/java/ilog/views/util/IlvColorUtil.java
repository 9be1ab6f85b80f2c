package ilog.views.util;

import java.awt.Color;
import java.util.Random;

/**
 * Static helpers on colors.
 */
public final class IlvColorUtil {

    private static final Random RANDOM = new Random();

    private IlvColorUtil() {
    }

    /**
     * Returns the given color with the given opacity.
     * @param color The color
     * @param alpha The opacity, from 0 (transparent) to 1 (opaque)
     */
    public static Color setAlpha(Color color, float alpha)
    {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), a);
    }

    /**
     * Returns a random opaque color.
     */
    public static Color getRandomColor()
    {
        return new Color(RANDOM.nextInt(0x1000000));
    }

    /**
     * Returns the CSS form of a color: <code>#rrggbb</code>, or
     * <code>#aarrggbb</code> when it is not opaque.
     */
    public static String toString(Color color)
    {
        String hex = Integer.toHexString((color.getRGB() & 0xffffff) | 0x1000000).substring(1);
        if (color.getAlpha() != 255) {
            hex = Integer.toHexString(color.getAlpha() | 0x100).substring(1) + hex;
        }
        return "#" + hex;
    }
}
