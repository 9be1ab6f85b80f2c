/*
 * Turns mouse clicks on a chart's event panel into selectable objects for the selection handling
 * inherited from IlvSelectionInteractor. findSelectable first looks for a clicked chart drawable,
 * then for the nearest data point, and otherwise falls back to a generic wrapper around the
 * clicked component. getSelectable maps an object to a selectable by walking its class chain
 * through a static factory table; data point styles instead go to a per-instance factory that
 * needs the panel's chart. While a legend is selected, a component listener on it redraws the
 * panel when the legend moves or is resized. All key, mouse and ghost handling is skipped while
 * the chart is 3D.
 */
package ilog.views.chart.builder.interactor;

import ilog.views.applications.util.eventpanel.IlvEventPanelInteractor;
import ilog.views.applications.util.eventpanel.IlvSelectable;
import ilog.views.applications.util.eventpanel.event.SelectionEvent;
import ilog.views.applications.util.eventpanel.event.SelectionListener;
import ilog.views.applications.util.eventpanel.interactor.IlvSelectionInteractor;
import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartDecoration;
import ilog.views.chart.IlvChartDrawable;
import ilog.views.chart.IlvDefaultChartDataPicker;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvScale;
import ilog.views.chart.builder.docview.IlvChartEventPanel;
import ilog.views.chart.builder.selection.IlvChartRendererSelectable;
import ilog.views.chart.builder.selection.IlvDataIndicatorSelectable;
import ilog.views.chart.builder.selection.IlvDecorationSelectable;
import ilog.views.chart.builder.selection.IlvGenericSelectable;
import ilog.views.chart.builder.selection.IlvGridSelectable;
import ilog.views.chart.builder.selection.IlvLegendSelectable;
import ilog.views.chart.builder.selection.IlvScaleSelectable;
import ilog.views.chart.graphic.IlvDataIndicator;
import ilog.views.chart.renderer.IlvSingleChartRenderer;
import ilog.views.chart.styling.IlvDataPointStyle;
import ilog.views.css.model.chart.IlvChartCSSStrategy;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An event panel interactor that allows to select chart elements.
 *
 */
public class IlvChartSelectionInteractor extends IlvSelectionInteractor {

    // The last renderer selectable, used to tell whether the user clicks
    // again on the same renderer.
    private IlvChartRendererSelectable lastRendererSelectable;

    /**
     * Maps a class to the factory that wraps instances of that class. getSelectable walks
     * superclasses, so subclasses of a registered class reuse its factory. The table is filled
     * once in the static initializer and only read afterwards.
     */
    private static final Map factoryByClass = new HashMap();

    /**
     * Builds the selectable wrapper for one target object; each implementation throws
     * IllegalArgumentException when given an object of the wrong type.
     */
    private interface IlvSelectableFactory {

        IlvSelectable newInstance(Object object);
    }

    static {
        factoryByClass.put(IlvScale.class, new ScaleSelectableFactory());
        factoryByClass.put(IlvGrid.class, new GridSelectableFactory());
        factoryByClass.put(IlvDataIndicator.class,
                           new IndicatorSelectableFactory());
        factoryByClass.put(IlvChartDecoration.class,
                           new DecorationSelectableFactory());
        factoryByClass.put(IlvLegend.class, new LegendSelectableFactory());
        // Component is the broadest key. Because lookup starts at the most specific class and
        // moves upward, an object registered more closely, such as a legend that is also a
        // Component, hits its own entry before reaching this one.
        factoryByClass.put(Component.class, new GenericSelectableFactory());
        // Renderer style (renderer selection) is handled specially
    }

    private static class ScaleSelectableFactory
            implements IlvSelectableFactory {

        public IlvSelectable newInstance(Object target) {
            if (!(target instanceof IlvScale)) {
                throw new IllegalArgumentException("Not an IlvScale.");
            }
            return new IlvScaleSelectable((IlvScale) target);
        }
    }

    private static class GridSelectableFactory implements IlvSelectableFactory {

        public IlvSelectable newInstance(Object target) {
            if (!(target instanceof IlvGrid)) {
                throw new IllegalArgumentException("Not an IlvGrid.");
            }
            return new IlvGridSelectable((IlvGrid) target);
        }
    }

    private static class DecorationSelectableFactory
            implements IlvSelectableFactory {

        public IlvSelectable newInstance(Object target) {

            if (!(target instanceof IlvChartDecoration)) {
                throw new IllegalArgumentException("Not an IlvChartDecoration.");
            }
            return new IlvDecorationSelectable((IlvChartDecoration) target);
        }
    }

    private static class IndicatorSelectableFactory
            implements IlvSelectableFactory {

        public IlvSelectable newInstance(Object target) {

            if (!(target instanceof IlvDataIndicator)) {
                throw new IllegalArgumentException("Not an IlvDataIndicator.");
            }
            return new IlvDataIndicatorSelectable((IlvDataIndicator) target);
        }
    }

    private static class LegendSelectableFactory
            implements IlvSelectableFactory {

        public IlvSelectable newInstance(Object target) {
            if (!(target instanceof IlvLegend)) {
                throw new IllegalArgumentException("Not an IlvLegend.");
            }
            return new IlvLegendSelectable((IlvLegend) target);
        }
    }

    private static class GenericSelectableFactory
            implements IlvSelectableFactory {

        public IlvSelectable newInstance(Object target) {
            if (!(target instanceof Component)) {
                throw new IllegalArgumentException("Not a Component.");
            }
            return new IlvGenericSelectable((Component) target);
        }
    }

    /**
     * Non-static because it needs the enclosing interactor's event panel to reach the chart. It
     * resolves, through IlvChartCSSStrategy, the single renderer for the style's data set and
     * pairs it with the style.
     */
    private class RendererSelectableFactory implements IlvSelectableFactory {

        public IlvSelectable newInstance(Object target) {
            if (!(target instanceof IlvDataPointStyle)) {
                throw new IllegalArgumentException("Not a IlvDataPointStyle.");
            }
            IlvDataPointStyle style = (IlvDataPointStyle) target;
            IlvSingleChartRenderer renderer =
                    IlvChartCSSStrategy.getSingleRenderer(((IlvChartEventPanel) getEventPanel())
                            .getChart(),
                            style.getDataSet());

            return new IlvChartRendererSelectable(renderer, style);
        }
    }

    /**
     * Used by getSelectable for IlvDataPointStyle targets instead of the class table.
     */
    private IlvSelectableFactory rendererFactory = new RendererSelectableFactory();

    /**
     * Create a new IlvChartSelectionInteractor.
     */
    public IlvChartSelectionInteractor() {
        // Keeps the legend listener attached only while a legend is selected: it is added on a
        // SELECTED event and removed on any other event type. Events whose selectable is null or
        // whose target is not a legend are ignored.
        getSelectionManager().addSelectionListener(new SelectionListener() {

            public void selectionChanged(SelectionEvent evt) {
                IlvSelectable selectable = evt.getSelectable();
                if (selectable == null ||
                        !(selectable.getTarget() instanceof IlvLegend)) {
                    return;
                }
                if (evt.getType() == SelectionEvent.SELECTED) {
                    ((IlvLegend) selectable.getTarget()).addComponentListener(legendListener);
                } else {
                    ((IlvLegend) selectable.getTarget()).removeComponentListener(legendListener);
                }
            }
        });

    }

    /**
     * Reset the selection.
     */
    public void resetSelection() {
        // Detaches the legend listener from the first selected legend, if any, before the
        // inherited reset runs; later legends in the iteration are not visited.
        Iterator iterator = getSelectionManager().getSelectableIterator();
        while (iterator.hasNext()) {
            IlvSelectable selectable = (IlvSelectable) iterator.next();
            if (selectable.getTarget() instanceof IlvLegend) {
                ((IlvLegend) selectable.getTarget()).removeComponentListener(legendListener);
                break;
            }
        }
        super.resetSelection();
    }

    /**
     * Select the specified element.
     * 
     * @param selectable
     *            The selectable object representing the element to select.
     * @param append
     *            <code>true</code>if the element should be added to the
     *            current selection, <code>false</code> if it should replace
     *            the current selection.
     * @return <code>true</code> if the selection succeeded.
     */
    protected boolean performSelection(IlvSelectable selectable,
                                       boolean append) {
        // A non-append selection clears the previous one through the overridden resetSelection,
        // which also detaches the legend listener. The method always reports success.
        if (!append) {
            resetSelection();
        }
        getSelectionManager().select(selectable);
        return true;
    }

    /**
     * Find the selectable at the specified point.
     * 
     * @param component
     *            The clicked component.
     * @param point
     *            The clicked point, relative to the component.
     * @return An object representing the selectable under the mouse pointer.
     * @see IlvSelectable
     */
    protected IlvSelectable findSelectable(Component component, Point point) {
        // Every branch below assigns a non-null selectable, so a click always yields something to
        // select, at worst a generic wrapper.
        IlvSelectable result = null;
        IlvChart chart = ((IlvChartEventPanel) getEventPanel()).getChart();
        // Clicks inside the chart area are resolved against drawables and then data points; clicks
        // on any other component take the else branch.
        if (component == chart.getChartArea()) {
            // Keeps the first drawable, in getReversedDrawableIterator order, whose selectable
            // contains the point. A drawable with no factory, or one not under the point, resets
            // result to null so the loop continues.
            for (Iterator it = chart.getReversedDrawableIterator();
                    it.hasNext();) {
                IlvChartDrawable item = (IlvChartDrawable) it.next();
                result = getSelectable(item);
                if (result != null && result.containsPoint(point)) {
                    break;
                } else {
                    result = null;
                }
            }
            // No drawable was hit, so the chart is asked for the nearest displayed point using a
            // data picker centred on the click with 5 as its distance.
            if (result == null) {
                IlvDisplayPoint displayPoint =
                        chart.getNearestItem(new IlvDefaultChartDataPicker(point.x,
                                                                              point.y,
                                                                              5),
                                             null);
                if (displayPoint != null) {
                    // The flag is true only when the previous renderer selection used the same
                    // renderer as this point. For example, two successive clicks on points of one
                    // renderer pass false and then true.
                    result = new IlvChartRendererSelectable(displayPoint,
                                                            lastRendererSelectable != null &&
                                                                    lastRendererSelectable.getRenderer() == displayPoint.getRenderer());
                    // Remembered so the next click can detect a repeat on the same renderer; every
                    // other outcome below clears it.
                    lastRendererSelectable = (IlvChartRendererSelectable) result;
                } else {
                    // An empty spot in the chart area selects the chart area itself.
                    result = new IlvGenericSelectable(chart.getChartArea());
                    lastRendererSelectable = null;
                }
            } else {
                lastRendererSelectable = null;
            }
        } else {
            // Other components use the class table; components with no registered ancestor fall
            // back to a generic selectable.
            result = getSelectable(component);
            if (result == null) {
                result = new IlvGenericSelectable(component);
            }
            lastRendererSelectable = null;
        }
        return result;
    }
    /**
     * Invalidates and repaints the whole event panel whenever a selected legend moves or is
     * resized, so the panel is redrawn for the legend's new bounds.
     */
    ComponentListener legendListener = new ComponentAdapter() {

        public void componentResized(ComponentEvent e) {
            getEventPanel().invalidate();
            getEventPanel().repaint();
        }

        public void componentMoved(ComponentEvent e) {
            getEventPanel().invalidate();
            getEventPanel().repaint();
        };
    };

    /**
     * Get the selectable representing the specified object.
     * 
     * @param target
     *            An object.
     * @return An object representing the selectable under the mouse pointer or
     *         <code>null</code> if the object is not known.
     * @see IlvSelectable
     */
    protected IlvSelectable getSelectable(Object target) {
        IlvSelectable result;
        Class cls = target.getClass();
        IlvSelectableFactory factory = null;
        // Data point styles bypass the class table because their factory needs the chart to find
        // the renderer.
        if (target instanceof IlvDataPointStyle) {
            factory = rendererFactory;
        } else {
            // Walks from the target's own class up through its superclasses until a factory is
            // found or Object is reached. For example, a subclass of IlvScale finds nothing for
            // its own class, then finds the IlvScale entry. Interfaces are not checked, and a
            // class with no registered ancestor yields null.
            while (cls != Object.class &&
                    (factory =
                            (IlvSelectableFactory) factoryByClass.get(cls)) == null) {
                cls = cls.getSuperclass();
            }
        }
        if (factory != null) {
            result = factory.newInstance(target);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Edit the selected element properties.
     * 
     * @param selectable
     *            The selectable object representing the selected elements.
     */
    protected void edit(IlvSelectable selectable) {
        ((IlvChartEventPanel) getEventPanel()).getChartView().editSelection(selectable);
    }

    /**
     * Processes key pressed events in this event panel.
     */
    public void keyPressed(KeyEvent evt) {
        // This and the other input and ghost overrides forward to the inherited handling only for
        // charts that are not 3D, so a 3D chart cannot be selected through this interactor.
        if (!getChart().is3D()) {
            super.keyPressed(evt);
        }
    }

    /**
     * Processes key released events in this event panel.
     */
    public void keyReleased(KeyEvent evt) {
        if (!getChart().is3D()) {
            super.keyReleased(evt);
        }
    }

    /**
     * Processes key typed events in this event panel.
     */
    public void keyTyped(KeyEvent evt) {
        if (!getChart().is3D()) {
            super.keyTyped(evt);
        }
    }

    /**
     * Processes mouse clicked events in this event panel.
     */
    public void mouseClicked(MouseEvent evt) {
        if (!getChart().is3D()) {
            super.mouseClicked(evt);
        }
    }

    /**
     * Processes mouse dragged events in this event panel.
     */
    public void mouseDragged(MouseEvent evt) {
        if (!getChart().is3D()) {
            super.mouseDragged(evt);
        }
    }

    /**
     * Processes mouse entered events in this event panel.
     */
    public void mouseEntered(MouseEvent evt) {
        if (!getChart().is3D()) {
            super.mouseEntered(evt);
        }
    }

    /**
     * Processes mouse exited events in this event panel.
     */
    public void mouseExited(MouseEvent evt) {
        if (!getChart().is3D()) {
            super.mouseExited(evt);
        }
    }

    /**
     * Processes mouse moved events in this event panel.
     */
    public void mouseMoved(MouseEvent evt) {
        if (!getChart().is3D()) {
            super.mouseMoved(evt);
        }
    }

    /**
     * Processes mouse pressed events in this event panel.
     */
    public void mousePressed(MouseEvent evt) {
        if (!getChart().is3D()) {
            super.mousePressed(evt);
        }
    }

    /**
     * Processes mouse released events in this event panel.
     */
    public void mouseReleased(MouseEvent evt) {
        if (!getChart().is3D()) {
            super.mouseReleased(evt);
        }
    }

    /**
     * Draw the chart ghost.
     */
    public void drawGhost(Graphics g) {
        if (!getChart().is3D()) {
            super.drawGhost(g);
        }
    }

    /**
     * Casts the event panel to IlvChartEventPanel, as the other casts in this class do; a panel of
     * another type raises ClassCastException.
     */
    private IlvChart getChart() {
        return ((IlvChartEventPanel) getEventPanel()).getChart();
    }

}
