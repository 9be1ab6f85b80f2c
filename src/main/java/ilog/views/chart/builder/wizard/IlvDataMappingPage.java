/*
 * Provides a chart wizard page where the user maps the columns of a table model to chart series.
 * It does this through a list of series, combos that pick the X, Y and label columns, a
 * time-series checkbox, a date-format combo, and a preview table that tints the columns the
 * selected series uses. enterPage loads the descriptor's table model and builds a mapping, either
 * from the current data source or a default one, then pushes it to the chart and fills the series
 * list. Each control edits the selected IlvDataMapping.Series and then calls applyMapping, which
 * rebuilds the chart's data source and style sheet and reports any failure in the message area.
 * The updatesEnabled flag stops that rebuild while controls are being set from a series, so a
 * batch of control changes leads to one rebuild.
 */
package ilog.views.chart.builder.wizard;

import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.applications.util.IlvApplicationsUtil;
import ilog.views.applications.util.wizard.IlvBoxUtils;
import ilog.views.applications.util.wizard.IlvWizardPage;
import ilog.views.applications.util.wizard.IlvWizardUtil;
import ilog.views.builder.data.PreviewTable;
import ilog.views.builder.util.IlvBuilderUtil;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.builder.wizard.IlvBuilderWizardPage;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.builder.data.IlvDataMapping;
import ilog.views.chart.builder.data.IlvStringToDateConverter;
import ilog.views.chart.builder.docview.IlvChartDocument;
import ilog.views.chart.data.IlvAbstractTableDataSource;
import ilog.views.chart.data.IlvDataSetProperty;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.util.IlvColorUtil;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * A wizard page that can update model mappings.
 *
 */
public final class IlvDataMappingPage
    extends IlvChartWizardPage
{
    /**
     * Tell setMappingColumn which Series field to write. Combo entry 0 stands for "no column", so
     * combo index i maps to column i - 1.
     */
    private static final int MAPPING_X_TYPE = 1;
    private static final int MAPPING_Y_TYPE = 2;
    private static final int MAPPING_LABELS_TYPE = 3;

    // Actions commands.
    private static final String ADD_SERIES_COMMAND =
        "Ilv_Chart_Wizard_Add_Series_";
    /**
     * onChoiceAction compares these with ==. That matches because both buttons were given these
     * same constant objects as their action commands.
     */
    private static final String REMOVE_SERIES_COMMAND =
        "Ilv_Chart_Wizard_Remove_Series_";

    // Counter used to name the new series.
    private static int newSeriesCount = 0;

    /**
     * Refreshes the combos and the highlight for the newly selected series, and disables the
     * remove button when the selection becomes empty.
     */
    private ListSelectionListener selectionListener =
        new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events during a mouse drag so the controls and the chart are
                // refreshed once per final selection.
                if (e.getValueIsAdjusting())
                    return;
                // first..last covers every row whose selection state changed, both deselected and
                // selected rows. Moving from row 3 to row 1 gives first=1, last=3, and only i=1
                // matches the selected row.
                int first = e.getFirstIndex();
                int last = e.getLastIndex();
                for (int i = first; i <= last; i++)  {
                    if ((seriesTable.getSelectedRow() == i)) {
                        updateSeriesSelection(i);
                        break;
                    }
                }
                // Disable the remove button if there is no selection.
                if (seriesTable.getSelectedRow() == -1)
                    removeButton.setEnabled(false);
            }
        };


    /**
     * Shared by the X, Y and labels combos. It reacts only to SELECTED events, so each change is
     * applied once and not also for the DESELECTED event of the old item.
     */
    private ItemListener mappingComboListener =
        new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // The event source decides which mapping field changes. The combo's selected
                    // index is passed unchanged, and setMappingColumn subtracts one.
                    if (e.getSource() == xCombo) {
                        setMappingColumn(
                            MAPPING_X_TYPE,
                            ((JComboBox)e.getItemSelectable()).
                            getSelectedIndex());
                    }
                    else if (e.getSource() == yCombo) {
                        setMappingColumn(
                            MAPPING_Y_TYPE,
                            ((JComboBox)e.getItemSelectable()).
                            getSelectedIndex());
                    }
                    else if (e.getSource() == labelsCombo) {
                        setMappingColumn(
                            MAPPING_LABELS_TYPE,
                            ((JComboBox)e.getItemSelectable()).
                            getSelectedIndex());
                    }
                }
            }
        };

    /**
     * Single listener for the add and remove buttons. onChoiceAction tells them apart by action
     * command.
     */
    private ActionListener buttonListener =
        new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChoiceAction(e);
            }
        };

    /**
     * Read from the UI defaults once, when the class loads. Used to restore label and message
     * colors after an error has turned them red.
     */
    private static final Color labelForeground = javax.swing.UIManager.getColor
        ("Label.foreground");

    /**
     * Default combo text color that MappingCombo.setShowError restores when an error is cleared.
     */
    private static final Color comboForeground = javax.swing.UIManager.getColor
        ("ComboBox.foreground");

    /**
     * Built-in date formats offered for string X columns: date-only and date-time, each in SHORT,
     * MEDIUM and LONG style, in the default locale. Entry 0 is what findDateFormatItem returns for
     * a null format.
     */
    private static final DateFormatItem[] DEFAULT_DATE_FORMATS =
    { // date formats examples : 2/6/97, Feb 6, 1997, February 6, 1997
        new DateFormatItem(
            SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT,
                                             IlvSwingUtil.getDefaultLocale())),
        new DateFormatItem(
            SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM,
                                             IlvSwingUtil.getDefaultLocale())),
        new DateFormatItem(
            SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG,
                                             IlvSwingUtil.getDefaultLocale())),
        // date-time formats examples 2/6/97 09:08 PM, Feb 6, 1997 09:08:14 PM, February 6, 1997 09:08:14 PM EST
        new DateFormatItem(
            SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,
                                                 SimpleDateFormat.SHORT,
                                                 IlvSwingUtil.
                                                 getDefaultLocale())),
        new DateFormatItem(
            SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
                                                 SimpleDateFormat.MEDIUM,
                                                 IlvSwingUtil.
                                                 getDefaultLocale())),
        new DateFormatItem(
            SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG,
                                                 SimpleDateFormat.LONG,
                                                 IlvSwingUtil.
                                                 getDefaultLocale()))
    };

    /**
     * Taken from the wizard context in enterPage. Supplies the table model, the default mapping,
     * the mapped data source and whether series may be added or removed.
     */
    private IlvDataSourceDescriptor descriptor;
    /**
     * Current list of series being edited. The series table rows are built from its getSeries()
     * array, and every successful apply hands it to descriptor.getMappedDataSource.
     */
    private IlvDataMapping          mapping;

    // All the components
    private HighlightTable dataTable;
    /**
     * One column, and each cell holds an IlvDataMapping.Series object, not a string. The renderer,
     * the editor and every setter cast the cell value back to Series.
     */
    private JTable            seriesTable;
    /**
     * The three mapping combos share one layout: entry 0 is the index label and entry i + 1 is
     * data column i (see setColumnModels).
     */
    private MappingCombo      xCombo;
    private JLabel            xLabel;
    private MappingCombo      yCombo;
    private JLabel            yLabel;
    private MappingCombo      labelsCombo;
    private JLabel            labelsLabel;
    private JButton           addButton;
    private JButton           removeButton;
    /**
     * Non-empty text here marks a current mapping error. The series renderer checks it to pick the
     * error icon.
     */
    private JTextComponent    messageArea;
    private JComboBox       dateFormatCombo;
    private JCheckBox         timeSeriesCheck;
    /**
     * Items shown in dateFormatCombo, built in init. findDateFormatItem searches it to display a
     * series' existing format.
     */
    private DateFormatItem    dateFormatModel[];

    // Variable that indicates if we want to actually apply the mappings
    // from the controls, set to false when setting the controls from the
    // selected mapping.
    private boolean updatesEnabled = true;

    // Indicate if the mapping changed, so that we can ask for confirmation when
    // the user leaves that page to go to backward in the wizard.
    private boolean mappingChanged = false;
    /**
     * Style sheets the stylable had before this page cleared them. leavePage restores them when
     * the user goes back.
     */
    private String[] savedStyleSheets = null;

    // Property that contains the date formats. Only used for the preferences.
    static final String DATE_FORMATS_KEY = "dateFormats";
    /**
     * Settings keys read by createDateFormatModel: each "format" child under the preferences
     * "dateFormats" element carries a "pattern" string.
     */
    static final String FORMAT_KEY = "format";
    static final String PATTERN_KEY = "pattern";

    /**
     * Finish stays disabled here; enterPage turns it on only in reconfigure mode.
     */
    public IlvDataMappingPage() {
        super("Wizard_Mapping_Page");
        setNextPageName("IlvChartTypePage");
        setFinishEnabled(false);
    }

    /**
     * Builds the page as a vertical stack of horizontal rows: series header, series list with
     * add/remove buttons, X/Y combos, labels combo, time-series checkbox with date format,
     * data-view title, data table and message area. Nothing is filled with data until enterPage.
     */
    public void init() {
        super.init();
        // Created before anything else because the series renderer and the error methods read and
        // write it.
        messageArea = IlvWizardUtil.createMessagePanel();

        // Setup the main panel.
        Box all = Box.createVerticalBox();

        Box line = Box.createHorizontalBox();
        line.add(Box.createHorizontalStrut(5));
        line.add(IlvWizardUtil.createJLabel ("ChartWizard_DataMappingPage_Series"));
        all.add(line);
        all.add(Box.createVerticalStrut(5));

        // The second line, contains a list of series.
        line = Box.createHorizontalBox();
        line.add(Box.createHorizontalStrut(5));
        // Create the table of series.
        seriesTable = new JTable(0,1); // One column of series.

        // Setup a custom cell renderer.
        TableCellRenderer renderer =
            new DefaultTableCellRenderer() {
                // Caches the selection color so the translucent variant is rebuilt only when the
                // table's selection background object changes.
                private Color lastSelectionBackground = null;
                private Color selectedBackground = null;
                private Icon definedIcon = IlvBuilderUtil.loadIcon(
                    IlvChartWizard.class,
                    IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Series_Defined_Icon"));
                private Icon undefinedIcon = IlvBuilderUtil.loadIcon(
                    IlvChartWizard.class,
                    IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Series_Undefined_Icon"));
                private Icon errorIcon = IlvBuilderUtil.loadIcon(
                    IlvChartWizard.class,
                    IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Series_Error_Icon"));
                public Component getTableCellRendererComponent(
                    JTable  table,
                    Object  value,
                    boolean isSelected,
                    boolean hasFocus,
                    int     row,
                    int     column)
                {
                    super.getTableCellRendererComponent(table,
                                                        value,
                                                        isSelected,
                                                        hasFocus,
                                                        row,
                                                        column);
                    // Reference comparison on the Color object. When it changes, a copy with alpha
                    // 40 of 255 gives a light tint behind the selected row.
                    if (lastSelectionBackground != table.getSelectionBackground()) {
                        lastSelectionBackground = table.getSelectionBackground();
                        selectedBackground =
                            new Color(lastSelectionBackground.getRed(),
                                      lastSelectionBackground.getGreen(),
                                      lastSelectionBackground.getBlue(),
                                      40);
                    }
                    if (isSelected) {
                        // Black text on the light tint keeps the selected name readable whatever
                        // the selection foreground is.
                        setForeground(Color.black);
                        setBackground(selectedBackground);
                    }
                    else {
                        setForeground(table.getForeground());
                        setBackground(table.getBackground());
                    }
                    IlvDataMapping.Series series =
                        (IlvDataMapping.Series)value;
                    // Only the selected row can show the error icon, because every mapping error
                    // concerns the series being edited. applyMappingToChart repaints that cell so
                    // the icon follows the message area.
                    if (isSelected && !(messageArea.getText().equals(""))) {
                        // There is a mapping error.
                        setIcon(errorIcon);
                    }
                    else {
                        // Unselected rows, and the selected row when there is no error, show
                        // whether the series counts as defined.
                        if (series.isDefined()) {
                            setIcon(definedIcon);
                        }
                        else {
                            setIcon(undefinedIcon);
                        }
                    }
                    return this;
                }

            };

        // Setup a custom cell editor.
        DefaultCellEditor editor =
            new DefaultCellEditor(new JTextField()) {
                private IlvDataMapping.Series currentSeries;

                public boolean stopCellEditing() {
                    // Asks the superclass for the text, because this editor's own
                    // getCellEditorValue returns the Series. A non-null text becomes the new name
                    // before editing ends.
                    String value = (String)super.getCellEditorValue();
                    if (value != null)
                        currentSeries.name = value;
                    return super.stopCellEditing();
                }

                public Component getTableCellEditorComponent(JTable  table,
                                                             Object  value,
                                                             boolean isSelected,
                                                             int     row,
                                                             int     column)
                {
                    // Remembers which Series is being edited so stopCellEditing can rename it. The
                    // text field starts with the series' string form.
                    currentSeries = (IlvDataMapping.Series) value;
                    return super.getTableCellEditorComponent(table,
                                                             value,
                                                             isSelected,
                                                             row,
                                                             column);
                }
                // Returning the Series keeps the table cell typed as Series for the renderer and
                // the casts elsewhere.
                public Object getCellEditorValue() {
                    return currentSeries;
                }

            };
        // A committed rename is pushed to the chart at once; cancelling leaves everything
        // unchanged.
        editor.addCellEditorListener(
            new CellEditorListener() {
                public void editingCanceled(ChangeEvent e) {
                }
                public void editingStopped(ChangeEvent e) {
                    applyMapping();
                }
            });
        // Registered for Object because DefaultTableModel reports Object as the column class.
        seriesTable.setDefaultEditor(Object.class, editor);
        seriesTable.setDefaultRenderer(Object.class, renderer);
        seriesTable.setBackground(UIManager.getColor("List.background"));
        seriesTable.setForeground(UIManager.getColor("List.foreground"));
        // Selection changes drive updateSeriesSelection, which resyncs every mapping control.
        seriesTable.getSelectionModel().addListSelectionListener(selectionListener);
        seriesTable.setShowHorizontalLines(false);
        // Single selection matters because every setter treats getSelectedRow as the one series to
        // edit.
        seriesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        seriesTable.setTableHeader(null);

        // Create a scroll pane.
        JScrollPane scrollPane = new JScrollPane(seriesTable);
        scrollPane.getViewport().setBackground(IlvApplicationsUtil.WIZARD_DEFAULT_BACKGROUND);
        scrollPane.setBorder(IlvBuilderWizard.TABLE_BORDER);
        // Fixed at 250 by 100 preferred and maximum, so the list does not grow with the page.
        scrollPane.setPreferredSize(new Dimension(250,100));
        scrollPane.setMaximumSize(new Dimension(250,100));
        scrollPane.setMinimumSize(new Dimension( 10, 10));
        line.add(scrollPane);
        // Add a box that will add/remove series
        Box buttonBox = Box.createVerticalBox();
        addButton =
            new JButton(
                IlvBuilderUtil.loadIcon(
                    getClass(),
                    IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Add_Series_Icon")));
        // The same constant object is later compared with == in onChoiceAction.
        addButton.setActionCommand(ADD_SERIES_COMMAND);
        addButton.addActionListener(buttonListener);
        addButton.setMargin(new Insets(1, 1, 1, 1));
        buttonBox.add(addButton);
        buttonBox.add(Box.createVerticalStrut(5));
        removeButton =
            new JButton(
                IlvBuilderUtil.loadIcon(
                    getClass(),
                    IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Remove_Series_Icon")));
        // The remove command is matched by reference in onChoiceAction, like the add command.
        removeButton.setActionCommand(REMOVE_SERIES_COMMAND);
        removeButton.addActionListener(buttonListener);
        removeButton.setMargin(new Insets(1, 1, 1, 1));
        buttonBox.add(removeButton);
        buttonBox.add(Box.createVerticalGlue());
        line.add(Box.createHorizontalStrut(5));
        line.add(buttonBox);
        all.add(line);

        all.add(Box.createVerticalStrut(10));

        // The next line, contains two combo boxes : X values provider, Y
        // values provider.
        line = Box.createHorizontalBox();
        line.add(Box.createHorizontalStrut(5));
        xCombo = new MappingCombo();
        // A minimum width of 1 lets the horizontal box shrink the combo instead of overflowing.
        xCombo.setMinimumSize(
            new Dimension(1,xCombo.getPreferredSize().height));
        xCombo.addItemListener(mappingComboListener);
        xLabel = IlvWizardUtil.createJLabel("ChartWizard_DataMappingPage_XValues");
        line.add(xLabel);
        line.add(Box.createHorizontalStrut(5));
        line.add(xCombo);
        line.add(Box.createHorizontalStrut(10));
        yCombo = new MappingCombo();
        yCombo.setMinimumSize(
            new Dimension(1,yCombo.getPreferredSize().height));
        yCombo.addItemListener(mappingComboListener);
        yLabel=IlvWizardUtil.createJLabel("ChartWizard_DataMappingPage_YValues");
        line.add(yLabel);
        line.add(Box.createHorizontalStrut(5));
        line.add(yCombo);
        all.add(line);

        all.add(Box.createVerticalStrut(5));

        // The next line contains a combo that allows the choice of
        // a column as labels.
        line = Box.createHorizontalBox();
        line.add(Box.createHorizontalStrut(5));
        labelsCombo = new MappingCombo();
        labelsCombo.addItemListener(mappingComboListener);
        labelsLabel =
            IlvWizardUtil.createJLabel("ChartWizard_DataMappingPage_DataLabels");
        line.add(labelsLabel);
        line.add(Box.createHorizontalStrut(5));
        line.add(labelsCombo);
        all.add(line);

        all.add(Box.createVerticalStrut(5));

        // Next line contains a checkbox and a date format combo.
        line = Box.createHorizontalBox();
        line.add(Box.createHorizontalStrut(5));
        // Reflects and sets the selected series' time flag. It is enabled only when the series has
        // an X column.
        timeSeriesCheck  =
            new JCheckBox(IlvChartWizard.getMessage("ChartWizard_DataMappingPage_TimeSeries"));
        timeSeriesCheck.setOpaque(false);
        // Whenever the checkbox is enabled or disabled, the date-format combo is re-evaluated.
        // setDateFormatEnabled also requires a String X column.
        timeSeriesCheck.addPropertyChangeListener(
            "enabled",
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    setDateFormatEnabled(((Boolean)e.getNewValue()).booleanValue());
                }
            });
        // Checking or unchecking writes the flag into the selected series through setTimeSeries.
        timeSeriesCheck.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    setTimeSeries(e.getStateChange() == ItemEvent.SELECTED);
                }
            });
        line.add(timeSeriesCheck);
        line.add(Box.createHorizontalStrut(5));
        line.add(IlvWizardUtil.createJLabel("ChartWizard_DataMappingPage_DateFormat"));
        line.add(Box.createHorizontalStrut(3));
        // Must exist before the combo is built. It needs getBuilderWizard to reach the application
        // preferences during init.
        dateFormatModel = createDateFormatModel();
        dateFormatCombo = new JComboBox(dateFormatModel);
        dateFormatCombo.setMinimumSize(new Dimension(1,dateFormatCombo.getPreferredSize().height));
        // Editable with a custom editor so the user can type a SimpleDateFormat pattern besides
        // choosing a listed format.
        dateFormatCombo.setEditor(new DateFormatEditor());
        dateFormatCombo.setEditable(true);
        // Fires on list selection and on Enter in the editor. Both copy the chosen format into the
        // selected series.
        dateFormatCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applyDateFormat();
                }
            }
            );
        line.add(dateFormatCombo);
        all.add(line);

        all.add(Box.createVerticalStrut(10));

        line = Box.createHorizontalBox();
        line.add(Box.createHorizontalStrut(5));
        line.add( IlvWizardUtil.createJLabel ("ChartWizard_DataMappingPage_DataViewTitle"));
        all.add(line);
        all.add(Box.createVerticalStrut(3));

        // The last line contains the data view.
        dataTable = new HighlightTable (new IlvWizardUtil.EmptyTableModel ());
        dataTable.getTableHeader().setReorderingAllowed(false);
        // With auto-resize off, columns keep their natural width and the pane scrolls horizontally
        // for wide data.
        dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        IlvWizardUtil.initTable(dataTable);
        JScrollPane tablePane =
            IlvWizardUtil.createScrollPane(dataTable);
        tablePane.setMinimumSize(new Dimension(10, 10));
        // Caps the preview height at 300 so the controls above keep their space.
        tablePane.setMaximumSize(new Dimension(Short.MAX_VALUE,300));
        line = Box.createHorizontalBox();
        line.add(Box.createHorizontalStrut(5));
        line.add(tablePane);
        all.add(line);

        all.add(Box.createVerticalStrut(5));

        // Add the message pane.
        messageArea.setBackground ( IlvApplicationsUtil.METAL_GRAY);
        messageArea.setOpaque(true);
        messageArea.setFont( IlvBoxUtils.plainFont);
        messageArea.setAlignmentX(LEFT_ALIGNMENT);
        JScrollPane messageContainer =
            IlvBuilderWizardPage.
            createScrollPane(messageArea,
                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED,
                             ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        messageContainer.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

        // Held at 60 pixels high so error messages scroll inside a fixed band.
        messageContainer.setMinimumSize(new Dimension(10,60));
        messageContainer.setPreferredSize(new Dimension(100,60));
        messageContainer.setMaximumSize(new Dimension(Short.MAX_VALUE,60));
        line = Box.createHorizontalBox();
        line.add(Box.createHorizontalStrut(5));
        line.add(messageContainer);
        all.add(line);

        alignLeft(all);
        add(all);
    }

    /**
     * Called when this page is about to be displayed, it uses the models
     * from the model mapping and tries to setup the display and the mapping
     * accordingly.
     */
    public void enterPage() {
        // The title reflects whether the user came from the XML page to preview or is defining a
        // mapping.
        super.enterPage();
        // If the previous page was the XML editor, we are probably
        // not intending to configure the chart, but jus preview it.
        if (getWizard().getPreviousPage().getName().equals("Wizard_XML_Page")) {
            setTitle(IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Title_Preview"));
        }
        else {
            setTitle(IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Title_Define"));
        }
        // Initialize the UI from the descriptor information
        IlvChartWizard wizard = (IlvChartWizard)getWizard();
        // In reconfigure mode the wizard finishes from this page: Next is off and Finish is on.
        boolean reconfigureMode = wizard.isReconfigureMode();
        super.setNextEnabled(!reconfigureMode);
        setFinishEnabled(reconfigureMode);
        // Register the preview display area.
        savedStyleSheets = wizard.getStylable().getStyleSheets();
        wizard.setPreviewTitle(IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Preview_Display_Title") + ":");
        // Clear the style sheets : the data that will be loaded
        // may not have the same curves, thus it is safer to clean
        // the style sheet.
        wizard.setStyleSheet(this, null);

        // Read again on every entry, since earlier pages may have changed the data source.
        descriptor = wizard.getContext().descriptor;

        TableModel dataModel = descriptor.getTableModel();
        // Without a table model nothing can be mapped, and the controls keep whatever they held
        // before.
        if (dataModel == null)
            return;

        // First, filter the model
        try {
            // A failure while preparing is reported but does not stop the mapping from being
            // built.
            prepareTableModel(dataModel);
        }
        catch (Exception e) {
            IlvWizardUtil.reportException(getWizard(), e);
        }

        // Now sets up the columns for the various combo boxes and the table.
        setColumnModels(dataModel);

        // Set up a default mapping, or retrieve the mapping from the current
        // data source.
        IlvDataSource source = descriptor.getDataSource();
        // Reset so a mapping left from an earlier visit is never reused when the source gives
        // none.
        mapping = null;
        // Only a Swing table data source carries a column mapping that can be read back into
        // series.
        if (source instanceof IlvSwingTableDataSource) {
            mapping = createMappingFromSource((IlvSwingTableDataSource)source,
                                              dataModel);
        }
        // Either there is no mapping in the source or we could not create it,
        // create something default.
        if (mapping == null) {
            // Used when the source has no recoverable mapping or is not a Swing table source.
            mapping = descriptor.createDefaultMapping();
        }

        // Applied before the series table is rebuilt because selecting a row then highlights
        // columns, and highlightSeries looks up series colors in the chart's renderers.
        applyMapping();

        // Now synchronize.
        rebuildSeriesTable();

        // Finally update the control states.
        updateControlStates();
    }

    /**
     * Called when the user leaves this page.
     */
    public boolean  leavePage(int direction) {
        // If the previous page is a page that sets up a flat file data source
        // or a page that configures an in-memory table model, we want to warn
        // the user that by going back he might lose his existing data.
        // A direction of 0 means going back to the previous page.
        if ((direction == 0) &&
            shouldConfirmBack() &&
            (JOptionPane.showOptionDialog
             (getWizard(),
              IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Back_Message"),
              IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Back_Title"),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE,
              null,
              null,
              null) == JOptionPane.NO_OPTION)) {
            // Answering No keeps the user on this page. Closing the dialog returns CLOSED_OPTION,
            // which is not NO_OPTION, so navigation goes on.
            return false;
        }
        // The superclass may still veto leaving; in that case the preview title and styles are
        // left untouched.
        if (!super.leavePage(direction))
            return false;
        // The preview title is cleared in every direction.
        getBuilderWizard().setPreviewTitle(null);
        // Only going back (direction 0) undoes the styling: the page CSS is dropped and the style
        // sheets saved in enterPage return. Failures here are ignored.
        if (direction == 0) {
            // Clean up the stylable.
            IlvChartWizard wizard = (IlvChartWizard )getWizard();
            try {
                wizard.setCSS(this, null);
                wizard.getStylable().setStyleSheets(savedStyleSheets);
            }
            catch (Exception e) {
                // Intentionally ignored.
            }
        }
        return true;
    }

    /**
     * Reconfigure mode always forces Next off, whatever the caller asks. Without a chart wizard
     * the request passes through as given.
     */
    public void setNextEnabled(boolean setNextEnabled) {
        if (getChartWizard() != null)
            super.setNextEnabled(getChartWizard().isReconfigureMode() ? false : setNextEnabled);
        else
            super.setNextEnabled(setNextEnabled);
    }

    /**
     * @return Returns true if we want to let the user confirm a back command
     * and thus possibly rest a data source mapping.
     */
    private boolean shouldConfirmBack() {
        // No warning unless the mapping changed since updateControlStates last reset the flag.
        // That reset means the applies done while entering the page do not count.
        if (!mappingChanged)
            return false;

        IlvWizardPage previousPage = getWizard().getPreviousPage();
        if (previousPage != null) {
            // Only pages that build in-memory or flat-file data trigger the warning.
            String pageName = previousPage.getName();
            return (pageName.equals("Wizard_MemoryDataSource_Page")
                    || pageName.equals(IlvChartWizard.FLAT_FILE_EDIT_MODEL_PAGE));
        }
        return false;
    }

    /**
     * Sets the given column as the column index in the mapping for the selected
     * series.
     */
    private void setMappingColumn(int type, int index) {
        // Without a selected series there is nothing to update.
        int selectedSeries = seriesTable.getSelectedRow();
        if (selectedSeries == -1)
            return;

        // First update the mapping.
        boolean oldUpdatesEnabled = updatesEnabled;
        // Updates are suspended while fields and the checkbox change. The checkbox's listener
        // would otherwise rebuild the chart in the middle of the change; one applyMapping runs at
        // the end instead.
        updatesEnabled = false;
        IlvDataMapping.Series series =
            (IlvDataMapping.Series)seriesTable.
            getModel().getValueAt(selectedSeries, 0);
        switch (type) {
        case MAPPING_X_TYPE:
            // Combo index minus one: entry 0 gives -1 (no X column), and entry 3 gives column 2.
            series.xIdx = index - 1;
            // Update the time series' checkbox state; a series being
            // selected keeps its own flag.
            timeSeriesCheck.setEnabled(series.xIdx != -1);
            // Auto-checked only for a user change, when updates were on before this call. Then it
            // follows whether the new X column's class is Date. During updateSeriesSelection
            // updates are off, so the series keeps its own flag.
            if (oldUpdatesEnabled)
                timeSeriesCheck.setSelected(series.xIdx != -1 &&
                   (dataTable.getModel().getColumnClass(series.xIdx) ==
                    Date.class));
            break;
        case MAPPING_Y_TYPE:
            series.yIdx = index - 1;
            break;
        case MAPPING_LABELS_TYPE:
            series.labelsIdx = index - 1;
            break;
        }
        // Restored before applying so the single rebuild below actually runs.
        updatesEnabled = oldUpdatesEnabled;
        // On failure the error is already displayed; the highlight keeps its previous columns.
        if (!applyMapping()) {
            return;
        }
        // Then update highlight.
        highlightSeries(series);
    }

    /**
     * Sets the series at the selected row in the table to have a time
     * series x axis.
     */
    private void setTimeSeries(boolean timeSeries) {
        // Ignored with no selection, such as while a new table model is being installed.
        int selectedSeries = seriesTable.getSelectedRow();
        if (selectedSeries == -1)
            return;

        // First update the mapping.
        boolean oldUpdatesEnabled = updatesEnabled;
        updatesEnabled = false;
        IlvDataMapping.Series series =
            (IlvDataMapping.Series)seriesTable.
            getModel().getValueAt(selectedSeries, 0);
        // The flag is stored first; the date-format handling below depends on the selected series.
        series.time = timeSeries;
        // First update the dateFormatCombo
        setDateFormatEnabled(timeSeriesCheck.isEnabled());
        if (dateFormatCombo.isEnabled()) {
            // A series that already has a format shows it in the combo. That fires
            // applyDateFormat, whose rebuild is held off by updatesEnabled.
            if (series.format != null) {
                dateFormatCombo.setSelectedItem(findDateFormatItem(series.format));
            }
            else {
                // A series without a format takes the combo's current item, so a string X column
                // has a parser once the combo is usable.
                series.format = ((DateFormatItem)dateFormatCombo.getSelectedItem()).format;
            }
        }
        updatesEnabled = oldUpdatesEnabled;
        // Single rebuild after all fields are consistent.
        applyMapping();
    }

    /**
     * Set the enabled state of the dateFormatCombo.
     */
    private void setDateFormatEnabled(boolean enabled) {
        // Enabled only when requested, a row is selected, and that series' X column class is
        // String. Date columns need no parsing format. For example, xIdx 2 with class String
        // enables it; xIdx -1 disables it.
        if (!enabled) {
            dateFormatCombo.setEnabled(false);
            return;
        }

        int selectedSeries = seriesTable.getSelectedRow();
        if (selectedSeries == -1) {
            dateFormatCombo.setEnabled(false);
            return;
        }
        IlvDataMapping.Series series =
            (IlvDataMapping.Series)seriesTable.getModel().
            getValueAt(selectedSeries, 0);
        boolean editable = series.xIdx != -1 &&
            (dataTable.getModel().getColumnClass(series.xIdx) == String.class);
        dateFormatCombo.setEnabled(editable);
    }

    private void applyDateFormat() {
        int selectedSeries = seriesTable.getSelectedRow();
        // Also guards an empty table, where no series exists to receive the format.
        if (selectedSeries == -1 || seriesTable.getRowCount() == 0)
            return;
        // In this case update the selected series in the mapping
        IlvDataMapping.Series series =
            (IlvDataMapping.Series)seriesTable.getModel().
            getValueAt(selectedSeries, 0);
        DateFormatItem selectedFormat =
            (DateFormatItem)dateFormatCombo.getSelectedItem();
        // A null item happens when the editor could not turn the typed text into a format; the
        // series keeps its old format.
        if (selectedFormat != null) {
            series.format = selectedFormat.format;
            // The format affects the chart only for time series, so the chart is not rebuilt
            // otherwise.
            if (timeSeriesCheck.isSelected())
                applyMapping();
        }
    }

    // Mapping management

    /**
     * Checks and applies the current mapping.
     */
    private boolean applyMapping() {
        // Turns any failure of the rebuild into visible error state and a false result. Callers
        // stop updating the highlight and series list on false.
        try {
            applyMappingToChart();
        }
        catch (final IlvDataMappingException e) {
            // Mapping exceptions also mark the offending combo and label red.
            showMappingException(e);
            return false;

        } catch (Exception e) {
            // Any other exception shows only its localized message.
            showMappingError(e.getLocalizedMessage());
            return false;
        }
        return true;
    }


    // Series Table and Selection Management

    /**
     * Called to reset controls' state when a series is selected.
     */
    private void updateSeriesSelection(int index) {
        // Reads the selection from the table itself. The bounds check guards against a selection
        // index left over from a model that had more rows.
        int selectedSeries = seriesTable.getSelectedRow();
        IlvDataMapping.Series series = null;
        // Update
        if ((selectedSeries != -1) &&
            (selectedSeries < seriesTable.getModel().getRowCount())){
            // Remove needs an editable mapping; updateControlStates sets the matching tooltip.
            if ((descriptor != null) && descriptor.isMappingEditable()) {
                removeButton.setEnabled(true);
            }
            // Fill the various combos.
            series =
                (IlvDataMapping.Series)seriesTable.
                getModel().getValueAt(selectedSeries, 0);

            // With updates off, each combo change runs setMappingColumn, which writes back the
            // same index and skips the rebuild. setSelected on the checkbox likewise runs
            // setTimeSeries without a rebuild.
            boolean oldUpdatesEnabled = updatesEnabled;
            updatesEnabled = false;
            // Column index plus one selects the combo entry, so -1 shows entry 0.
            xCombo.setSelectedIndex(series.xIdx + 1);
            yCombo.setSelectedIndex(series.yIdx + 1);
            labelsCombo.setSelectedIndex(series.labelsIdx + 1);
            timeSeriesCheck.setSelected(series.time);
            // Setting the selection also updates the data format , so no need
            // to do it again.
            updatesEnabled = oldUpdatesEnabled;
            // Apply the mapping just so that the error message is correct, but
            // only do this if we have a valid table model and series.
            if (!applyMapping())
                return;
        }
        // Now highlight the current series
        highlightSeries(series);
    }

    /**
     * @return Creates the combo box model for the available date formats.
     */
    protected DateFormatItem[] createDateFormatModel() {
        // Starts with the six defaults, then appends each preference pattern in stored order.
        // Null, empty and invalid patterns are skipped, and invalid ones are logged.
        List items = new LinkedList(Arrays.asList(DEFAULT_DATE_FORMATS));
        IlvSettingsElement formats =
            getBuilderWizard().getBuilder().getApplication()
            .selectElement("preferences", null, null)
            .getChild(DATE_FORMATS_KEY, null, null);
        if (formats != null) {
            IlvSettingsElement[] formatElements =
                formats.getChildren(FORMAT_KEY);
            if (formatElements != null) {
                for (int i = 0; i < formatElements.length; i++) {
                    String pattern = formatElements[i].getString(PATTERN_KEY);
                    if ((pattern != null) && (pattern.length() > 0)) {
                        SimpleDateFormat f = null;
                        try {
                             // Uses the application's default locale, like the built-in formats,
                             // so month names match.
                             f = new SimpleDateFormat(pattern, IlvSwingUtil.getDefaultLocale());
                        }
                        catch (IllegalArgumentException e) {
                            IlvChartDocument.log(e);
                        }
                        if (f != null) {
                            items.add(new DateFormatItem(f));
                        }
                    }
                }
            }
        }
        return (DateFormatItem[])items.toArray(new DateFormatItem[items.size()]);
    }

    /**
     * @return Finds the DateFormatItem corresponding to a given dateFormat.
     */
    private DateFormatItem findDateFormatItem(DateFormat dateFormat) {
        // A null format falls back to the first built-in format, the SHORT date style.
        if (dateFormat == null)
            return DEFAULT_DATE_FORMATS[0];
        // Two formats count as the same when they are the same object or when they print the
        // current time identically. A separate SimpleDateFormat with the SHORT pattern therefore
        // matches the SHORT entry.
        Date today = Calendar.getInstance().getTime();
        String dateString = dateFormat.format(today);
        for (int i = 0; i < dateFormatModel.length; i++) {
            if (dateFormatModel[i].format == dateFormat ||
                dateFormatModel[i].format.format(today).equals(dateString))
                return dateFormatModel[i];
        }
        // An unknown format gets a fresh item that is not added to dateFormatModel.
        return wrapDateFormat(dateFormat);
    }

    /**
     * Wraps a date format in a date format item.
     */
    private DateFormatItem wrapDateFormat(DateFormat format) {
        return new DateFormatItem(format);
    }

    /**
     * Highlights the columns used for a given mapping.
     */
    private void highlightSeries(IlvDataMapping.Series series) {
        // Clears the highlight when there is no series.
        if (series == null) {
            dataTable.highlightColumns(null, null);
            return;
        }
        // Find the color for that series.
        Color seriesColor = null;
        // Finds the chart data set whose name equals the series name and uses its style color:
        // fill color when fill is on, otherwise stroke color, at 25% opacity.
        Iterator it =
            ((IlvChartWizard)getWizard()).getChart().getRendererIterator();
        while (it.hasNext()) {
            IlvChartRenderer renderer = (IlvChartRenderer)it.next();
            int dataSetCount = renderer.getDataSource().getDataSetCount();
            for (int i = 0; i < dataSetCount; i++) {
                String name =
                    renderer.getDataSource().getDataSet(i).getName();
                if (name != null && name.equals(series.name)) {
                    IlvStyle style = renderer.getStyle(i);
                    if (style != null) {
                        seriesColor =
                            style.isFillOn() ? style.getFillColor() :
                            style.getStrokeColor();
                        if (seriesColor != null)
                            seriesColor =
                                IlvColorUtil.setAlpha(seriesColor, 0.25f);
                    }
                    // This break leaves only the data-set loop. Later renderers are still scanned,
                    // and a later match replaces the color.
                    break;
                }
            }
        }
        // Without a color, the current highlight is left as it is.
        if (seriesColor != null) {
            // The Y column always comes first, then X and labels when set. Example: x=0, y=2,
            // labels=-1 gives columns=1 and the array [2, 0].
            int columns = series.xIdx != -1 ? 1 : 0;
            columns += series.labelsIdx != -1 ? 1 : 0;
            int[] columnsToHighLight = new int[columns + 1];
            int c = 0;
            columnsToHighLight[c++] = series.yIdx;
            if (series.xIdx != -1)
                columnsToHighLight[c++] = series.xIdx;
            if (series.labelsIdx != -1)
                columnsToHighLight[c++] = series.labelsIdx;

            // The same translucent color is used for every highlighted column of the series.
            Paint[] paints = new Paint[columns + 1];
            for (int j = 0; j < columns + 1; j++)
                paints[j] = seriesColor;
            dataTable.highlightColumns(columnsToHighLight, paints);
        }
    }

    /**
     * Tries to create a mapping from the given IlvDataSource object.
     */
    private IlvDataMapping
        createMappingFromSource(IlvSwingTableDataSource source, TableModel dataModel)
    {
        // Rebuilds series from the source's column mapping. Each Y column of each mapping entry
        // becomes its own series, sharing that entry's X and labels columns and named after its Y
        // column. An entry with X "Date" and Y {"A","B"} yields two series.
        IlvAbstractTableDataSource.Mapping[] sourceMap =
            source.getMapping();
        // Returns null so enterPage falls back to the descriptor's default mapping.
        if (sourceMap == null || dataModel == null)
            return null;

        // There is a valid mapping from the given chart builder's data source.
        IlvDataMapping mapping = new IlvDataMapping (dataModel);
        for (int i = 0; i < sourceMap.length; i++) {
            String[] yColumns = sourceMap[i].getYColumns();
            for (int j = 0; j < yColumns.length; j++) {
                int yIdx = findColumnIndex(dataModel, yColumns[j]);
                // A Y column that matches no name and is not numeric is dropped, with no series
                // for it.
                if (yIdx != -1) {// Otherwise ignore this one.
                    int xIdx =
                        sourceMap[i].getXColumn() != null ?
                        findColumnIndex(dataModel, sourceMap[i].getXColumn()) :
                        -1;
                    int labelsIdx =
                        sourceMap[i].getLabelsColumn() != null ?
                        findColumnIndex(dataModel,
                                        sourceMap[i].getLabelsColumn()) :
                        -1;
                    boolean time = false;
                    // Date format is a bit tricky : the checkbox should
                    // already be checked if needed, but we need to update the
                    // combo.
                    DateFormat format = null;
                    // A Date-typed X column makes a time series with no format. A String X column
                    // counts as time only when the source converts it with a string-to-date
                    // converter, whose format is kept for the date-format combo.
                    if (xIdx != -1 &&
                        Date.class.isAssignableFrom(dataModel.getColumnClass(xIdx)))
                        time = true;
                    else if ((xIdx != -1) &&
                             (dataModel.getColumnClass(xIdx) == String.class) &&
                             (source.getDataConverter(xIdx) instanceof IlvStringToDateConverter)) {
                        format = ((IlvStringToDateConverter)source.getDataConverter(xIdx)).getFormat();
                        time = true;
                    }

                    // The series name is the Y column's model name, which highlightSeries later
                    // matches against chart data-set names.
                    mapping.addSeries(new IlvDataMapping.Series(xIdx,
                                                                yIdx,
                                                                labelsIdx,
                                                                time,
                                                                dataModel.getColumnName(yIdx),
                                                                format));
                }
            }
        }
        return mapping;
    }

    /**
     * Finds the index in the table model which name is equal to the colName.
     * @return the index of the column if found, otherwise colName parsed as
     * a number, or -1 if it is not a number.
     */
    static private int findColumnIndex(TableModel dataModel, String colName) {
        // A name match wins. Otherwise the name is read as a column index: "3" with no column
        // called "3" gives 3, and "abc" gives -1.
        int columnCount = dataModel.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            if (colName.equals(dataModel.getColumnName(i)))
                return i;
        }
        // Maybe the column name is a number.
        int index = -1;
        try {
            index = Integer.parseInt(colName);
        }
        catch (NumberFormatException e) {
            index = -1;
        }
        return index;
    }

    /**
     * This page will accept ENTER key presses when used in a wizard's page
     * traversal.
     */
    public boolean wantsEnter() {
        // Lets Enter on this page be handled by the wizard's page navigation.
        return true;
    }

    /**
     * Called to update the control's state. This method is called whenever
     * the underlying IlvModelMapping changes.
     */
    private void updateControlStates() {
        // Without a descriptor only the remove button is touched.
        if (descriptor != null) {
            boolean mappingsEditable = descriptor.isMappingEditable();
            // Add follows mapping editability alone; remove and the combos also need at least one
            // series.
            addButton.setEnabled(mappingsEditable);
            addButton.setToolTipText
                (IlvChartWizard.getMessage
                 (mappingsEditable ?
                  "ChartWizard_DataMappingPage_Add_Series_Enabled_Tooltip" :
                  "ChartWizard_DataMappingPage_Add_Series_Disabled_Tooltip"));
            removeButton.setToolTipText
                (IlvChartWizard.getMessage
                 (mappingsEditable ?
                  "ChartWizard_DataMappingPage_Remove_Series_Enabled_Tooltip" :
                  "ChartWizard_DataMappingPage_Remove_Series_Disabled_Tooltip"));
            int rowCount = seriesTable.getRowCount();
            boolean visuallyEnabled = mappingsEditable && (rowCount > 0);
            removeButton.setEnabled(visuallyEnabled);
            xCombo.setEnabled(visuallyEnabled);
            yCombo.setEnabled(visuallyEnabled);
            labelsCombo.setEnabled(visuallyEnabled);
            // Selecting row 0 fires the selection listener, which loads that series into the
            // controls. It replaces the last-row selection made by rebuildSeriesTable.
            if (rowCount > 0)
                seriesTable.getSelectionModel().setSelectionInterval(0, 0);
            // Next requires at least one series; the override still keeps it off in reconfigure
            // mode.
            setNextEnabled(rowCount > 0);
        }
        else
            removeButton.setEnabled(false);
        // Reset after enterPage's own apply so shouldConfirmBack only warns about later user
        // edits.
        mappingChanged = false;
    }

    /**
     * Changes the models used by the combo boxes and the table to "manage"
     * the given data model.
     */
    private void setColumnModels(TableModel dataModel)  {
        // Every combo gets the index label plus the column names. Columns ["Date","Price"] give
        // ["<index>","Date","Price"], so combo index = column + 1.
        if (dataModel == null)
            return;
        int count = dataModel.getColumnCount();
        Object[] columnNames = new Object[count + 1];
        columnNames[0] = IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Index");
        for (int i = 0; i < count; i++)
            columnNames[i + 1] = dataModel.getColumnName(i);

        // Each combo gets its own model because a DefaultComboBoxModel also holds the selected
        // item, and sharing one would tie the three selections together.
        labelsCombo.setModel(new DefaultComboBoxModel(columnNames));
        xCombo.setModel(new DefaultComboBoxModel(columnNames));
        yCombo.setModel(new DefaultComboBoxModel(columnNames));
        // The preview table shows the raw model that the combos index into.
        dataTable.setModel(dataModel);
    }

    /**
     * Update the various controls to display a view of the current mapping.
     */
    private void rebuildSeriesTable() {
        // A fresh one-column model whose rows are the mapping's series in order. Installing it
        // drops the previous selection.
        DefaultTableModel model = new DefaultTableModel();
        IlvDataMapping.Series[] seriesList = mapping.getSeries();
        model.setRowCount(seriesList.length);
        model.addColumn("series", seriesList);
        seriesTable.setModel(model);

        // The highlight is cleared first; selecting a row below sets it again through the
        // selection listener.
        highlightSeries((IlvDataMapping.Series)null);

        // With no series there is nothing to map, so the combos and Next are disabled.
        boolean visuallyEnabled = model.getRowCount() > 0;
        // Update the combos
        xCombo.setEnabled(visuallyEnabled);
        yCombo.setEnabled(visuallyEnabled);
        labelsCombo.setEnabled(visuallyEnabled);
        setNextEnabled(visuallyEnabled);

        if (visuallyEnabled) {
            // Selects the last row so a series just added by onChoiceAction becomes the edited
            // one. With three series this is row 2.
            seriesTable.getSelectionModel().
                setSelectionInterval(model.getRowCount() - 1,
                                     model.getRowCount() - 1);
            // Retrieve the series from the model, in case it differs from
            // the series element in the mapping.
            IlvDataMapping.Series selectedSeries =
                (IlvDataMapping.Series)seriesTable.getModel().
                getValueAt(model.getRowCount() - 1, 0);
            // The checkbox follows the selected series: enabled only with an X column, checked per
            // its time flag.
            timeSeriesCheck.setEnabled(selectedSeries.xIdx != -1);
            timeSeriesCheck.setSelected(selectedSeries.time);
        }
        else
            timeSeriesCheck.setEnabled(false);
        // The date-format combo is re-evaluated last, once the checkbox state is final.
        setDateFormatEnabled(timeSeriesCheck.isEnabled());
    }

    /**
     * Hook to filter the given table model before it is displayed to the
     * end user; does nothing.
     */
    private void prepareTableModel(TableModel dataModel) {
    }

    // Error management

    /**
     * Indicates a mapping error by potentially disabling things and by
     * changing the color of various UI until the user corrects the input
     * parameters.
     */
    private void showMappingError(final String message) {
        // Clear out any cell editors.
        if (seriesTable.getCellEditor() != null)
            seriesTable.getCellEditor().cancelCellEditing();
        // Disabling the list keeps the user on the failing series until the error is fixed.
        seriesTable.setEnabled(false);
        seriesTable.setToolTipText(IlvChartWizard.getMessage("ChartWizard_DataMappingPage_MappingError_ToolTip"));
        // Red text signals the error; the series renderer shows the error icon while this text is
        // non-empty.
        messageArea.setForeground(Color.red);
        messageArea.setText(message);
        // New series and finishing are blocked while the mapping is invalid.
        addButton.setEnabled(false);
        setFinishEnabled(false);
    }

    /**
     * Clears a mapping error from the visual UI.
     */
    private void clearMappingError() {
        // Undoes showMappingError. Finish returns only in reconfigure mode, the only mode where
        // this page finishes the wizard.
        seriesTable.setEnabled(true);
        seriesTable.setToolTipText(IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Series_ToolTip"));
        messageArea.setForeground(labelForeground);
        messageArea.setText("");
        setFinishEnabled(((IlvChartWizard)getWizard()).isReconfigureMode());
        // Add takes the remove button's enabled state, which tracks editability and whether a
        // series is selected.
        addButton.setEnabled(removeButton.isEnabled());
    }

    /**
     * Computes a mapping error message from the given exception.
     */
    private void showMappingException(final IlvDataMappingException e) {
        String message = null;
        // The error kind picks a message and marks the matching combo and its label red.
        switch (e. getError()) {
        case IlvDataMappingException.X_ERROR: // missing X column
            message = IlvChartWizard.getMessage("ChartWizard_DataMappingPage_MappingErrorMsg_X");
            xCombo.setShowError(true);
            xLabel.setForeground(Color.red);
            break;
        case IlvDataMappingException.Y_ERROR: // missing Y column
            message = IlvChartWizard.getMessage("ChartWizard_DataMappingPage_MappingErrorMsg_Y");
            yCombo.setShowError(true);
            yLabel.setForeground(Color.red);
            break;
        case IlvDataMappingException.LABELS_ERROR: // missing labels column
            message = IlvChartWizard.getMessage("ChartWizard_DataMappingPage_MappingErrorMsg_LABEL");
            labelsCombo.setShowError(true);
            labelsLabel.setForeground(Color.red);
            break;
        }
        showMappingError(message);
    }

    /**
     * Clears all the error indicators in the UI.
     */
    private void clearErrorIndicators() {
        // Runs before every rebuild so only the newest failure stays marked.
        clearMappingError();
        xCombo.setShowError(false);
        xLabel.setForeground(labelForeground);
        yCombo.setShowError(false);
        yLabel.setForeground(labelForeground);
        labelsCombo.setShowError(false);
        labelsLabel.setForeground(labelForeground);
    }

    /**
     * Updates the chart instance to reflect the given mapping.
     */
    private void applyMappingToChart() throws IlvDataMappingException {
        // While updates are suspended every rebuild is skipped. This is how control
        // synchronization avoids several rebuilds.
        if (!updatesEnabled)
            return;
        try {
            // Marked before the rebuild, so even a failed attempt counts as a change for the back
            // warning.
            mappingChanged = true;
            clearErrorIndicators();
            IlvChartWizard wizard = (IlvChartWizard)getWizard();

            // The descriptor turns the mapping into a data source that replaces the chart's
            // current one.
            IlvDataSource newSource =
                descriptor.getMappedDataSource(mapping);
            wizard.getChart().setDataSource(newSource);

            // Starts as "no series has X" and "all X columns are equal". Each series with an X
            // column clears NO_X, a second distinct X column clears SAME_X, and any labels column
            // adds LABELS.
            int flags = 2 | 8; // NO_X_FLAG | SAME_X_FLAG

            int sxIdx = -1;
            Iterator itr = mapping.getSeriesIterator();
            while (itr.hasNext()) {
                IlvDataMapping.Series series =
                    (IlvDataMapping.Series)itr.next();
                if (series.xIdx != -1) {
                    // The first X column seen becomes the reference; any later different one ends
                    // SAME_X. Example: X columns 0 and 0 keep SAME_X, while 0 and 1 clear it.
                    if ((sxIdx != -1) && (sxIdx != series.xIdx))
                        flags &= ~SAME_X_FLAG;
                    else if (sxIdx == -1)
                        sxIdx = series.xIdx;
                    flags &= ~NO_X_FLAG;
                }
                if (series.labelsIdx != -1)
                    flags |= 0x0001; // LABELS_FLAG
            }
            // Build the style sheet for the series.
            StringBuffer sb = new StringBuffer();
            // Series with labels but no X column get a category scale rule. For one series with
            // labels=1 and x=-1, flags are NO_X|SAME_X|LABELS.
            if (((flags & NO_X_FLAG) != 0) && ((flags & 0x0001) != 0)) { //LABELS_FLAG
                sb.append(CATEGORY_STYLE_RULE);
            }
            // When all series share X, the first data set decides whether the X scale uses time
            // steps.
            if (((flags & SAME_X_FLAG) != 0) &&
                IlvDataSetProperty.isXTimeSeries(newSource.getDataSet(0))) {
                // A hex id from a new object's hash code names the steps definition referenced by
                // the rule.
                String id = Integer.toHexString((new Object()).hashCode());
                sb.append("chartScale[axisIndex='-1']{" +
                          "stepsDefinition:@#timeDef" + id + ";} #timeDef" +
                          id + "{class:'ilog.views.chart.IlvTimeStepsDefinition';}");
            }
            // If the chart was imported from a file (either from a template or from
            // an existing file), the renderers already have the proper styles.
            if (!getChartWizard().fromTemplate ()){
                String colors = IlvChartDocument.getSeriesColors (newSource);
                if (colors.length () > 0){
                    sb.append (colors);
                }
            }
            // An empty buffer clears the style sheet rather than setting an empty one.
            setStyleSheet( (sb.length() > 0) ? sb.toString() : null);
        }
        finally {
            // Repaint the selected series cell.
            int row = seriesTable.getSelectedRow();
            if (row >= 0) {
                Rectangle rect = seriesTable.getCellRect(row, 0, false);
                seriesTable.repaint(rect);
            }
        }
    }

    /**
     * Rule added in applyMappingToChart that sets category:true on the chart scale matched by
     * axisIndex '-1'.
     */
    private static final String CATEGORY_STYLE_RULE =
        "chartScale[axisIndex='-1'] { category:true;}";

    /**
     * Bit values for the flags computed in applyMappingToChart; the 2 | 8 literal there equals
     * NO_X_FLAG | SAME_X_FLAG.
     */
    private static final int LABELS_FLAG = 0x0001;
    private static final int NO_X_FLAG = 0x0002;
    private static final int SAME_X_FLAG = 0x0008;

    private void onChoiceAction(ActionEvent e) {
        // The series list is rebuilt only after a real add or confirmed removal.
        boolean modified = false;
        int scrollToRow = -1;
        // Reference comparison on the command string; see the constants above.
        if (ADD_SERIES_COMMAND == e.getActionCommand()) {
            IlvDataMapping.Series series = null;
            if (seriesTable.getModel().getRowCount() > 0) {
                // A new series copies the first series' columns, or the empty series when none
                // exist, so it usually starts valid.
                series =
                    (IlvDataMapping.Series)((IlvDataMapping.Series)
                                       seriesTable.getModel().getValueAt(0, 0)).clone();
            }
            else
                series = (IlvDataMapping.Series)IlvDataMapping.EMPTY_SERIES.clone();
            // Give the new series an arbitrary name (which may not be
            // unique !).
            series.name =
                MessageFormat.format(IlvChartWizard.getMessage("ChartWizard_DataMappingPage_New_Series_Name"),
                                     new Integer(++newSeriesCount));
            // The clone becomes part of the mapping before the chart is re-applied.
            mapping.addSeries(series);
            modified = true;
            // scroll the new series into view.
            scrollToRow = seriesTable.getRowCount();
        }
        else if (REMOVE_SERIES_COMMAND == e.getActionCommand()){
            // Removal needs a selected series and confirmation; declining changes nothing.
            int removeRow = seriesTable.getSelectedRow();
            if (removeRow != -1) {
                IlvDataMapping.Series series =
                    (IlvDataMapping.Series)
                    seriesTable.getModel().getValueAt(removeRow, 0);
                // Ask for confirmation.
                if (JOptionPane.showConfirmDialog
                    (getWizard(),
                     MessageFormat.format(
                         IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Confirm_Delete_Series_Msg"),
                         series.name),
                     IlvChartWizard.getMessage("ChartWizard_DataMappingPage_Confirm_Delete_Series_Title"),
                     JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    mapping.removeSeries(series);
                    modified = true;
                }
            }
        }
        if (modified) {
            // The list is rebuilt only when the changed mapping applies. Otherwise the error stays
            // shown and the old rows remain.
            if (!applyMapping()) {
                return;
            }
            // Installs fresh combo models before rebuilding, so the combos are reloaded when the
            // new selection fires.
            setColumnModels(descriptor.getTableModel());
            rebuildSeriesTable();
            if (scrollToRow != -1)
                scrollCellVisible(seriesTable, scrollToRow, 0);
        }
    }

    /**
     * Scroll a particular cell visible in a table contained by a JViewPort.
     */
    private static void scrollCellVisible(JTable table, int row, int col) {
        // Scrolling works only when the table sits directly in a viewport, as in a JScrollPane.
        if (!(table.getParent() instanceof JViewport)) {
            // Viewport is not there : don't try to scroll
            return;
        }
        JViewport vp = (JViewport)table.getParent();

        // Find the table cell rectangle
        Rectangle rect = table.getCellRect(row, col, true);
        Point pt = vp.getViewPosition();
        rect.setLocation(rect.x - pt.x, rect.y - pt.y);
        vp.scrollRectToVisible(rect);
    }

    /**
     * Preview table that paints translucent bands over chosen columns, on top of its normal
     * painting.
     */
    private static final class HighlightTable extends PreviewTable {
        List pendingHighlights = new ArrayList();

        List pendingPaints = new ArrayList();

        /**
         * Parallel arrays: highlightPaints[i] is used for column highlightColumns[i], and null in
         * either disables the overlay.
         */
        int[] highlightColumns;

        Paint[] highlightPaints;

        public HighlightTable(TableModel model) {
            super(model);
            setEditable(true);
        }
        /**
         * Replaces the whole highlight set and repaints; passing nulls removes all bands.
         */
        public void highlightColumns(int[] columns, Paint[] paints) {
            highlightColumns = columns;
            highlightPaints = paints;
            repaint();
        }
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            if  (highlightColumns == null || highlightPaints == null)
                return;
            int rows = getRowCount();
            // Covers every row plus margins. Ten rows of height 16 with margin 1 give 160 + 11 =
            // 171 pixels.
            int height = getRowHeight()*rows  + getRowMargin()*(rows + 1);
            Graphics2D g2 = (Graphics2D)g;
            Paint oldPaint = g2.getPaint();
            for (int i = 0; i < highlightColumns.length; i++) {
                Paint paint = highlightPaints[i];
                Rectangle visible = getVisibleRect();
                // The cell rectangle of row 0 gives the column's x and width; it is then stretched
                // to the full data height.
                Rectangle rect = getCellRect(0, highlightColumns[i], true);
                rect.y = 0;
                rect.height = height;
                // Clipping to the visible area keeps the fill within what is on screen.
                Rectangle drawRect = rect.intersection(visible);
                g2.setPaint(paint);
                g2.fillRect(drawRect.x, drawRect.y, drawRect.width, drawRect.height);
            }
            // Restores the caller's paint so later painting is unaffected.
            if  (oldPaint != null)
                g2.setPaint(oldPaint);
        }
    }

    /**
     * Column selector that cannot be typed into; errors are shown by turning its text red.
     */
    private static class MappingCombo extends JComboBox {
        public MappingCombo() {
            super();
            setEditable(false);
        }
        public void setShowError(boolean error) {
            // Turns the text red for an error, otherwise back to the UI default combo color.
            setForeground(error ? Color.red : comboForeground);
        }
    }

    /**
     * Combo editor that shows the selected format's text and turns typed text into a
     * SimpleDateFormat pattern item.
     */
    private class DateFormatEditor implements ComboBoxEditor {
        private JTextField textField;
        DateFormatItem selectedItem;
        {
            // Created in an instance initializer with no border, so it blends into the combo.
            textField = new JTextField() {
                    {
                        setBorder(null);
                    }

                    public void setBorder() {
                    }
                    // Unchanged text is not set again, so the document and caret are not
                    // disturbed.
                    public void setText(String text) {
                        if (getText().equals(text))
                            return;
                        super.setText(text);
                    }
                };
        }

        public void selectAll() {
            textField.selectAll();
        }

        public Component getEditorComponent() {
            return textField;
        }

        public void addActionListener(ActionListener l) {
            textField.addActionListener(l);
        }

        public void removeActionListener(ActionListener l) {
            textField.removeActionListener(l);
        }

        /**
         * Reads the text as a SimpleDateFormat pattern. The returned item shows its pattern,
         * unlike the built-in items, which show a sample date.
         */
        public Object getItem() {
            DateFormatItem item = null;
            try {
                item = new DateFormatItem(new SimpleDateFormat(textField.getText())) {
                        public String toString() {
                            return ((SimpleDateFormat)format).toPattern();
                        }
                    };
                if (item != null) {
                    // Shows the pattern as the format itself renders it.
                    textField.setText(((SimpleDateFormat)item.format).toPattern());
                }
            }
            catch(java.lang.NullPointerException e) {
                IlvChartDocument.log(e);
            }
            catch(IllegalArgumentException e) {
                // An invalid pattern is shown as a mapping error, and null is returned;
                // applyDateFormat then ignores it.
                showMappingError(e.getLocalizedMessage());
            }
            return item;
        }

        /**
         * Showing an item clears an error left by a bad pattern. A null item empties the text
         * field.
         */
        public void setItem(Object anObject) {
            if (anObject != null) {
                clearMappingError();
                selectedItem = (DateFormatItem)anObject;
                textField.setText(selectedItem.toString());
            }
            else {
                textField.setText("");
            }
        }
    }

    /**
     * Combo entry wrapping a DateFormat; its label is a sample date in that format.
     */
    private static class DateFormatItem {
        /**
         * One fixed sample date taken when the class loads, so every label stays the same while
         * the combo is open.
         */
        private final static Date CREATION_DATE =
            Calendar.getInstance().getTime();
        DateFormat format;

        public DateFormatItem(DateFormat format) {
            this.format = format;
        }

        /**
         * Shows a sample date, not a pattern. For example, a SHORT format reads like "2/6/97".
         */
        public String toString() {
            return format.format(CREATION_DATE);
        }
    }

}
