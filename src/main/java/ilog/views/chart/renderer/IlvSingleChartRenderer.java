package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDataInterval;

/**
 * A renderer that paints the data sets of its data source itself, rather
 * than through child renderers. Every renderer of this library is one: the
 * styling of a data set (its series style) applies to the single renderer
 * whose data source contains it.
 * <p>
 * A renderer made by a chart draws one rendering type of the chart (see
 * <code>IlvChart.setRenderingType</code>). In the stacked types, each data
 * set is drawn on top of the sum of the ones before it, at the same index.
 */
public abstract class IlvSingleChartRenderer extends IlvChartRenderer {
    // The rendering type drawn, numbered as by IlvChart.setRenderingType
    int renderingType;
    private boolean stacked100Percent;

    /**
     * Returns whether the stacked data sets are scaled so that their sum is
     * 100 at each index.
     */
    public boolean isStacked100Percent() {
        return stacked100Percent;
    }

    /**
     * Sets whether the stacked data sets are scaled so that their sum is 100
     * at each index (<code>chartRenderer { stacked100Percent: true; }</code>);
     * the <code>STACKED100</code> rendering types always are.
     */
    public void setStacked100Percent(boolean stacked100Percent) {
        this.stacked100Percent = stacked100Percent;
        if (getChart() != null) {
            getChart().repaint();
        }
    }

    // Whether the rendering type stacks the data sets: STACKED_BAR, STACKED_AREA,
    // STACKED_POLYLINE, STACKED_STAIR, the STACKED100 types, STACKED_DIVERGING_BAR
    boolean isStacked() {
        switch (renderingType) {
        case 1: case 4: case 11: case 14: case 17: case 18: case 19: case 20: case 24:
            return true;
        default:
            return false;
        }
    }

    // The bottom (first array) and top (second array) of each point as drawn,
    // per data set: in a stacked type, each data set stands on the sum of the
    // ones before it at the same index (of those of the same sign in
    // STACKED_DIVERGING_BAR), scaled so that the sums make 100 in the 100%
    // form; in SUMMED_STAIR, the top is the running sum of the data set's
    // values; otherwise the bottom is 0 and the top is the y value
    double[][][] getStack() {
        int count = getDataSetCount();
        double[][][] stack = new double[2][count][];
        int size = 0;
        for (int i = 0; i < count; i++) {
            size = Math.max(size, getDataSet(i).size());
            stack[0][i] = new double[getDataSet(i).size()];
            stack[1][i] = new double[getDataSet(i).size()];
        }
        boolean percent = stacked100Percent || (renderingType >= 17 && renderingType <= 20);
        for (int j = 0; j < size; j++) {
            double total = 0;
            for (int i = 0; i < count; i++) {
                total += (j < stack[1][i].length) ? Math.abs(getDataSet(i).getYData(j)) : 0;
            }
            double scale = (percent && total > 0) ? 100 / total : 1;
            double positive = 0;
            double negative = 0;
            for (int i = 0; i < count; i++) {
                if (j >= stack[1][i].length) {
                    continue;
                }
                double y = getDataSet(i).getYData(j);
                if (!isStacked()) {
                    stack[1][i][j] = (renderingType == 15 && j > 0) ? stack[1][i][j - 1] + y : y;
                } else if (renderingType == 24 && y < 0) {
                    stack[0][i][j] = negative;
                    negative += y * scale;
                    stack[1][i][j] = negative;
                } else {
                    stack[0][i][j] = positive;
                    positive += y * scale;
                    stack[1][i][j] = positive;
                }
            }
        }
        return stack;
    }

    /**
     * Adds the y range of the points as drawn: in the stacked types and in
     * <code>SUMMED_STAIR</code>, from their bottoms to their tops.
     */
    @Override
    protected IlvDataInterval getYRange(IlvDataInterval range) {
        if (!isStacked() && renderingType != 15) {
            return super.getYRange(range);
        }
        double[][][] stack = getStack();
        for (int i = 0; i < stack[1].length; i++) {
            for (int j = 0; j < stack[1][i].length; j++) {
                range.add(stack[0][i][j]);
                range.add(stack[1][i][j]);
            }
        }
        return range;
    }
}
