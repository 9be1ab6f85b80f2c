package ilog.views.chart.rwc.data;

/**
 * A property of a data set that has changed.
 */
public class IlvDataSetPropertyChangeDescriptor extends IlvChangeDescriptor {
  private static final long serialVersionUID = 1L;

  private Object dataSetId;
  private Object key;
  private Object value;

  /**
   * A null value stands for a removed property, matching putProperty, where null removes the key.
   */
  IlvDataSetPropertyChangeDescriptor(Object dataSetId, Object key, Object value) {
    this.dataSetId = dataSetId;
    this.key = key;
    this.value = value;
  }

  /**
   * Returns the identifier of the data set.
   */
  public Object getDataSetId() {
    return dataSetId;
  }

  /**
   * Returns the key of the property.
   */
  public Object getKey() {
    return key;
  }

  /**
   * Returns the new value, <code>null</code> when the property was removed.
   */
  public Object getValue() {
    return value;
  }
}
