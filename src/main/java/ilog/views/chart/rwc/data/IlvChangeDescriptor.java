package ilog.views.chart.rwc.data;

import java.io.Serializable;

/**
 * A change recorded in an {@link IlvChangeHistory}: the history gives it a
 * sequence number and the time it was recorded.
 */
public abstract class IlvChangeDescriptor implements Serializable {
  private static final long serialVersionUID = 1L;

  private long sequenceNumber;
  private long time;

  void setRecorded(long sequenceNumber, long time) {
    this.sequenceNumber = sequenceNumber;
    this.time = time;
  }

  /**
   * Returns the number of this change in the history: later changes have
   * higher numbers.
   */
  public long getSequenceNumber() {
    return sequenceNumber;
  }

  /**
   * Returns the time the change was recorded, in milliseconds.
   */
  public long getTime() {
    return time;
  }
}
