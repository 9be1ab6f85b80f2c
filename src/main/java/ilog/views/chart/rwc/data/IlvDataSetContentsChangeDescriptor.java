package ilog.views.chart.rwc.data;

/**
 * Values of a data set that have changed.
 */
public class IlvDataSetContentsChangeDescriptor extends IlvChangeDescriptor {
  private static final long serialVersionUID = 1L;

  private Object dataSetId;
  private int firstIdx;
  private int lastIdx;

  /**
   * Package-private: only this package creates descriptors. Both indexes are inclusive, so 2 and 4
   * cover three points.
   */
  IlvDataSetContentsChangeDescriptor(Object dataSetId, int firstIdx, int lastIdx) {
    this.dataSetId = dataSetId;
    this.firstIdx = firstIdx;
    this.lastIdx = lastIdx;
  }

  /**
   * Returns the identifier of the data set.
   */
  public Object getDataSetId() {
    return dataSetId;
  }

  /**
   * Returns the index of the first point concerned.
   */
  public int getFirstIdx() {
    return firstIdx;
  }

  /**
   * Returns the index of the last point concerned.
   */
  public int getLastIdx() {
    return lastIdx;
  }
}
