package ilog.views.chart.rwc.data;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.event.DataSetContentsEvent;
import ilog.views.chart.event.DataSetPropertyEvent;
import ilog.views.chart.event.DataSourceEvent;

import java.io.Serializable;

/**
 * Makes the change descriptors of a history from chart events; data sets are
 * named by the identifiers of an {@link IlvIDFactory}.
 */
public class IlvChangeDescriptorFactory implements Serializable {
  private static final long serialVersionUID = 1L;

  private IlvIDFactory idFactory;

  /**
   * Creates a factory naming data sets with the given identifier factory.
   */
  public IlvChangeDescriptorFactory(IlvIDFactory idFactory) {
    this.idFactory = idFactory;
  }

  /**
   * Describes data sets added to or removed from a data source.
   * @param type 0 when they were added, 1 when they were removed.
   * @param dataSets the data sets concerned.
   * @param oldDataSets the data sets removed, or <code>null</code>.
   */
  public IlvDataSourceChangeDescriptor
    newDataSourceChangeDescriptor(int type, IlvDataSet[] dataSets,
                                  IlvDataSet[] oldDataSets) {
    IlvDataSet[] sets =
      (type == DataSourceEvent.DATASET_REMOVED && oldDataSets != null)
      ? oldDataSets : dataSets;
    return newDescriptor(type, sets, 0, sets.length - 1);
  }

  /**
   * Describes the data sets added to or removed from a data source by an
   * event.
   */
  public IlvDataSourceChangeDescriptor
    newDataSourceChangeDescriptor(DataSourceEvent event) {
    IlvDataSet[] sets = (event.getType() == DataSourceEvent.DATASET_REMOVED)
      ? event.getOldDataSets() : event.getDataSource().getDataSets();
    return newDescriptor(event.getType(), sets,
                         event.getFirstIdx(), event.getLastIdx());
  }

  private IlvDataSourceChangeDescriptor newDescriptor(int type,
                                                      IlvDataSet[] sets,
                                                      int firstIdx,
                                                      int lastIdx) {
    Object[] ids = new Object[lastIdx - firstIdx + 1];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = idFactory.getIdentifier(sets[firstIdx + i]);
    }
    return new IlvDataSourceChangeDescriptor(type, ids);
  }

  /**
   * Describes values of a data set that have changed.
   */
  public IlvDataSetContentsChangeDescriptor
    newDataSetContentsChangeDescriptor(DataSetContentsEvent event) {
    return new IlvDataSetContentsChangeDescriptor(
               idFactory.getIdentifier(event.getDataSet()),
               event.getFirstIdx(), event.getLastIdx());
  }

  /**
   * Describes a property of a data set that has changed.
   */
  public IlvDataSetPropertyChangeDescriptor
    newDataSetPropertyChangeDescriptor(DataSetPropertyEvent event) {
    return new IlvDataSetPropertyChangeDescriptor(
               idFactory.getIdentifier(event.getDataSet()),
               event.getKey(), event.getNewValue());
  }
}
