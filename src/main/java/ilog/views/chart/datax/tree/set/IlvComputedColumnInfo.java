package ilog.views.chart.datax.tree.set;

import ilog.views.chart.datax.IlvDataColumnInfo;

/**
 * Marks a column whose values are computed rather than stored by the model:
 * they are not filled when the column is inserted.
 */
public interface IlvComputedColumnInfo extends IlvDataColumnInfo
{
}
