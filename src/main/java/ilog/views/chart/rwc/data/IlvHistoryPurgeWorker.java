package ilog.views.chart.rwc.data;

import java.io.Serializable;

/**
 * Keeps a change history short: a purge removes the oldest changes beyond
 * the event count threshold and the changes older than the event age
 * threshold. {@link #run()} purges when the purge interval has passed since
 * the last purge.
 */
public class IlvHistoryPurgeWorker implements Runnable, Serializable {
  private static final long serialVersionUID = 1L;

  private IlvChangeHistory history;
  private long purgeInterval = 1000;
  private int eventCountThreshold = 1000;
  private long eventAgeThreshold = 60000;
  private long lastPurge;

  /**
   * Creates a worker for the given history.
   */
  public IlvHistoryPurgeWorker(IlvChangeHistory history) {
    this.history = history;
  }

  /**
   * Forgets the last purge, so that the next {@link #run()} purges.
   */
  public synchronized void clear() {
    lastPurge = 0;
  }

  /**
   * Purges the history if the purge interval has passed since the last purge.
   */
  public synchronized void run() {
    long now = System.currentTimeMillis();
    if (lastPurge != 0 && now - lastPurge < purgeInterval) {
      return;
    }
    lastPurge = now;
    history.purge(eventCountThreshold, now - eventAgeThreshold);
  }

  /**
   * Sets the least time between two purges, in milliseconds.
   */
  public synchronized void setPurgeInterval(long purgeInterval) {
    this.purgeInterval = purgeInterval;
  }

  /**
   * Returns the least time between two purges, in milliseconds.
   */
  public synchronized long getPurgeInterval() {
    return purgeInterval;
  }

  /**
   * Sets the number of changes a purge keeps.
   */
  public synchronized void setEventCoundThreshold(int threshold) {
    this.eventCountThreshold = threshold;
  }

  /**
   * Returns the number of changes a purge keeps.
   */
  public synchronized int getEventCountThreshold() {
    return eventCountThreshold;
  }

  /**
   * Sets the age, in milliseconds, beyond which a purge removes a change.
   */
  public synchronized void setEventAgeThreshold(long threshold) {
    this.eventAgeThreshold = threshold;
  }

  /**
   * Returns the age, in milliseconds, beyond which a purge removes a change.
   */
  public synchronized long getEventAgeThreshold() {
    return eventAgeThreshold;
  }
}
