/*
 * Builds a tabbed Swing inspector for a chart, with panels for appearance, 3D view, interactions,
 * header, footer and series rendering. The constructor builds every panel once and stores its
 * controls in fields; initFromObject then copies values from an IlvChart, or from the chart that
 * owns a given IlvChart3DView, into those controls. User edits travel from each customizer through
 * one of several StyleChangeListeners into fireStyleChangeEvent, aimed at the chart's own rule,
 * the 3D view, the selected interactor's rule, a data set style, or a header/footer label. A
 * static block prepares the rendering type editor and icon arrays that every instance shares.
 * Nested CustomizerHandler creates instances for IlvChart and IlvChart3DView objects.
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
import ilog.views.builder.gui.IlvPaintCustomizer;
import ilog.views.builder.gui.IlvStrokeCustomizer;
import ilog.views.builder.gui.IlvTextFieldCustomizer;
import ilog.views.builder.gui.TaggedObjectCustomizer;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChart3DView;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.beans.editor.IlvChartInteractorEditor;
import ilog.views.chart.beans.editor.IlvComboRendererTypeEditor;
import ilog.views.chart.beans.editor.IlvIntEnumEditor;
import ilog.views.chart.builder.data.IlvComboRendererTypeTable;
import ilog.views.chart.builder.docview.IlvChartCustomizerHandler;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.builder.wizard.IlvChartWizard;
import ilog.views.chart.interactor.IlvChartEditPointInteractor;
import ilog.views.chart.interactor.IlvChartInfoViewInteractor;
import ilog.views.chart.interactor.IlvChartPanInteractor;
import ilog.views.chart.interactor.IlvChartZoomInteractor;
import ilog.views.chart.styling.IlvDataSetStyle;
import ilog.views.chart.swing.IlvJLabel;
import ilog.views.css.model.IlvRule;
import ilog.views.css.model.chart.IlvChartCSS;
import ilog.views.css.model.internal.IlvCSSWriter;
import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;
import ilog.views.util.css.IlvCSSDOMImplementation;
import ilog.views.util.css.parser.Declaration;
import ilog.views.util.swing.SwingFactories;
import ilog.views.util.swing.layout.IlvTableLayout;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Customizer panel to show and change the properties of an IlvChart.
 */
public final class IlvChartInspector extends IlvChartCustomizer {

  /**
   * Card name of the blank interactor setting panel, and also the client-property key under which
   * that panel is stored, so the card lookup and the client-property lookup share one key.
   */
  private static final String EMPTY_SETTING_KEY = "EmptySettingPanel";

  /**
   * Editor declared for the renderingType property of IlvDataSetStyle, found by bean introspection
   * in the static block. It supplies the localized type names for the combo table. It stays null
   * if the lookup throws, because the exception is only printed.
   */
  private static IlvComboRendererTypeEditor rendererTypeEditor;

  /**
   * Family icons, in the same order as RendererTypeEditor.ENUM_TAGS: polyline, bar, area, bubble,
   * hilo, scatter, stair, combo. The family selector's renderer indexes this array by list
   * position, so the two orders must stay in step.
   */
  private static ImageIcon[] typeIcons;
  /**
   * Icons indexed by position in the rendering type editor's localized text list. Both the combo
   * renderer and the table renderer use the same index into this array and into that list, so its
   * order has to follow the list.
   */
  private static ImageIcon[] renderingIcons;

  static {
    // Initializing static members rendererTypeEditor, typeIcons and
    // renderingIcons.
    try {
      // Scans every bean property of IlvDataSetStyle for the one named renderingType and creates
      // its declared property editor.
      PropertyDescriptor[] pds = Introspector
          .getBeanInfo(IlvDataSetStyle.class).getPropertyDescriptors();
      for (int i = 0; i < pds.length; i++) {
        // The editor class is instantiated reflectively and cast to IlvComboRendererTypeEditor;
        // break stops the scan at the first property with this name.
        if ("renderingType".equals(pds[i].getName())) {
          rendererTypeEditor = (IlvComboRendererTypeEditor) pds[i]
              .getPropertyEditorClass().newInstance();
          break;
        }
      }
    } catch (Exception ex) {
      // Any failure here, whether in introspection, instantiation or the cast, is only printed,
      // and the static block continues with the icon arrays.
      ex.printStackTrace();
    }
    // Each icon is loaded at 16 by 16 pixels from resources located relative to IlvChartWizard.
    // The trailing comma leaves exactly eight entries, one per family tag.
    typeIcons = new ImageIcon[] {
        IlvInspectorUtil.loadImage(IlvChartWizard.class, "polyline.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class, "bar.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class, "area.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class, "bubble.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class, "hilo.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class, "scatter.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class, "stair.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class, "combo.png", 16, 16),

    };
    // Reuses typeIcons entries for the base bar, area, polyline, scatter and stair variants
    // instead of reloading them. The groups are bar (5 entries), area (3), polyline (3), scatter
    // (1) and stair (3), for 15 entries in all.
    renderingIcons = new ImageIcon[] {
        typeIcons[1],
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "bar_clustered.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "bar_stacked.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "bar_stacked100.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "bar_stackeddiverging.png", 16, 16),
        typeIcons[2],
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "area_stacked.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "area_stacked100.png", 16, 16),
        typeIcons[0],
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "polyline_stacked.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "polyline_stacked100.png", 16, 16),
        typeIcons[5],
        typeIcons[6],
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "stair_stacked.png", 16, 16),
        IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                   "stair_stacked100.png", 16, 16),
    };
  }

  /**
   * Kept so the data set table and the header panel can create Declaration objects when they build
   * their own style changes.
   */
  private final IlvCSSDOMImplementation cssImplementation;

  /**
   * Appearance-tab controls. initFromObject loads them from the chart, and each one reports its
   * edits through customizerStyleListener.
   */
  private CustomCustomizer fontCustomizer;
  private IlvCheckBoxCustomizer opaqueCustomizer;
  private IlvCheckBoxCustomizer scalingFontCustomizer;
  private IlvCheckBoxCustomizer antiAliasingCustomizer;
  private IlvCheckBoxCustomizer antiAliasingTextCustomizer;

  /**
   * 3D-tab controls. Apart from threeDCustomizer, each reports through threeDStyleListener so its
   * edits land on the 3D view, and setThreeDControlsEnabled switches them all together.
   */
  private CustomCustomizer foregroundCustomizer;
  private IlvPaintCustomizer backgroundPaintCustomizer;
  private IlvBorderCustomizer borderCustomizer;
  private IlvCheckBoxCustomizer threeDCustomizer;
  private IlvDecimalNumberCustomizer ambientLightCustomizer;
  private IlvDecimalNumberCustomizer lightLatitudeCustomizer;
  private IlvDecimalNumberCustomizer lightLongitudeCustomizer;
  private IlvCheckBoxCustomizer zAnnotationVisibleCustomizer;
  private IlvCheckBoxCustomizer zAnnotationColorCustomizer;
  private IlvCheckBoxCustomizer zGridVisibleCustomizer;
  private IlvStrokeCustomizer zGridStrokeCustomizer;
  private IlvPaintCustomizer zGridPaintCustomizer;
  private IlvDecimalNumberCustomizer elevationCustomizer;
  private IlvDecimalNumberCustomizer rotationCustomizer;
  private IlvDecimalNumberCustomizer depthCustomizer;
  private IlvDecimalNumberCustomizer zoomCustomizer;
  private IlvDecimalNumberCustomizer depthGapCustomizer;
  /**
   * The projection radio buttons are kept as fields so initFromObject and setThreeDControlsEnabled
   * can reach them; the button group customizer that writes projectionType is only a local
   * variable.
   */
  private JRadioButton orthographicButton;
  private JRadioButton obliqueButton;
  private IlvCheckBoxCustomizer autoScalingCustomizer;
  /**
   * Its selection list decides which interactor setting card is shown and which interactor rule
   * receives setting edits.
   */
  private IlvChartInteractorEditor interactorEditor;

  /**
   * Header and footer use the same panel class, told apart by the isHeader flag passed at
   * construction.
   */
  private HeaderPanel headerPanel;
  private HeaderPanel footerPanel;

  /**
   * Fires 3D edits with chart.get3DView() as the target, so they apply to the view's rule rather
   * than the chart's. It reads chart at event time, so initFromObject must have run before any
   * edit.
   */
  private StyleChangeListener threeDStyleListener =
      new StyleChangeListener() {
        public void styleChange(StyleChangeEvent event) {
          fireStyleChangeEvent(event, chart.get3DView());
        }
      };

  /**
   * The card panel that holds the setting panel of each interactor type.
   */
  private Container settingCardPanel;
  /**
   * Forwards 3D toggling, appearance and series edits to the single-argument fireStyleChangeEvent,
   * without naming a specific target object.
   */
  private StyleChangeListener customizerStyleListener =
      new StyleChangeListener() {

        public void styleChange(StyleChangeEvent event) {
          fireStyleChangeEvent(event);
        }
      };

  /**
   * Set only by initFromObject, either directly or as the owner of a given 3D view; it is null
   * until the first call.
   */
  private IlvChart chart;

  /**
   * Fires style changes against the rule of the interactor that is selected
   * in the interactor list.
   */
  StyleChangeListener interactorStyleListener = new StyleChangeListener() {
    // The selected list index is used as a position in chart.getInteractors(), so the list order
    // must match the chart's interactor array.
    public void styleChange(StyleChangeEvent event) {
      int selectedItem = interactorEditor.getSelectionList()
          .getSelectedIndex();
      // The document maps the interactor object to its CSS rule, and the setting edit is fired
      // against that rule.
      IlvRule rule = ((IlvChartDocument) getDocument()).getRule(
          chart.getInteractors()[
              selectedItem]);
      fireStyleChangeEvent(event, rule);
    }
  };

  /**
   * Chart type toggles, grouped by typeGroup and selected by initFromObject from chart.getType().
   */
  private AbstractButton cartesianButton;
  private AbstractButton polarButton;
  private AbstractButton radarButton;
  private AbstractButton pieButton;
  /**
   * Family selector whose selected item string is also the name of the card shown in cardPanel.
   */
  private TaggedObjectCustomizer renderingTypeCustomizer;
  /**
   * Holds one variant panel per family, each added under the matching ENUM_TAGS string.
   */
  private JPanel cardPanel;
  /**
   * Variant toggles, all members of renderingTypeGroup; initFromObject selects one of them from
   * chart.getRenderingType().
   */
  private JToggleButton areaSuperimposedButton;
  private JToggleButton areaStackedButton;
  private JToggleButton areaStacked100Button;
  private JToggleButton stairSuperimposedButton;
  private JToggleButton stairStackedButton;
  private JToggleButton stairSummedButton;
  private JToggleButton stairStacked100Button;
  private JToggleButton bubbleButton;
  private JToggleButton hiloCandleButton;
  private JToggleButton hiloOpenCloseButton;

  private JToggleButton polylineSuperimposedButton;
  private JToggleButton polylineStackedButton;
  private JToggleButton polylineStacked100Button;
  private JToggleButton barClusteredButton;
  private JToggleButton barSuperimposedButton;
  private JToggleButton barStackedButton;
  private JToggleButton barStacked100Button;
  private JToggleButton barStackedDivergingButton;
  private JToggleButton hiloStickButton;
  private JToggleButton hiloArrowButton;
  private JToggleButton hiloBarButton;
  private JToggleButton scatterButton;

  /**
   * Per data set rendering type table shown on the COMBO card; initFromObject replaces its model.
   */
  private JTable renderingTypeTable;
  private IlvCheckBoxCustomizer projectorReversedCustomizer;
  /**
   * Package-visible group customizers that write the type and renderingType properties.
   */
  IlvButtonGroupCustomizer typeGroup;
  IlvButtonGroupCustomizer renderingTypeGroup;

  /**
   * Constructs a new inspector.
   * @param topFrame A parent frame (needed for modal dialogs).
   * @param cssIm The CSS DOM implementation.
   */
  public IlvChartInspector(JFrame topFrame, IlvCSSDOMImplementation cssIm) {
    // The superclass receives the frame and CSS implementation; a reference to the implementation
    // is also kept here for creating declarations.
    super(topFrame, cssIm);
    this.cssImplementation = cssIm;
    // Panels are registered in this order. Each create method also fills the fields that
    // initFromObject reads, so the whole constructor must finish before initFromObject is called.
    addCustomizerPanel("Builder.Chart.Customizer.Appearance", null,
                       createAppearancePanel());
    addCustomizerPanel("Builder.Chart.Customizer.3DView", null,
                       create3DViewPanel());
    addCustomizerPanel("Builder.Chart.Customizer.Interactions",
                       null,
                       createInteractionsPanel());

    addCustomizerPanel("Builder.Chart.Customizer.Header", null,
                       createHeaderPanel());

    addCustomizerPanel("Builder.Chart.Customizer.Footer", null,
                       createFooterPanel());

    addCustomizerPanel("Builder.Chart.Customizer.Chart.SeriesRendering", null,
                       createSeriesRenderingPanel());
  }

  /**
   * Creates the panel that exposes the style for the header.
   * @return The panel.
   */
  private IlvChartCustomizerPanel createHeaderPanel() {
    // Stored so initFromObject can push the chart header into it through setObject.
    headerPanel = new HeaderPanel(this, true);
    return headerPanel;
  }

  /**
   * Creates the panel that exposes the style for the footer.
   * @return The panel.
   */
  private IlvChartCustomizerPanel createFooterPanel() {
    // Stored so initFromObject can push the chart footer into it through setObject.
    footerPanel = new HeaderPanel(this, false);
    return footerPanel;
  }

  /**
   * Creates the panel that defines the style for the interactions. 
   * @return The panel.
   */
  private IlvChartCustomizerPanel createInteractionsPanel() {
    // Lays out the interactor list and the setting card side by side along the line axis.
    IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

    Container interactorContainer =
        IlvInspectorUtil
            .createGroupedBox(getMessage("Builder.Chart.Customizer." +
                                         "Interactors"));
    // A single-cell table layout holds the interactor editor.
    interactorContainer.setLayout(new IlvTableLayout(new double[][] { {
        -2.0 }, { -2.0 } }));
    interactorEditor = new IlvChartInteractorEditor();
    interactorEditor.setOpaque(false);
    // On any property change of the editor, the whole interactors property is rebuilt from the
    // editor's current array and fired as one change.
    interactorEditor.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        Object[] v = (Object[]) interactorEditor.getValue();
        // Each interactor gets a subobject pin made of its short class name and its hashCode in
        // hex. For example, an interactor with hashCode 255 gets "Subobject#" plus its short name
        // plus "ff", which keeps two interactors of the same class apart.
        String[] pins = new String[v.length];
        for (int i = 0; i < v.length; i++) {
          pins[i] = "Subobject#"
                    + IlvChartInteractor.getShortName((v[i]).getClass())
                    + Integer.toHexString(v[i].hashCode());
        }
        IlvCSSWriter.IlvCSSCustomizerDeclarations declarations = null;
        try {
          // Converts the interactor array into an interactors declaration plus additional rules,
          // using the pins to name each interactor's subobject.
          declarations = IlvChartCSS.CSS_CONVERTER.convertProperty
              ("interactors", IlvChartCSS.INTERACTOR_FUNCTION,
               (Object[]) interactorEditor.getValue(),
               pins, null, null);
        } catch (IntrospectionException ex) {
          // Each reflective failure is only logged. declarations then stays null, so no style
          // change fires for this edit.
          IlvChartDocument.log(ex);
        } catch (IllegalAccessException ex) {
          IlvChartDocument.log(ex);
        } catch (InvocationTargetException ex) {
          // The wrapped exception is logged instead of the wrapper, so the log shows the real
          // cause.
          IlvChartDocument.log(ex.getTargetException());
        } catch (InstantiationException ex) {
          IlvChartDocument.log(ex);
        } catch (NoSuchMethodException ex) {
          IlvChartDocument.log(ex);
        }
        // Fires both the declarations and the additional rules, so each interactor's own rule is
        // written along with the list.
        if (declarations != null) {
          final IlvChartCSS css = (IlvChartCSS)
                                  ((IlvChartDocument) getDocument()).getCSS();
          fireStyleChangeEvent(declarations.getDeclarations(), declarations
                  .getAdditionalRules(), null);
        }
      }

    });
    interactorContainer.add(interactorEditor, "0,0");
    // One card per supported interactor class plus the blank card, each keyed by class name or
    // EMPTY_SETTING_KEY.
    settingCardPanel =
        IlvInspectorUtil
            .createGroupedBox(getMessage("Builder.Chart.Customizer." +
                                         "Interactors.Setting"));
    settingCardPanel.setLayout(new CardLayout());
    // createInteractorSettingPanel also stores each panel as a client property under its card key,
    // which is how updateInteractorSetting finds it again.
    settingCardPanel.add(createInteractorSettingPanel
                         ((Class) null), EMPTY_SETTING_KEY);
    settingCardPanel.add(createInteractorSettingPanel
                         (IlvChartEditPointInteractor.class),
                         IlvChartEditPointInteractor.class.getName());
    settingCardPanel.add(createInteractorSettingPanel
                         (IlvChartInfoViewInteractor.class),
                         IlvChartInfoViewInteractor.class.getName());
    settingCardPanel.add(createInteractorSettingPanel
                         (IlvChartPanInteractor.class),
                         IlvChartPanInteractor.class.getName());
    settingCardPanel.add(createInteractorSettingPanel
                         (IlvChartZoomInteractor.class),
                         IlvChartZoomInteractor.class.getName());
    // Every selection change in the interactor list reloads and swaps the setting card.
    JList selectionList = interactorEditor.getSelectionList();
    selectionList.getSelectionModel()
        .addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            updateInteractorSetting();
          }

        });
    // Hidden until a list selection picks a card.
    settingCardPanel.setVisible(false);

    panel.add(interactorContainer);
    panel.add(settingCardPanel);
    return panel;
  }

  /**
   * Returns a panel to edit an interactor's properties.
   * @param interactorClass The interactor wanting its properties to be viewed.
   * @return The panel.
   */

  private Container createInteractorSettingPanel(Class interactorClass) {
    // Defaults to the blank panel under EMPTY_SETTING_KEY; a non-null class uses its fully
    // qualified name as the key.
    JPanel panel = new EmptySetting();
    String key = EMPTY_SETTING_KEY;
    if (interactorClass != null) {
      key = interactorClass.getName();
    }
    // Compares Class objects by identity, so only these four exact classes get a dedicated panel.
    if (interactorClass == IlvChartEditPointInteractor.class) {
      panel = new EditPointSetting();
    } else if (interactorClass == IlvChartInfoViewInteractor.class) {
      panel = new InfoViewSetting();
    } else if (interactorClass == IlvChartPanInteractor.class) {
      panel = new PanSetting();
    } else if (interactorClass == IlvChartZoomInteractor.class) {
      panel = new ZoomSetting();
    }
    // Registers the panel on the inspector under the same string used as its card name, linking
    // the two lookups in updateInteractorSetting.
    putClientProperty(key, panel);
    return panel;
  }

  /**
   * Allows to perform an update of the users interface depending upon the
   * selected interactor.
   */
  private void updateInteractorSetting() {
    // With no selection the blank card key is used.
    String settingKey = EMPTY_SETTING_KEY;
    int index = interactorEditor.getSelectionList().getSelectedIndex();
    // getSelectedIndex returns -1 when nothing is selected.
    if (index != -1) {
      // The list's selected value is treated as a Class, and its name is the lookup key. A class
      // without a registered panel yields no client property.
      settingKey = ((Class) interactorEditor.getSelectionList()
          .getSelectedValue()).getName();
    }
    // The interactor is taken by list position from the chart's array; it is null when nothing is
    // selected, which the blank panel accepts.
    IlvChartInteractor interactor =
        (index != -1) ? chart.getInteractors()[index] : null;

    InteractorSetting setting =
        (InteractorSetting) getClientProperty(settingKey);

    // A found panel is loaded with the interactor before its card is shown, so it opens with
    // current values. No panel for the key hides the whole card area.
    if (setting != null) {
      setting.init(interactor);
      settingCardPanel.setVisible(true);
      CardLayout layout = ((CardLayout) settingCardPanel.getLayout());
      layout.show(settingCardPanel, settingKey);
    } else {
      settingCardPanel.setVisible(false);
    }
  }

  /**
   * Encapsulates a component in a box and attaches the specified indicator
   * component to it.
   * @param label The component to display above the component.
   * @param component The component.
   * @return The box.
   */
  static public Component makeMicroEditor(Component label,
                                           JComponent component) {
    // Stacks the label above the component in a vertical box and aligns both left.
    Box box = SwingFactories.createVerticalBox();
    box.add(label);
    box.add(component);
    IlvBoxUtils.alignLeft(box);
    return box;
  }

  /**
   * Grid bag layout: the 3D checkbox on row 0, camera and lighting panels side by side spanning
   * rows 1 and 2, and the z-title and projection panels stacked at the right.
   */
  private IlvChartCustomizerPanel create3DViewPanel() {
    IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);
    panel.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    // Edits the "3D" property through customizerStyleListener, so it goes to the chart rule rather
    // than the 3D view rule.
    threeDCustomizer =
        new IlvCheckBoxCustomizer
        ("3D",
         getMessage("Builder.Chart.Customizer.3DViewVisibility"),
         null, false);
    threeDCustomizer.setOpaque(false);
    threeDCustomizer.addStyleChangeListener(customizerStyleListener);
    // Turning 3D on or off enables or disables every other 3D control right away.
    threeDCustomizer.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
          setThreeDControlsEnabled(e.getStateChange() == ItemEvent.SELECTED);
        }
      }

    });

    // Shared message format that the angle and depth sliders use.
    MessageFormat format = IlvInspectorUtil.SLIDER_MSG_FMT;

    // The lighting panel
    JPanel lightingPanel = new JPanel
        (new IlvTableLayout(new double[][] { {
        -2.0, 12.0, 100.0 }, {
        -2.0, 7.0, -2.0, 7.0, -2.0, 7.0 } }));

    lightingPanel.setOpaque(false);
    lightingPanel.setBorder(BorderFactory
            .createTitledBorder(IlvInspectorUtil.GROUPED_BOX_BORDER,
                    getMessage(
                    "Builder.Chart.Customizer.3DLight")));

    // Latitude slider from -90 to 90 in steps of 1, with ticks hidden.
    lightLatitudeCustomizer =
        new IlvDecimalNumberCustomizer("lightLatitude",
                                       -90.0,
                                       90.0,
                                       false,
                                       1.0f,
                                       true,
                                       null, format);
    lightLatitudeCustomizer.getSlider().setPaintTicks(false);
    lightLatitudeCustomizer.setOpaque(false);
    lightLatitudeCustomizer.addStyleChangeListener(threeDStyleListener);
    // Label in column 0 and slider in column 2, with the 12-wide column 1 as a gap; rows 0, 2 and
    // 4 hold controls and the 7-high odd rows are spacing.
    lightingPanel.add(createInheritanceLabel
                      ("lightLatitude", lightLatitudeCustomizer,
                       "Builder.Chart.Customizer.LightLatitude"), "0,0");
    lightingPanel.add(lightLatitudeCustomizer, "2,0");

    // Longitude uses the same -90 to 90 range and step as latitude.
    lightLongitudeCustomizer = new IlvDecimalNumberCustomizer
        ("lightLongitude",
         -90.0,
         90.0,
         false,
         1.0f,
         true,
         null, format);
    lightLongitudeCustomizer.getSlider().setPaintTicks(false);
    lightLongitudeCustomizer.setOpaque(false);
    lightLongitudeCustomizer.addStyleChangeListener(threeDStyleListener);
    lightingPanel.add(createInheritanceLabel
                      ("lightLongitude",
                       lightLongitudeCustomizer,
                       "Builder.Chart.Customizer.LightLongitude"), "0,2");
    lightingPanel.add(lightLongitudeCustomizer, "2,2");

    // Ambient light from 0 to 1 in steps of 0.1, with no message format.
    ambientLightCustomizer =
        new IlvDecimalNumberCustomizer
        ("ambientLight", 0.0,
         1.0, true, 0.1f, true, null, null);
    ambientLightCustomizer.getSlider().setPaintTicks(false);
    ambientLightCustomizer.setOpaque(false);
    ambientLightCustomizer.addStyleChangeListener(threeDStyleListener);
    lightingPanel.add(createInheritanceLabel
                      ("ambientLight", ambientLightCustomizer,
                       "Builder.Chart.Customizer.AmbientLight"), "0,4");
    lightingPanel.add(ambientLightCustomizer, "2,4");

    // The z-title panel

    Container zTitlePanel =
        IlvInspectorUtil
            .createVerticalGroupedBox(getMessage("Builder.Chart.Customizer." +
                                                 "ZTitle"));

    // The z-axis annotation and grid options all report through threeDStyleListener.
    zAnnotationVisibleCustomizer =
        new IlvCheckBoxCustomizer
        ("ZAnnotationVisible",
         getMessage("Builder.Chart.Customizer.ZAnnotationVisible"),
         null, false);
    zAnnotationVisibleCustomizer.addStyleChangeListener(threeDStyleListener);
    zAnnotationVisibleCustomizer.setOpaque(false);

    zAnnotationColorCustomizer =
        new IlvCheckBoxCustomizer
        ("ZAnnotationColorVarying",
         getMessage("Builder.Chart.Customizer.ZAnnotationColored"),
         null, false);
    zAnnotationColorCustomizer.addStyleChangeListener(threeDStyleListener);
    zAnnotationColorCustomizer.setOpaque(false);

    zGridVisibleCustomizer =
        new IlvCheckBoxCustomizer
        ("ZGridVisible",
         getMessage("Builder.Chart.Customizer.ZGridVisible"),
         null, false);
    zGridVisibleCustomizer.addStyleChangeListener(threeDStyleListener);
    zGridVisibleCustomizer.setOpaque(false);

    // makeDummyIconWrapper wraps each checkbox together with its property name before it goes into
    // the row box.
    Box box = SwingFactories.createHorizontalBox();
    box.add(makeDummyIconWrapper("ZGridVisible",
                                 zGridVisibleCustomizer));
    box.add(Box.createHorizontalGlue());
    IlvBoxUtils.alignLeft(box);
    zTitlePanel.add(box);

    Box box2 = SwingFactories.createHorizontalBox();
    box2.add(makeDummyIconWrapper("ZAnnotationVisible",
                                  zAnnotationVisibleCustomizer));
    box2.add(makeDummyIconWrapper("ZAnnotationColored",
                                  zAnnotationColorCustomizer));
    box2.add(Box.createHorizontalGlue());
    IlvBoxUtils.alignLeft(box2);
    zTitlePanel.add(box2);

    // The same JLabel is given to the stroke customizer and to the inheritance label that wraps
    // it.
    JLabel zGridStrokeLabel =
        new JLabel(getMessage("Builder.Chart.Customizer.ZGridStroke"));
    zGridStrokeCustomizer =
        new IlvStrokeCustomizer("ZGridStroke", getTopFrame(), zGridStrokeLabel,
                               null);
    zGridStrokeCustomizer.addStyleChangeListener(threeDStyleListener);
    Component zGridStrokeEditor =
        makeMicroEditor(createInheritanceLabel
                        ("ZGridStroke", zGridStrokeCustomizer,
                         zGridStrokeLabel), zGridStrokeCustomizer);

    IlvInspectorUtil.clipMaximumSize(zGridStrokeEditor, false, true);

    JLabel zGridPaintLabel =
        new JLabel(getMessage("Builder.Chart.Customizer.ZGridPaint"));
    zGridPaintCustomizer =
        new IlvPaintCustomizer("ZGridPaint", getTopFrame(), zGridPaintLabel,
                               null);
    zGridPaintCustomizer.addStyleChangeListener(threeDStyleListener);
    Component zGridPaintEditor =
        makeMicroEditor(createInheritanceLabel("ZGridPaint",
                                               zGridPaintCustomizer,
                                               zGridPaintLabel),
                        zGridPaintCustomizer);

    IlvInspectorUtil.clipMaximumSize(zGridPaintEditor, false, true);

    // The stroke and paint editors sit side by side, separated by a 4-pixel strut.
    Box box3 = SwingFactories.createHorizontalBox();
    box3.add(zGridStrokeEditor);
    box3.add(Box.createHorizontalStrut(4));
    box3.add(zGridPaintEditor);
    IlvBoxUtils.alignLeft(box3);
    zTitlePanel.add(box3);

    IlvBoxUtils.alignTop(zTitlePanel);

    // The camera panel

    JPanel cameraPanel = new JPanel
        (new IlvTableLayout(new double[][] { {
        -2.0, 12.0, 100.0 }, {
        -2.0, 7.0, -2.0, 7.0, -2.0, 7.0,
        -2.0, 7.0, -2.0, 7.0
      } }));
    cameraPanel.setOpaque(false);
    cameraPanel.setBorder(BorderFactory.createTitledBorder(IlvInspectorUtil.GROUPED_BOX_BORDER,
            getMessage("Builder.Chart.Customizer.3DCamera")));

    // Elevation from -90 to 90 in steps of 1.
    elevationCustomizer =
        new IlvDecimalNumberCustomizer
        ("elevation", -90.0, 90.0,
         false, 1.0f, true, null, format);
    elevationCustomizer.setOpaque(false);
    elevationCustomizer.getSlider().setOpaque(false);
    elevationCustomizer.addStyleChangeListener(threeDStyleListener);
    elevationCustomizer.getSlider().setPaintTicks(false);
    cameraPanel.add(createInheritanceLabel
                    ("elevation", elevationCustomizer,
                     "Builder.Chart.Customizer.Elevation"), "0,0");
    cameraPanel.add(elevationCustomizer, "2,0");

    // Rotation from -90 to 90 in steps of 1.
    rotationCustomizer =
        new IlvDecimalNumberCustomizer
        ("rotation", -90.0, 90.0,
         false, 1.0f, true, null, format);
    rotationCustomizer.setOpaque(false);
    rotationCustomizer.getSlider().setOpaque(false);
    rotationCustomizer.getSlider().setPaintTicks(false);
    rotationCustomizer.addStyleChangeListener(threeDStyleListener);
    cameraPanel.add(createInheritanceLabel
                    ("rotation", rotationCustomizer,
                     "Builder.Chart.Customizer.Rotation"), "0,2");
    cameraPanel.add(rotationCustomizer, "2,2");

    // Zoom from 0 to 2 in steps of 0.5, with no message format.
    zoomCustomizer =
        new IlvDecimalNumberCustomizer
        ("zoom", 0.0,
         2.0, true, 0.5f, true, null, null);
    zoomCustomizer.getSlider().setPaintTicks(false);
    zoomCustomizer.getSlider().setOpaque(false);
    zoomCustomizer.setOpaque(false);
    zoomCustomizer.addStyleChangeListener(threeDStyleListener);
    cameraPanel.add(createInheritanceLabel
                    ("zoom", zoomCustomizer,
                     "Builder.Chart.Customizer.Zoom"), "0,4");
    cameraPanel.add(zoomCustomizer, "2,4");

    // Depth from 0 to 100 in steps of 1.
    depthCustomizer =
        new IlvDecimalNumberCustomizer
        ("depth", 0.0,
         100.0, false, 1.0f, true, null, format);
    depthCustomizer.getSlider().setPaintTicks(false);
    depthCustomizer.getSlider().setOpaque(false);
    depthCustomizer.setOpaque(false);
    depthCustomizer.addStyleChangeListener(threeDStyleListener);
    cameraPanel.add(createInheritanceLabel
                    ("depth", depthCustomizer,
                     "Builder.Chart.Customizer.Depth"), "0,6");
    cameraPanel.add(depthCustomizer, "2,6");

    // Depth gap from 0 to 100 in steps of 1, on the fifth camera row.
    depthGapCustomizer =
        new IlvDecimalNumberCustomizer
        ("depthGap", 0.0,
         100.0, false, 1.0f, true, null, format);
    depthGapCustomizer.getSlider().setPaintTicks(false);
    depthGapCustomizer.getSlider().setOpaque(false);
    depthGapCustomizer.setOpaque(false);
    depthGapCustomizer.addStyleChangeListener(threeDStyleListener);
    cameraPanel.add(createInheritanceLabel
                    ("depthGap", depthGapCustomizer,
                     "Builder.Chart.Customizer.DepthGap"), "0,8");
    cameraPanel.add(depthGapCustomizer, "2,8");

    // View mode

    Container viewPanel =
        IlvInspectorUtil
            .createVerticalGroupedBox(getMessage("Builder.Chart.Customizer." +
                                                 "Projection"));

    Box buttonPanel = SwingFactories.createHorizontalBox();

    orthographicButton = new JRadioButton
        (getMessage
         ("Builder.Chart.Customizer.Orthographic"), null, false);
    obliqueButton = new JRadioButton
        (getMessage
         ("Builder.Chart.Customizer.Oblique"), null, false);
    // Buttons and values are parallel: position 0 writes ORTHOGRAPHIC and position 1 writes
    // OBLIQUE.
    AbstractButton[] buttons = new AbstractButton[] { orthographicButton,
                                                      obliqueButton };
    String[] values =
        new String[] { "ORTHOGRAPHIC",
                       "OBLIQUE" };
    // The group customizer is local; only the buttons stay reachable, for initFromObject and for
    // enabling.
    IlvButtonGroupCustomizer projectionTypeCustomizer =
        new IlvButtonGroupCustomizer("projectionType", buttons,
                                     values);
    projectionTypeCustomizer.addStyleChangeListener(threeDStyleListener);
    orthographicButton.setOpaque(false);
    buttonPanel.add(orthographicButton);
    obliqueButton.setOpaque(false);
    buttonPanel.add(obliqueButton);
    buttonPanel.add(Box.createHorizontalGlue());
    viewPanel.add(buttonPanel);

    autoScalingCustomizer =
        new IlvCheckBoxCustomizer
        ("autoScaling",
         getMessage("Builder.Chart.Customizer.AutoScaling"), null, false);
    autoScalingCustomizer.addStyleChangeListener(threeDStyleListener);
    autoScalingCustomizer.setOpaque(false);
    viewPanel
            .add(makeDummyIconWrapper("autoScaling",
                                      autoScalingCustomizer));

    IlvBoxUtils.alignLeft(viewPanel);

    // Row 0, column 0 holds the 3D checkbox with no vertical weight.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    c.weighty = 0.0;
    c.weightx = 50.0;

    panel.add(makeDummyIconWrapper("3D", threeDCustomizer),
              c);

    c.gridy = 1;

    // The camera panel takes rows 1 and 2 (gridheight 2) with vertical weight 50, and the lighting
    // panel goes in the next column with the same span.
    c.weighty = 50.0;
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 1;
    c.gridheight = 2;
    panel.add(cameraPanel, c);

    c.gridx = c.gridx + 1;
    panel.add(lightingPanel, c);

    // At column 2 the height resets to one row and the width to two columns, so the z-title panel
    // fills row 1 and the projection panel fills row 2 beside the taller camera and lighting
    // panels.
    c.gridx = 2;
    c.gridheight = 1;
    c.gridwidth = 2;
    c.gridy = 1;
    c.weightx = 50.0;
    panel.add(zTitlePanel, c);

    c.gridy = 2;
    panel.add(viewPanel, c);
    return panel;
  }

  /**
   * Called by the 3D checkbox listener and by initFromObject. threeDCustomizer itself is never
   * disabled, so 3D can always be turned back on.
   */
  private void setThreeDControlsEnabled(boolean enabled) {
    ambientLightCustomizer.setEnabled(enabled);
    lightLatitudeCustomizer.setEnabled(enabled);
    lightLongitudeCustomizer.setEnabled(enabled);
    zAnnotationVisibleCustomizer.setEnabled(enabled);
    zAnnotationColorCustomizer.setEnabled(enabled);
    zGridVisibleCustomizer.setEnabled(enabled);
    zGridStrokeCustomizer.setEnabled(enabled);
    zGridPaintCustomizer.setEnabled(enabled);
    elevationCustomizer.setEnabled(enabled);
    rotationCustomizer.setEnabled(enabled);
    zoomCustomizer.setEnabled(enabled);
    depthCustomizer.setEnabled(enabled);
    orthographicButton.setEnabled(enabled);
    obliqueButton.setEnabled(enabled);
    autoScalingCustomizer.setEnabled(enabled);
    depthGapCustomizer.setEnabled(enabled);
  }

  /**
   * Two groups side by side: frame settings in the left columns and text settings from column 6
   * on.
   */
  private IlvChartCustomizerPanel createAppearancePanel() {
    IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);

    IlvTableLayout tableLayout = new IlvTableLayout(new double[][] { {
        12.0, IlvChartCustomizer.INDENT, -2.0, 12.0, -2.0, 23.0, -2.0,
        12.0, -1.0, -1.0 }, {
        -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, -1.0
      } });
    panel.setLayout(tableLayout);

    Container framePanel = IlvInspectorUtil
            .createHorizontalGroupedBox(getMessage(
                    "Builder.Chart.Customizer.Frame.Title"));
    panel.add(framePanel, "1,0,4,0");

    // Foreground color customizer using the panel's top frame for its dialogs.
    foregroundCustomizer = new CustomCustomizer.Color("foreground",
                                                      panel.getTopFrame(),
                                                      null, null);
    foregroundCustomizer.addStyleChangeListener(customizerStyleListener);
    Component foregroundEditor =
        createInheritanceLabel("foreground", foregroundCustomizer,
                               "Builder.Chart.Customizer.ChartForeground");
    panel.add(foregroundEditor, "1,2,2,2");
    panel.add(foregroundCustomizer, "4,2");

    // Opaque flag, wrapped with its property name.
    opaqueCustomizer =
        new IlvCheckBoxCustomizer
        ("opaque", getMessage("Builder.Chart.Customizer.Opaque"), null,
         false);
    opaqueCustomizer.setOpaque(false);
    opaqueCustomizer.addStyleChangeListener(customizerStyleListener);
    panel.add(makeDummyIconWrapper("opaque", opaqueCustomizer),
              "1,4,4,4");

    // Background paint customizer; its inheritance label is created under the name "background".
    backgroundPaintCustomizer =
        new IlvPaintCustomizer("backgroundPaint", panel.getTopFrame(), null,
                               null);
    backgroundPaintCustomizer.addStyleChangeListener(customizerStyleListener);
    Component backgroundEditor =
        createInheritanceLabel("background",
                               backgroundPaintCustomizer,
                               "Builder.Chart.Customizer.ChartBackground");
    panel.add(backgroundEditor, "2,6");
    panel.add(backgroundPaintCustomizer, "4,6");

    // Border customizer, loaded in initFromObject through setObject with the chart's border.
    borderCustomizer =
        new IlvBorderCustomizer(getTopFrame(), "border");
    borderCustomizer.addStyleChangeListener(customizerStyleListener);
    panel.add(createInheritanceLabel
              ("border", borderCustomizer,
               "Builder.Chart.Customizer.BorderTitle"), "1,8,2,8");
    panel.add(borderCustomizer, "4,8");

    // Anti-aliasing for chart drawing, separate from the text anti-aliasing flag below.
    antiAliasingCustomizer =
        new IlvCheckBoxCustomizer
        ("antiAliasing",
         getMessage("Builder.Chart.Customizer." +
                    "AntiAliasingTitle"), null, false);
    antiAliasingCustomizer.addStyleChangeListener(customizerStyleListener);
    antiAliasingCustomizer.setOpaque(false);
    panel
            .add(makeDummyIconWrapper("antiAliasing",
                                      antiAliasingCustomizer), "1,10,4,10");

    Container txtPanel = IlvInspectorUtil.createHorizontalGroupedBox(
            getMessage("Builder.Chart.Customizer.Text"));
    panel.add(txtPanel, "6,0,8,0");

    // Font customizer in the text group.
    fontCustomizer =
        new CustomCustomizer.Font("font", panel.getTopFrame(), null, null);
    fontCustomizer.addStyleChangeListener(customizerStyleListener);
    fontCustomizer.setOpaque(false);
    panel.add(createInheritanceLabel("font", fontCustomizer,
                                     "Builder.Chart.Customizer.Font"),
              "6,2");
    panel.add(fontCustomizer, "8,2");

    scalingFontCustomizer =
        new IlvCheckBoxCustomizer
        ("scalingFont",
         getMessage("Builder.Chart.Customizer.ScalingFont"), null, false);
    scalingFontCustomizer.addStyleChangeListener(customizerStyleListener);
    scalingFontCustomizer.setOpaque(false);
    panel.add(makeDummyIconWrapper("scalingFont",
                                   scalingFontCustomizer), "6,4,8,4");

    // Text anti-aliasing reuses the anti-aliasing message key but writes the antiAliasingText
    // property.
    antiAliasingTextCustomizer =
        new IlvCheckBoxCustomizer
        ("antiAliasingText",
         getMessage("Builder.Chart.Customizer.AntiAliasingTitle"), null, false);
    antiAliasingTextCustomizer.addStyleChangeListener(customizerStyleListener);
    antiAliasingTextCustomizer.setOpaque(false);
    panel.add(makeDummyIconWrapper("antiAliasingText",
                                   antiAliasingTextCustomizer), "6,6,8,6");

    return panel;
  }

  /**
   * Creates the panel to select the rendering type.
   */
  private IlvChartCustomizerPanel createSeriesRenderingPanel() {
    // Rows hold the type toolbar, the family selector and the variant card panel; the projector
    // option sits in column 5.
    IlvChartCustomizerPanel panel = new IlvChartCustomizerPanel(this);

    IlvTableLayout tableLayout = new IlvTableLayout(new double[][] { {
        12.0, -2.0, 12.0, -2.0, 23.0, -2.0, -1.0 }, {
        -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, -1.0
      } });
    panel.setLayout(tableLayout);

    Container renderingTypesPanel = IlvInspectorUtil.createHorizontalGroupedBox(
            getMessage("Builder.Chart.Customizer.Appearance"));
    panel.add(renderingTypesPanel, "1,0,3,0");

    // Each chart type toggle shows a 16-pixel icon loaded from the wizard's resources.
    cartesianButton =
        new JToggleButton(IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                                     "cartesian.gif", 16, 16));
    polarButton =
        new JToggleButton(IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                                     "polar.gif", 16, 16));
    radarButton =
        new JToggleButton(IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                                     "radar.gif", 16, 16));

    pieButton =
        new JToggleButton(IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                                     "pie.gif", 16, 16));

    // Buttons and values are parallel, so polarButton writes POLAR regardless of where it appears
    // in the toolbar.
    typeGroup =
        new IlvButtonGroupCustomizer
            ("type", new AbstractButton[] { cartesianButton,
                                            polarButton,
                                            radarButton,
                                            pieButton },
             new String[] { "CARTESIAN",
                            "POLAR",
                            "RADAR",
                            "PIE" });
    typeGroup.addStyleChangeListener(customizerStyleListener);

    // The toolbar order (cartesian, radar, polar, pie) differs from the group order; the value
    // mapping comes only from the arrays above.
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.setOpaque(false);
    toolBar.add(cartesianButton);
    toolBar.add(radarButton);
    toolBar.add(polarButton);
    toolBar.add(pieButton);
    // Selecting pie disables the family selector and hides the variant cards; deselecting pie
    // turns both back on.
    pieButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        boolean b = e.getStateChange() != ItemEvent.SELECTED;
        renderingTypeCustomizer.setEnabled(b);
        cardPanel.setVisible(b);
      }
    });

    Component typeEditor =
        createInheritanceLabel("type", typeGroup,
                               "Builder.Chart.Customizer.Chart.Type");
    panel.add(typeEditor, "1,2");
    panel.add(toolBar, "3,2");

    // The family selector takes its choices from RendererTypeEditor and writes renderingType.
    renderingTypeCustomizer =
        new TaggedObjectCustomizer(new RendererTypeEditor(),
                                   "renderingType");
    renderingTypeCustomizer.addStyleChangeListener(customizerStyleListener);
    // Adds the family icon to each entry, indexed by list position into typeIcons.
    renderingTypeCustomizer.setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
        Component c =
            super.getListCellRendererComponent(list, value, index, isSelected,
                                               cellHasFocus);
        // Index -1 is the closed combo display, so the selected index is used instead. For
        // example, with BAR selected at index 1, the closed box shows typeIcons[1].
        if (index == -1) {
          index = list.getSelectedIndex();
        }
        if (index != -1) {
          ((JLabel) c).setIcon(typeIcons[index]);
        }
        return c;
      }
    });
    JLabel reptypeLabel =
        new JLabel(getMessagePunct
                   ("Builder.Chart.Customizer.Chart." +
                    "RepresentationFamily"));
    panel.add(reptypeLabel, "1,4");
    panel.add(renderingTypeCustomizer, "3,4");

    // Card names are the ENUM_TAGS strings, so the family selector's text can show a card
    // directly.
    cardPanel = new JPanel(new CardLayout());
    cardPanel.setOpaque(false);

    // Every variant button gets a 16-pixel icon and a preferred size 4 pixels larger than that
    // icon.
    polylineSuperimposedButton =
        createRenderingIconButton("polyline_superimposed.png");
    polylineStackedButton = createRenderingIconButton("polyline_stacked.png");
    polylineStacked100Button =
        createRenderingIconButton("polyline_stacked100.png");
    barClusteredButton = createRenderingIconButton("bar_clustered.png");
    barSuperimposedButton = createRenderingIconButton("bar_superimposed.png");
    barStackedButton = createRenderingIconButton("bar_stacked.png");
    barStacked100Button = createRenderingIconButton("bar_stacked100.png");
    barStackedDivergingButton =
        createRenderingIconButton("bar_stackeddiverging.png");
    areaSuperimposedButton = createRenderingIconButton("area_superimposed.png");
    areaStackedButton = createRenderingIconButton("area_stacked.png");
    areaStacked100Button = createRenderingIconButton("area_stacked100.png");
    bubbleButton = createRenderingIconButton("bubble.png");

    hiloBarButton = createRenderingIconButton("hilo_bar.png");
    hiloArrowButton = createRenderingIconButton("hilo_arrow.png");
    hiloStickButton = createRenderingIconButton("hilo_stick.png");
    hiloCandleButton = createRenderingIconButton("hilo_candle.png");
    hiloOpenCloseButton = createRenderingIconButton("hilo_openclose.png");

    scatterButton = createRenderingIconButton("scatter.png");
    stairSuperimposedButton = createRenderingIconButton("stair_superimposed.png");
    stairStackedButton = createRenderingIconButton("stair_stacked.png");
    stairStacked100Button = createRenderingIconButton("stair_stacked100.png");
    stairSummedButton = createRenderingIconButton("stair_summed.png");

    // Buttons and values are parallel arrays of 22 entries each. Position i writes value i, for
    // example barStackedDivergingButton writes STACKED_DIVERGING_BAR, so the two arrays must keep
    // the same length and order.
    renderingTypeGroup =
        new IlvButtonGroupCustomizer
            ("renderingType", new AbstractButton[] {
                                                        polylineSuperimposedButton,
                                                        polylineStackedButton,
                                                        polylineStacked100Button,
                                                        barClusteredButton,
                                                        barSuperimposedButton,
                                                        barStackedButton,
                                                        barStacked100Button,
                                                        barStackedDivergingButton,
                                                        areaSuperimposedButton,
                                                        areaStackedButton,
                                                        areaStacked100Button,
                                                        stairSuperimposedButton,
                                                        stairStackedButton,
                                                        stairSummedButton,
                                                        stairStacked100Button,
                                                        bubbleButton,
                                                        hiloBarButton,
                                                        hiloArrowButton,
                                                        hiloStickButton,
                                                        hiloCandleButton,
                                                        hiloOpenCloseButton,
                                                        scatterButton },
             new String[] { "POLYLINE",
                            "STACKED_POLYLINE",
                            "STACKED100_POLYLINE",
                            "BAR",
                            "SUPERIMPOSED_BAR",
                            "STACKED_BAR",
                            "STACKED100_BAR",
                            "STACKED_DIVERGING_BAR",
                            "AREA",
                            "STACKED_AREA",
                            "STACKED100_AREA",
                            "STAIR",
                            "STACKED_STAIR",
                            "SUMMED_STAIR",
                            "STACKED100_STAIR",
                            "BUBBLE",
                            "HILO",
                            "HILO_ARROW",
                            "HILO_STICK",
                            "CANDLE",
                            "HLOC",
                            "SCATTER" });

    renderingTypeGroup.addStyleChangeListener(customizerStyleListener);

    // Polyline card with superimposed, stacked and stacked-100 variants, each button labelled from
    // the wizard's message bundle.
    Box polylineRenderingTypesPanel = SwingFactories.createVerticalBox();
    polylineRenderingTypesPanel
            .add(
                    createLabeledButton(polylineSuperimposedButton,
                                        "ChartWizard_RenderingTypePage_Superimposed"));
    polylineRenderingTypesPanel
            .add(
                    createLabeledButton(polylineStackedButton,
                                        "ChartWizard_RenderingTypePage_Stacked"));
    polylineRenderingTypesPanel
            .add(
                    createLabeledButton(polylineStacked100Button,
                                        "ChartWizard_RenderingTypePage_Stacked100"));
    IlvBoxUtils.alignLeft(polylineRenderingTypesPanel);
    // Added under ENUM_TAGS[0], which is POLYLINE, the same string the family selector shows.
    cardPanel.add(polylineRenderingTypesPanel,
                  RendererTypeEditor.ENUM_TAGS[0]);

    // Bar card with clustered, superimposed, stacked, stacked-100 and stacked-diverging variants,
    // under ENUM_TAGS[1].
    Box barRenderingTypesPanel = SwingFactories.createVerticalBox();
    barRenderingTypesPanel
            .add(
                    createLabeledButton(barClusteredButton,
                                        "ChartWizard_RenderingTypePage_Clustered"));
    barRenderingTypesPanel
            .add(
                    createLabeledButton(barSuperimposedButton,
                                        "ChartWizard_RenderingTypePage_Superimposed"));
    barRenderingTypesPanel
            .add(
                    createLabeledButton(barStackedButton,
                                        "ChartWizard_RenderingTypePage_Stacked"));
    barRenderingTypesPanel
            .add(
                    createLabeledButton(barStacked100Button,
                                        "ChartWizard_RenderingTypePage_Stacked100"));
    barRenderingTypesPanel
            .add(
                    createLabeledButton(barStackedDivergingButton,
                                        "ChartWizard_RenderingTypePage_StackedDiverging"));
    IlvBoxUtils.alignLeft(barRenderingTypesPanel);
    cardPanel.add(barRenderingTypesPanel, RendererTypeEditor.ENUM_TAGS[1]);

    // Area card with three variants, under ENUM_TAGS[2].
    Box areaRenderingTypesPanel = SwingFactories.createVerticalBox();
    areaRenderingTypesPanel
            .add(
                    createLabeledButton(areaSuperimposedButton,
                                        "ChartWizard_RenderingTypePage_Superimposed"));
    areaRenderingTypesPanel
            .add(
                    createLabeledButton(areaStackedButton,
                                        "ChartWizard_RenderingTypePage_Stacked"));
    areaRenderingTypesPanel
            .add(
                    createLabeledButton(areaStacked100Button,
                                        "ChartWizard_RenderingTypePage_Stacked100"));
    IlvBoxUtils.alignLeft(areaRenderingTypesPanel);
    cardPanel.add(areaRenderingTypesPanel, RendererTypeEditor.ENUM_TAGS[2]);

    // Bubble card with a single variant, under ENUM_TAGS[3].
    Box bubbleRenderingTypesPanel = SwingFactories.createVerticalBox();
    bubbleRenderingTypesPanel
            .add(
                    createLabeledButton(bubbleButton,
                                        "ChartWizard_RenderingTypePage_Bubble"));
    IlvBoxUtils.alignLeft(bubbleRenderingTypesPanel);
    cardPanel.add(bubbleRenderingTypesPanel,
                  RendererTypeEditor.ENUM_TAGS[3]);

    // Hilo card with bar, arrow, stick, candle and open-close variants, under ENUM_TAGS[4].
    Box hiloRenderingTypesPanel = SwingFactories.createVerticalBox();
    hiloRenderingTypesPanel
            .add(
                    createLabeledButton(hiloBarButton,
                                        "ChartWizard_RenderingTypePage_Bar"));
    hiloRenderingTypesPanel.add(
            createLabeledButton(hiloArrowButton,
                                "ChartWizard_RenderingTypePage_Arrow"));
    hiloRenderingTypesPanel
            .add(
                    createLabeledButton(hiloStickButton,
                                        "ChartWizard_RenderingTypePage_Stick"));
    hiloRenderingTypesPanel.add(
            createLabeledButton(hiloCandleButton,
                                "ChartWizard_RenderingTypePage_Candle"));
    hiloRenderingTypesPanel
            .add(
                    createLabeledButton(hiloOpenCloseButton,
                                        "ChartWizard_RenderingTypePage_HLOC"));
    IlvBoxUtils.alignLeft(hiloRenderingTypesPanel);
    cardPanel.add(hiloRenderingTypesPanel,
                  RendererTypeEditor.ENUM_TAGS[4]);

    // Scatter card with a single variant, under ENUM_TAGS[5].
    Box scatterRenderingTypesPanel = SwingFactories.createVerticalBox();
    scatterRenderingTypesPanel
            .add(
                    createLabeledButton(scatterButton,
                                        "ChartWizard_RenderingTypePage_Scatter"));
    IlvBoxUtils.alignLeft(scatterRenderingTypesPanel);
    cardPanel.add(scatterRenderingTypesPanel,
                  RendererTypeEditor.ENUM_TAGS[5]);

    // Stair card with superimposed, stacked and stacked-100 buttons, under ENUM_TAGS[6].
    Box stairRenderingTypesPanel = SwingFactories.createVerticalBox();
    stairRenderingTypesPanel
            .add(
                    createLabeledButton(stairSuperimposedButton,
                                        "ChartWizard_RenderingTypePage_Superimposed"));
    stairRenderingTypesPanel.add(
            createLabeledButton(stairStackedButton,
                                "ChartWizard_RenderingTypePage_Stacked"));
    stairRenderingTypesPanel
            .add(
                    createLabeledButton(stairStacked100Button,
                                        "ChartWizard_RenderingTypePage_Stacked100"));
    IlvBoxUtils.alignLeft(stairRenderingTypesPanel);
    cardPanel.add(stairRenderingTypesPanel, RendererTypeEditor.ENUM_TAGS[6]);

    // Combo card: a table where each data set can be given its own rendering type, under
    // ENUM_TAGS[7].
    Box comboRenderingTypesPanel = SwingFactories.createVerticalBox();
    // The viewport height is four times the first cell's height; with 16-pixel rows this gives 64
    // pixels.
    renderingTypeTable = new JTable() {
      public Dimension getPreferredScrollableViewportSize() {
        Rectangle rect = getCellRect(0, 0, true);
        return new Dimension(rect.width, rect.height * 4);
      }
    };

    // Editing combo listing the editor's localized type names; it becomes the cell editor for
    // Integer columns.
    JComboBox rendererCombo =
        new JComboBox(((IlvTaggedIntValueEditor) rendererTypeEditor)
            .getValuesAsLocalizedText());
    // Draws each entry with the icon and localized text at the same index; index -1, the closed
    // display, uses the selected index.
    rendererCombo.setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus) {
        Component c =
            super.getListCellRendererComponent(list, value, index, isSelected,
                                               cellHasFocus);
        if (index == -1) {
          index = list.getSelectedIndex();
        }
        ((JLabel) c).setIcon(renderingIcons[index]);
        ((JLabel) c).setText(((IlvTaggedIntValueEditor) rendererTypeEditor)
                .getValuesAsLocalizedText()[index]);
        return c;
      }
    });
    // The combo editor and icon renderer apply to the columns the table model reports as Integer.
    renderingTypeTable.setDefaultEditor(Integer.class, new DefaultCellEditor(
            rendererCombo));
    renderingTypeTable
            .setDefaultRenderer(Integer.class, new DefaultTableCellRenderer() {
              public Component getTableCellRendererComponent(JTable table,
                                                             Object value,
                                                             boolean isSelected,
                                                             boolean hasFocus,
                                                             int row,
                                                             int column) {
                // The cell value is matched against the localized names by reference (==), so it
                // must be the same String instance the editor returns. For example, a value equal
                // to the third string gets renderingIcons[2].
                String[] strings =
                    ((IlvTaggedIntValueEditor) rendererTypeEditor)
                        .getValuesAsLocalizedText();
                for (int idx = 0; idx < strings.length; idx++) {
                  if (value == strings[idx]) {
                    setIcon(IlvChartInspector.renderingIcons[idx]);
                    setText(strings[idx]);
                    break;
                  }
                }
                return this;
              }
            });
    // Row height equals the icon height, 16 pixels for these icons.
    renderingTypeTable.setRowHeight(IlvChartInspector.renderingIcons[0]
            .getIconHeight());
    renderingTypeTable.setShowHorizontalLines(false);
    renderingTypeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    renderingTypeTable.setOpaque(false);

    comboRenderingTypesPanel.add(new JScrollPane(renderingTypeTable));
    cardPanel.add(comboRenderingTypesPanel, RendererTypeEditor.ENUM_TAGS[7]);

    panel.add(cardPanel, "1,6,3,6");

    // Showing a card by the selected item's string works only because each card was added under
    // the matching ENUM_TAGS name.
    renderingTypeCustomizer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ((CardLayout) cardPanel.getLayout()).show(cardPanel,
                                                  (String)
                                                  renderingTypeCustomizer
                .getSelectedItem());
      }
    });

    // Projector group in column 5 of the first row, with its reversed checkbox below it.
    Container projectorPanel =
        IlvInspectorUtil.createHorizontalGroupedBox
            (getMessage("Builder.Chart.Customizer.Projector.Title"));
    panel.add(projectorPanel, "5,0");

    projectorReversedCustomizer =
        new IlvCheckBoxCustomizer
        ("projectorReversed",
         getMessage("Builder.Chart.Customizer.Projector.Reversed"),
         null, false);
    projectorReversedCustomizer.setOpaque(false);
    projectorReversedCustomizer.addStyleChangeListener(customizerStyleListener);
    panel
            .add(makeDummyIconWrapper("projectorReversed",
                                      projectorReversedCustomizer), "5,2");

    return panel;
  }

  /**
   * Lays out the button, a 4-pixel gap and a label whose text comes from the wizard's message
   * bundle.
   */
  private Component createLabeledButton(AbstractButton button,
                                        String textBundleKey) {
    Box box = SwingFactories.createHorizontalBox();
    box.add(button);
    box.add(Box.createHorizontalStrut(4));
    box.add(new JLabel(IlvChartWizard.getMessage(textBundleKey)));
    IlvBoxUtils.alignLeft(box);
    return box;
  }

  /**
   * For a 16 by 16 icon the preferred size becomes 20 by 20.
   */
  private JToggleButton createRenderingIconButton(String iconName) {
    JToggleButton button =
        new JToggleButton(IlvInspectorUtil.loadImage(IlvChartWizard.class,
                                                     iconName, 16, 16));
    button.setPreferredSize(new Dimension(button.getIcon().getIconWidth() + 4,
                                          button.getIcon().getIconHeight() + 4));
    return button;
  }

  /**
   * Accepts a chart or a 3D view; either way both chart and its view are set. Any other object
   * leaves every control unchanged.
   */
  protected void initFromObject(Object object) {
    if (object instanceof IlvChart || object instanceof IlvChart3DView) {
      IlvChart3DView view2 = null;
      if (object instanceof IlvChart) {
        chart = (IlvChart) object;
        view2 = chart.get3DView();
      } else {
        view2 = (IlvChart3DView) object;
        chart = view2.getChart();
      }
      // Appearance tab values read directly from the chart.
      fontCustomizer.setValue(chart.getFont());
      opaqueCustomizer.setSelected(chart.isOpaque());
      scalingFontCustomizer.setSelected(chart.isScalingFont());
      antiAliasingCustomizer.setSelected(chart.isAntiAliasing());
      antiAliasingTextCustomizer.setSelected(chart.isAntiAliasingText());
      foregroundCustomizer.setValue(chart.getForeground());
      backgroundPaintCustomizer.setValue(chart.getBackgroundPaint());
      borderCustomizer.setObject(chart.getBorder());
      // Also enables or disables the 3D controls to match the chart's current 3D state.
      threeDCustomizer.setSelected(chart.is3D());
      setThreeDControlsEnabled(chart.is3D());

      /* 3D view tab */
      ambientLightCustomizer.setValue(view2.getAmbientLight());
      // Light angles are truncated to int, so 45.7 is shown as 45.
      lightLatitudeCustomizer.setValue((int) view2.getLightLatitude());
      lightLongitudeCustomizer.setValue((int) view2.getLightLongitude());

      zGridVisibleCustomizer.setSelected(view2.isZGridVisible());
      zAnnotationVisibleCustomizer.setSelected(view2
              .isZAnnotationVisible());
      zAnnotationColorCustomizer.setSelected(view2.isZAnnotationColorVarying());
      zGridStrokeCustomizer.setValue(view2.getZGridStroke());
      zGridPaintCustomizer.setValue(view2.getZGridPaint());

      // Elevation and rotation are truncated to int like the light angles; zoom, depth and depth
      // gap pass through unchanged.
      elevationCustomizer.setValue((int) view2.getElevation());
      rotationCustomizer.setValue((int) view2.getRotation());
      zoomCustomizer.setValue(view2.getZoom());
      depthCustomizer.setValue(view2.getDepth());
      depthGapCustomizer.setValue(view2.getDepthGap());
      // A projection type of 0 selects orthographic; any other value selects oblique.
      boolean orthographic =
          view2.getProjectionType() == 0;
      orthographicButton.setSelected(orthographic);
      obliqueButton.setSelected(!orthographic);
      autoScalingCustomizer.setSelected(view2.isAutoScaling());

      /* Interactions tab */
      interactorEditor.setValue(chart.getInteractors());

      // Without a chart rule the method returns here, so the header, footer and series tabs keep
      // whatever values they showed before.
      if (((IlvChartDocument) getDocument()).getChartRule() == null) {
        return;
      }

      // A null header or footer clears the show checkbox.
      headerPanel.setObject(chart.getHeader());
      footerPanel.setObject(chart.getFooter());

      /* Chart tab */
      renderingTypeTable
              .setModel(new IlvComboRendererTypeTable(rendererTypeEditor) {
                // Reads the inspector's current chart field, so the model follows the chart set by
                // the latest initFromObject.
                protected IlvChart getChart() {
                  return IlvChartInspector.this.chart;
                }

                // Setting a cell builds a renderingType declaration and fires it against the style
                // of the data set at that row. For example, changing row 2 targets data set 2 of
                // the chart's data source.
                protected void setDataSetType(int index, String value) {
                  Declaration declaration =
                      cssImplementation.createDeclaration();
                  declaration._source = "renderingType";
                  declaration.setValue(value);
                  IlvDataSetStyle style = IlvDataSetStyle.get
                      (IlvChartInspector.this.chart,
                       IlvChartInspector.this.chart
                          .getDataSource()
                          .getDataSet(index));
                  IlvChartInspector.this.fireStyleChangeEvent
                      (new Declaration[] { declaration }, null, style);
                }

              });

      // Any type not listed selects no button, and the previous selection stays.
      switch (chart.getType()) {
        case IlvChart.CARTESIAN:
          cartesianButton.setSelected(true);
          break;
        case IlvChart.POLAR:
          polarButton.setSelected(true);
          break;
        case IlvChart.PIE:
          pieButton.setSelected(true);
          break;
        case IlvChart.RADAR:
          radarButton.setSelected(true);
          break;
      }

      // Maps the chart's rendering type to a card name, a family index (its position in ENUM_TAGS)
      // and a variant button. For example, 17 gives the BAR card, index 1 and barStacked100Button.
      // Any value not listed, including 5, falls to the default superimposed polyline.
      String cardName = null;
      switch (chart.getRenderingType()) {
        case 0:
          cardName = "BAR";
          renderingTypeCustomizer.setSelectedIndex(1);
          barClusteredButton.setSelected(true);
          break;
        case 1:
          cardName = "BAR";
          renderingTypeCustomizer.setSelectedIndex(1);
          barStackedButton.setSelected(true);
          break;
        case 2:
          cardName = "BAR";
          renderingTypeCustomizer.setSelectedIndex(1);
          barSuperimposedButton.setSelected(true);
          break;
        case 3:
          cardName = "AREA";
          renderingTypeCustomizer.setSelectedIndex(2);
          areaSuperimposedButton.setSelected(true);
          break;
        case 4:
          cardName = "AREA";
          renderingTypeCustomizer.setSelectedIndex(2);
          areaStackedButton.setSelected(true);
          break;
        case 6:
          cardName = "SCATTER";
          renderingTypeCustomizer.setSelectedIndex(5);
          scatterButton.setSelected(true);
          break;
        case 7:
          cardName = "STAIR";
          renderingTypeCustomizer.setSelectedIndex(6);
          stairSuperimposedButton.setSelected(true);
          break;
        case 8:
          cardName = "BUBBLE";
          renderingTypeCustomizer.setSelectedIndex(3);
          bubbleButton.setSelected(true);
          break;
        case 9:
          cardName = "HILO";
          renderingTypeCustomizer.setSelectedIndex(4);
          hiloBarButton.setSelected(true);
          break;
        case 11:
          cardName = "POLYLINE";
          polylineStackedButton.setSelected(true);
          renderingTypeCustomizer.setSelectedIndex(0);
          break;
        case 12:
          cardName = "HILO";
          renderingTypeCustomizer.setSelectedIndex(4);
          hiloCandleButton.setSelected(true);
          break;
        case 13:
          cardName = "HILO";
          renderingTypeCustomizer.setSelectedIndex(4);
          hiloOpenCloseButton.setSelected(true);
          break;
        case 14:
          cardName = "STAIR";
          renderingTypeCustomizer.setSelectedIndex(6);
          stairStackedButton.setSelected(true);
          break;
        case 15:
          cardName = "STAIR";
          renderingTypeCustomizer.setSelectedIndex(6);
          stairSummedButton.setSelected(true);
          break;
        // COMBO selects no variant button, because the table on that card carries the per data set
        // types.
        case 16:
          cardName = "COMBO";
          renderingTypeCustomizer.setSelectedIndex(7);
          break;
        case 17:
          cardName = "BAR";
          renderingTypeCustomizer.setSelectedIndex(1);
          barStacked100Button.setSelected(true);
          break;
        case 18:
          cardName = "POLYLINE";
          renderingTypeCustomizer.setSelectedIndex(0);
          polylineStacked100Button.setSelected(true);
          break;
        case 19:
          cardName = "AREA";
          renderingTypeCustomizer.setSelectedIndex(2);
          areaStacked100Button.setSelected(true);
          break;
        case 20:
          cardName = "STAIR";
          renderingTypeCustomizer.setSelectedIndex(6);
          stairStacked100Button.setSelected(true);
          break;
        case 21:
          cardName = "HILO";
          renderingTypeCustomizer.setSelectedIndex(4);
          hiloArrowButton.setSelected(true);
          break;
        case 22:
          cardName = "HILO";
          renderingTypeCustomizer.setSelectedIndex(4);
          hiloStickButton.setSelected(true);
          break;
        case 24:
          cardName = "BAR";
          renderingTypeCustomizer.setSelectedIndex(1);
          barStackedDivergingButton.setSelected(true);
          break;
        default:
          cardName = "POLYLINE";
          renderingTypeCustomizer.setSelectedIndex(0);
          polylineSuperimposedButton.setSelected(true);
          break;
      }
      // The card is shown explicitly, so the variant panel matches the chart even if selecting the
      // family index fires no action event.
      CardLayout layout = ((CardLayout) cardPanel.getLayout());
      layout.show(cardPanel, cardName);
      projectorReversedCustomizer
              .setSelected(chart.isProjectorReversed());
    }
  }

  /**
   * Returns the same object; no copy is made.
   */
  public Object createClone(Object object) {
    return object;
  }

  /**
   * The listed 3D property names resolve to the first rule matched by the chart's 3D view; every
   * other name goes to the superclass.
   */
  public IlvRule getRuleForProperty(String propertyName) {
    if ("lightLatitude".equals(propertyName)
        || "lightLongitude".equals(propertyName)
        || "ambientLight".equals(propertyName)
        || "ZAnnotationVisible".equals(propertyName)
        || "ZGridVisible".equals(propertyName)
        || "ZGridStroke".equals(propertyName)
        || "ZGridPaint".equals(propertyName)
        || "elevation".equals(propertyName)
        || "rotation".equals(propertyName)
        || "zoom".equals(propertyName)
        || "depth".equals(propertyName)
        || "depthGap".equals(propertyName)
        || "projectionType".equals(propertyName)
        || "autoScaling".equals(propertyName)) {
      // Takes element 0, so the 3D view must match at least one rule.
      return getDocument()
              .getMatchedRules(chart.get3DView())[0];
    } else {
      return super.getRuleForProperty(propertyName);
    }
  }

  /**
   * Handler that lets the builder create this inspector for chart objects.
   */
  public static final class CustomizerHandler extends
      IlvChartCustomizerHandler
  {

    protected IlvChartCustomizer createCustomizer(JFrame topFrame,
                                                  IlvCSSDOMImplementation cssImplementation)
    {
      // Each call builds a new inspector with the given frame and CSS implementation.
      return new IlvChartInspector(topFrame, cssImplementation);
    }

    /**
     * Uses exact class identity, so only IlvChart and IlvChart3DView match, not their subclasses.
     */
    public boolean match(Object object, Class type) {
      return type == IlvChart.class || type == IlvChart3DView.class;
    }
  }

  /**
   * Enum editor for the rendering family. Its three arrays are parallel by position.
   */
  public static class RendererTypeEditor extends IlvIntEnumEditor {

    /**
     * Position i pairs an int with a tag, for example index 1 pairs 0 with BAR. The same positions
     * index typeIcons and name the cards, and initFromObject's setSelectedIndex calls use them.
     */
    public static final int[] ENUM_INT_VALUES = {
        5, 0, 3, 8, 9, 6, 7, 16 };
    public static String[] ENUM_STRING_VALUES = {
      "ilog.views.chart.IlvChartRenderer.POLYLINE",
      "ilog.views.chart.IlvChartRenderer.BAR",
      "ilog.views.chart.IlvChartRenderer.AREA",
      "ilog.views.chart.IlvChartRenderer.BUBBLE",
      "ilog.views.chart.IlvChartRenderer.HILO",
      "ilog.views.chart.IlvChartRenderer.SCATTER",
      "ilog.views.chart.IlvChartRenderer.STAIR",
      "ilog.views.chart.IlvChartRenderer.COMBO" };
    public static String[] ENUM_TAGS = {
        "POLYLINE",
        "BAR",
        "AREA",
        "BUBBLE",
        "HILO",
        "SCATTER",
        "STAIR",
        "COMBO" };
    public static String ENUM_RESOURCE_PREFIX = "RendererType.";

  }

  /**
   * Interface giving a uniform way to configure an interactor. Each
   * interactor has a panel containing components defining how this is defined.
   */
  interface InteractorSetting {
    /**
     * Receives the interactor at the selected list position, or null for the blank card.
     */
    void init(IlvChartInteractor ia);
  }

  private static final class EmptySetting extends JPanel implements
      InteractorSetting
  {

    /**
     * Transparent so the grouped box behind it shows through.
     */
    public EmptySetting() {
      setOpaque(false);
    }

    /**
     * Ignores its argument, including null.
     */
    public void init(IlvChartInteractor ia) {
    }

  }

  /**
   * Inner class used to provide a panel for the zoom-interactor.
   */
  private final class ZoomSetting extends JPanel implements InteractorSetting {

    /**
     * Each control reports through interactorStyleListener, so it edits the rule of the selected
     * interactor.
     */
    IlvCheckBoxCustomizer xZoomAllowed;
    IlvCheckBoxCustomizer yZoomAllowed;
    IlvCheckBoxCustomizer zoomOutAllowed;
    IlvDecimalNumberCustomizer animationStep;

    public ZoomSetting() {
      Container container = IlvInspectorUtil.createGroupedBox(null);
      // Label in column 0 and control in the 45-wide column 2; four control rows separated by
      // 7-high gaps.
      container.setLayout(new IlvTableLayout(new double[][] {{
          -2.0, 12.0, 45.0 },{
          -2.0, 7.0,
          -2.0, 7.0,
          -2.0, 7.0,
          -2.0, 7.0 }}));

      xZoomAllowed =
          new IlvCheckBoxCustomizer("XZoomAllowed",
                                    getMessage("Builder.Chart.Customizer." +
                                               "Interactors.XZoom"),
                                    null, false);
      xZoomAllowed.setOpaque(false);
      xZoomAllowed.addStyleChangeListener(interactorStyleListener);
      container.add(xZoomAllowed, "0,0,2,0");

      yZoomAllowed =
          new IlvCheckBoxCustomizer("YZoomAllowed",
                                    getMessage("Builder.Chart.Customizer." +
                                               "Interactors.YZoom"),
                                    null, false);
      yZoomAllowed.addStyleChangeListener(interactorStyleListener);
      yZoomAllowed.setOpaque(false);
      container.add(yZoomAllowed, "0,2,2,2");

      zoomOutAllowed =
          new IlvCheckBoxCustomizer("zoomOutAllowed",
                                    getMessage("Builder.Chart.Customizer." +
                                               "Interactors.ZoomOut"),
                                    null, false);
      zoomOutAllowed.addStyleChangeListener(interactorStyleListener);
      zoomOutAllowed.setOpaque(false);
      container.add(zoomOutAllowed, "0,4,2,4");

      // Animation step from 0 to 99 in steps of 1.
      animationStep =
          new IlvDecimalNumberCustomizer("animationStep",
                                         0.0,
                                         99.0,
                                         false,
                                         1.0f,
                                         false,
                                         null, null);
      animationStep.addStyleChangeListener(interactorStyleListener);
      container
              .add(new JLabel(getMessagePunct
                              ("Builder.Chart.Customizer." +
                               "Interactors.AnimationStep")), "0,6");
      container.add(animationStep, "2,6");

      add(container);
      setOpaque(false);
    }

    /**
     * The cast holds because this panel is registered only under IlvChartZoomInteractor's class
     * name.
     */
    public void init(IlvChartInteractor ia) {
      IlvChartZoomInteractor interactor = (IlvChartZoomInteractor) ia;
      xZoomAllowed.setSelected(interactor.isXZoomAllowed());
      yZoomAllowed.setSelected(interactor.isYZoomAllowed());
      zoomOutAllowed.setSelected(interactor.isZoomOutAllowed());
      animationStep.setValue(interactor.getAnimationStep());
    }

  }

  /**
   * Inner class used to customize an IlvChartPanInteractor.
   */
  private final class PanSetting extends JPanel implements InteractorSetting {

    /**
     * X and Y pan flags, edited on the selected interactor's rule.
     */
    IlvCheckBoxCustomizer xPanAllowed;
    IlvCheckBoxCustomizer yPanAllowed;

    public PanSetting() {
      Container container = IlvInspectorUtil.createVerticalGroupedBox(null);
      xPanAllowed =
          new IlvCheckBoxCustomizer("XPanAllowed",
                                    getMessage("Builder.Chart.Customizer." +
                                               "Interactors.XPan"),
                                    null, false);
      xPanAllowed.addStyleChangeListener(interactorStyleListener);
      xPanAllowed.setOpaque(false);
      container.add(xPanAllowed);
      yPanAllowed =
          new IlvCheckBoxCustomizer("YPanAllowed",
                                    getMessage("Builder.Chart.Customizer." +
                                               "Interactors.YPan"),
                                    null, false);
      yPanAllowed.addStyleChangeListener(interactorStyleListener);
      yPanAllowed.setOpaque(false);
      container.add(yPanAllowed);
      IlvBoxUtils.alignLeft(container);

      add(container);
      setOpaque(false);
    }

    public void init(IlvChartInteractor ia) {
      // The cast holds because this panel is registered only under IlvChartPanInteractor's class
      // name.
      IlvChartPanInteractor interactor = (IlvChartPanInteractor) ia;
      xPanAllowed.setSelected(interactor.isXPanAllowed());
      yPanAllowed.setSelected(interactor.isYPanAllowed());
    }

  }

  /**
   * Inner class to display an IlvChartInfoViewInteractor.
   */
  private final class InfoViewSetting extends JPanel implements
      InteractorSetting
  {

    /**
     * Follow-mouse flag and picking mode radio buttons.
     */
    IlvCheckBoxCustomizer followingMouse;
    JRadioButton itemPickingButton;
    JRadioButton nearestItemButton;
    JRadioButton nearestPointButton;

    public InfoViewSetting() {
      Container container = IlvInspectorUtil.createGroupedBox(null);
      container.setLayout(new IlvTableLayout(new double[][] {{
          IlvChartCustomizer.SUB_INDENT, -2.0 },{
          -2.0, 7.0,
          -2.0, 7.0,
          -2.0, 7.0,
          -2.0, 7.0,
          -2.0, 7.0
      }}));

      followingMouse =
          new IlvCheckBoxCustomizer
              ("followingMouse",
               getMessage("Builder.Chart.Customizer." +
                          "Interactors.FollowMouse"), null, false);
      followingMouse.addStyleChangeListener(interactorStyleListener);
      followingMouse.setOpaque(false);
      container.add(followingMouse, "0,0,1,0");

      itemPickingButton = new JRadioButton
          (getMessage
           ("Builder.Chart.Customizer.Interactors.ItemPicking"), null,
           false);
      itemPickingButton.setOpaque(false);
      nearestItemButton = new JRadioButton
          (getMessage
           ("Builder.Chart.Customizer.Interactors.NearestItem"), null,
           false);
      nearestItemButton.setOpaque(false);
      nearestPointButton = new JRadioButton
          (getMessage
           ("Builder.Chart.Customizer.Interactors.NearestPoint"), null,
           false);
      nearestPointButton.setOpaque(false);
      // Buttons and values are parallel: item picking, nearest item and nearest point, in that
      // order.
      IlvButtonGroupCustomizer buttonGroup =
          new IlvButtonGroupCustomizer
              ("pickingMode",
               new AbstractButton[] { itemPickingButton, nearestItemButton,
                                     nearestPointButton },
               new String[] { "ITEM_PICKING",
                             "NEARESTITEM_PICKING",
                             "NEARESTPOINT_PICKING" });
      buttonGroup.addStyleChangeListener(interactorStyleListener);
      container.add(new JLabel
                    (getMessagePunct
                     ("Builder.Chart.Customizer." +
                      "Interactors.PickingMode")), "0,2,1,2");
      container.add(itemPickingButton, "1,4");
      container.add(nearestItemButton, "1,6");
      container.add(nearestPointButton, "1,8");
      IlvBoxUtils.alignLeft(container);

      add(container);
      setOpaque(false);
    }

    public void init(IlvChartInteractor ia) {
      IlvChartInfoViewInteractor interactor = (IlvChartInfoViewInteractor) ia;
      followingMouse.setSelected(interactor.isFollowingMouse());
      // Mode 1 selects item picking, 2 nearest point and 3 nearest item, which differs from the
      // button array order. Any other value leaves the buttons unchanged.
      switch (interactor.getPickingMode()) {
        case 1:
          itemPickingButton.setSelected(true);
          break;
        case 2:
          nearestPointButton.setSelected(true);
          break;
        case 3:
          nearestItemButton.setSelected(true);
          break;

      }
    }

  }

  /**
   * Inner class to display an IlvChartEditPointInteractor.
   */
  private final class EditPointSetting extends JPanel implements
      InteractorSetting
  {

    /**
     * Opaque-edit, X-edit and Y-edit flags for the selected interactor.
     */
    IlvCheckBoxCustomizer opaqueEdit;
    IlvCheckBoxCustomizer xEditAllowed;
    IlvCheckBoxCustomizer yEditAllowed;

    public EditPointSetting() {
      Container container = IlvInspectorUtil.createVerticalGroupedBox(null);
      opaqueEdit =
          new IlvCheckBoxCustomizer
              ("opaqueEdit",
               getMessage("Builder.Chart.Customizer." +
                          "Interactors.OpaqueEdit"), null, false);
      opaqueEdit.addStyleChangeListener(interactorStyleListener);
      opaqueEdit.setOpaque(false);
      container.add(opaqueEdit);
      xEditAllowed =
          new IlvCheckBoxCustomizer
              ("XEditAllowed",
               getMessage("Builder.Chart.Customizer." +
                          "Interactors.XEditAllowed"), null, false);
      xEditAllowed.addStyleChangeListener(interactorStyleListener);
      xEditAllowed.setOpaque(false);
      container.add(xEditAllowed);
      yEditAllowed =
          new IlvCheckBoxCustomizer
              ("YEditAllowed",
               getMessage("Builder.Chart.Customizer." +
                          "Interactors.YEditAllowed"), null, false);
      yEditAllowed.addStyleChangeListener(interactorStyleListener);
      yEditAllowed.setOpaque(false);
      container.add(yEditAllowed);
      IlvBoxUtils.alignLeft(container);

      add(container);
      setOpaque(false);
    }

    public void init(IlvChartInteractor ia) {
      // The cast holds because this panel is registered only under IlvChartEditPointInteractor's
      // class name.
      IlvChartEditPointInteractor interactor =
          (IlvChartEditPointInteractor) ia;
      opaqueEdit.setSelected(interactor.isOpaqueEdit());
      xEditAllowed.setSelected(interactor.isXEditAllowed());
      yEditAllowed.setSelected(interactor.isYEditAllowed());

    }

  }

  /**
   * Edits either the header or the footer label; the two instances differ only in isHeader and the
   * show checkbox text.
   */
  private class HeaderPanel extends IlvChartCustomizerPanel {

    private IlvCheckBoxCustomizer annotationCustomizer;
    private IlvTextFieldCustomizer headerTextCustomizer;
    private CustomCustomizer fontCustomizer;
    private CustomCustomizer foregroundCustomizer;
    private IlvCheckBoxCustomizer antiAliasingTextCustomizer;
    private CustomCustomizer backgroundCustomizer;
    private IlvCheckBoxCustomizer opaqueCustomizer;
    private IlvBorderCustomizer borderCustomizer;
    private boolean isHeader;

    /**
     * Delete events are forwarded unchanged; any other change rebuilds the whole label from every
     * control in this panel.
     */
    private StyleChangeListener styleChangeListener = new StyleChangeListener() {
      public void styleChange(StyleChangeEvent event) {
        if (event.isDeleteMode()) {
          IlvChartInspector.this.fireStyleChangeEvent(event);
        } else {
          applyHeaderStyleChange(event);
        }
      }
    };

    public HeaderPanel(IlvChartCustomizer customizer, boolean isHeader) {
      super(customizer);
      setOpaque(false);
      this.isHeader = isHeader;
      // Text settings on the left and appearance settings from column 5; seven control rows with
      // 7-high gaps between them.
      setLayout(new IlvTableLayout(new double[][] {
          { 12.0, -2.0, 12.0, -2.0, 23.0, IlvChartCustomizer.INDENT,
            -2.0, 12.0, -2.0, -1.0 },
          { -2.0, 7.0, -2.0, 7.0, -2.0, 7.0, -2.0, 7.0,
            -2.0, 7.0, -2.0, 7.0, -2.0, -1.0 }
          }));

      Container headerPanel =
          IlvInspectorUtil.createHorizontalGroupedBox(getMessage("Builder."
                                                                 + "Chart."
                                                                 + "Customizer."
                                                                 + "Header."
                                                                 + "TextTitle"));
      add(headerPanel, "1,0,3,0");

      // Both variants write the "annotation" property; only the label text differs between header
      // and footer.
      annotationCustomizer =
          isHeader ? new IlvCheckBoxCustomizer("annotation",
                                               getMessage("Builder.Chart."
                                                          + "Customizer."
                                                          + "Header.Show"),
                                               null, false)
                   : new IlvCheckBoxCustomizer("annotation",
                                               getMessage("Builder.Chart."
                                                          + "Customizer."
                                                          + "Footer.Show"),
                                               null, false);
      annotationCustomizer.addStyleChangeListener(styleChangeListener);
      annotationCustomizer.setOpaque(false);
      add(annotationCustomizer, "1,2,3,2");

      // 20-column text field for the label text.
      headerTextCustomizer =
          new IlvTextFieldCustomizer("headerText", null);
      headerTextCustomizer.setColumns(20);
      headerTextCustomizer.addStyleChangeListener(styleChangeListener);
      add(new JLabel(getMessagePunct("Builder.Chart."
                                     + "Customizer."
                                     + "Header.Text")), "1,4");
      add(headerTextCustomizer, "3,4");

      JLabel fontLabel;
      JLabel labelColorLabel;
      JLabel labelBgColorLabel;
      JLabel borderLabel;

      Container labelPanel =
          IlvInspectorUtil
              .createHorizontalGroupedBox(getMessage("Builder.Chart."
                                                     + "Customizer."
                                                     + "Appearance"));
      add(labelPanel, "5,0,8,0");

      fontLabel = new JLabel(getMessagePunct("Builder.Chart.Customizer.Font"));
      fontCustomizer =
          new CustomCustomizer.Font("headerFont", getTopFrame(),
                                    null, null);
      fontCustomizer.addStyleChangeListener(styleChangeListener);
      add(fontLabel, "5,2,6,2");
      add(fontCustomizer, "8,2");

      labelColorLabel =
          new JLabel(getMessagePunct("Builder.Chart.Customizer."
                                     + "DataIndicator.LabelColor"));
      foregroundCustomizer =
          new CustomCustomizer.Color("headerForeground",
                                     getTopFrame(), null, null);
      foregroundCustomizer.addStyleChangeListener(styleChangeListener);
      add(labelColorLabel, "5,4,6,4");
      add(foregroundCustomizer, "8,4");

      // Enabled only when the loaded label is an IlvJLabel; see setObject.
      antiAliasingTextCustomizer =
          new IlvCheckBoxCustomizer("antiAliasingText",
                                    getMessage("Builder.Chart.Customizer."
                                               + "Legend."
                                               + "AntiAliasingText"),
                                    null, false);
      antiAliasingTextCustomizer.setOpaque(false);
      antiAliasingTextCustomizer.addStyleChangeListener(styleChangeListener);
      add(antiAliasingTextCustomizer, "8,6,8,6");

      opaqueCustomizer =
          new IlvCheckBoxCustomizer("headerOpaque",
                                    getMessage("Builder.Chart.Customizer."
                                               + "Opaque"),
                                    null, false);
      opaqueCustomizer.addStyleChangeListener(styleChangeListener);
      opaqueCustomizer.setOpaque(false);
      add(opaqueCustomizer, "5,8,8,8");

      labelBgColorLabel =
          new JLabel(getMessagePunct("Builder.Chart.Customizer."
                                     + "DataIndicator.LabelBgColor"));
      // Background color for the label, written to the built label in applyHeaderStyleChange.
      backgroundCustomizer =
          new CustomCustomizer.Color("headerBg", getTopFrame(),
                                     null, null);
      backgroundCustomizer.addStyleChangeListener(styleChangeListener);
      add(labelBgColorLabel, "6,10");
      add(backgroundCustomizer, "8,10");

      borderLabel =
          new JLabel(getMessagePunct("Builder.Chart.Customizer."
                                     + "DataIndicator.Border"));
      borderCustomizer =
          new IlvBorderCustomizer(getTopFrame(), "border");
      borderCustomizer.addStyleChangeListener(styleChangeListener);
      add(borderLabel, "5,12,6,12");
      add(borderCustomizer, "8,12");

    }

    /**
     * With show unchecked, an empty-valued declaration for "header" or "footer" is fired. With
     * show checked, a centered IlvJLabel is built from every control and fired as that property's
     * value.
     */
    private void applyHeaderStyleChange(StyleChangeEvent event) {
      String headerKey =
          isHeader ? "header" : "footer";
      if (!annotationCustomizer.isSelected()) {
        Declaration declaration = cssImplementation.createDeclaration();
        declaration._source = headerKey;
        declaration.setValue("");

        fireStyleChangeEvent(new Declaration[] { declaration }, null, null);
      } else {
        IlvJLabel label = new IlvJLabel();

        String text = headerTextCustomizer.getText();
        // An empty string becomes null, so an empty field gives a label with no text; null stays
        // null.
        label.setText((text != null && text.length() == 0) ? null : text);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setForeground(
                (Color) foregroundCustomizer.getValue());
        label.setAntiAliasingText(antiAliasingTextCustomizer.isSelected()
            ? Boolean.TRUE : Boolean.FALSE);
        label.setBackground((Color) backgroundCustomizer.getValue());
        label.setFont((Font) fontCustomizer.getValue());
        label.setOpaque(opaqueCustomizer.isSelected());
        label.setBorder(borderCustomizer.getSelectedBorder());
        // The style class is the key plus the label's hashCode in hex; for example, a header label
        // with hashCode 4096 gives "header1000".
        String styleClass = headerKey + Integer.toHexString(label.hashCode());
        IlvChartInspector.this.fireStyleChangeEvent(headerKey, styleClass, label, null);
      }
    }

    /**
     * Any non-null object checks show. Only a JLabel loads the other fields, and antiAliasingText
     * is selected only when the label is an IlvJLabel whose value is non-null and TRUE.
     */
    public void setObject(Object object) {
      annotationCustomizer.setSelected(object != null);
      if (object instanceof JLabel) {
        JLabel label = (JLabel) object;
        headerTextCustomizer.setText(label.getText());
        foregroundCustomizer.setValue(
                label.getForeground());
        antiAliasingTextCustomizer.setEnabled(label instanceof IlvJLabel);
        antiAliasingTextCustomizer.setSelected(label instanceof IlvJLabel
                                               && ((IlvJLabel) label).getAntiAliasingText() != null
                                                  ? ((IlvJLabel) label).getAntiAliasingText().booleanValue()
                                                  : false);
        backgroundCustomizer.setValue(label.getBackground());
        fontCustomizer.setValue(label.getFont());
        opaqueCustomizer.setSelected(label.isOpaque());
        borderCustomizer.setObject(label.getBorder());
      }
    }
  }
}
