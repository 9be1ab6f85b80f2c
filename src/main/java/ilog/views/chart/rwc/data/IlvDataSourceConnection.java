/*
 * Mirrors a chart data source into a change history by listening to the source and to each of its
 * data sets. Each handled event becomes a change descriptor appended to the history, after which
 * the purge worker runs to trim it. setDataSource rebuilds this state: it detaches old listeners,
 * clears worker and history, and seeds the history with removal and addition descriptors. The
 * history, purge worker and ID factory are created once per connection and used by all handlers.
 */
package ilog.views.chart.rwc.data;

import ilog.jlm.Jlm;
import ilog.views.chart.IlvChartProduct;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetListener;
import ilog.views.chart.event.DataSetPropertyEvent;
import ilog.views.chart.event.DataSourceEvent;
import ilog.views.chart.event.DataSourceListener;

import java.io.Serializable;

public class IlvDataSourceConnection implements DataSourceListener, 
                                                DataSetListener,
                                                Serializable {
  private static final long serialVersionUID = 6266134987895858293L;

  /**
   * Shared by every instance: the first constructor sets it, and resetInitializedTask turns it
   * back to false when Jlm invokes that task, so the next constructor registers again.
   */
  private static boolean initialized = false;
  private static boolean hasSecondaryListeners;
  private static final Runnable resetInitializedTask = new Runnable() {
    public void run() {
      initialized = false;
    }
  };
  protected IlvDataSource dataSource;
  protected String id;
  protected IlvChangeHistory history;
  protected IlvHistoryPurgeWorker purgeWorker;
  protected IlvChangeDescriptorFactory changeDescriptorFactory;
  protected IlvIDFactory idFactory;
  
  public IlvDataSourceConnection(IlvDataSource source) {
    if (!initialized) {
      Jlm.addPropertyChangeListener("Module-Charts", 
                                    IlvChartProduct.class,
                                    IlvChartProduct.getReleaseDate(), 
                                    resetInitializedTask);
      hasSecondaryListeners = 
    !Jlm.hasSecondaryListeners("Module-Charts", 
                               IlvChartProduct.class,
                               IlvChartProduct.getReleaseDate());
      initialized = true;
    }
    // Order matters: the purge worker wraps this history, the descriptor factory takes this ID
    // factory, and setDataSource runs last because it uses all three.
    history = new IlvChangeHistory();
    purgeWorker = new IlvHistoryPurgeWorker(history);
    idFactory = new IlvIDFactory();
    changeDescriptorFactory = new IlvChangeDescriptorFactory(idFactory);
    setDataSource(source);
  }
  
  public IlvDataSource getDataSource() {
    return dataSource;
  }
  
  public void setDataSource(IlvDataSource dataSource) {
    IlvDataSource oldDataSource = this.dataSource;
    if (oldDataSource != null) {
      for (int i = 0; i < oldDataSource.getDataSetCount(); i++) {
        oldDataSource.getDataSet(i).removeDataSetListener(this);
      }
      oldDataSource.removeDataSourceListener(this);
    }
    // Worker and history are cleared before any descriptor is added, so the history only describes
    // the new source relative to the old one.
    getHistoryPurgeWorker().clear();
    getHistory().clear();
    if (oldDataSource != null) {
      // The old source's sets are passed as both the current and the old arrays of the removal
      // descriptor.
      getHistory()
        .add(changeDescriptorFactory.newDataSourceChangeDescriptor(
                 DataSourceEvent.DATASET_REMOVED, oldDataSource.getDataSets(), 
                 oldDataSource.getDataSets()));
    }
    this.dataSource = dataSource;
    if (this.dataSource != null) {
      IlvDataSet[] dataSets = dataSource.getDataSets();
      // A source with no data sets records no addition descriptor but is still listened to, so
      // sets added later arrive through dataSourceChanged.
      if (dataSets.length > 0) {
        getHistory()
          .add(changeDescriptorFactory.newDataSourceChangeDescriptor(
                   DataSourceEvent.DATASET_ADDED, dataSets, null));
      }
      dataSource.addDataSourceListener(this);
      for (int i = 0; i < dataSets.length; i++) {
        dataSets[i].addDataSetListener(this);
      }
    }
  }
  
  public String getIdentifier() {
    return id;
  }
  
  public void setIdentifier(String id) {
    this.id = id;
  }
  
  public IlvChangeHistory getHistory() {
    return history;
  }
  
  public void setPurgeInterval(long purgeInterval) {
    getHistoryPurgeWorker().setPurgeInterval(purgeInterval);
  }
  
  public long getPurgeInterval() {
    return getHistoryPurgeWorker().getPurgeInterval();
  }
  
  public void setEventCountThreshold(int threshold) {
    getHistoryPurgeWorker().setEventCoundThreshold(threshold);
  }
  
  public int getEventCountThreshold() {
    return getHistoryPurgeWorker().getEventCountThreshold();
  }
  
  public void setEventAgeThreshold(long threshold) {
    getHistoryPurgeWorker().setEventAgeThreshold(threshold);
  }
  

  public long getEventAgeThreshold() {
    return getHistoryPurgeWorker().getEventAgeThreshold();
  }
  
  /**
   * Delegates to the same ID factory instance handed to the descriptor factory, so getDataSet can
   * map an identifier back to its set.
   */
  public Object getIdentifier(IlvDataSet set) {
    return idFactory.getIdentifier(set);
  }
  
  public IlvDataSet getDataSet(Object identifier) {
    return (IlvDataSet)idFactory.getObject(identifier);
  }
  
  public void dataSetContentsChanged(DataSetContentsEvent event) {
    switch (event.getType()) {
    case -2:
    case -1:
      // these event types are not recorded in the history
      return;
    // Type 1 also returns early, so it is neither recorded nor followed by a purge run.
    case 1:
      return;
    default:
    }
    getHistory()
      .add(changeDescriptorFactory.newDataSetContentsChangeDescriptor(event));
    getHistoryPurgeWorker().run();
  }

  public void dataSetPropertyChanged(DataSetPropertyEvent event) {
    getHistory()
      .add(changeDescriptorFactory.newDataSetPropertyChangeDescriptor(event));
    getHistoryPurgeWorker().run();
  }
  
  public void dataSourceChanged(DataSourceEvent event) {
    IlvDataSourceChangeDescriptor descriptor =
      changeDescriptorFactory.newDataSourceChangeDescriptor(event);
    // The descriptor is recorded before listeners change, so the history matches the order of
    // events.
    getHistory().add(descriptor);
    switch (event.getType()) {
    case DataSourceEvent.DATASET_ADDED:
      // The index range is inclusive; for example, first 2 and last 3 attach this listener to sets
      // 2 and 3 of the source's current array.
      IlvDataSet[] dataSets = dataSource.getDataSets();
      for (int i = event.getFirstIdx(); i <= event.getLastIdx(); i++) {
        dataSets[i].addDataSetListener(this);
      }
      break;
    case DataSourceEvent.DATASET_REMOVED:
      // Removed sets are read from the event's old array and indexed by the same inclusive range.
      IlvDataSet[] rmDataSets = event.getOldDataSets();
      for (int i = event.getFirstIdx(); i <= event.getLastIdx(); i++) {
        rmDataSets[i].removeDataSetListener(this);
      }
    }
    getHistoryPurgeWorker().run();
  }
  
  protected IlvHistoryPurgeWorker getHistoryPurgeWorker() {
    return purgeWorker;
  }
}
