package ilog.views.chart.interactor;

import ilog.views.chart.IlvChartInteractor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Triggers actions with the keyboard: a key press that matches the
 * accelerator key (<code>Action.ACCELERATOR_KEY</code>) of an enabled
 * action of the interactor performs it, with the chart as source.
 */
public class IlvChartActionInteractor extends IlvChartInteractor {
    private final List<Action> actions = new ArrayList<Action>();

    /**
     * Creates the interactor, without actions.
     */
    public IlvChartActionInteractor() {
    }

    /**
     * Adds an action, triggered by its accelerator key.
     */
    public void addAction(Action action) {
        actions.add(action);
    }

    /**
     * Performs the action whose accelerator key is pressed.
     */
    @Override
    protected void processKeyEvent(KeyEvent event) {
        if (event.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(event);
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            if (action.isEnabled() && stroke.equals(action.getValue(Action.ACCELERATOR_KEY))) {
                Object command = action.getValue(Action.ACTION_COMMAND_KEY);
                action.actionPerformed(new ActionEvent(getChart(), ActionEvent.ACTION_PERFORMED,
                                                       (command != null) ? command.toString() : null,
                                                       event.getWhen(), event.getModifiers()));
                event.consume();
                return;
            }
        }
    }
}
