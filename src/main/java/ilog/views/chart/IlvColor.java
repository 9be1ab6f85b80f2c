package ilog.views.chart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Colour helpers of the charts.
 */
public final class IlvColor {

    private IlvColor() {
    }

    /**
     * Returns the colours that a chart gives, in turn, to the data sets
     * displayed without a colour of their own.
     * @return an unmodifiable list of {@link Color}s
     */
    public static List getDefaultColors() {
        List colors = new ArrayList();
        Color first = IlvChart.getDefaultColor(0);
        colors.add(first);
        for (int i = 1; !IlvChart.getDefaultColor(i).equals(first); i++) {
            colors.add(IlvChart.getDefaultColor(i));
        }
        return Collections.unmodifiableList(colors);
    }
}
