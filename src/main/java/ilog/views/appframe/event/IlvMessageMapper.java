package ilog.views.appframe.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Maps action commands to public no-argument methods of a target object.
 * An action is enabled through the method
 * <code>&lt;method&gt;UI(javax.swing.Action)</code> of the target if it has
 * one; otherwise it is enabled.
 */
public class IlvMessageMapper {

    private final Object target;
    private final Map methods = new HashMap();

    /**
     * Creates a mapper of the methods of an object.
     */
    public IlvMessageMapper(Object target) {
        this.target = target;
    }

    /**
     * Maps a command to a public no-argument method of the target.
     */
    public void registerActionMethod(String command, String methodName) {
        methods.put(command, methodName);
    }

    /**
     * Calls the method of a command.
     * @return <code>false</code> if the command is not mapped
     */
    public boolean invokeAction(String command) {
        String name = (String) methods.get(command);
        if (name == null) {
            return false;
        }
        try {
            target.getClass().getMethod(name, new Class[0]).invoke(target, new Object[0]);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new IllegalStateException(t);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot call " + name + " for " + command, e);
        }
        return true;
    }

    /**
     * Enables an action whose command (its <code>ACTION_COMMAND_KEY</code>)
     * is mapped.
     * @return <code>false</code> if the command is not mapped
     */
    public boolean updateAction(Action action) {
        String name = (String) methods.get(action.getValue(Action.ACTION_COMMAND_KEY));
        if (name == null) {
            return false;
        }
        action.setEnabled(true);
        Method ui;
        try {
            ui = target.getClass().getMethod(name + "UI", new Class[] { Action.class });
        } catch (NoSuchMethodException e) {
            return true;
        }
        try {
            ui.invoke(target, new Object[] { action });
        } catch (Exception e) {
            throw new IllegalStateException("Cannot call " + ui.getName(), e);
        }
        return true;
    }
}
