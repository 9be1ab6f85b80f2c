/*
 * Checks that a CSS-to-SVG translation context built from no rules and an empty DOM document
 * reports the evaluation licence feature. Also checks how the IlvSVGFont helpers turn AWT text
 * attributes into SVG font values.
 */
package ilog.views.chart.rwc.styling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.util.css.parser.Rule;

import java.awt.font.TextAttribute;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * The CSS to SVG translation context under the refusing licence, and the
 * font helpers.
 */
public class IlvTranslationContextTest {

    @Test
    public void theRefusedLicenceMarksTheOutputAsEvaluation() throws Exception {
        IlvTranslationContext context = new IlvTranslationContext(new Rule[0],
            DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        assertTrue(context.getFeatures().contains("evaluationLicense"));
    }

    @Test
    public void fontWeightsGoToTheNearestSvgWeight() {
        // A missing weight maps to "normal". Extra light and ultrabold map to numeric weights,
        // while regular and bold map to keywords.
        assertEquals("normal", IlvSVGFont.toSVGFontWeight(null));
        assertEquals("100", IlvSVGFont.toSVGFontWeight(TextAttribute.WEIGHT_EXTRA_LIGHT));
        assertEquals("normal", IlvSVGFont.toSVGFontWeight(TextAttribute.WEIGHT_REGULAR));
        assertEquals("bold", IlvSVGFont.toSVGFontWeight(TextAttribute.WEIGHT_BOLD));
        assertEquals("900", IlvSVGFont.toSVGFontWeight(TextAttribute.WEIGHT_ULTRABOLD));
    }

    @Test
    public void postureFamilyAndSizeHaveSvgForms() {
        assertEquals("normal", IlvSVGFont.toSVGFontStyle(TextAttribute.POSTURE_REGULAR));
        assertEquals("italic", IlvSVGFont.toSVGFontStyle(TextAttribute.POSTURE_OBLIQUE));
        // A family name containing a space is quoted and a single word is not. A missing family
        // becomes "serif".
        assertEquals("'DejaVu Sans'", IlvSVGFont.toSVGFontFamilly("DejaVu Sans"));
        assertEquals("Dialog", IlvSVGFont.toSVGFontFamilly("Dialog"));
        assertEquals("serif", IlvSVGFont.toSVGFontFamilly(null));
        assertEquals("14.0px", IlvSVGFont.toSVGFontSize(Float.valueOf(14)));
        // A size is written as a float in px, and a missing size gives 12.0px.
        assertEquals("12.0px", IlvSVGFont.toSVGFontSize(null));
    }
}
