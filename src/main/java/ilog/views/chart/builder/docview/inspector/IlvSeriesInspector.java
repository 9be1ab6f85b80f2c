/*
 * Builds one inspector class for two targets: the style of a series, or the style of a single
 * point, chosen by a flag fixed at construction. Both forms have rows for color, fill color,
 * stroke color and stroke. The series form adds rows for name, marker size and rendering type,
 * whose fields stay null in a point inspector. initFromObject remembers the style object and loads
 * the widgets from it. Each customizer event is re-fired with that style attached, so listeners
 * learn which style a change belongs to. The nested handler maps mode 1 to the series form and any
 * other mode to the point form.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.CustomCustomizer;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.builder.gui.IlvStrokeCustomizer;
import ilog.views.builder.gui.IlvTextFieldCustomizer;
import ilog.views.builder.gui.TaggedObjectCustomizer;
import ilog.views.chart.beans.editor.IlvComboRendererTypeEditor;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.util.css.IlvCSSDOMImplementation;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

/**
 * The inspector of the style of a series, or of a point of a series: its
 * colours and stroke; for a series also its name, marker size and
 * rendering type.
 */
public final class IlvSeriesInspector extends IlvChartCustomizer {

    /**
     * The handler compares its mode with this value. Any other mode, not only 2, produces a point
     * inspector.
     */
    private static final int SERIES = 1;

    /**
     * Fixed at construction. It decides both which rows are built and whether the series-only
     * fields are loaded.
     */
    private final boolean series;
    /**
     * The last style loaded, attached to every forwarded event. It is null before the first
     * initFromObject, so any earlier event carries null.
     */
    private Object style;

    private final StyleChangeListener styleListener = new StyleChangeListener() {
        public void styleChange(StyleChangeEvent e) {
            // Unlike a plain re-fire, this passes the current style along with the event.
            fireStyleChangeEvent(e, style);
        }
    };

    private IlvTextFieldCustomizer nameCustomizer;
    private CustomCustomizer colorCustomizer;
    private CustomCustomizer fillColorCustomizer;
    private CustomCustomizer strokeColorCustomizer;
    private IlvStrokeCustomizer strokeCustomizer;
    private IlvDecimalNumberCustomizer markerSizeCustomizer;
    private TaggedObjectCustomizer renderingTypeCustomizer;

    /**
     * Creates the inspector.
     * @param frame the parent of the dialogs
     * @param cssImplementation the factory of the rules and declarations
     * @param series <code>true</code> for a series, <code>false</code> for a
     * point
     */
    public IlvSeriesInspector(JFrame frame, IlvCSSDOMImplementation cssImplementation,
                              boolean series) {
        super(frame, cssImplementation);
        this.series = series;
        // The page title key is chosen by the same flag that decides the rows.
        addCustomizerPanel(series ? "Builder.Chart.Customizer.Series"
                           : "Builder.Chart.Customizer.Point", null, createStylePanel());
    }

    private IlvChartCustomizerPanel createStylePanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        panel.setLayout(new BorderLayout());
        Container form = IlvInspectorUtil.createForm(getMessage("Builder.Chart.Customizer.Appearance"),
                                                     series ? 7 : 4);
        colorCustomizer = new CustomCustomizer.Color("color", getTopFrame(), null, null);
        colorCustomizer.addStyleChangeListener(styleListener);
        form.add(createInheritanceLabel("color", colorCustomizer,
                                        "Builder.Chart.Customizer.Color"), "0,0");
        form.add(colorCustomizer, "2,0");

        fillColorCustomizer = new CustomCustomizer.Color("fillColor", getTopFrame(), null, null);
        fillColorCustomizer.addStyleChangeListener(styleListener);
        form.add(createInheritanceLabel("fillColor", fillColorCustomizer,
                                        "Builder.Chart.Customizer.FillColor"), "0,2");
        form.add(fillColorCustomizer, "2,2");

        strokeColorCustomizer = new CustomCustomizer.Color("strokeColor", getTopFrame(), null, null);
        strokeColorCustomizer.addStyleChangeListener(styleListener);
        form.add(createInheritanceLabel("strokeColor", strokeColorCustomizer,
                                        "Builder.Chart.Customizer.StrokeColor"), "0,4");
        form.add(strokeColorCustomizer, "2,4");

        strokeCustomizer = new IlvStrokeCustomizer("stroke", getTopFrame(), null, null);
        strokeCustomizer.addStyleChangeListener(styleListener);
        form.add(createInheritanceLabel("stroke", strokeCustomizer,
                                        "Builder.Chart.Customizer.Stroke"), "0,6");
        form.add(strokeCustomizer, "2,6");

        // These three customizers exist only in series mode. In point mode their fields stay null,
        // which is why initFromObject checks the flag before touching them.
        if (series) {
            nameCustomizer = new IlvTextFieldCustomizer("name", null);
            nameCustomizer.setColumns(12);
            nameCustomizer.addStyleChangeListener(styleListener);
            form.add(createInheritanceLabel("name", nameCustomizer,
                                            "Builder.Chart.Customizer.SeriesName"), "0,8");
            form.add(nameCustomizer, "2,8");

            markerSizeCustomizer = new IlvDecimalNumberCustomizer("markerSize", 0, 99, false, 1f,
                                                                  null, null);
            markerSizeCustomizer.addStyleChangeListener(styleListener);
            form.add(createInheritanceLabel("markerSize", markerSizeCustomizer,
                                            "Builder.Chart.Customizer.MarkerSize"), "0,10");
            form.add(markerSizeCustomizer, "2,10");

            // The rendering type is chosen through a renderer-type combo editor, wrapped in a
            // tagged customizer for the renderingType property.
            renderingTypeCustomizer = new TaggedObjectCustomizer(new IlvComboRendererTypeEditor(),
                                                                 "renderingType");
            renderingTypeCustomizer.addStyleChangeListener(styleListener);
            form.add(createInheritanceLabel("renderingType", renderingTypeCustomizer,
                                            "Builder.Chart.Customizer.RenderingType"), "0,12");
            form.add(renderingTypeCustomizer, "2,12");
        }
        panel.add(form, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Objects that are not point styles leave the widgets and the remembered style as they were.
     */
    protected void initFromObject(Object object) {
        if (!(object instanceof IlvDataPointStyle)) {
            return;
        }
        style = object;
        IlvDataPointStyle pointStyle = (IlvDataPointStyle) object;
        colorCustomizer.setValue(pointStyle.getColor());
        fillColorCustomizer.setValue(pointStyle.getFillColor());
        strokeColorCustomizer.setValue(pointStyle.getStrokeColor());
        strokeCustomizer.setValue(pointStyle.getStroke());
        // Both tests are needed: a point inspector has null series fields, and only an
        // IlvDataSetStyle has the getters for name, marker size and rendering type.
        if (series && object instanceof IlvDataSetStyle) {
            IlvDataSetStyle seriesStyle = (IlvDataSetStyle) object;
            nameCustomizer.setText(seriesStyle.getName());
            markerSizeCustomizer.setValue(seriesStyle.getMarkerSize());
            // The int rendering type is boxed because setObject takes an object.
            renderingTypeCustomizer.setObject(new Integer(seriesStyle.getRenderingType()));
        }
    }

    public Object createClone(Object object) {
        // The object itself is returned, with no copy made.
        return object;
    }

    /**
     * The customizer handler of the series styles (mode 1) or of the point
     * styles (mode 2).
     */
    public static final class CustomizerHandler extends IlvChartCustomizerHandler {

        private final int mode;

        /**
         * Creates a handler.
         * @param mode 1 for the series styles, 2 for the point styles
         */
        public CustomizerHandler(int mode) {
            // Any value other than 1 selects point styles.
            this.mode = mode;
        }

        protected IlvChartCustomizer createCustomizer(JFrame parent,
                                                      IlvCSSDOMImplementation cssImplementation) {
            return new IlvSeriesInspector(parent, cssImplementation, mode == SERIES);
        }

        public boolean match(Object object, Class type) {
            // The class is compared with ==, so only exact matches count: IlvDataSetStyle in
            // series mode and IlvDataPointStyle otherwise.
            return mode == SERIES ? type == IlvDataSetStyle.class : type == IlvDataPointStyle.class;
        }
    }
}
