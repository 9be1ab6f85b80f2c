/*
 * Builds a wizard page on which the user picks how the chart is drawn, first as a family and then
 * as a variant within that family. A family combo at the top switches a CardLayout card, and each
 * card holds toggle buttons made by createChoice, one per style-sheet string; the combo card holds
 * instead a table that edits each series' type and rewrites a combined style sheet. Two maps tie
 * these together: buttonsByStyle finds a button from its style text, and buttonsByLabel remembers
 * which button to reselect when a family is shown again. init must run before enterPage, because
 * enterPage reads the chart's rendering type and drives familyCombo and both maps through
 * selectFromChart.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.applications.util.IlvApplicationsUtil;
import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.IlvChart;
import ilog.views.chart.beans.editor.IlvComboRendererTypeEditor;
import ilog.views.chart.builder.data.IlvComboRendererTypeTable;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;
import ilog.views.util.css.parser.Rule;
import ilog.views.util.swing.IlvSwingUtil;
import ilog.views.util.swing.SwingFactories;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This page is used by the {@link IlvChartWizard} to choose the chart's
 * rendering type.
 */
public class IlvRenderingTypePage extends IlvChartWizardPage {

    /**
     * Each constant is style-sheet text for the chart, and the same text serves as the key of
     * buttonsByStyle; the 100% variants add a chartRenderer rule setting stacked100Percent to true
     * on top of the base stacked type.
     */
    private static final String barStyle                = "chart { renderingType:\"BAR\";}";
    private static final String superimposedBarStyle    = "chart { renderingType:\"SUPERIMPOSED_BAR\";}";
    private static final String stackedBarStyle         = "chart { renderingType:\"STACKED_BAR\";}";
    private static final String stackedBar100Style      = "chart { renderingType:\"STACKED_BAR\";} "
                                                                              + "chartRenderer { stacked100Percent: true;}";
    private static final String stackedDivergingBarStyle = "chart { renderingType:\"STACKED_DIVERGING_BAR\";}";
    private static final String polylineStyle           = "chart { renderingType:\"POLYLINE\";}";
    private static final String stackedPolylineStyle    = "chart { renderingType:\"STACKED_POLYLINE\";}";
    private static final String stackedPolyline100Style = "chart { renderingType:\"STACKED_POLYLINE\";} "
                                                                              + "chartRenderer { stacked100Percent: true;}";
    private static final String areaStyle               = "chart { renderingType:\"AREA\";}";
    private static final String stackedAreaStyle        = "chart { renderingType:\"STACKED_AREA\";}";
    private static final String stackedArea100Style     = "chart { renderingType:\"STACKED_AREA\";} "
                                                                              + "chartRenderer { stacked100Percent: true;}";
    private static final String bubbleStyle             = "chart { renderingType:\"BUBBLE\";}";
    private static final String hiloStyle               = "chart {renderingType:\"HILO\";}";
    private static final String candleStyle             = "chart {renderingType:\"CANDLE\";}";
    private static final String hlocStyle               = "chart {renderingType:\"HLOC\";}";
    /**
     * Its text is identical to hiloStyle, so the button registered under this key in init is also
     * found by a HashMap lookup with hiloStyle, which is how selectFromChart reaches it.
     */
    private static final String hiloCopyStyle           = "chart {renderingType:\"HILO\";}";
    private static final String hiloArrowStyle           = "chart {renderingType:\"HILO_ARROW\";}";
    private static final String hiloStickStyle           = "chart {renderingType:\"HILO_STICK\";}";
    private static final String scatterStyle            = "chart { renderingType:\"SCATTER\";}";
    private static final String stairStyle              = "chart { renderingType:\"STAIR\";}";
    private static final String stackedStairStyle       = "chart { renderingType:\"STACKED_STAIR\";}";
    private static final String stackedStair100Style    = "chart { renderingType:\"STACKED_STAIR\";} "
                                                                              + "chartRenderer { stacked100Percent: true;}";
    private static final String summedStairStyle        = "chart { renderingType:\"SUMMED_STAIR\";}";
    private static final String comboStyle              = "chart { renderingType:\"COMBO\";}";

    /**
     * Client-property key under which every choice button stores the label of its family, read
     * back by registerButton.
     */
    private static final String boxRepresentationKey    = "Ilv_Box_Representation";
    /**
     * The index in this array is the family index: it matches familyIcons, the items and selected
     * index of familyCombo, the first argument of selectRendering, and each label is also the
     * CardLayout name of its card. Messages are resolved once when the class loads.
     */
    private static final String[] renderingTypeLabels = {
            IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Polyline"),
            IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Bar"),
            IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Area"),
            IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Bubble"),
            IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_HiLo"),
            IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Scatter"),
            IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stair"),
            IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Combo")
    };

    /**
     * Parallel to renderingTypeLabels; the family combo renderer picks the icon by the same index
     * as the label.
     */
    private static final ImageIcon[] familyIcons = new ImageIcon[renderingTypeLabels.length];

    /**
     * Sized to the editor's ENUM_INT_VALUES; both renderers of the combo table index it with the
     * same index they use into getValuesAsLocalizedText, so its slot order must follow the
     * editor's value order.
     */
    private static ImageIcon[] renderingIcons;

    /**
     * Found by introspecting IlvDataSetStyle for its renderingType property and instantiating that
     * property's editor class; it stays null if no such property exists or the lookup throws.
     */
    private static IlvComboRendererTypeEditor rendererTypeEditor;

    static {
        // Any exception is only printed, so a failure part-way leaves the editor and any later
        // icon slots null.
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(IlvDataSetStyle.class);
            PropertyDescriptor[] propDescs = beanInfo.getPropertyDescriptors();
            for (int i = 0; i < propDescs.length; ++i) {
                if ("renderingType".equals(propDescs[i].getName())) {
                    rendererTypeEditor =
                        (IlvComboRendererTypeEditor)propDescs[i].getPropertyEditorClass().newInstance();
                    break;
                }
            }
            renderingIcons = new ImageIcon[IlvComboRendererTypeEditor.ENUM_INT_VALUES.length];
            familyIcons[0] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class, "polyline.png"));
            familyIcons[1] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class, "bar.png"));
            familyIcons[2] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class, "area.png"));
            familyIcons[3] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class, "bubble.png"));
            familyIcons[4] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class, "hilo.png"));
            familyIcons[5] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class, "scatter.png"));
            familyIcons[6] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class, "stair.png"));
            familyIcons[7] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class, "combo.png"));
            // Base types reuse the family icons rather than loading the same file again; slots 0
            // to 3 use bar images, 4 to 6 area, 7 to 9 polyline, 10 scatter and 11 to 13 stair.
            renderingIcons[0] = familyIcons[1];
            renderingIcons[1] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class,
                                                                             "bar_clustered.png"));
            renderingIcons[2] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class,
                                                                             "bar_stacked.png"));
            renderingIcons[3] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class,
                                                                             "bar_stacked100.png"));
            renderingIcons[4] = familyIcons[2];
            renderingIcons[5] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class,
                                                                             "area_stacked.png"));
            renderingIcons[6] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class,
                                                                             "area_stacked100.png"));
            renderingIcons[7] = familyIcons[0];
            renderingIcons[8] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class,
                                                                             "polyline_stacked.png"));
            renderingIcons[9] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class,
                                                                             "polyline_stacked100.png"));
            renderingIcons[10] = familyIcons[5];
            renderingIcons[11] = familyIcons[6];
            renderingIcons[12] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class,
                                                                              "stair_stacked.png"));
            renderingIcons[13] = new ImageIcon(IlvImageUtil.loadImageFromFile(IlvRenderingTypePage.class,
                                                                              "stair_stacked100.png"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switching the family combo shows the matching card and reselects that family's remembered
     * button.
     */
    private ActionListener comboActionListener = new ActionListener() {
        // @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
        public void actionPerformed(ActionEvent evt) {
            showFamily((JComboBox)evt.getSource());
        }
    };

    /**
     * Each click records the clicked button as the one to reselect when its family is shown again.
     */
    private ActionListener buttonActionListener = new ActionListener() {
        // @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
        public void actionPerformed(ActionEvent evt) {
            registerButton((AbstractButton)evt.getSource());
        }
    };

    private ComponentListener visibilityListener = new ComponentAdapter() {
        // @see java.awt.event.ComponentAdapter#componentShown(java.awt.event.ComponentEvent)
        public void componentShown(ComponentEvent e) {
            onComponentShown();
        }
    };

    /**
     * Items are renderingTypeLabels, so the selected item is also the card name used by
     * showFamily.
     */
    private JComboBox familyCombo;
    /**
     * Uses a CardLayout whose card names are the family labels; with no selection change the first
     * added card, polyline, is the one shown.
     */
    private JPanel cardPanel;
    /**
     * Family label to button to select when that family is shown: it starts with the first button
     * of each family and is overwritten by registerButton on each click. The combo family never
     * gets an entry, so showing it selects nothing.
     */
    private Map<String,AbstractButton> buttonsByLabel = new HashMap<String,AbstractButton>();
    /**
     * Style text to its button; several families' variants share this map, so every style string
     * used as a key must be distinct or a later put replaces an earlier button.
     */
    private Map<String,AbstractButton> buttonsByStyle = new HashMap<String,AbstractButton>();
    private JTable renderingTable;
    private TableModel renderingTableModel;

    /**
     * Creates a new page.
     */
    public IlvRenderingTypePage() {
        // The string passed to super is the page name, distinct from the localized title set next.
        super("IlvRenderingTypePage");
        setTitle(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Title"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
        // Builds the whole page once: the family combo with its border, then one card per family
        // in renderingTypeLabels order, then the combo table, and finally links to the theme page.
        super.init();
        setFinishEnabled(true);

        familyCombo = new JComboBox(renderingTypeLabels);
        familyCombo.setRenderer(new DefaultListCellRenderer() {
            // @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object,
            // int, boolean, boolean)
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Swing calls a combo renderer with index -1 for the closed combo's display area,
                // so the selected index is used to pick the icon instead.
                if (index == -1) {
                    index = list.getSelectedIndex();
                }
                ((JLabel)comp).setIcon(familyIcons[index]);
                return comp;
            }
        });
        Box fullBox = IlvBoxUtils.createLabeledComp(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_RepFamily"),
                                                    familyCombo, 10, -1);
        // A one-pixel bottom line in the application's dark blue plus ten pixels of empty space
        // below it separates the family chooser from the cards.
        Border border = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, IlvApplicationsUtil.ILOG_DARK_BLUE),
                BorderFactory.createEmptyBorder(0, 0, 10, 0));
        fullBox.setBorder(border);

        add(fullBox);
        // The listener is added after construction, so the combo's initial first-item selection
        // does not call showFamily; the CardLayout already shows the first card added, which is
        // the polyline one.
        familyCombo.addActionListener(comboActionListener);

        // Vertical space :
        vspace(1);

        // Rendering type choice from families :
        cardPanel = new JPanel(new CardLayout());
        // Left transparent so the page's own background shows behind the cards.
        cardPanel.setOpaque(false);

        String clustered = IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Clustered");
        String stacked = IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked");
        String superimposed = IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Superimposed");
        String stacked100 = IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked100");

        // A single group spans every family, so only one choice button on the whole page is
        // selected at any time, even across hidden cards.
        ButtonGroup buttonGroup = new ButtonGroup();

        // Each panel :
        // Polyline :
        Box box = SwingFactories.createVerticalBox();
        // Each button below follows the same steps: click listener, family label as client
        // property, membership in the shared group, and an entry in buttonsByStyle. Only the first
        // button of each family is also put in buttonsByLabel, making it the initial choice when
        // that family is shown.
        AbstractButton b = createChoice(superimposed, "polyline_superimposed.png",
                                        IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Superimposed_ToolTip"),
                                        polylineStyle, box, false);
        // Only this first polyline button is passed to setDefaultButton.
        setDefaultButton(b);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey,
                            renderingTypeLabels[0]);
        buttonGroup.add(b);
        buttonsByStyle.put(polylineStyle, b);
        buttonsByLabel.put(renderingTypeLabels[0], b);
        b = createChoice(stacked, "polyline_stacked.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked_ToolTip"),
                         stackedPolylineStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[0]);
        buttonGroup.add(b);
        buttonsByStyle.put(stackedPolylineStyle, b);
        b = createChoice(stacked100, "polyline_stacked100.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked100_ToolTip"),
                         stackedPolyline100Style, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[0]);
        buttonGroup.add(b);
        buttonsByStyle.put(stackedPolyline100Style, b);
        // The card is added under its family label, which must equal the combo item for showFamily
        // to find it.
        cardPanel.add(box, renderingTypeLabels[0]);
        box.addComponentListener(visibilityListener);

        // Bar+ :
        box = SwingFactories.createVerticalBox();
        b = createChoice(clustered, "bar_clustered.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Clustered_ToolTip"),
                         barStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[1]);
        buttonGroup.add(b);
        buttonsByStyle.put(barStyle, b);
        buttonsByLabel.put(renderingTypeLabels[1], b);
        b = createChoice(superimposed, "bar_superimposed.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Superimposed_ToolTip"),
                         superimposedBarStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[1]);
        buttonGroup.add(b);
        buttonsByStyle.put(superimposedBarStyle, b);
        b = createChoice(stacked, "bar_stacked.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked_ToolTip"),
                         stackedBarStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[1]);
        buttonGroup.add(b);
        buttonsByStyle.put(stackedBarStyle, b);
        b = createChoice(stacked100, "bar_stacked100.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked100_ToolTip"),
                         stackedBar100Style, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[1]);
        buttonGroup.add(b);
        buttonsByStyle.put(stackedBar100Style, b);
        cardPanel.add(box, renderingTypeLabels[1]);
        box.addComponentListener(visibilityListener);

        // Area :
        box = SwingFactories.createVerticalBox();
        b = createChoice(superimposed, "area_superimposed.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Superimposed_ToolTip"),
                         areaStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[2]);
        buttonGroup.add(b);
        buttonsByStyle.put(areaStyle, b);
        buttonsByLabel.put(renderingTypeLabels[2], b);
        b = createChoice(stacked, "area_stacked.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked_ToolTip"),
                         stackedAreaStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[2]);
        buttonGroup.add(b);
        buttonsByStyle.put(stackedAreaStyle, b);
        b = createChoice(stacked100, "area_stacked100.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked100_ToolTip"),
                         stackedArea100Style, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[2]);
        buttonGroup.add(b);
        buttonsByStyle.put(stackedArea100Style, b);
        cardPanel.add(box, renderingTypeLabels[2]);
        box.addComponentListener(visibilityListener);

        // Bubble :
        box = SwingFactories.createVerticalBox();
        b = createChoice(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Bubble"), "bubble.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Bubble_ToolTip"),
                         bubbleStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[3]);
        buttonGroup.add(b);
        buttonsByStyle.put(bubbleStyle, b);
        cardPanel.add(box, renderingTypeLabels[3]);
        buttonsByLabel.put(renderingTypeLabels[3], b);
        box.addComponentListener(visibilityListener);

        // HILO/OHLC/Candle :
        box = SwingFactories.createVerticalBox();
        // The first HILO button is keyed by hiloCopyStyle, whose text equals hiloStyle; that
        // shared text lets selectFromChart find it with hiloStyle.
        JToggleButton toggleButton = createChoice(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Clustered_Bar"),
                         "hilo_bar.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Clustered_Bar_ToolTip"),
                         hiloCopyStyle, box, false);
        toggleButton.addActionListener(buttonActionListener);
        toggleButton.putClientProperty(boxRepresentationKey, renderingTypeLabels[4]);
        buttonGroup.add(toggleButton);
        buttonsByStyle.put(hiloCopyStyle, toggleButton);
        buttonsByLabel.put(renderingTypeLabels[4], toggleButton);
        toggleButton = createChoice(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Arrow"),
                         "hilo_arrow.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Arrow_ToolTip"),
                         hiloArrowStyle, box, false);
        toggleButton.addActionListener(buttonActionListener);
        toggleButton.putClientProperty(boxRepresentationKey, renderingTypeLabels[4]);
        buttonGroup.add(toggleButton);
        buttonsByStyle.put(hiloArrowStyle, toggleButton);
        
        // The stick variant follows the same four steps as the other HILO buttons, under
        // hiloStickStyle.
        toggleButton = createChoice(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stick"),
                "hilo_stick.png",
                IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stick_ToolTip"),
                hiloStickStyle, box, false);
       toggleButton.addActionListener(buttonActionListener);
       toggleButton.putClientProperty(boxRepresentationKey, renderingTypeLabels[4]);
       buttonGroup.add(toggleButton);
       buttonsByStyle.put(hiloStickStyle, toggleButton);

        toggleButton = createChoice(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Candle"),
                         "hilo_candle.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Candle_ToolTip"),
                         candleStyle, box, false);
        toggleButton.addActionListener(buttonActionListener);
        toggleButton.putClientProperty(boxRepresentationKey, renderingTypeLabels[4]);
        buttonGroup.add(toggleButton);
        buttonsByStyle.put(candleStyle, toggleButton);

        toggleButton = createChoice(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_HLOC"),
                         "hilo_openclose.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_HLOC_ToolTip"),
                         hlocStyle, box, false);
        toggleButton.addActionListener(buttonActionListener);
        toggleButton.putClientProperty(boxRepresentationKey, renderingTypeLabels[4]);
        buttonGroup.add(toggleButton);
        buttonsByStyle.put(hlocStyle, toggleButton);
        // The HILO card collects five buttons, all tagged with renderingTypeLabels[4] so clicks
        // update that family's remembered choice.
        cardPanel.add(box, renderingTypeLabels[4]);
        box.addComponentListener(visibilityListener);

        // Scatter :
        box = SwingFactories.createVerticalBox();
        b = createChoice(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Scatter"),
                         "scatter.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Scatter_ToolTip"),
                         scatterStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[5]);
        buttonGroup.add(b);
        buttonsByStyle.put(scatterStyle, b);
        cardPanel.add(box, renderingTypeLabels[5]);
        buttonsByLabel.put(renderingTypeLabels[5], b);
        box.addComponentListener(visibilityListener);

        // Stair :
        box = SwingFactories.createVerticalBox();
        b = createChoice(superimposed,
                         "stair_superimposed.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Superimposed_ToolTip"),
                         stairStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[6]);
        buttonGroup.add(b);
        buttonsByStyle.put(stairStyle, b);
        buttonsByLabel.put(renderingTypeLabels[6], b);
        b = createChoice(stacked,
                         "stair_stacked.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked_ToolTip"),
                         stackedStairStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[6]);
        buttonGroup.add(b);
        buttonsByStyle.put(stackedStairStyle, b);
        b = createChoice(stacked100,
                         "stair_stacked100.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Stacked100_ToolTip"),
                         stackedStair100Style, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[6]);
        buttonGroup.add(b);
        buttonsByStyle.put(stackedStair100Style, b);
        b = createChoice(IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Summed"),
                         "stair_summed.png",
                         IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Summed_ToolTip"),
                         summedStairStyle, box, false);
        b.addActionListener(buttonActionListener);
        b.putClientProperty(boxRepresentationKey, renderingTypeLabels[6]);
        buttonGroup.add(b);
        buttonsByStyle.put(summedStairStyle, b);
        cardPanel.add(box, renderingTypeLabels[6]);
        box.addComponentListener(visibilityListener);

        // Combo :
        box = SwingFactories.createVerticalBox();

        // The combo family uses a table of series instead of buttons; the model reads the chart
        // from the wizard on demand, so it always reflects the wizard's current chart.
        renderingTableModel = new IlvComboRendererTypeTable(rendererTypeEditor) {
            @Override
            protected IlvChart getChart() {
                return getChartWizard().getChart();
            }

            @Override
            protected void setDataSetType(int rowIndex, String newType) {
                // Rebuilds the sheet from scratch on every edit: the combo chart rule first, then
                // one series rule per other row using its current column-1 value, then the edited
                // row with newType last. For rows A and B with B edited to X, the text is the
                // combo rule, then A's rule with A's current tag, then B's rule with X.
                StringBuffer sb = new StringBuffer();
                sb.append(comboStyle);
                for ( int i=0; i<getRowCount(); ++i ) {
                    if ( i==rowIndex ) {
                        continue;
                    }
                    // Series names go through Rule.escape before being placed inside the quoted
                    // name selector, and column1ValueToTag turns the row's stored value into tag
                    // text.
                    sb.append("series[name='")
                        .append(Rule.escape((String)getValueAt(i, 0)))
                        .append("']")
                        .append(" {renderingType:")
                        .append(column1ValueToTag(getValueAt(i, 1)))
                        .append(";}");
                }
                // The edited row is written after the others, so its rule comes last in the sheet
                // and carries newType rather than the row's stored value.
                sb.append("series[name='")
                  .append(Rule.escape((String)getValueAt(rowIndex, 0)))
                  .append("'] {renderingType:").append(newType).append(";}");
                String styleSheet = sb.toString();
                // The whole sheet is handed over each time, so every series' rule is rewritten,
                // not only the changed one.
                setStyleSheet(styleSheet);
            }
        };
        renderingTable = IlvWizardUtil.createJTable(renderingTableModel);
        // The same editor found in the static block supplies the localized type names, so this
        // cast and the table need it to be non-null.
        IlvTaggedIntValueEditor valueEditor = (IlvTaggedIntValueEditor)rendererTypeEditor;
        String[] valuesAsText = valueEditor.getValuesAsLocalizedText();
        JComboBox combo = new JComboBox(valuesAsText);
        DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer() {
            // @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object,
            // int, boolean, boolean)
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                // As with the family combo, index -1 means the closed display area; icon and text
                // then come from the same index, so renderingIcons and the localized names must
                // stay aligned.
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (index == -1) {
                    index = list.getSelectedIndex();
                }
                ((JLabel)comp).setIcon(renderingIcons[index]);
                String[] valuesAsText = ((IlvTaggedIntValueEditor)rendererTypeEditor).getValuesAsLocalizedText();
                ((JLabel)comp).setText(valuesAsText[index]);
                return comp;
            }
        };
        combo.setRenderer(cellRenderer);
        // Columns whose class the model reports as Integer are edited through this combo of
        // localized type names.
        renderingTable.setDefaultEditor(Integer.class, new DefaultCellEditor(combo));
        DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer() {
            // @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
            // java.lang.Object, boolean, boolean, int, int)
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int column) {

                // Matching uses ==, so only a cell value that is the very String instance returned
                // by getValuesAsLocalizedText gets its icon and text set here.
                String[] valuesAsText = ((IlvTaggedIntValueEditor)rendererTypeEditor).getValuesAsLocalizedText();
                for ( int i = 0; i < valuesAsText.length; ++i ) {
                    if ( value == valuesAsText[i] ) {
                        setIcon(renderingIcons[i]);
                        setText(valuesAsText[i]);
                        break;
                    }
                }
                return this;
            }
        };
        renderingTable.setDefaultRenderer(Integer.class, tableRenderer);
        // Rows are as tall as the first rendering icon so that each icon fits in its cell.
        renderingTable.setRowHeight(renderingIcons[0].getIconHeight());
        renderingTable.setShowHorizontalLines(false);
        renderingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        renderingTable.setOpaque(false);

        // Glue above and below keeps the table's scroll pane vertically centered in the combo
        // card.
        box.add(Box.createVerticalGlue());
        box.add(IlvBuilderWizardPage.createScrollPane(renderingTable,
                                                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED,
                                                      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED));
        box.add(Box.createVerticalGlue());
        cardPanel.add(box, renderingTypeLabels[7]);
        box.addComponentListener(visibilityListener);

        IlvBoxUtils.alignCenterY(box);

        add(cardPanel);
        // Sets the next wizard step to the page named Wizard_Theme_Page.
        setNextPageName("Wizard_Theme_Page");
    }

    /**
     * The selected item is both the card name and the buttonsByLabel key; for the combo family no
     * button is stored, so only the card changes.
     */
    private void showFamily(JComboBox combo) {
        String name = (String)combo.getSelectedItem();
        CardLayout layout = (CardLayout)cardPanel.getLayout();
        layout.show(cardPanel, name);

        AbstractButton b = buttonsByLabel.get(name);
        if ( b != null ) {
            select(b);
        }
    }

    private void registerButton(AbstractButton b) {
        // The family comes from the client property set in init; a button without one would be
        // stored under a null key.
        String family = (String)b.getClientProperty(boxRepresentationKey);
        buttonsByLabel.put(family, b);
    }

    private void onComponentShown() {
    }

    // @see ilog.views.applications.util.wizard.IlvWizardPage#enterPage()
    @Override
    public void enterPage() {
        // Runs every time the page is entered, so the selection follows the chart's current
        // rendering type even if it changed since the last visit.
        selectFromChart(getChartWizard().getChart());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean leavePage(int direction) {
        // A veto from the superclass stops here and nothing else is done.
        if ( !super.leavePage(direction) ) {
            return false;
        }
        // Only when direction is 0 is this page's style sheet on the wizard cleared; an error is
        // shown in a dialog, yet the method still returns true and leaving goes ahead.
        if ( direction == 0 ) {
            try {
                getChartWizard().setStyleSheet(this, null);
            } catch (Exception e) {
                IlvSwingUtil.showErrorDialog(this, e);
            }
        }
        return true;
    }

    /**
     * Setting the combo index fires its action event, so showFamily first selects the family's
     * remembered button; the lookup by style then selects the requested variant instead. A style
     * with no button leaves the family's remembered button selected.
     */
    private void selectRendering(int familyValue, String style) {
        familyCombo.setSelectedIndex(familyValue);
        AbstractButton b = buttonsByStyle.get(style);
        if ( b != null ) {
            select(b);
        }
    }

    /**
     * Maps the chart's integer rendering type to a family index and a style key. Bubble, scatter
     * and combo only set the family, since showFamily then selects their stored button, or none
     * for combo. For example 17 selects family 1 and the button keyed by stackedBar100Style; an
     * unlisted value changes nothing.
     */
    private void selectFromChart(IlvChart chart) {
        switch ( chart.getRenderingType() ) {
        case 0:
            selectRendering(1, barStyle);
            break;
        case 9:
            // hiloStyle is never used as a key in init, but its text equals hiloCopyStyle, so this
            // finds the first HILO button.
            selectRendering(4, hiloStyle);
            break;
        case 8: // bubble
            familyCombo.setSelectedIndex(3);
            break;
        case 12:
            selectRendering(4, candleStyle);
            break;
        case 13:
            selectRendering(4, hlocStyle);
            break;
        case 4:
            selectRendering(2, stackedAreaStyle);
            break;
        case 1:
            selectRendering(1, stackedBarStyle);
            break;
        case 11:
            selectRendering(0, stackedPolylineStyle);
            break;
        case 2:
            selectRendering(1, superimposedBarStyle);
            break;
        case 5:
            selectRendering(0, polylineStyle);
            break;
        case 3:
            selectRendering(2, areaStyle);
            break;
        case 6: // scatter
            familyCombo.setSelectedIndex(5);
            break;
        case 7:
            selectRendering(6, stairStyle);
            break;
        case 16: // combo
            familyCombo.setSelectedIndex(7);
            break;
        case 14:
            selectRendering(6, stackedStairStyle);
            break;
        case 15:
            selectRendering(6, summedStairStyle);
            break;
        case 17:
            selectRendering(1, stackedBar100Style);
            break;
        case 18:
            selectRendering(0, stackedPolyline100Style);
            break;
        case 19:
            selectRendering(2, stackedArea100Style);
            break;
        case 20:
            selectRendering(6, stackedStair100Style);
            break;
        case 21:
            selectRendering(4, hiloArrowStyle);
            break;
		// Both 21 and 22 stay in family 4, choosing the arrow and stick buttons respectively.
		case 22:
			selectRendering(4, hiloStickStyle);
            break;
        default:
            break;
        }
    }

}
