package ilog.views.chart.styling;

import ilog.views.chart.data.IlvDataSet;

import java.awt.Color;
import java.awt.Stroke;

/**
 * The style that style sheet rules give to a point of a data set (CSS type
 * <code>point</code>): its colours and outline stroke. A property left
 * <code>null</code> keeps the style of the data set.
 */
public class IlvDataPointStyle {
    private IlvDataSet dataSet;
    private Color color;
    private Color fillColor;
    private Color strokeColor;
    private Stroke stroke;

    /**
     * Creates the style of a point of a data set.
     * @param dataSet the data set, or <code>null</code> for a style not
     * attached to data.
     */
    public IlvDataPointStyle(IlvDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /**
     * Returns the data set, or <code>null</code>.
     */
    public IlvDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Returns the colour from which the renderer makes the whole style, as it
     * does for its default style (a bar filled with it, a line drawn with it),
     * or <code>null</code>.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the colour from which the renderer makes the whole style.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Returns the colour, under the name the chart designer writes; it is
     * {@link #getColor}.
     */
    public Color getColor1() {
        return color;
    }

    /**
     * Sets the colour, under the name the chart designer writes; it is
     * {@link #setColor}.
     */
    public void setColor1(Color color) {
        this.color = color;
    }

    /**
     * Returns the fill colour, or <code>null</code>.
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Sets the fill colour, which overrides the one made from the colour.
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Returns the outline colour, or <code>null</code>.
     */
    public Color getStrokeColor() {
        return strokeColor;
    }

    /**
     * Sets the outline colour (of lines, and of the markers of lines), which
     * overrides the one made from the colour.
     */
    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Returns the outline stroke, or <code>null</code>.
     */
    public Stroke getStroke() {
        return stroke;
    }

    /**
     * Sets the outline stroke; in a style sheet, a number gives a plain
     * stroke of that width.
     */
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }
}
