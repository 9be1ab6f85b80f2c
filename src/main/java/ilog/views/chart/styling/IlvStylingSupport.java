package ilog.views.chart.styling;

import ilog.views.util.css.IlvCSSModel;

/**
 * The styling support of a chart: the CSS model in which the styles of the
 * chart's data models are looked up.
 */
public class IlvStylingSupport {

    IlvCSSModel cssModel;
    Object cssModelTarget;
}
