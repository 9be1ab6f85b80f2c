package ilog.views.chart.rwc.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The changes recorded for a web client, oldest first. Each change gets the
 * next sequence number and the current time; numbers keep growing across
 * {@link #clear()}.
 */
public class IlvChangeHistory implements Serializable {
  private static final long serialVersionUID = 1L;

  private List<IlvChangeDescriptor> changes = new ArrayList<IlvChangeDescriptor>();
  private long nextSequenceNumber;

  /**
   * Records a change.
   */
  public synchronized void add(IlvChangeDescriptor change) {
    change.setRecorded(nextSequenceNumber++, System.currentTimeMillis());
    changes.add(change);
  }

  /**
   * Removes all the changes.
   */
  public synchronized void clear() {
    changes.clear();
  }

  /**
   * Returns the changes whose sequence number is at least the given one,
   * oldest first.
   */
  public synchronized List<IlvChangeDescriptor> getChanges(long fromSequenceNumber) {
    List<IlvChangeDescriptor> result = new ArrayList<IlvChangeDescriptor>();
    for (int i = 0; i < changes.size(); i++) {
      IlvChangeDescriptor change = changes.get(i);
      if (change.getSequenceNumber() >= fromSequenceNumber) {
        result.add(change);
      }
    }
    return result;
  }

  /**
   * Removes the oldest changes so that at most <code>maxCount</code> remain,
   * and the changes recorded before <code>minTime</code>.
   */
  synchronized void purge(int maxCount, long minTime) {
    int remove = Math.max(0, changes.size() - Math.max(0, maxCount));
    while (remove < changes.size() && changes.get(remove).getTime() < minTime) {
      remove++;
    }
    changes.subList(0, remove).clear();
  }
}
