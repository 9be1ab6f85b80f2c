package ilog.views.chart.rwc.data;

/**
 * Data sets added to or removed from a data source.
 */
public class IlvDataSourceChangeDescriptor extends IlvChangeDescriptor {
  private static final long serialVersionUID = 1L;

  private int type;
  private Object[] dataSetIds;

  IlvDataSourceChangeDescriptor(int type, Object[] dataSetIds) {
    this.type = type;
    this.dataSetIds = dataSetIds;
  }

  /**
   * Returns 0 when the data sets were added, 1 when they were removed.
   */
  public int getType() {
    return type;
  }

  /**
   * Returns the identifiers of the data sets added or removed.
   */
  public Object[] getDataSetIds() {
    // Returns a copy so callers cannot change the stored array; the identifiers themselves are
    // shared.
    return dataSetIds.clone();
  }
}
