package ilog.views.chart.servlet;

import javax.servlet.ServletConfig;

/**
 * Typed access to the initialization parameters of a servlet.
 */
public class IlvServletParameters {

    private ServletConfig config;

    /**
     * Creates the parameters of the given servlet configuration.
     */
    public IlvServletParameters(ServletConfig config) {
        this.config = config;
    }

    /**
     * Returns the value of a parameter as a boolean: <code>true</code> when
     * it is "true", ignoring case; <code>defaultValue</code> if it is absent.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String value = config.getInitParameter(name);
        return (value == null) ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }
}
