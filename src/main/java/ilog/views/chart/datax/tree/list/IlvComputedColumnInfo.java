package ilog.views.chart.datax.tree.list;

import ilog.views.chart.datax.IlvDataColumnInfo;

/**
 * Marks a column whose values are computed rather than stored: a tree list
 * model does not fill such a column when it is inserted.
 */
public interface IlvComputedColumnInfo extends IlvDataColumnInfo
{
}
