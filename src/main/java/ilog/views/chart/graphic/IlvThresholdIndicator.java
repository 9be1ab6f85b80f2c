/*
 * Keeps a chart data indicator in step with scale annotations and with data set properties that
 * hold its threshold values. Each constructor picks a ThresholdItem that fits the indicator's
 * shape: one value, a min/max range, or a four-bound window. That item owns the annotations and
 * the property names. When a setter changes the value, range or window, updateThreshold moves the
 * annotations and rewrites the properties on the data sets named in the series list. When the
 * indicator moves between charts, chartConnected takes annotations, properties and interactor use
 * off the old chart before adding them to the new one. A static map lets all interactive
 * indicators on one chart share a single interactor and counts how many of them use it.
 */
package ilog.views.chart.graphic;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDataInterval;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvScaleAnnotation;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.interactor.IlvChartDataIndicatorInteractor;
import ilog.views.chart.util.IlvGraphicUtil;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;

/**
 * A data indicator that shows its thresholds as scale annotations.
 * <p>
 *  The threshold values are also set as properties on the data sets
 *  whose names are contained in {@link #getSeries()}.
 */
public class IlvThresholdIndicator extends IlvDataIndicator {
    /**
     * Per-chart record of the shared interactor and of how many interactive indicators on that
     * chart use it. The count decides when the interactor is taken off the chart.
     */
    private static class Ref{
        IlvChartInteractor interactor;
        int count;
    }
    
    /**
     * Static and keyed by chart, so every indicator instance shares it. An entry exists only while
     * its count is above zero, because updateInteractor drops it when the count reaches zero.
     */
    private static Map<IlvChart,Ref> chartRefs = new HashMap<IlvChart, Ref>();
    
    /**
     * Set once by the constructor and never replaced, so an indicator keeps its shape. All
     * annotation, bounds and property work is passed to it.
     */
    private ThresholdItem item;
    private boolean annotationVisible = true;
    private boolean interactive = false;
    /**
     * Names of the data sets that receive the threshold properties. While it is null, no data set
     * is read or written.
     */
    private String[] series;

    /**
     * Creates a new value threshold indicator.
     * @param axisIndex -1 for the x axis, else the index of the y axis.
     * @param value the indicator's value. 
     * @param label the indicator's label.
     * @param properties an array of length 1 containing the property name set on the series.
     */
    public IlvThresholdIndicator(int axisIndex, double value, String label, String[] properties) {
        super(axisIndex, value, label);
        
        // The array length must match the shape: 1 for a value, 2 for a range, 4 for a window. Any
        // other length, or null, fails before an item exists.
        if (properties == null || properties.length != 1) {
            throw new IllegalArgumentException("Incorrect properties parameter. A Value threshold indicator requires one threshold.");
        }
        // The item is built after super, so its annotation can read the value the superclass
        // constructor received.
        item = new ValueItem(properties[0]);
    }
    
    /**
     * Constructs a range threshold indicator.
     * @param axisIndex -1 for the x axis, else the index of the y axis.
     * @param range The range of the indicator.
     * @param label The indicator's label.
     * @param properties An array of length 2 containing the property names for
     * the minimum and the maximum of the range.
     */
    public IlvThresholdIndicator(int axisIndex, IlvDataInterval range,
            String label, String[] properties) {
        super(axisIndex, range, label);
        if (properties == null || properties.length != 2) {
            throw new IllegalArgumentException("Incorrect properties parameter. A Range threshold indicator requires two thresholds.");
        }
        // The first name receives the range minimum and the second the maximum.
        item = new RangeItem(properties[0], properties[1]);
    }
    
    /**
     * Constructs a chart window threshold indicator.
     * @param yAxisIndex the index of the y axis.
     * @param dataWindow the data window of the indicator.
     * @param label the indicator's label.
     * @param properties An array containing the property names for MIN_X, MAX_X, MIN_Y, MAX_Y.
     */
    public IlvThresholdIndicator(int yAxisIndex, IlvDataWindow dataWindow,
            String label, String[] properties) {
        super(yAxisIndex, dataWindow, label);
        if (properties == null || properties.length != 4) {
            throw new IllegalArgumentException("Incorrect properties parameter. A Window threshold indicator requires four thresholds.");
        }
        // The order is fixed: min X, max X, min Y, max Y, matching the order getProperties
        // returns.
        item = new WindowItem(properties[0], properties[1], properties[2], properties[3]);
    }

    /**
     * @return the property names set on the series
     */
    public final String[] getProperties() {
        // Builds a new array from the item's property names on each call, so editing the returned
        // array does not rename any property.
        return item.getCSSAttributes();
    }

    /**
     * @return <code>true</code> if chart's scale annotation is visible, <code>false</code> otherwise.
     */
    public final boolean isAnnotationVisible() {
        return annotationVisible;
    }
    
    /**
     * Sets the <code>annotationVisible</code> boolean.
     * @param annotationVisible <code>true</code> if the chart's scale annotation is visible, <code>false</code> otherwise.
     */
    public void setAnnotationVisible(boolean annotationVisible) {
        // The comparison makes a repeated call a no-op. Without a chart only the flag changes, and
        // chartConnected applies it when a chart is attached.
        if (this.annotationVisible != annotationVisible) {
            this.annotationVisible = annotationVisible;
            if (getChart() != null) {
                updateAnnotations(getChart(), this.annotationVisible);
            }
        }
    }

    /**
     * @return <code>true</code> if chart's scale annotation is interactive, <code>false</code> otherwise.
     */
    public final boolean isInteractive() {
        return interactive;
    }
    
    /**
     * Sets the <code>interactive</code> boolean.
     * @param interactive <code>true</code> if the chart's scale annotation is interactive, <code>false</code> otherwise.
     */
    public void setInteractive(boolean interactive) {
        // The check matters because each updateInteractor call moves the shared count by one.
        // Calling with true twice would otherwise count this indicator twice and keep the
        // interactor installed after it leaves.
        if (this.interactive != interactive) {
            this.interactive = interactive;
            if (getChart() != null) {
                updateInteractor(getChart(), interactive);
            }
        }
    }
    
    /**
     * Returns null unless this indicator is interactive and connected, even when other indicators
     * on the same chart have installed the shared interactor.
     */
    IlvChartDataIndicatorInteractor getInteractor() {
        if (!interactive || getChart() == null) {
            return null;
        }
        Ref ref = chartRefs.get(getChart());
        return (ref != null) ? (IlvChartDataIndicatorInteractor) ref.interactor : null;
    }
    
    @Override
    public void setValue(double value) {
        // Only value types accept a new value; range and window indicators get
        // UnsupportedOperationException. An unchanged value skips the annotation and property
        // update.
        if (getType() == X_VALUE || getType() == Y_VALUE) {
            if (value != getValue()) {
                super.setValue(value);
                updateThreshold();
            }
        } else {
            throw new UnsupportedOperationException("Invalid indicator type");
        }
    }

    @Override
    public void setRange(IlvDataInterval range) {
        if (getType() == X_RANGE || getType() == Y_RANGE) {
            // A range equal to the current one leaves the annotations and properties as they are.
            // Value and window indicators are rejected.
            if (!getRange().equals(range)) {
                super.setRange(range);
                updateThreshold();
            }
        } else {
            throw new UnsupportedOperationException("Invalid indicator type");
        }
    }

    @Override
    public void setDataWindow(double minX, double maxX, double minY, double maxY) {
        if (getType() == WINDOW) {
            IlvDataWindow dataWindow = getDataWindow();
            // If any one of the four bounds differs, everything is updated. For example, moving
            // only maxY from 10 to 12 still resets all four annotations and rewrites all four
            // properties on each matched data set.
            if (minX != dataWindow.xRange.getMin() || maxX != dataWindow.xRange.getMax()
                    || minY != dataWindow.yRange.getMin() || maxY != dataWindow.yRange.getMax()) {
                super.setDataWindow(minX, maxX, minY, maxY);
                updateThreshold();
            } 
        } else {
            throw new UnsupportedOperationException("Invalid indicator type");
        }
    }

    private void updateThreshold() {
        // The annotations always move. Properties are written only while connected, since the data
        // sets are found through the chart.
        item.updateValue();
        if (getChart() != null) {
            updateSeriesProperties(getChart(), PropertyOperation.SET_PROPERTY);
        }
    }
    
    @Override
    protected void chartConnected(IlvChart oldChart, IlvChart newChart) {
        super.chartConnected(oldChart, newChart);
        // The old chart is fully cleaned up before the new one is set up. The interactor count on
        // each chart changes only when interactive is true, which mirrors the increments made by
        // setInteractive.
        if (oldChart != null) {
            updateAnnotations(oldChart, false);
            updateSeriesProperties(oldChart, PropertyOperation.REMOVE_PROPERTY);
            if (interactive) {
                updateInteractor(oldChart, false);
            }
        }
        if (newChart != null) {
            // Annotations are added only if annotationVisible is set. Properties are written
            // regardless, because they do not depend on visibility.
            updateAnnotations(newChart, annotationVisible);
            updateSeriesProperties(newChart, PropertyOperation.SET_PROPERTY);
            if (interactive) {
                updateInteractor(newChart, interactive);
            }
        }
    }

    private void updateAnnotations(IlvChart chart, boolean visible) {
        // An index of -1 selects the x scale, and any other index selects the y scale with that
        // index. If the chart has no such scale, nothing is added or removed.
        int axisIndex = getAxisIndex();
        IlvScale scale = (axisIndex == -1) ? chart.getXScale() : chart.getYScale(axisIndex);
        if (scale != null) {
            item.updateAnnotation(scale, visible);
        }
    }

    /**
     * @return the series names
     */
    public String[] getSeries() {
        return series;
    }
    
    /**
     *  Sets the list of series for this threshold indicator.
     * @param seriesLabels String array containing the series names.
     */
    public void setSeries(String[] seriesLabels) {
        // The arrays are compared by reference. A new array with the same names still removes and
        // then rewrites the properties, while changing the current array in place triggers
        // nothing.
        if (seriesLabels != series) {
            if (getChart() != null) {
                // Properties are removed under the old names before the switch, so data sets that
                // drop out of the list do not keep stale thresholds.
                updateSeriesProperties(getChart(), PropertyOperation.REMOVE_PROPERTY);
            }
            series = seriesLabels;
            if (getChart() != null) {
                updateSeriesProperties(getChart(), PropertyOperation.SET_PROPERTY);
            }
        }
    }

    private void updateSeriesProperties(IlvChart chart, PropertyOperation operation) {
        // No series list means no data set is touched, for setting and removing alike.
        if (series == null) {
            return;
        }
        List<IlvDataSet> dataSets = new ArrayList<IlvDataSet>(series.length);
        // Collects each data set whose name equals a series name, in the chart's iteration order.
        // A name listed twice adds its data set twice, so the same value is written twice. Names
        // that match no data set are ignored.
        Iterator<?> iterator = chart.getDataSetIterator();
        while (iterator.hasNext()) {
            IlvDataSet ds = (IlvDataSet) iterator.next();
            for (int i = 0; i < series.length; i++) {
                if (series[i].equals(ds.getName())) {
                    dataSets.add(ds);
                }
            }
        }
        
        // An empty list means the item writes nothing.
        item.updateSeries(dataSets, operation);
    }

    // Gives the annotation labels a white background and a blue border
    private void registerAnnotations(IlvScaleAnnotation[] annotations) {
        for (int i = 0; i < annotations.length; i++) {
            IlvLabelRenderer renderer = annotations[i].getLabelRenderer();
            renderer.setBackground(Color.white);
            renderer.setBorder(BorderFactory.createLineBorder(Color.blue));
        }
    }
    
    // Shares one data indicator interactor per chart, counting its users
    private static void updateInteractor(IlvChart chart, boolean usesInteractor) {
        // Example: the first interactive indicator on a chart creates the entry with count 1 and
        // installs the interactor, and a second raises the count to 2. When the first leaves the
        // count drops to 1 and the interactor stays; when the second leaves it drops to 0 and the
        // interactor is removed.
        Ref ref = chartRefs.get(chart);
        if (usesInteractor) {
            if (ref != null) {
                ref.count++;
            } else {
                Ref newRef = new Ref();
                newRef.interactor = new IlvChartDataIndicatorInteractor();
                newRef.interactor.setPriority(1000);
                newRef.count = 1;
                chartRefs.put(chart, newRef);
                chart.addInteractor(newRef.interactor);
            }
        } else {
            // A release for a chart with no entry does nothing.
            if (ref != null) {
                ref.count--;
                if (ref.count == 0) {
                    // After the last user is gone, the map entry is dropped too, so a later user
                    // creates and installs a fresh interactor.
                    chart.removeInteractor(ref.interactor);
                    chartRefs.remove(chart);
                }
            }
        }
    }
    
    /**
     * A non-static inner class. Each item reads the owning indicator's current value, range,
     * window and chart rather than keeping copies, so it follows later changes to them.
     */
    private abstract class ThresholdItem implements Serializable {
        /**
         * Holds the chart's setting between startBatch and endBatch, so startBatch must come
         * first. If no chart was present at startBatch, the value is whatever was saved last,
         * starting as false.
         */
        private boolean dynamicStyling = false;
        
        public abstract void updateAnnotation(IlvScale scale, boolean visible);
        public abstract boolean contains(int x, int y);
        public abstract void updateValue();
        public abstract void updateSeries(List<IlvDataSet> dataSets, PropertyOperation operation);
        public abstract Rectangle2D getBounds();
        public abstract String[] getCSSAttributes();
       
        // Disables dynamic styling, remembering the previous setting
        protected final void startBatch() {
            if (getChart() != null) {
                dynamicStyling = getChart().isDynamicStyling();
                getChart().setDynamicStyling(false);
            }
        }
        
        // Restores the remembered dynamic styling setting
        protected final void endBatch(final boolean updateChart) {
            if (getChart() != null) {
                getChart().setDynamicStyling(dynamicStyling);
            }
        }
    }
    
    private final class ValueItem extends ThresholdItem {
        private IlvScaleAnnotation annotation;
        private String property;
        
        public ValueItem(String property) {
            // getValue reads the outer indicator, whose value the superclass constructor has
            // already stored.
            annotation = new IlvScaleAnnotation(getValue());
            this.property = property;
            registerAnnotations(new IlvScaleAnnotation[] {annotation});
        }
        
        @Override
        public void updateAnnotation(IlvScale scale, boolean visible) {
            // Removal runs only while the annotation is attached to a scale, so hiding it twice is
            // harmless. It is removed from the scale passed in.
            if (visible) {
                scale.addAnnotation(annotation);
            } else {
                if (annotation.getScale() != null) {
                    scale.removeAnnotation(annotation);
                }
            }
        }
        
        @Override
        public void updateSeries(List<IlvDataSet> dataSets, PropertyOperation operation) {
            // Writes the current value, boxed as a Double, under the single property name.
            // REMOVE_PROPERTY ignores that value and clears the property.
            int dataSetCount = dataSets.size();
            
            for (int i = 0; i < dataSetCount; i++) {
                operation.updateProperty(dataSets.get(i), property, 
                                         new Double(getValue()), true);
            }
        }
        
        @Override
        public boolean contains(int x, int y) {
            return annotation.getBounds(null).contains(x, y);
        }

        @Override
        public void updateValue() {
            annotation.setValue(getValue());
        }

        @Override
        public Rectangle2D getBounds() {
            return annotation.getBounds(null);
        }

        @Override
        public String[] getCSSAttributes() {
            return new String[] {property};
        }
    }
    
    private final class RangeItem extends ThresholdItem {
        private IlvScaleAnnotation minAnnotation;
        private IlvScaleAnnotation maxAnnotation;
        private String minProperty;
        private String maxProperty;
        
        public RangeItem(String minProperty, String maxProperty) {
            final IlvDataInterval range;
            // An axis index of -1 reads the x range of the indicator's data window; any other
            // index reads the y range.
            if (getAxisIndex() == -1) {
                range = getDataWindow().xRange;
            } else {
                range = getDataWindow().yRange;
            }
            minAnnotation = new IlvScaleAnnotation(range.getMin());
            maxAnnotation = new IlvScaleAnnotation(range.getMax());
            this.minProperty = minProperty;
            this.maxProperty = maxProperty;
            registerAnnotations(new IlvScaleAnnotation[] {minAnnotation, maxAnnotation});
        }
        
        @Override
        public void updateAnnotation(IlvScale scale, boolean visible) {
            if (visible) {
                scale.addAnnotation(minAnnotation);
                scale.addAnnotation(maxAnnotation);
            } else {
                if (minAnnotation.getScale() != null) {
                    scale.removeAnnotation(minAnnotation);
                }
                if (maxAnnotation.getScale() != null) {
                    scale.removeAnnotation(maxAnnotation);
                }
            }
        }
        
        @Override
        public boolean contains(int x, int y) {
            return minAnnotation.getBounds(null).contains(x, y) ||
            maxAnnotation.getBounds(null).contains(x, y);
        }

        @Override
        public void updateValue() {
            final IlvDataInterval range;
            // Uses the same axis choice as the constructor, so each annotation stays on the same
            // bound it started on.
            if (getAxisIndex() == -1) {
                range = getDataWindow().xRange;
            } else {
                range = getDataWindow().yRange;
            }
            minAnnotation.setValue(range.getMin());
            maxAnnotation.setValue(range.getMax());
        }

        @Override
        public void updateSeries(List<IlvDataSet> dataSets, PropertyOperation operation) {
            int size = dataSets.size();
            
            // Example: with axis index 0 and a y range of 2 to 8, each matched data set gets
            // minProperty set to 2.0 and maxProperty set to 8.0.
            IlvDataWindow window = getDataWindow();
            
            final IlvDataInterval interval;
            if (getAxisIndex() == -1) {
                interval = window.xRange;
            } else {
                interval = window.yRange;
            }
            for (int i = 0; i < size; i++) {
                operation.updateProperty(dataSets.get(i), minProperty, new Double(interval.getMin()), true);
                operation.updateProperty(dataSets.get(i), maxProperty, new Double(interval.getMax()), true);
            }
        }

        @Override
        public Rectangle2D getBounds() {
            // The range's bounds combine the bounds of both annotations through addToRect.
            return IlvGraphicUtil.addToRect(minAnnotation.getBounds(null), maxAnnotation.getBounds(null));
        }

        @Override
        public String[] getCSSAttributes() {
            return new String[] {minProperty, maxProperty};
        }

    }
    
    private final class WindowItem extends ThresholdItem {
        private IlvScaleAnnotation minXAnnotation;
        private IlvScaleAnnotation maxXAnnotation;
        private IlvScaleAnnotation minYAnnotation;
        private IlvScaleAnnotation maxYAnnotation;
        private String minXProperty;
        private String maxXProperty;
        private String minYProperty;
        private String maxYProperty;
        
        public WindowItem(String minXProperty, String maxXProperty, String minYProperty, String maxYProperty) {
            IlvDataWindow window = getDataWindow();
            minXAnnotation = new IlvScaleAnnotation(window.xRange.getMin());
            maxXAnnotation = new IlvScaleAnnotation(window.xRange.getMax());
            minYAnnotation = new IlvScaleAnnotation(window.yRange.getMin());
            maxYAnnotation = new IlvScaleAnnotation(window.yRange.getMax());
            this.minXProperty = minXProperty;
            this.maxXProperty = maxXProperty;
            this.minYProperty = minYProperty;
            this.maxYProperty = maxYProperty;
            registerAnnotations(new IlvScaleAnnotation[] 
                                { minXAnnotation, maxXAnnotation, minYAnnotation, maxYAnnotation });
        }
        
        @Override
        public void updateAnnotation(IlvScale scale, boolean visible) {
            if (visible) {
                // Ignores the scale argument. The X pair goes on the chart's x scale and the Y
                // pair on the y scale at the indicator's axis index, and each pair is skipped if
                // its scale is absent.
                IlvScale xScale = getChart().getXScale();
                if (xScale != null) {
                    xScale.addAnnotation(minXAnnotation);
                    xScale.addAnnotation(maxXAnnotation);
                }
                IlvScale yScale = getChart().getYScale(getAxisIndex());
                if (yScale != null) {
                    yScale.addAnnotation(minYAnnotation);
                    yScale.addAnnotation(maxYAnnotation);
                }
            } else {
                // Each annotation is removed from its own scale, so this works whichever scales
                // they were added to, and annotations that are not attached are skipped.
                if (minXAnnotation.getScale() != null) {
                    minXAnnotation.getScale().removeAnnotation(minXAnnotation);
                }
                if (maxXAnnotation.getScale() != null) {
                    maxXAnnotation.getScale().removeAnnotation(maxXAnnotation);
                }
                if (minYAnnotation.getScale() != null) {
                    minYAnnotation.getScale().removeAnnotation(minYAnnotation);
                }
                if (maxYAnnotation.getScale() != null) {
                    maxYAnnotation.getScale().removeAnnotation(maxYAnnotation);
                }
            }
        }
        
        @Override
        public boolean contains(int x, int y) {
            return minXAnnotation.getBounds(null).contains(x, y) ||
            maxXAnnotation.getBounds(null).contains(x, y) || 
            minYAnnotation.getBounds(null).contains(x, y) ||
            maxYAnnotation.getBounds(null).contains(x, y);
        }

        @Override
        public void updateValue() {
            // Example: a window with x from 0 to 100 and y from -5 to 5 places the annotations at
            // 0, 100, -5 and 5.
            IlvDataWindow window = getDataWindow();
            minXAnnotation.setValue(window.xRange.getMin());
            maxXAnnotation.setValue(window.xRange.getMax());
            minYAnnotation.setValue(window.yRange.getMin());
            maxYAnnotation.setValue(window.yRange.getMax());
        }

        @Override
        public void updateSeries(List<IlvDataSet> dataSets, PropertyOperation operation) {
            int size = dataSets.size();
            
            IlvDataWindow window = getDataWindow();
            
            // For each matched data set, the four properties are written in the order min X, max
            // X, min Y, max Y.
            for (int i = 0; i < size; i++) {
                operation.updateProperty(dataSets.get(i), minXProperty, new Double(window.xRange.getMin()), true);
                operation.updateProperty(dataSets.get(i), maxXProperty, new Double(window.xRange.getMax()), true);
                operation.updateProperty(dataSets.get(i), minYProperty, new Double(window.yRange.getMin()), true);
                operation.updateProperty(dataSets.get(i), maxYProperty, new Double(window.yRange.getMax()), true);
            }
        }

        @Override
        public Rectangle2D getBounds() {
            // Combines the two X bounds, combines the two Y bounds, then combines the two results.
            return IlvGraphicUtil.addToRect(IlvGraphicUtil.addToRect(minXAnnotation.getBounds(null), maxXAnnotation.getBounds(null)), 
                                       IlvGraphicUtil.addToRect(minYAnnotation.getBounds(null), maxYAnnotation.getBounds(null)));
        }

        @Override
        public String[] getCSSAttributes() {
            return new String[] {minXProperty, maxXProperty, minYProperty, maxYProperty};
        }
    }

    /**
     * Each constant reports whether the property's value changed. The base method throws, so only
     * the overrides in the two constants do any work.
     */
    enum PropertyOperation {
        SET_PROPERTY {
            @Override
            public boolean updateProperty(IlvDataSet dataSet, String property, Object value, boolean update) {
                // The old value is read before the write so the result can compare it. Example: no
                // previous value and 2.0 gives true; a previous 2.0 and a new 2.0 are equal, so it
                // gives false.
                Object currentValue = dataSet.getProperty(property);
                dataSet.putProperty(property, value, update);
                return currentValue != null ? !currentValue.equals(value) : currentValue != value;
            }
        },
        REMOVE_PROPERTY {
            @Override
            public boolean updateProperty(IlvDataSet dataSet, String property, Object value, boolean update) {
                Object currentValue = dataSet.getProperty(property);
                // The property is cleared by writing null under the same name. The result is true
                // only if a value was there before.
                dataSet.putProperty(property, null, update);
                return currentValue != null;
            }
        };
        
        public boolean updateProperty(IlvDataSet dataSet, String property, Object value, boolean update) {
            // Reached only by a constant that does not override this method. Neither of the two
            // constants falls through to it.
            throw new UnsupportedOperationException();
        }
    }
}
