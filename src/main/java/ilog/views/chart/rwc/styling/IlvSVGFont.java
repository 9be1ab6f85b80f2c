package ilog.views.chart.rwc.styling;

import java.awt.font.TextAttribute;

/**
 * Utility methods for accessing font rendering attributes in SVG.
 *
 */
public class IlvSVGFont {

	static private final String IDS_NORMAL = "normal";

	/**
	 * Return a SVG equivalent for a {@link TextAttribute#WEIGHT} value.
	 * 
	 * @param weight
	 *            A float value: {@link TextAttribute#WEIGHT} weight attribute.
	 *            May be null.
	 * @return A String (one of 100, 200, 300, normal, 500, 600, bold, 800, 900).
	 */
	static public String toSVGFontWeight(Float weight) {
		if (weight == null)
			return IDS_NORMAL;
		float weightValue = weight.floatValue();
		// Picks the first midpoint at or above the weight, so the nearest TextAttribute weight
		// wins and a tie goes to the lighter one. For example, REGULAR 1.0 and SEMIBOLD 1.25 give
		// 1.125, so 1.1 maps to "normal". Weights above every midpoint, and NaN, map to "900".
		int index = 0;
		while (index < weightBoundaries.length)
			if (weightValue <= weightBoundaries[index])
				break;
			else
				index++;
		return svgFontWeights[index];
	}

	/**
	 * Needs exactly one entry more than weightBoundaries, in the order of weightValues.
	 */
	static private final String[] svgFontWeights = new String[] {
		"100", "200", "300",
		IDS_NORMAL, "500", "500",
		"600", "bold", "800",
		"800", "900"
	};

	/**
	 * Must stay ascending for the search in toSVGFontWeight.
	 */
	static private final float[] weightValues = new float[] {
		TextAttribute.WEIGHT_EXTRA_LIGHT,
        TextAttribute.WEIGHT_LIGHT,
        TextAttribute.WEIGHT_DEMILIGHT,
        TextAttribute.WEIGHT_REGULAR,
        TextAttribute.WEIGHT_SEMIBOLD,
        TextAttribute.WEIGHT_MEDIUM,
        TextAttribute.WEIGHT_DEMIBOLD, 
        TextAttribute.WEIGHT_BOLD,
        TextAttribute.WEIGHT_HEAVY,
        TextAttribute.WEIGHT_EXTRABOLD,
        TextAttribute.WEIGHT_ULTRABOLD
	};
	
	static private final float[] weightBoundaries;
	
	static {
		weightBoundaries = new float[weightValues.length - 1];
		for (int i = 0; i < weightValues.length - 1; i++) {
			weightBoundaries[i] = weightValues[i] +
					(weightValues[i + 1] - weightValues[i]) / 2;
		}
	}

	/**
	 * Return a SVG equivalent for a {@link TextAttribute#POSTURE} value.
	 * @param posture
	 *            A float value: {@link TextAttribute#POSTURE} attribute. May be
	 *            null.
	 * @return A String (normal, italic).
	 */
	static public String toSVGFontStyle(Float posture) {
		if (posture == null)
			return IDS_NORMAL;
		float postureValue = posture.floatValue();
		int index = 0;
		while (index < postureBoundaries.length)
			if (postureValue <= postureBoundaries[index])
				break;
			else
				index++;
		return svgFontStyles[index];
	}
	
	static private final float[] postureValues = new float[]{
        TextAttribute.POSTURE_REGULAR,
        TextAttribute.POSTURE_OBLIQUE
	};

	/**
	 * Sized from postureValues, so postureValues must be declared above it. REGULAR 0 and OBLIQUE
	 * 0.2 give 0.1, and anything above that is "italic".
	 */
	static private final float[] postureBoundaries =
			new float[postureValues.length - 1];
	
	static {
		for (int i = 0; i < postureValues.length - 1; i++) {
			postureBoundaries[i] = postureValues[i] +
					(postureValues[i + 1] - postureValues[i]) / 2;
		}
	}
	
	static private final String[] svgFontStyles = new String[]{
			IDS_NORMAL, "italic"
	};

	/**
	 * Return a SVG equivalent for a {@link java.awt.Font#getFamily()} value.
	 * @param familyName
	 *            A String: {@link java.awt.Font#getFamily()} value. May be null.
	 * @return A displayable family name.
	 */
	static public String toSVGFontFamilly(String familyName) {
		// Names with a space are quoted, so "Times New Roman" becomes 'Times New Roman'.
		if (familyName == null)
			return IDS_SERIF;
		else if (familyName.indexOf(' ') != -1)
			return "'" + familyName + "'";
		return familyName;
	}

	static private final String IDS_SERIF = "serif";

	/**
	 * Return a SVG equivalent for a {@link java.awt.Font#getSize()} value.
	 * @param size
	 *            A Float object: {@link java.awt.Font#getSize()} value. May be
	 *            null.
	 * @return A displayable size.
	 */
	static public String toSVGFontSize(Float size) {
		if (size == null)
			return IDS_DEFAULT_FONT_SIZE;
		// Float.toString gives for example "12.0px", matching the default's form.
		return size.toString() + "px";
	}

	static private final String IDS_DEFAULT_FONT_SIZE = "12.0px";

}
