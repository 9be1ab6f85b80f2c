/*
 * Builds an inspector that edits a chart legend's look and placement and reports each edit as CSS
 * style change events instead of setting the legend directly. One panel holds the frame, text and
 * symbol settings. The other holds nine position radio buttons around a live chart thumbnail, plus
 * x/y fields for a floating legend. initFromObject loads every control from a legend and attaches
 * a docking listener. Edits then flow out through declarationStyleListener, legendStyleListener,
 * or pushSymbolSize and pushLocation, which build their own declarations. The shared firing-events
 * flag is switched off while controls are refreshed from the model, so loading values does not
 * echo back as new style changes.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.CustomCustomizer;
import ilog.views.builder.gui.IlvBorderCustomizer;
import ilog.views.builder.gui.IlvButtonGroupCustomizer;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.event.LegendDockingEvent;
import ilog.views.chart.event.LegendDockingListener;
import ilog.views.css.model.IlvRule;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.DeclarationValue;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Works on one legend at a time, held in the legend field. Controls are read from the legend's
 * getters, but written back only as style events fired to listeners of this customizer.
 */
public final class IlvLegendInspector
    extends IlvChartCustomizer
    implements ComponentListener
{
    public IlvLegendInspector(JFrame frame,
                              IlvCSSDOMImplementation cssImplementation)
    {
        super(frame, cssImplementation);
        // Kept in a field because pushSymbolSize, pushLocation and the border-title logic each
        // create fresh Declaration objects from it.
        this.cssImplementation = cssImplementation;

        addCustomizerPanel("Builder.Chart.Customizer.Appearance",
                           null,
                           createAppearancePanel());
        addCustomizerPanel("Builder.Chart.Customizer.LegendPosition",
                           null,
                           createLegendPositionPanel());
    }

    private IlvChartCustomizerPanel createAppearancePanel()
    {
        IlvChartCustomizerPanel appearancePanel =
            new IlvChartCustomizerPanel(this);

        // Frame.
        Container framePanel = IlvInspectorUtil
            .createGroupedBox(getMessage("Builder.Chart.Customizer.Frame"));
        // Table layout with column sizes first and row sizes second. The fixed 12 and 7 entries
        // are gaps between the label and control columns and between rows. A constraint such as
        // "0,4,1,4" spans a component from column 0 to column 1 on row 4.
        framePanel.setLayout(
            new IlvTableLayout(new double[][]{{INDENT, -2, 12, -2},
                                             {-2, 7, -2, 7, -2, 7,
                                              -2, -1}}));

        // Each customizer is bound to one CSS property name. Its style changes go to
        // declarationStyleListener, which passes them on, adding a title declaration for bordered
        // cases.
        paintingBackgroundBox = new IlvCheckBoxCustomizer("paintingBackground",
                                                          getMessage("Builder.Chart.Customizer.Opaque"),
                                                          null, false);
        paintingBackgroundBox.setOpaque(false);
        paintingBackgroundBox.addStyleChangeListener(declarationStyleListener);
        // The wrapper, not the check box itself, is what is placed in the grid, spanning all four
        // columns of the first row.
        framePanel.add(makeDummyIconWrapper("paintingBackground",
                                            paintingBackgroundBox),
                       "0,0,3,0");

        backgroundColor =
            new CustomCustomizer.Color("background",
                                       appearancePanel.getTopFrame(),
                                       null,
                                       null);
        backgroundColor.addStyleChangeListener(declarationStyleListener);

        framePanel.add(
            createInheritanceLabel("background",
                                   backgroundColor,
                                   "Builder.Chart.Customizer.Legend.Background"), "1,2");
        framePanel.add(backgroundColor, "3,2");

        borderCustomizer = new IlvBorderCustomizer(getTopFrame(), "border");
        // Border declarations pass through declarationStyleListener, which is where a separate
        // "title" declaration is derived when the border is a TitledBorder.
        borderCustomizer.addStyleChangeListener(declarationStyleListener);
        framePanel.add(createInheritanceLabel("border",
                                              borderCustomizer,
                                              "Builder.Chart.Customizer.Legend.Border"),
                       "0,4,1,4");
        framePanel.add(borderCustomizer, "3,4");
        IlvBoxUtils.alignLeft(framePanel);

        // Text.
        Container textPanel = IlvInspectorUtil
            .createGroupedBox(getMessage("Builder.Chart.Customizer.Legend.Text"));
        textPanel.setLayout(
            new IlvTableLayout(new double[][]{{-2, 12, 45, 10, 45, 45, 12,
                                              -2},
                                             {-2, -2, 7, -2, 7, -2, -2, -2, 7,
                                              -2, 7, -2, -1}}));

        fontCustomizer = new CustomCustomizer.Font("font",
                                                   appearancePanel.getTopFrame(),
                                                   null,
                                                   null);
        fontCustomizer.addStyleChangeListener(declarationStyleListener);
        textPanel.add(createInheritanceLabel("font",
                                             fontCustomizer,
                                             "Builder.Chart.Customizer.Font"),
                      "0,1");
        textPanel.add(fontCustomizer, "2,1,5,1");

        foregroundColor =
            new CustomCustomizer.Color("foreground",
                                       appearancePanel.getTopFrame(),
                                       null,
                                       null);
        foregroundColor.addStyleChangeListener(declarationStyleListener);
        textPanel.add(createInheritanceLabel("foreground",
                                             foregroundColor,
                                             "Builder.Chart.Customizer.Legend.Foreground"),
                      "0,3");
        textPanel.add(foregroundColor, "2,3,5,3");

        antiAliasingTextBox =
            new IlvCheckBoxCustomizer("antiAliasingText",
                                      getMessage("Builder.Chart.Customizer.Legend.AntiAliasingText"),
                                      null, false);
        antiAliasingTextBox.setOpaque(false);
        antiAliasingTextBox.addStyleChangeListener(declarationStyleListener);

        textPanel.add(makeDummyIconWrapper("antiAliasingText",
                                           antiAliasingTextBox),
                      "2,5,5,5");

        // Text panel: Symbol subpanel.
        final Container symbolPanel = IlvInspectorUtil.
            createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.Legend.Symbol"));
        IlvInspectorUtil.clipMaximumSize(symbolPanel, false, true);
        textPanel.add(symbolPanel, "0, 6, 7, 6");

        // Symbol size customizers.
        PropertyChangeListener symbolSizeListener =
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event)
                {
                    pushSymbolSize();
                }
            };
        // Values are limited to the 0 to 99 range. Spacing changes go out as ordinary style
        // events, unlike the width and height fields below.
        symbolTextSpacingCustomizer =
            new IlvDecimalNumberCustomizer("symbolTextSpacing", 0, 99, false, 1,
                                           false, null, null);
        symbolTextSpacingCustomizer.addStyleChangeListener(declarationStyleListener);
        IlvInspectorUtil.clipMaximumSize(symbolTextSpacingCustomizer, false,
                                         true);
        textPanel.add(createInheritanceLabel("symbolTextSpacing",
                                             symbolTextSpacingCustomizer,
                                             "Builder.Chart.Customizer.SymbolTextSpacing"),
                      "0,7");
        textPanel.add(symbolTextSpacingCustomizer, "2,7");

        final JLabel symbolDimension =
            new JLabel(getMessagePunct("Builder.Chart.Customizer.Legend.SymbolDimension"));
        // The shared label is registered under the combined "symbolSize" property, because neither
        // field has a label of its own.
        addLabel("symbolSize", symbolDimension);

        symbolWidthCustomizer =
            new IlvDecimalNumberCustomizer("symbolWidth", 0, 99, false, 1,
                                           false, null, null);
        // Width and height listen to raw "value" property changes, not style changes, so their
        // updates reach the document only through pushSymbolSize.
        symbolWidthCustomizer.addPropertyChangeListener("value",
                                                        symbolSizeListener);
        IlvInspectorUtil.clipMaximumSize(symbolWidthCustomizer, false, true);
        textPanel.add(symbolDimension, "0,9");
        textPanel.add(symbolWidthCustomizer, "2,9");
        // A centered "x" sits in the 10-pixel column between the width field (column 2) and the
        // height field (column 4).
        textPanel.add(new JLabel("x"), "3,9,c");
        symbolHeightCustomizer =
            new IlvDecimalNumberCustomizer("symbolHeight", 0, 99, false, 1,
                                           false, null, null);
        symbolHeightCustomizer.addPropertyChangeListener("value",
                                                         symbolSizeListener);
        IlvInspectorUtil.clipMaximumSize(symbolHeightCustomizer, false, true);
        textPanel.add(symbolHeightCustomizer, "4,9");

        antiAliasingBox = new
            IlvCheckBoxCustomizer("antiAliasing",
                                  getMessage("Builder.Chart.Customizer.Legend.AntiAliasing"),
                                  null, false);
        antiAliasingBox.addStyleChangeListener(declarationStyleListener);
        antiAliasingBox.setOpaque(false);
        textPanel.add(makeDummyIconWrapper("antiAliasing", antiAliasingBox),
                      "2,11,5,11");
        IlvBoxUtils.alignLeft(textPanel);
        // The frame group sits in column 0 and the text group in column 2, with a 23-pixel gap
        // between them. The glue in column 3 takes the remaining width, so both groups keep their
        // preferred size.
        appearancePanel.setLayout(
            new IlvTableLayout(new double[][]{{-2, 23, -2, -1},
                                             {-2, -1}}));
        appearancePanel.add(framePanel, "0, 0");
        appearancePanel.add(textPanel, "2, 0");
        appearancePanel.add(Box.createGlue(), "3, 0, 3, 1");
        return appearancePanel;
    }

    private IlvChartCustomizerPanel createLegendPositionPanel()
    {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        panel.setLayout(new IlvTableLayout(new double[][]{
            {-2, 23, -2, -1},
            {-2, -1}}));
        chartIconLabel = new JLabel(new ChartIcon());
        // Three columns and three used rows form a 3x3 grid. The chart thumbnail goes in the
        // center cell and the eight docked radios go around it at the matching compass spots.
        double[][] doubles = new double[][]{{-2, -2, -2},
                                            {-2, -2, -2, 10, -2, }};
        Container dockedPanel = IlvInspectorUtil
            .createGroupedBox(getMessage("Builder.Chart.Customizer.Docked"));
        dockedPanel.setLayout(
            new IlvTableLayout(doubles));

        // Clamping the maximum size to the minimum keeps the labelled floating radio from
        // stretching across its spanned columns.
        floatingRadio = new JRadioButton(getMessage("Builder.Chart.Customizer.Floating"), null, false);
        floatingRadio.setHorizontalAlignment(JRadioButton.LEADING);
        floatingRadio.setMaximumSize(floatingRadio.getMinimumSize());

        // The docked radios carry no text; their place in the grid around the thumbnail shows the
        // position each one stands for.
        topRadio = new JRadioButton(null, null, false);
        topRadio.setOpaque(false);
        topRadio.setHorizontalAlignment(JRadioButton.CENTER);

        westRadio = new JRadioButton(null, null, false);
        westRadio.setOpaque(false);

        eastRadio = new JRadioButton(null, null, false);
        eastRadio.setOpaque(false);

        southRadio = new JRadioButton(null, null, false);
        southRadio.setOpaque(false);
        southRadio.setHorizontalAlignment(JRadioButton.CENTER);

        topLeftRadio = new JRadioButton(null, null, false);
        topLeftRadio.setOpaque(false);

        topRightRadio = new JRadioButton(null, null, false);
        topRightRadio.setOpaque(false);

        bottomLeftRadio = new JRadioButton(null, null, false);
        bottomLeftRadio.setOpaque(false);

        bottomRightRadio = new JRadioButton(null, null, false);
        bottomRightRadio.setOpaque(false);

        dockedPanel.add(chartIconLabel, "1,1");

        dockedPanel.add(topLeftRadio, "0,0");
        dockedPanel.add(topRadio, "1,0");
        dockedPanel.add(topRightRadio, "2,0");

        dockedPanel.add(westRadio, "0,1");
        dockedPanel.add(eastRadio, "2,1");

        dockedPanel.add(bottomLeftRadio, "0,2");
        dockedPanel.add(southRadio, "1,2");
        dockedPanel.add(bottomRightRadio, "2,2");

        Container floatingPanel = IlvInspectorUtil
            .createGroupedBox(getMessage("Builder.Chart.Customizer.Floating"));
        floatingPanel.setLayout(
            new IlvTableLayout(new double[][]{{-2, 12, 45, 23, -2, 12, 45, -1},
                                             {-2, 7, -2, 7, -2}}));
        floatingPanel.add(floatingRadio, "0,0,6,0");
        floatingRadio.setOpaque(false);

        PropertyChangeListener coordinateListener =
            new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    pushLocation();
                }
            };
        JLabel x = new JLabel(getMessagePunct("Builder.Chart.Customizer.X"));
        // The range starts at zero and has no practical upper limit. Each value change calls
        // pushLocation, which turns both coordinates into one "location" declaration.
        legendXCustomizer =
            new IlvDecimalNumberCustomizer("legendX", 0, Double.MAX_VALUE,
                                           false, 1, false, null, null);
        legendXCustomizer.addPropertyChangeListener("value",
                                                    coordinateListener);

        floatingPanel.add(x, "0,2");
        floatingPanel.add(legendXCustomizer, "2,2");

        JLabel y = new JLabel(getMessagePunct("Builder.Chart.Customizer.Y"));
        legendYCustomizer =
            new IlvDecimalNumberCustomizer("legendY", 0, Double.MAX_VALUE,
                                           false, 1, false, null, null);
        legendYCustomizer.addPropertyChangeListener("value", coordinateListener);
        floatingPanel.add(y, "4,2");
        floatingPanel.add(legendYCustomizer, "6,2");

        // Toggle the x y position fields according to the floating radio button state.
        floatingRadio.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // The coordinate fields are editable only while the legend is floating.
                // syncPositionControls applies the same rule when it loads a legend.
                boolean selected = e.getStateChange() == ItemEvent.SELECTED;
                legendXCustomizer.setEnabled(selected);
                legendYCustomizer.setEnabled(selected);
            }
        });

        followChartResizeBox = new IlvCheckBoxCustomizer("followChartResize",
                                                         getMessage("Builder.Chart.Customizer.FollowResize"),
                                                         null, false);
        followChartResizeBox.setOpaque(false);
        followChartResizeBox.addStyleChangeListener(declarationStyleListener);
        floatingPanel.add(makeDummyIconWrapper("followChartResize",
                                               followChartResizeBox),
                          "0,4,6,4");

        // The order must match legendPositions index for index. Here floatingRadio at index 4
        // pairs with "Absolute" and eastRadio at index 5 with "East". syncPositionControls and the
        // button group customizer both rely on this pairing.
        positionRadios =
            new AbstractButton[]{topLeftRadio, topRadio, topRightRadio, westRadio, floatingRadio,
                                 eastRadio, bottomLeftRadio, southRadio, bottomRightRadio};

        IlvButtonGroupCustomizer customizer;
        customizer =
            new IlvButtonGroupCustomizer("legendPosition", positionRadios,
                                         legendPositions);
        // Position changes use legendStyleListener rather than the declaration listener, because a
        // new position has to be fired against the chart and the controls must then be reloaded.
        customizer.addStyleChangeListener(legendStyleListener);

        panel.add(dockedPanel, "0,0");
        panel.add(floatingPanel, "2,0");
        panel.add(Box.createGlue(), "3,0,3,1");
        return panel;
    }

    /**
     * Objects that are not legends are ignored and leave every control unchanged. The docking
     * listener is removed from the previous legend before it is added to the new one. This way
     * only the current legend drives syncPositionControls, and passing the same legend twice does
     * not register the listener twice from here.
     */
    protected void initFromObject(Object o)
    {
        if (o instanceof IlvLegend) {
            if (legend != null) {
                legend.removeLegendDockingListener(dockingListener);
            }
            legend = (IlvLegend) o;
            legend.addLegendDockingListener(dockingListener);
            foregroundColor.setValue(legend.getForeground());
            backgroundColor.setValue(legend.getBackground());
            paintingBackgroundBox.setSelected(legend.isPaintingBackground());
            antiAliasingBox.setSelected(legend.isAntiAliasing());
            antiAliasingTextBox.setSelected(legend.isAntiAliasingText());
            fontCustomizer.setValue(legend.getFont());
            // pushSymbolSize emits nothing while event firing is off. legendStyleListener turns
            // firing off around this method, so reloading these fields does not resend the symbol
            // size.
            symbolHeightCustomizer.setValue(legend.getSymbolSize().height);
            symbolWidthCustomizer.setValue(legend.getSymbolSize().width);
            symbolTextSpacingCustomizer
                .setValue(legend.getSymbolTextSpacing());
            borderCustomizer.setObject(legend.getBorder());
            followChartResizeBox.setSelected(legend.isFollowChartResize());
            syncPositionControls();
        }

    }

    /**
     * For a docked legend, the chart's position string is looked up in legendPositions and the
     * radio at the same index is selected. For example, "East" is found at index 5 and selects
     * eastRadio. If the string is not in the table, no radio is changed. A floating legend selects
     * floatingRadio.
     */
    private void syncPositionControls()
    {
        if (!legend.isFloating()) {
            String position = legend.getChart().getLegendPosition();
            for (int i = 0; i < positionRadios.length; i++) {
                if (legendPositions[i].equals(position)) {
                    positionRadios[i].setSelected(true);
                    break;
                }

            }
        } else {
            floatingRadio.setSelected(true);
        }
        // The selection is read after the lookup, so the coordinate fields follow whichever radio
        // is now selected.
        boolean selected = floatingRadio.isSelected();
        legendXCustomizer.setEnabled(selected);
        legendYCustomizer.setEnabled(selected);
        // The previous flag is saved and restored rather than forced back to true. When called
        // during legendStyleListener, which has already turned firing off, the whole refresh
        // therefore stays silent.
        boolean firingEvents = isFiringEvents();
        setFiringEvents(false);
        legendXCustomizer.setValue(legend.getX());
        legendYCustomizer.setValue(legend.getY());
        setFiringEvents(firingEvents);
        // After the fields are loaded silently, this sends the legend's current location once. It
        // does so only when firing is on, no drag property is set and the document is not styling.
        pushLocation();
    }

    /**
     * No copy is made; the object passed in is returned as is.
     */
    public Object createClone(Object object)
    {
        return object;
    }

    /**
     * Builds a single "symbolSize" declaration with the value "width,height", each cut down to an
     * int. For example, width 12.7 and height 8 give "12,8". It returns at once while event firing
     * is off.
     */
    private void pushSymbolSize()
    {
        if (!isFiringEvents()) {
            return;
        }
        Declaration[] declarations = {cssImplementation.createDeclaration()};
        declarations[0]._source = "symbolSize";
        StringBuffer buffer = new StringBuffer();
        buffer.append((int) symbolWidthCustomizer.getValue());
        buffer.append(",");
        buffer.append((int) symbolHeightCustomizer.getValue());
        declarations[0].setValue(buffer.toString());
        fireStyleChangeEvent(declarations, null, null);
    }

    /**
     * Sends the x/y fields as one "location" declaration. For example, x 40.9 and y 15 become
     * "40,15". Three guards come first: firing must be on, the legend must not carry the
     * "_DragPosition_Key__" client property, and the document must not be styling.
     */
    private void pushLocation()
    {
        if (!isFiringEvents()) {
            return;
        }
        if (legend.getClientProperty("_DragPosition_Key__") != null) {
            return;
        }
        // NO-OP if the doc is styling.
        if (((IlvChartDocument) getDocument()).isStyling()) {
            return;
        }
        Declaration[] declarations = {cssImplementation.createDeclaration()};
        declarations[0]._source = "location";
        StringBuffer buffer = new StringBuffer();
        buffer.append((int) legendXCustomizer.getValue());
        buffer.append(",");
        buffer.append((int) legendYCustomizer.getValue());
        declarations[0].setValue(buffer.toString());
        fireStyleChangeEvent(declarations, null, null);
    }

    /**
     * Every event is passed on unchanged at the end, whatever its mode. For an ADD event that
     * contains a "border" declaration, the additional rules are searched for one whose class is
     * TitledBorder, either bare or in the "TitledBorder(" constructor form. Its "title" value is
     * copied into a separate "title" declaration, which is fired as its own Add event before the
     * original event.
     */
    private StyleChangeListener declarationStyleListener =
        new StyleChangeListener()
        {
            public void styleChange(StyleChangeEvent evt)
            {
                int mode = evt.getMode();

                if (mode == StyleChangeEvent.ADD) {
                    // Try to generate the title css declaration from the titledborder.
                    boolean hasBorder = false;
                    IlvCSSDeclaration[] decls = evt.getDeclarations();
                    if (decls != null) {
                        for (int i = 0; i < decls.length; i++) {
                            if ("border".equals(decls[i].getProperty())) {
                                hasBorder = true;
                            }
                        }
                    }
                    if (hasBorder) {
                        DeclarationValue titleValue = null;
                        IlvRule[] additionalRules =
                            evt.getAdditionalRules();
                        if (additionalRules != null) {
                            // The loop does not stop at the first match, so if several additional
                            // rules are TitledBorders, the title of the last one found is used.
                            for (int i = 0; i < additionalRules.length; i++) {
                                IlvRule additionalRule = additionalRules[i];
                                String vvalue =
                                    additionalRule.getDeclarationValue("class");
                                if (vvalue != null) {
                                    if (vvalue.
                                        equals("javax.swing.border.TitledBorder")
                                        || vvalue.startsWith("javax.swing.border." +
                                                             "TitledBorder(")) {
                                        IlvCSSDeclaration titleDecl =
                                            additionalRule.
                                            getDeclaration("title");
                                        if (titleDecl != null) {
                                            titleValue =
                                                    ((Declaration) titleDecl).
                                                    getDeclarationValue();
                                        }
                                    }
                                }
                            }
                        }
                        if (titleValue != null) {
                            Declaration titleDecl =
                                cssImplementation.createDeclaration();
                            titleDecl.setSource("title");
                            titleDecl.
                                setDeclarationValue(titleValue);
                            fireStyleChangeEvent(new StyleChangeEvent.Add(evt.getSource(),
                                                                          evt.getRule(),
                                                                          new IlvCSSDeclaration[]{titleDecl},
                                                                          null));
                        }
                    }
                }

                fireStyleChangeEvent(evt);
            }
        };

    /**
     * Fires the position change together with the legend's chart. It then reloads every control
     * from the document's current legend with firing off, so the reload does not start new events.
     * The legend field must be set before any position change arrives.
     */
    private StyleChangeListener legendStyleListener =
        new StyleChangeListener()
        {
            public void styleChange(StyleChangeEvent evt)
            {
                fireStyleChangeEvent(evt, legend.getChart());
                // Refresh the controls from the document legend.
                boolean firing = isFiringEvents();
                setFiringEvents(false);
                initFromObject(((IlvChartDocument) getDocument()).
                               getChart().getLegend());
                setFiringEvents(firing);
            }
        };

    /**
     * When the legend is docked somewhere else, the radios and coordinates are resynced. The
     * chart's parent is then invalidated, validated and repainted so its layout is recomputed for
     * the new docking, and the thumbnail is repainted to show it.
     */
    private LegendDockingListener dockingListener =
        new LegendDockingListener()
        {
            public void dockingChanged(LegendDockingEvent event)
            {
                syncPositionControls();
                legend.getChart().getParent().invalidate();
                legend.getChart().getParent().validate();
                legend.getChart().getParent().repaint();
                chartIconLabel.repaint();
            }
        };

    // Basic subpanels.
    private CustomCustomizer foregroundColor;
    private CustomCustomizer backgroundColor;
    private IlvCheckBoxCustomizer paintingBackgroundBox;
    private IlvCheckBoxCustomizer antiAliasingBox;
    private IlvCheckBoxCustomizer antiAliasingTextBox;
    private CustomCustomizer fontCustomizer;

    // Symbol dimensions.
    private IlvDecimalNumberCustomizer symbolWidthCustomizer;
    private IlvDecimalNumberCustomizer symbolHeightCustomizer;

    // Symbol text spacing
    private IlvDecimalNumberCustomizer symbolTextSpacingCustomizer;

    // Placement subpanels.
    private JRadioButton topRadio, westRadio, southRadio, eastRadio;
    private JRadioButton topLeftRadio, topRightRadio, bottomLeftRadio,
        bottomRightRadio;
    private JRadioButton floatingRadio;

    private AbstractButton[] positionRadios;
    /**
     * CSS position values, in the same order as positionRadios. "Absolute" stands for the floating
     * state.
     */
    private static final String[] legendPositions =
        new String[]{"North_West", "North_Bottom", "North_East", "West",
                     "Absolute",
                     "East", "South_West", "South_Top", "South_East"};

    private JLabel chartIconLabel;

    private IlvDecimalNumberCustomizer legendXCustomizer;
    private IlvDecimalNumberCustomizer legendYCustomizer;
    private IlvBorderCustomizer borderCustomizer;
    private IlvCheckBoxCustomizer followChartResizeBox;

    private IlvLegend legend;
    /**
     * Set once in the constructor and used to create each declaration this inspector fires.
     */
    private final IlvCSSDOMImplementation cssImplementation;

    public static final class CustomizerHandler
        extends IlvChartCustomizerHandler
    {
        /**
         * Each call builds a new inspector bound to the given frame and CSS implementation.
         */
        protected IlvChartCustomizer createCustomizer(JFrame container,
                                                      IlvCSSDOMImplementation cssImplementation)
        {
            return new IlvLegendInspector(container, cssImplementation);
        }

        /**
         * Only the exact IlvLegend class matches, because it is compared by identity. Subclasses
         * are not matched, and the object argument is not used.
         */
        public boolean match(Object object, Class clazz)
        {
            return clazz == IlvLegend.class;
        }
    }

    /**
     * Paints the document's chart scaled down to a fixed 100 by 80 thumbnail. For a 500 by 400
     * chart the scale is 0.2 on each axis. The transform is saved and restored, so later painting
     * with the same Graphics is not affected by the scaling.
     */
    private final class ChartIcon
        implements Icon
    {
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            // The legend is fetched from the document on every paint rather than taken from the
            // field. If the document's chart has no legend, nothing is drawn.
            IlvLegend legend =
                    ((IlvChartDocument) getDocument()).getChart().getLegend();
            if (legend == null) {
                return;
            }
            Dimension size = legend.getChart().getSize();
            Graphics2D g2d = (Graphics2D) g;
            AffineTransform at = g2d.getTransform();
            g2d.scale(iconWidth / (float) size.width,
                      iconHeight / (float) size.height);
            legend.getChart().paint(g2d);
            g2d.setTransform(at);
        }

        public int getIconWidth()
        {
            return iconWidth;
        }

        public int getIconHeight()
        {
            return iconHeight;
        }

        /**
         * The fixed thumbnail size that sets the scale factors in paintIcon and the size reported
         * to the label.
         */
        private static final int iconWidth = 100;
        private static final int iconHeight = 80;
    }

    public void componentResized(ComponentEvent e)
    {
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentHidden(ComponentEvent e)
    {
    }

    public void componentShown(ComponentEvent e)
    {
    }
}
