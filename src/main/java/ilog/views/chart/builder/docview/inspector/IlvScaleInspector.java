/*
 * Provides a Swing inspector for a chart scale and its axis, with four panels: Scale, Label, Title
 * and Axis. Each customizer edits one named style property and reports changes as
 * StyleChangeEvents through one of two listeners. Most properties live on the scale's own CSS
 * rule, and their events pass through unchanged. Axis properties (transformer, data and visible
 * ranges, auto-range flags, reversed) are redirected to a derived rule whose selector adds an
 * "axis" element, and that rule is created with the first addition. initFromObject fills every
 * customizer from an IlvScale, or from the scale the chart holds for an IlvAxis; CustomizerHandler
 * creates the inspector for either class.
 */
package ilog.views.chart.builder.docview.inspector;

import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.builder.event.StyleChangeEvent;
import ilog.views.builder.event.StyleChangeListener;
import ilog.views.builder.gui.CustomCustomizer;
import ilog.views.builder.gui.IlvButtonGroupCustomizer;
import ilog.views.builder.gui.IlvCheckBoxCustomizer;
import ilog.views.builder.gui.IlvDecimalNumberCustomizer;
import ilog.views.builder.gui.IlvStrokeCustomizer;
import ilog.views.builder.gui.IlvTextFieldCustomizer;
import ilog.views.builder.gui.TaggedObjectCustomizer;
import ilog.views.chart.IlvAxis;
import ilog.views.chart.IlvLogarithmicAxisTransformer;
import ilog.views.chart.IlvLogarithmicStepsDefinition;
import ilog.views.chart.IlvScale;
import ilog.views.chart.beans.editor.IlvSkipLabelModeEditor;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.IlvRuleImpl;
import ilog.views.util.IlvClassLoaderUtil;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.AttributeSelector;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.css.parser.SimpleSelector;
import ilog.views.util.styling.IlvCSSDeclaration;
import ilog.views.util.styling.IlvStylingException;
import ilog.views.util.swing.SwingFactories;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A propertyEditor for the scale.
 */
public final class IlvScaleInspector extends IlvChartCustomizer {

    /**
     * Listener for customizers whose properties are stored on the scale rule itself; it relays
     * each event unchanged to this inspector's own style listeners.
     */
    private StyleChangeListener forwardingListener = new StyleChangeListener() {
            @Override
			public void styleChange(StyleChangeEvent e) {
                fireStyleChangeEvent(e);
            }
        };

    /**
     * Listener for the axis-level customizers: transformer, autoDataRange, dataMin, dataMax,
     * autoVisibleRange, visibleMin, visibleMax and reversed. It retargets each event from the
     * scale rule to the derived axis rule, so these values are written under the axis selector.
     */
    private StyleChangeListener ruleChangeListener = new StyleChangeListener() {
            @Override
			public void styleChange(StyleChangeEvent e) {
                // A new template is built for every event, so it always follows the current event
                // target's selector and pseudos.
                IlvRule rule = createAxisRule();
                // Uses the same lookup, with the same flags, as getRuleForProperty and the steps
                // customizer, so all three resolve to the same axis rule in the document's
                // stylesheet.
                IlvRule r = getDocument().getCSS().getSameRule(rule,
                                                               true,
                                                               true);
                // A null result means the stylesheet has no axis rule yet, so the event must also
                // create one.
                if (r == null) {
                    // Only an addition can create the missing rule. A removal or any other mode
                    // with nothing to act on throws, and the message names the selector that was
                    // searched.
                    if (e.getMode() != StyleChangeEvent.ADD)
                        throw new IllegalStateException("did not find the "
                                                        + rule.getSelectorsString()
                                                        + " rule");
                    // Any rules the event already carries are kept, and the axis template is
                    // appended last. For example, an event carrying 2 additional rules produces an
                    // array of 3, with the template at index 2.
                    IlvRule[] rules = e.getAdditionalRules();
                    if (rules == null)
                        rules = new IlvRule[] { rule };
                    else {
                        // The array is grown by one through a copy, so the caller's original array
                        // is left as it was.
                        IlvRule[] copy = new IlvRule[rules.length + 1];
                        System.arraycopy(rules, 0, copy, 0,
                                         rules.length);
                        copy[rules.length] = rule;
                        rules = copy;
                    }
                    // The Add event is rebuilt because its additional rules are set through the
                    // constructor. Source, rule and declarations are carried over unchanged.
                    e = new StyleChangeEvent.Add(e.getSource(),
                                                 e.getRule(),
                                                 e.getDeclarations(),
                                                 rules);
                    // The template itself becomes the target, which is the same rule object that
                    // is added by the event.
                    r = rule;
                }
                // Whether the axis rule was found or is being added, the event is pointed at it
                // before firing, so the declaration lands under the axis selector and not the
                // scale selector.
                e.setRule(r);
                fireStyleChangeEvent(e);
            }
        };

    /**
     * Kept for the steps-definition and transformer customizers, which are built in
     * createAxisPanel during construction.
     */
    private final IlvCSSDOMImplementation domImplementation;

    /**
     * Scale-rule customizers, one per style property. Each is filled from the scale in
     * initFromObject and reports edits through forwardingListener.
     */
    private CustomCustomizer labelFontCustomizer;
    private CustomCustomizer labelColorCustomizer;
    private IlvCheckBoxCustomizer labelVisibleCustomizer;
    private IlvDecimalNumberCustomizer labelRotationCustomizer;
    private IlvDecimalNumberCustomizer labelOffsetCustomizer;
    private IlvCheckBoxCustomizer skippingLabelCustomizer;
    private TaggedObjectCustomizer skipLabelModeCustomizer;
    private TaggedObjectCustomizer secondaryTagCustomizer;
    private IlvCheckBoxCustomizer autoWrappingCustomizer;
    private IlvTextFieldCustomizer titleCustomizer;
    private IlvDecimalNumberCustomizer titleRotationCustomizer;
    private IlvDecimalNumberCustomizer titlePlacementCustomizer;
    private IlvDecimalNumberCustomizer titleOffsetCustomizer;
    private CustomCustomizer foregroundCustomizer;
    private IlvCheckBoxCustomizer visibleCustomizer;
    private IlvCheckBoxCustomizer majorTickVisibleCustomizer;
    private IlvDecimalNumberCustomizer majorTickSizeCustomizer;
    private IlvCheckBoxCustomizer minorTickVisibleCustomizer;
    private IlvDecimalNumberCustomizer minorTickSizeCustomizer;

    /**
     * These toggle buttons belong to the labelAlignment button-group customizer, and
     * initFromObject also selects one of them directly from the scale's label alignment.
     */
    private AbstractButton leftAlignButton, rightAlignButton, centerAlignButton;
    private IlvStrokeCustomizer axisStrokeCustomizer;
    private IlvCheckBoxCustomizer axisVisibleCustomizer;
    private IlvCheckBoxCustomizer autoCrossingCustomizer;
    private IlvDecimalNumberCustomizer crossingValueCustomizer;

    /**
     * Both are cast to IlvExtendedCustomizer to register listeners and to receive the current
     * steps definition or transformer object.
     */
    private IlvStepsDefinitionCustomizer stepsDefinitionCustomizer;
    private IlvAxisTransformerCustomizer transformerCustomizer;

    /**
     * Axis-rule customizers. They report through ruleChangeListener, and initFromObject reads them
     * from the scale's axis rather than from the scale.
     */
    private IlvCheckBoxCustomizer autoDataRangeCustomizer;
    private IlvCheckBoxCustomizer autoVisibleRangeCustomizer;
    private IlvDecimalNumberCustomizer visibleMinCustomizer;
    private IlvDecimalNumberCustomizer visibleMaxCustomizer;
    private IlvDecimalNumberCustomizer dataMinCustomizer;
    private IlvDecimalNumberCustomizer dataMaxCustomizer;
    private IlvCheckBoxCustomizer reversedCustomizer;

    /**
     * Resolves which CSS rule holds a given property, so that the inherited label logic can look
     * at the right rule.
     */
    @Override
    public IlvRule getRuleForProperty(String p) {
        // These eight names must match the customizers wired to ruleChangeListener. For them the
        // answer is the derived axis rule, which may be null until the first addition creates it;
        // every other name goes to the superclass.
        if ("reversed".equals(p)
            || "dataMin".equals(p)
            || "dataMax".equals(p)
            || "visibleMin".equals(p)
            || "visibleMax".equals(p)
            || "autoVisibleRange".equals(p)
            || "autoDataRange".equals(p)
            || "transformer".equals(p)) {
            IlvRule rule = createAxisRule();
            return getDocument().getCSS().getSameRule(rule,
                                                      true,
                                                      true);
        } else
            return super.getRuleForProperty(p);
    }

    /**
     * Builds an unattached template rule: the event target's selector with one more simple
     * selector of type "axis" appended, the same pseudos, and no declarations. The event target
     * must be an IlvRuleImpl, otherwise the cast throws ClassCastException.
     */
    private IlvRule createAxisRule() {
        Rule rule = ((IlvRuleImpl) getEventTarget()).getRule();
        SimpleSelector[] selector = rule.getSelector();
        // The new selector is one longer than the original. For a scale selector of 2 simple
        // selectors, the copy has 3, with the axis element at index 2.
        SimpleSelector[] newSelector = new SimpleSelector[selector.length + 1];
        System.arraycopy(selector, 0, newSelector, 0, selector.length);
        SimpleSelector ss = new SimpleSelector();
        ss.setType("axis");
        ss.setPreviousTransition(0);
        // Empty pseudo-class, attribute and class arrays leave the appended selector matching on
        // its element type alone.
        ss.setPseudoClasses(new String[0]);
        ss.setAttributes(new AttributeSelector[0]);
        ss.setCSSclasses(new String[0]);
        newSelector[selector.length] = ss;
        // The rule is created through the document's CSS engine, not through the stored
        // domImplementation field.
        Rule newRule = getDocument().getCSSEngine().getDOMImplementation().createRule();
        newRule.setSelector(newSelector);
        // Copying the pseudos keeps the axis rule in the same pseudo state as the scale rule it
        // derives from, which matters when it is compared with existing rules.
        newRule.setPseudos(rule.getPseudos());
        // No declarations: the template serves only for lookup and as the rule that is added when
        // none exists.
        newRule.setDeclarations(new Declaration[0]);
        return new IlvRuleImpl(newRule);
    }

    /**
     * Creates a <code>IlvScaleInspector</code> frame.
     * @param frame The parent frame.
     */
    public IlvScaleInspector(JFrame frame, IlvCSSDOMImplementation domImplementation) {
        // The superclass receives the same DOM implementation that is stored below.
        super(frame, domImplementation);
        // Must be assigned before the panels are built, because createAxisPanel passes this field
        // to two customizer constructors. If it were set after them, both would receive null.
        this.domImplementation = domImplementation;

        // Panels are added in the order Scale, Label, Title, Axis; the first argument is a
        // resource key for the panel's caption.
        addCustomizerPanel("Builder.Chart.Customizer.Scale",
                           null,
                           createScalePanel());
        addCustomizerPanel("Builder.Chart.Customizer.Label",
                           null,
                           createLabelPanel());
        addCustomizerPanel("Builder.Chart.Customizer.Title",
                           null,
                           createTitlePanel());
        addCustomizerPanel("Builder.Chart.Customizer.Axis",
                           null,
                           createAxisPanel());
    }

    /**
     * Lays out two column groups: scale appearance in columns 1 to 4 and ticks in columns 6 to 9.
     * Rows alternate a content size with 7.0 spacers, so controls sit on rows 0, 2, 4, 6, 8 and
     * 10.
     */
    private IlvChartCustomizerPanel createScalePanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        panel.setLayout(new IlvTableLayout(new double[][] {{12.0,
                                                            INDENT,
                                                            -2.0,
                                                            12.0,
                                                            100.0,
                                                            23.0,
                                                            INDENT,
                                                            -2.0,
                                                            12.0,
                                                            -2.0,
                                                            -1.0},
                                                           {-2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, -1.0}}));
        // A titled heading box spanning columns 1 to 4 of row 0 opens the appearance group.
        Container b = IlvInspectorUtil.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.ScaleAppearance"));
        IlvInspectorUtil.clipMaximumSize(b, false, true);
        panel.add(b, "1,0,4,0");

        // Check-box customizers take the property name, the visible label text, then null and
        // false.
        visibleCustomizer =
            new IlvCheckBoxCustomizer("visible",
                                      getMessage("Builder.Chart.Customizer.Visible"), null, false);
        visibleCustomizer.setOpaque(false);
        visibleCustomizer.addStyleChangeListener(forwardingListener);
        // Check boxes go through makeDummyIconWrapper, since the check box carries its own label
        // text rather than a separate inheritance label.
        panel.add (makeDummyIconWrapper("visible", visibleCustomizer), "1,2,4,2");

        // The top frame is passed so the color editor has a parent window.
        foregroundCustomizer = new CustomCustomizer.Color("foreground", panel.getTopFrame(), null, null);
        foregroundCustomizer.addStyleChangeListener(forwardingListener);
        // Each inheritance label is tied to its property and customizer. The label sits in column
        // 2 and the editor in column 4 of the same row.
        panel.add(createInheritanceLabel("foreground",
                                         foregroundCustomizer,
                                         "Builder.Chart.Customizer.Color"), "2,4");
        panel.add(foregroundCustomizer, "4,4");

        axisVisibleCustomizer =
            new IlvCheckBoxCustomizer("axisVisible",
                                      getMessage("Builder.Chart.Customizer.AxisVisible"), null, false);
        axisVisibleCustomizer.addStyleChangeListener(forwardingListener);
        axisVisibleCustomizer.setOpaque(false);
        panel.add(makeDummyIconWrapper("axisVisible", axisVisibleCustomizer), "1,6,4,6");

        // The stroke editor also gets the top frame as parent; its edits go to the scale rule like
        // the other appearance properties.
        axisStrokeCustomizer = new IlvStrokeCustomizer("axisStroke",
                                                       getTopFrame(), null, null);
        axisStrokeCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("axisStroke",
                                         axisStrokeCustomizer,
                                         "Builder.Chart.Customizer.AxisStroke"), "2,8");
        panel.add(axisStrokeCustomizer, "4,8");

        // Second heading, spanning columns 6 to 9 on row 0, opens the tick group.
        panel.add(IlvInspectorUtil.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.ScaleTicks")),
                  "6,0,9,0");

        majorTickVisibleCustomizer =
            new IlvCheckBoxCustomizer("majorTickVisible",
                                      getMessage("Builder.Chart.Customizer.MajorTicks.Visible"), null, false);
        majorTickVisibleCustomizer.addStyleChangeListener(forwardingListener);
        majorTickVisibleCustomizer.setOpaque(false);
        panel.add(makeDummyIconWrapper("majorTickVisible", majorTickVisibleCustomizer), "6,2,9,2");

        // Tick sizes are limited to 0 through 99 with a step of 1. The same range is used for the
        // minor tick size and for the label and title offsets.
        majorTickSizeCustomizer = new IlvDecimalNumberCustomizer("majorTickSize",
                                                                 0.0,
                                                                 99.0, false, 1f, false, null, null);
        majorTickSizeCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("majorTickSize",
                                         majorTickSizeCustomizer,
                                         "Builder.Chart.Customizer.MajorTicks.Size"), "7,4");
        panel.add(majorTickSizeCustomizer, "9,4");

        minorTickVisibleCustomizer =
            new IlvCheckBoxCustomizer("minorTickVisible",
                                      getMessage("Builder.Chart.Customizer.MinorTicks.Visible"), null, false);
        minorTickVisibleCustomizer.addStyleChangeListener(forwardingListener);
        minorTickVisibleCustomizer.setOpaque(false);
        panel.add(makeDummyIconWrapper("minorTickVisible", minorTickVisibleCustomizer), "6,6,9,6");

        minorTickSizeCustomizer = new IlvDecimalNumberCustomizer("minorTickSize",
                                                                 0.0,
                                                                 99.0, false, 1f, false, null, null);
        minorTickSizeCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("minorTickSize",
                                         minorTickSizeCustomizer,
                                         "Builder.Chart.Customizer.MinorTicks.Size"), "7,8");
        panel.add(minorTickSizeCustomizer, "9,8");

        // Auto crossing spans columns 1 and 2 of row 10, while the crossing value box sits in
        // column 4.
        autoCrossingCustomizer =
            new IlvCheckBoxCustomizer("autoCrossing",
                                      getMessage("Builder.Chart.Customizer.AutoCrossing"), null, false);
        autoCrossingCustomizer.setOpaque(false);
        autoCrossingCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(makeDummyIconWrapper("autoCrossing", autoCrossingCustomizer), "1,10,2,10");

        // The crossing value accepts the full double range, from minus Double.MAX_VALUE up to
        // Double.MAX_VALUE.
        crossingValueCustomizer =
            new IlvDecimalNumberCustomizer("crossingValue",
                                           (- Double.MAX_VALUE),
                                           Double.MAX_VALUE,
                                           true, 1f, false, null, null);
        crossingValueCustomizer.addStyleChangeListener(forwardingListener);

        // Label and field share a horizontal box with a 12 pixel strut, so they occupy one table
        // cell together.
        Box box = SwingFactories.createHorizontalBox();
        box.add(createInheritanceLabel("crossingValue",
                                       crossingValueCustomizer,
                                       "Builder.Chart.Customizer.CrossingValue"));
        box.add(Box.createHorizontalStrut(12));
        box.add(crossingValueCustomizer);
        IlvBoxUtils.alignLeft(box);
        IlvInspectorUtil.clipMaximumSize(box, false, true);
        panel.add(box, "4,10");

        // The crossing value is only editable when auto crossing is off
        autoCrossingCustomizer.addItemListener(new ItemListener() {
                @Override
				public void itemStateChanged(ItemEvent e) {
                    // A DESELECTED state change enables the field and a SELECTED one disables it;
                    // the field is only updated when this listener reports a change.
                    crossingValueCustomizer.setEnabled(e.getStateChange() == ItemEvent.DESELECTED);
                }
            });
        return panel;
    }

    /**
     * Lays out the label appearance group in columns 1 to 3 and, in columns 5 to 8, the
     * overlapping and multiline groups stacked one above the other.
     */
    private IlvChartCustomizerPanel createLabelPanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        panel.setLayout(new IlvTableLayout(new double[][] {{12.0, -2.0, 12.0, -2.0,
                                                            23.0, INDENT, -2.0, 12.0, -2.0,
                                                            -1.0},
                                                           {-2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0}}));
        panel.add(IlvInspectorUtil.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.Appearance")),
                  "1,0,3,0");

        labelVisibleCustomizer =
            new IlvCheckBoxCustomizer("labelVisible",
                                      getMessage("Builder.Chart.Customizer.LabelVisible"), null, false);
        labelVisibleCustomizer.setOpaque(false);

        labelVisibleCustomizer.addStyleChangeListener(forwardingListener);

        panel.add(makeDummyIconWrapper("labelVisible", labelVisibleCustomizer), "1, 2, 3, 2");

        // Label color and label font both use the top frame as the parent of their editors.
        labelColorCustomizer = new CustomCustomizer.Color("labelColor", panel .getTopFrame(), null, null);
        labelColorCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("labelColor",
                                         labelColorCustomizer,
                                         "Builder.Chart.Customizer.Color"),
                  "1,4");
        panel.add(labelColorCustomizer, "3,4");

        labelFontCustomizer = new CustomCustomizer.Font("labelFont", panel.getTopFrame(), null, null);
        labelFontCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("labelFont",
                                         labelFontCustomizer,
                                         "Builder.Chart.Customizer.Font"),
                  "1,6");
        panel.add(labelFontCustomizer, "3,6");

        // The label offset shares the 0 to 99 range of the tick sizes.
        labelOffsetCustomizer = new IlvDecimalNumberCustomizer("labelOffset", 0.0,
                                                               99.0, false, 1f, false, null, null);
        labelOffsetCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("labelOffset",
                                         labelOffsetCustomizer,
                                         "Builder.Chart.Customizer.LabelOffset"),
                  "1,8");
        panel.add(labelOffsetCustomizer, "3,8");

        // Rotation is limited to -180 through 180 degrees and is shown with a slider. Its tick
        // marks are turned off, and the slider and customizer are made non-opaque so the panel
        // background shows through.
        labelRotationCustomizer =
            new IlvDecimalNumberCustomizer("labelRotation", -180.0, 180.0, false, -1, 4, 1.0f, true, null, null);
        labelRotationCustomizer.getSlider().setPaintTicks(false);
        labelRotationCustomizer.addStyleChangeListener(forwardingListener);
        labelRotationCustomizer.getSlider().setOpaque(false);
        labelRotationCustomizer.setOpaque(false);
        panel.add(createInheritanceLabel("labelRotation",
                                         labelRotationCustomizer,
                                         "Builder.Chart.Customizer.LabelRotation"),
                  "1,10");
        panel.add(labelRotationCustomizer, "3,10");

        // Overlapping border
        panel.add(IlvInspectorUtil.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.Overlapping")),
                  "5,0,8,0");

        skippingLabelCustomizer =
            new IlvCheckBoxCustomizer("skippingLabel",
                                      getMessage("Builder.Chart.Customizer.SkippingLabel"), null, false);
        skippingLabelCustomizer.setOpaque(false);
        skippingLabelCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(makeDummyIconWrapper("skippingLabel", skippingLabelCustomizer), "5,2,8,2");

        // The skip-mode choices come from IlvSkipLabelModeEditor, and initFromObject selects
        // between them by index.
        skipLabelModeCustomizer =
            new TaggedObjectCustomizer(new IlvSkipLabelModeEditor(),
                                       "skipLabelMode");
        skipLabelModeCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("skipLabelMode",
                                         skipLabelModeCustomizer,
                                         "Builder.Chart.Customizer.SkipLabelMode"), "6,4");
        panel.add(skipLabelModeCustomizer, "8,4");

        // Multiline Labels
        panel.add(IlvInspectorUtil.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.MultilineLabel")),
                  "5,6,8,6");

        autoWrappingCustomizer =
            new IlvCheckBoxCustomizer("autoWrapping",
                                      getMessage("Builder.Chart.Customizer.AutoWrapping"), null, false);
        autoWrappingCustomizer.setOpaque(false);
        autoWrappingCustomizer.addStyleChangeListener(forwardingListener);

        panel.add(makeDummyIconWrapper("autoWrapping", autoWrappingCustomizer), "5,8,8,8");

        // Icons are loaded relative to this class. All three buttons start unselected until
        // initFromObject picks one.
        leftAlignButton = new JToggleButton(IlvInspectorUtil.loadImage(IlvScaleInspector.class, "lefta.gif"), false);
        centerAlignButton = new JToggleButton(IlvInspectorUtil.loadImage(IlvScaleInspector.class, "centera.gif"), false);
        rightAlignButton = new JToggleButton(IlvInspectorUtil.loadImage(IlvScaleInspector.class, "righta.gif"), false);
        // Buttons and tags are matched by position, so LEFT, CENTER and RIGHT must stay in the
        // same order as the button array.
        IlvButtonGroupCustomizer bgc = new IlvButtonGroupCustomizer("labelAlignment",
                                                                    new AbstractButton[] {leftAlignButton,
                                                                                          centerAlignButton,
                                                                                          rightAlignButton},
                                                                    new String[] {"LEFT",
                                                                                  "CENTER",
                                                                                  "RIGHT"});
        bgc.addStyleChangeListener(forwardingListener);

        // The three alignment buttons sit side by side with 1 pixel gaps in a single cell.
        Box box = SwingFactories.createHorizontalBox();
        box.add(leftAlignButton);
        box.add(Box.createHorizontalStrut(1));
        box.add(centerAlignButton);
        box.add(Box.createHorizontalStrut(1));
        box.add(rightAlignButton);
        IlvBoxUtils.alignLeft(box);
        IlvInspectorUtil.clipMaximumSize(box, false, true);

        // The label for the group spans columns 5 and 6, and the buttons go in column 8 of row 10.
        panel.add(createInheritanceLabel("labelAlignment",
                                         bgc,
                                         "Builder.Chart.Customizer.LabelAlignment"), "5,10,6,10");
        panel.add(box, "8,10");
        return panel;
    }

    /**
     * A single column of label and editor pairs under one heading, on rows 2, 4, 6 and 8.
     */
    private IlvChartCustomizerPanel createTitlePanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
        panel.setLayout(new IlvTableLayout(new double[][] {{12.0,
                                                            -2.0,
                                                            12.0,
                                                            -2.0,
                                                            -1.0},
                                                           {-2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, -1.0}}));
        panel.add(IlvInspectorUtil.createHorizontalGroupedBox(getMessage("Builder.Chart.Customizer.Appearance")),
                  "1,0,3,0");
        titleCustomizer =
            new IlvTextFieldCustomizer("title", null);
        titleCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("title",
                                         titleCustomizer,
                                         "Builder.Chart.Customizer.ScaleTitle"), "1,2");
        panel.add(titleCustomizer, "3,2");

        // The title offset uses the same 0 to 99 range as the label offset.
        titleOffsetCustomizer = new IlvDecimalNumberCustomizer("titleOffset",
                                                               0.0,
                                                               99.0, false, 1f, false, null, null);
        titleOffsetCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("titleOffset",
                                         titleOffsetCustomizer,
                                         "Builder.Chart.Customizer.TitleOffset"),
                  "1,4");
        panel.add(titleOffsetCustomizer, "3,4");

        // Placement is limited to 0 through 100 and, like rotation, is edited with a tickless,
        // non-opaque slider.
        titlePlacementCustomizer =
            new IlvDecimalNumberCustomizer("titlePlacement",
                                           0.0, 100.0, false, -1, 3, 1.0f, true, null, null);
        titlePlacementCustomizer.getSlider().setPaintTicks(false);
        titlePlacementCustomizer.setOpaque(false);
        titlePlacementCustomizer.getSlider().setOpaque(false);
        titlePlacementCustomizer.addStyleChangeListener(forwardingListener);
        panel.add(createInheritanceLabel("titlePlacement",
                                         titlePlacementCustomizer,
                                         "Builder.Chart.Customizer.TitlePlacement"), "1,6");
        panel.add(titlePlacementCustomizer, "3,6");


        // Title rotation mirrors label rotation: -180 to 180 degrees on a slider with ticks
        // hidden.
        titleRotationCustomizer =
            new IlvDecimalNumberCustomizer("titleRotation",
                                           -180.0, 180.0, false, -1, 4, 1.0f, true, null, null);
        titleRotationCustomizer.setOpaque(false);
        titleRotationCustomizer.addStyleChangeListener(forwardingListener);
        titleRotationCustomizer.getSlider().setPaintTicks(false);
        titleRotationCustomizer.getSlider().setOpaque(false);
        panel.add(createInheritanceLabel("titleRotation",
                                         titleRotationCustomizer,
                                         "Builder.Chart.Customizer.TitleRotation"), "1,8");
        panel.add(titleRotationCustomizer, "3,8");
        return panel;
    }

    /**
     * Builds two grouped boxes side by side: graduations, holding the steps definition and the
     * transformer, and range, holding data and visible bounds plus the reversed flag.
     */
    private IlvChartCustomizerPanel createAxisPanel() {
        IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);

        Container c =
            IlvInspectorUtil.createGroupedBox(getMessage("Builder.Chart.Customizer.Scale.Graduations"));
        c.setLayout(new IlvTableLayout(new double[][] {{-2.0,
                                                        12.0,
                                                        -2.0},
                                                       {-2.0, 7.0, -2.0}}));
        // The anonymous subclass intercepts steps-definition changes before the superclass reports
        // them.
        stepsDefinitionCustomizer =
            new IlvStepsDefinitionCustomizer(getTopFrame(), domImplementation) {
                @Override
                protected void propertyChange(Object newValue) {
                    // Logarithmic steps need a logarithmic transformer: drop any other one
                    if (newValue instanceof IlvLogarithmicStepsDefinition) {
                        // Looks up the existing axis rule. If there is none, or it has no
                        // transformer declaration, nothing is removed.
                        IlvRule rule = createAxisRule();
                        rule = IlvScaleInspector.this.getDocument().getCSS().getSameRule(rule,
                                                                                         true,
                                                                                         true);
                        if (rule != null) {
                            IlvCSSDeclaration d = rule.getDeclaration("transformer");
                            if (d != null) {
                                boolean logarithmic = false;
                                String value = d.getValue();
                                // A value starting with "@#" refers to a subobject rule. The text
                                // after the prefix is the id, so "@#t1" is looked up as
                                // "Subobject#t1".
                                if (value.startsWith("@#")) {
                                    value = value.substring(2);
                                    try {
                                        IlvRule r = IlvScaleInspector.this.getDocument().getCSS()
                                            .getRule("Subobject#" + value, true, false);
                                        if (r != null) {
                                            // The class declaration may include constructor
                                            // arguments, so everything from the first '(' on is
                                            // dropped. For example, "a.b.C(2)" becomes "a.b.C".
                                            String className = r.getDeclarationValue("class");
                                            if (className != null) {
                                                if (className.indexOf('(') >= 0)
                                                    className = className.substring(0, className.indexOf('('));
                                                Class cls;
                                                try {
                                                    // Loaded relative to getClass(), which here is the
                                                    // anonymous subclass. A class that cannot be found
                                                    // is treated as not logarithmic.
                                                    cls = IlvClassLoaderUtil.forName(getClass(), className);
                                                } catch (ClassNotFoundException ex) {
                                                    cls = null;
                                                }
                                                // isAssignableFrom also accepts subclasses of
                                                // IlvLogarithmicAxisTransformer.
                                                if (cls != null && IlvLogarithmicAxisTransformer.class.isAssignableFrom(cls))
                                                    logarithmic = true;
                                            }
                                        }
                                    } catch (IlvStylingException ex) {
                                        // A styling exception is printed and the transformer then
                                        // counts as not logarithmic, so the declaration is removed
                                        // below.
                                        ex.printStackTrace();
                                    }
                                }
                                // Any transformer not proven logarithmic is removed, including
                                // values that are not "@#" references. The Remove event names the
                                // document as its source and the axis rule as its target, and goes
                                // straight to this inspector's listeners.
                                if (!logarithmic) {
                                    IlvCSSDeclaration[] decls = new IlvCSSDeclaration[] { d };
                                    StyleChangeEvent.Remove e = new StyleChangeEvent.Remove(IlvScaleInspector.this.getDocument(),
                                                                                            rule,
                                                                                            decls,
                                                                                            null);
                                    IlvScaleInspector.this.fireStyleChangeEvent(e);
                                }
                            }
                        }
                    }
                    // Called after any removal, so listeners see the transformer removed before
                    // the new steps definition is reported.
                    super.propertyChange(newValue);
                }
            };
        ((IlvExtendedCustomizer) stepsDefinitionCustomizer).addStyleChangeListener(forwardingListener);
        // The steps definition reports through forwardingListener, so its declaration goes to the
        // scale rule, not the axis rule.
        c.add(createInheritanceLabel("stepsDefinition",
                                     stepsDefinitionCustomizer,
                                     "Builder.Chart.Customizer.Scale.StepType"), "0,0");
        c.add(stepsDefinitionCustomizer, "2,0");
        transformerCustomizer = new IlvAxisTransformerCustomizer(getTopFrame(), domImplementation); //NOTE: will get restricted to logarithmic transformers if the scale steps definition is Logarithmic
        ((IlvExtendedCustomizer) transformerCustomizer).addStyleChangeListener(ruleChangeListener);
        // The transformer is the only graduation property that reports through ruleChangeListener;
        // its value is stored on the axis rule.
        c.add(createInheritanceLabel("transformer",
                                     transformerCustomizer,
                                     "Builder.Chart.Customizer.Scale.Transformer"), "0,2");
        c.add(transformerCustomizer, "2,2");
        // Minimum fields use columns 1 and 3 and maximum fields use columns 5 and 7. Check boxes
        // span all eight columns, starting at the INDENT column.
        Container r =
            IlvInspectorUtil.createGroupedBox(getMessage("Builder.Chart.Customizer.Scale.Range"));
        r.setLayout(new IlvTableLayout(new double[][] {{INDENT,
                                                        -2.0,
                                                        12.0,
                                                        -2.0,
                                                        23.0,
                                                        -2.0,
                                                        12.0,
                                                        -2.0},
                                                       {-2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0}}));

        // Like every control in this box, the auto data range flag reports through
        // ruleChangeListener and so is written to the axis rule.
        autoDataRangeCustomizer =
            new IlvCheckBoxCustomizer("autoDataRange",
                                      getMessage("Builder.Chart.Customizer.Scale.AutoDataRange"), null, false);
        autoDataRangeCustomizer.setOpaque(false);
        autoDataRangeCustomizer.addStyleChangeListener(ruleChangeListener);
        r.add(makeDummyIconWrapper("autoDataRange", autoDataRangeCustomizer), "0,0,7,0");

        // The data and visible bounds accept the full double range and use a shorter constructor
        // than the crossing value field.
        dataMinCustomizer =
            new IlvDecimalNumberCustomizer("dataMin",
                                           (- Double.MAX_VALUE),
                                           Double.MAX_VALUE,
                                           true, 1f, null, null);
        dataMinCustomizer.addStyleChangeListener(ruleChangeListener);
        r.add(createInheritanceLabel("dataMin",
                                     dataMinCustomizer,
                                     "Builder.Chart.Customizer.Scale.MinDataRange"),
              "1,2");
        r.add(dataMinCustomizer, "3,2");

        dataMaxCustomizer =
            new IlvDecimalNumberCustomizer("dataMax",
                                           (- Double.MAX_VALUE),
                                           Double.MAX_VALUE,
                                           true, 1f, null, null);
        dataMaxCustomizer.addStyleChangeListener(ruleChangeListener);
        r.add(createInheritanceLabel("dataMax",
                                     dataMaxCustomizer,
                                     "Builder.Chart.Customizer.Scale.MaxDataRange"),
              "5,2");
        r.add(dataMaxCustomizer, "7,2");

        autoVisibleRangeCustomizer =
            new IlvCheckBoxCustomizer("autoVisibleRange",
                                      getMessage("Builder.Chart.Customizer.Scale.AutoVisibleRange"), null, false);
        autoVisibleRangeCustomizer.setOpaque(false);
        autoVisibleRangeCustomizer.addStyleChangeListener(ruleChangeListener);
        r.add(makeDummyIconWrapper("autoVisibleRange", autoVisibleRangeCustomizer), "0,4,7,4");

        visibleMinCustomizer =
            new IlvDecimalNumberCustomizer("visibleMin",
                                           (- Double.MAX_VALUE),
                                           Double.MAX_VALUE,
                                           true, 1f, null, null);
        visibleMinCustomizer.addStyleChangeListener(ruleChangeListener);
        r.add(createInheritanceLabel("visibleMin",
                                     visibleMinCustomizer,
                                     "Builder.Chart.Customizer.Scale.MinVisibleRange"),
              "1,6");
        r.add(visibleMinCustomizer, "3,6");

        visibleMaxCustomizer =
            new IlvDecimalNumberCustomizer("visibleMax",
                                           (- Double.MAX_VALUE),
                                           Double.MAX_VALUE,
                                           true, 1f, null, null);
        visibleMaxCustomizer.addStyleChangeListener(ruleChangeListener);
        r.add(createInheritanceLabel("visibleMax",
                                     visibleMaxCustomizer,
                                     "Builder.Chart.Customizer.Scale.MaxVisibleRange"),
              "5,6");
        r.add(visibleMaxCustomizer, "7,6");

        reversedCustomizer =
            new IlvCheckBoxCustomizer("reversed",
                                      getMessage("Builder.Chart.Customizer.Scale.Reversed"), null, false);
        reversedCustomizer.setOpaque(false);
        reversedCustomizer.addStyleChangeListener(ruleChangeListener);
        r.add(makeDummyIconWrapper("reversed", reversedCustomizer), "0,8,7,8");

        // The outer layout puts the graduations box at column 1 and the range box at column 3,
        // with a 23.0 gap between them and margins around both.
        panel.setLayout(new IlvTableLayout(new double[][] {{12.0,
                                                            -2.0,
                                                            23.0,
                                                            -2.0,
                                                            -1.0,
                                                            11.0},
                                                           {6.0, -2.0, -1.0, 11.0}}));
        panel.add(c, "1,1");
        panel.add(r, "3, 1");
        return panel;
    }

    /**
     * Initializes from the object.
     * @param object The object.
     */
    @Override
    protected void initFromObject(Object object) {
        // Accepts an IlvScale directly, or an IlvAxis, which is resolved to its scale through the
        // chart of the document; the document must be an IlvChartDocument.
        IlvScale scale = null;

        if (object instanceof IlvScale)
            scale = (IlvScale) object;
        else if (object instanceof IlvAxis)
            scale = ((IlvChartDocument)getDocument()).getChart().getScale((IlvAxis) object);
        // Any other input, a null object, or an axis the chart has no scale for, throws
        // IllegalArgumentException with a localized message.
        if (scale == null)
            throw new IllegalArgumentException(getMessage("Builder.Chart.Customizer.NotIlvScaleException"));
        
        visibleCustomizer.setSelected(scale.isVisible());
        foregroundCustomizer.setValue(scale.getForeground());

        axisVisibleCustomizer.setSelected(scale.isAxisVisible());
        axisStrokeCustomizer.setValue(scale.getAxisStroke());

        autoCrossingCustomizer.setSelected(scale.isAutoCrossing());
        crossingValueCustomizer.setValue(scale.getCrossingValue());

        majorTickSizeCustomizer.setValue(scale.getMajorTickSize());
        majorTickVisibleCustomizer.setSelected(scale.isMajorTickVisible());
        minorTickSizeCustomizer.setValue(scale.getMinorTickSize());
        minorTickVisibleCustomizer.setSelected(scale.isMinorTickVisible());

        labelFontCustomizer.setValue(scale.getLabelFont());
        labelColorCustomizer.setValue(scale.getLabelColor());
        labelVisibleCustomizer.setSelected(scale.isLabelVisible());
        labelOffsetCustomizer.setValue(scale.getLabelOffset());
        // PENDING: regarder comment c'est utilisé
        labelRotationCustomizer.setValue((int)scale.getLabelRotation());
        skippingLabelCustomizer.setSelected(scale.isSkippingLabel());
        // Index 0 is chosen when the mode equals the editor's first enum value; every other mode
        // maps to index 1.
        skipLabelModeCustomizer.setSelectedIndex(scale.getSkipLabelMode() == IlvSkipLabelModeEditor.ENUM_INT_VALUES[0] ?
                                                 0 : 1);

        // Only CENTER, LEFT and RIGHT select a button; for any other alignment value the buttons
        // stay as they were.
        switch (scale.getLabelAlignment()) {
        case SwingConstants.CENTER:
            centerAlignButton.setSelected(true);
            break;
        case SwingConstants.LEFT:
            leftAlignButton.setSelected(true);
            break;
        case SwingConstants.RIGHT:
            rightAlignButton.setSelected(true);
        }

        autoWrappingCustomizer.setSelected(scale.isAutoWrapping());

        titleCustomizer.setText(scale.getTitle());
        titlePlacementCustomizer.setValue(scale.getTitlePlacement());
        titleRotationCustomizer.setValue((int)scale.getTitleRotation());
        titleOffsetCustomizer.setValue(scale.getTitleOffset());

        // Transformer, steps, ranges and reversed are read from the scale's axis or its steps
        // definition, matching the axis-rule properties in getRuleForProperty.
        IlvAxis axis = scale.getAxis();
        ((IlvExtendedCustomizer) transformerCustomizer).setObject(axis.getTransformer());
        // The transformer choices are limited to logarithmic ones exactly when the current steps
        // definition is IlvLogarithmicStepsDefinition, which matches the removal rule in the steps
        // customizer.
        transformerCustomizer.setModelRestrictedToLogarithmic(scale.getStepsDefinition() instanceof IlvLogarithmicStepsDefinition);
        ((IlvExtendedCustomizer) stepsDefinitionCustomizer).setObject(scale.getStepsDefinition());
        // Range flags and bounds come from the axis, which also holds its auto and reversed state.
        autoDataRangeCustomizer.setSelected(axis.isAutoDataRange());
        dataMinCustomizer.setValue(axis.getDataMin());
        dataMaxCustomizer.setValue(axis.getDataMax());

        autoVisibleRangeCustomizer.setSelected(axis.isAutoVisibleRange());
        visibleMinCustomizer.setValue(axis.getVisibleMin());
        visibleMaxCustomizer.setValue(axis.getVisibleMax());
        reversedCustomizer.setSelected(axis.isReversed());
    }

    /**
     * The object is returned as is, so the caller gets the same instance rather than a copy.
     */
    @Override
    public Object createClone(Object object) {
        new IlvScale();
        return object;
    }

    /**
     * The customizer handler for chart objects.
     */
    public static final class CustomizerHandler extends IlvChartCustomizerHandler {

        /**
         * Called by the handler base class to build the inspector, passing the parent frame and
         * DOM implementation on to the constructor.
         */
        @Override
        protected IlvChartCustomizer createCustomizer(JFrame parent, IlvCSSDOMImplementation domImpl) {
            return new IlvScaleInspector(parent, domImpl);
        }

        /**
         * Checks if the given activator can create an inspector for <code>object</code>.
         * @param object The <code>Object</code> passed in argument.
         * @return The <code>Boolean</code> who indicates the result of the test.
         */
        @Override
		public boolean match(Object object, @SuppressWarnings("rawtypes") Class objectClass) {
            // Compares class identity exactly, so subclasses of IlvScale or IlvAxis do not match;
            // the object argument is not consulted.
            return ((objectClass == IlvScale.class) ||
                    (objectClass == IlvAxis.class));
        }
    }
}
