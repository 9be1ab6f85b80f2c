package example;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSetPoint;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.rwc.faces.event.RWChartInteractionEvent;
import ilog.views.chart.servlet.IlvChartServerActionEvent;
import ilog.views.faces.dhtml.interactor.IlvObjectSelectInteractor;
import ilog.views.util.servlet.IlvMenuFactory;
import ilog.views.util.servlet.model.IlvMenu;
import ilog.views.util.servlet.model.IlvMenuItem;

import java.io.Serializable;

import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.event.ValueChangeListener;

/**
 * The session bean of the faces page, "demo": it records what the user
 * selects, picks and highlights, and gives the data and the menu of the
 * chart.
 */
public class DemoBean implements Serializable {
    private boolean panX;
    private String selected = "";
    private String listened = "";
    private String picked = "";
    private String highlighted = "";
    private int posts;
    private transient IlvDataSource dataSource;

    /** Whether the pan interactor pans along x. */
    public boolean isPanX() {
        return panX;
    }

    public void setPanX(boolean panX) {
        this.panX = panX;
    }

    /** The select action calls it with the point selected in a chart view. */
    public void onSelect(ValueChangeEvent event) {
        IlvObjectSelectInteractor interactor = (IlvObjectSelectInteractor) event.getComponent();
        selected = describe(event.getNewValue()) + " in " + interactor.getView().getId();
    }

    /** The listeners of the select action. */
    public ValueChangeListener[] getListeners() {
        return new ValueChangeListener[] {
            new ValueChangeListener() {
                public void processValueChange(ValueChangeEvent event) {
                    listened = describe(event.getNewValue());
                }
            }
        };
    }

    public String getSelected() {
        return selected;
    }

    public String getListened() {
        return listened;
    }

    /** The action listener of the pick interactor. */
    public void onPick(RWChartInteractionEvent event) {
        picked = event.getDataSetId() + "," + event.getIndex();
    }

    /** The action listener of the highlight interactor. */
    public void onHighlight(ActionEvent event) {
        RWChartInteractionEvent e = (RWChartInteractionEvent) event;
        highlighted = e.getDataSetId() + "," + e.getIndex();
    }

    /** The action of the highlight interactor. */
    public String highlight() {
        highlighted += " (action)";
        return null;
    }

    public String getPicked() {
        return picked;
    }

    public String getHighlighted() {
        return highlighted;
    }

    /** The action of the post button. */
    public String post() {
        posts++;
        return null;
    }

    public int getPosts() {
        return posts;
    }

    /** The data source of the chart views. */
    public IlvDataSource getDataSource() {
        if (dataSource == null) {
            dataSource = new IlvDefaultDataSource(new IlvDataSet[] {
                new IlvDefaultDataSet("Sales", new double[] { 12, 18, 9, 22, 15, 27 }) });
        }
        return dataSource;
    }

    /** The factory of the contextual menu of the chart view. */
    public IlvMenuFactory getMenuFactory() {
        return new IlvMenuFactory() {
            public IlvMenu createMenu(Object chart, Object selectedObject, String menuModelId) {
                IlvMenu menu = new IlvMenu("Chart");
                if (selectedObject != null) {
                    String text = describe(selectedObject);
                    menu.addItem(new IlvMenuItem(text, "alert('" + text.replace("'", " ") + "')"));
                }
                menu.addItem(new IlvMenuItem("Zoom in", "view.update('zoomAction(100,75,300,225)')"));
                menu.addItem(new IlvMenuItem("Show all", "view.update('jsfAction(#{demo.showAll})')"));
                return menu;
            }
        };
    }

    /** The server action of the "Show all" item: the chart shows all its data again. */
    public void showAll(IlvChartServerActionEvent event) {
        IlvChart chart = event.getChart();
        chart.getXAxis().setAutoVisibleRange(true);
        chart.getYAxis(0).setAutoVisibleRange(true);
    }

    private static String describe(Object object) {
        if (object instanceof IlvDataSetPoint) {
            IlvDataSetPoint point = (IlvDataSetPoint) object;
            return point.dataSet.getName() + " #" + point.index;
        }
        return String.valueOf(object);
    }
}
