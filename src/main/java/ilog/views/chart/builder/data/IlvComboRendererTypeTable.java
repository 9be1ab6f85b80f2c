/*
 * Presents the chart's data sets as a two-column table with one row per data set. Column 0 shows
 * the data set name, and column 1 shows its combo renderer type as the editor's localized text.
 * Only column 1 is editable: an edited value is mapped back to a tag and handed to the subclass
 * through setDataSetType. Subclasses also supply the chart, whose data source is read again on
 * every call.
 */
package ilog.views.chart.builder.data;

import ilog.views.chart.IlvChart;
import ilog.views.chart.beans.editor.IlvComboRendererTypeEditor;
import ilog.views.chart.builder.wizard.IlvChartWizard;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.renderer.IlvComboChartRenderer;
import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

import javax.swing.table.AbstractTableModel;

public abstract class IlvComboRendererTypeTable extends AbstractTableModel {
    /**
     * Cast to IlvTaggedIntValueEditor wherever it is used, and its localized texts must line up by
     * index with ENUM_INT_VALUES and ENUM_TAGS.
     */
    private IlvComboRendererTypeEditor editor;

    public IlvComboRendererTypeTable(IlvComboRendererTypeEditor editor) {
        this.editor = editor;
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return getChart().getDataSource().getDataSetCount();
    }

    public Object getValueAt(int row, int column) {
        IlvDataSet ds = getChart().getDataSource().getDataSet(row);
        if (column == 0) {
            return ds.getName();
        } else {
            // Finds the index of the renderer type in ENUM_INT_VALUES and returns the localized
            // text at that same index; a type absent from the table yields null.
            int typeInt = IlvComboChartRenderer.getType(ds);
            for (int i=0; i<IlvComboRendererTypeEditor.ENUM_INT_VALUES.length; ++i) {
                if (typeInt == IlvComboRendererTypeEditor.ENUM_INT_VALUES[i]) {
                    return ((IlvTaggedIntValueEditor)editor).getValuesAsLocalizedText()[i];
                }
            }
            return null;
        }
    }

    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    public Class getColumnClass(int column) {
        return (column == 0)? String.class: Integer.class;
    }

    public String getColumnName(int column) {
        return (column == 0)? IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Combo_SeriesTitle"): // $NON-NLS-1$
            IlvChartWizard.getMessage("ChartWizard_RenderingTypePage_Combo_SeriesType"); // $NON-NLS-1$
    }

    /**
     * Returns the tag at the index where val equals an entry of the editor's localized texts, or
     * null when none matches.
     */
    protected String column1ValueToTag(Object val) {
        String tag = null;
        String[] values = ((IlvTaggedIntValueEditor)editor).getValuesAsLocalizedText();
        for (int i = 0; i < IlvComboRendererTypeEditor.ENUM_INT_VALUES.length; ++i) {
            if (val == values[i]) {
                tag = IlvComboRendererTypeEditor.ENUM_TAGS[i];
                break;
            }
        }
        return tag;
    }

    public void setValueAt(Object aValue, int rowIndex, int colIndex) {
        if (colIndex == 1) {
            String newTag = column1ValueToTag(aValue);
            // An unmatched value leaves the data set unchanged.
            if (newTag != null) {
                setDataSetType(rowIndex, newTag);
            }
        }
    }

    protected abstract IlvChart getChart();

    protected abstract void setDataSetType(int dsIndex, String val);
}
