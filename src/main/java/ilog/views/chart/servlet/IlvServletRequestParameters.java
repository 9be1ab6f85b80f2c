package ilog.views.chart.servlet;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Typed access to the parameters of an HTTP request. The accessors without
 * a default value throw an {@link IlvParameterException} when the parameter
 * is absent.
 */
public class IlvServletRequestParameters {

    private HttpServletRequest request;

    /**
     * Creates the parameters of the given request.
     */
    public IlvServletRequestParameters(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * Returns the request.
     */
    public HttpServletRequest getServletRequest() {
        return request;
    }

    /**
     * Returns the value of a parameter.
     * @exception IlvParameterException if the parameter is absent.
     */
    public String getString(String name) throws IlvParameterException {
        String value = request.getParameter(name);
        if (value == null) {
            throw new IlvParameterException("Missing parameter \"" + name + "\"");
        }
        return value;
    }

    /**
     * Returns the value of a parameter, or <code>defaultValue</code> if it is absent.
     */
    public String getString(String name, String defaultValue) {
        String value = request.getParameter(name);
        return (value == null) ? defaultValue : value;
    }

    /**
     * Returns the value of a parameter, which must be one of the given
     * values, or <code>defaultValue</code> if it is absent.
     * @exception IlvParameterException if the value is not one of <code>validValues</code>.
     */
    public String getString(String name, String[] validValues, String defaultValue) throws IlvParameterException {
        String value = request.getParameter(name);
        if (value == null) {
            return defaultValue;
        }
        for (int i = 0; i < validValues.length; i++) {
            if (validValues[i].equals(value)) {
                return value;
            }
        }
        throw new IlvParameterException("Invalid value \"" + value + "\" for parameter \"" + name + "\"");
    }

    /**
     * Returns the value of a parameter as an integer.
     * @exception IlvParameterException if the parameter is absent or is not an integer.
     */
    public int getInteger(String name) throws IlvParameterException {
        String value = getString(name);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IlvParameterException("Parameter \"" + name + "\" is not an integer: " + value);
        }
    }

    /**
     * Returns the value of a parameter as a double.
     * @exception IlvParameterException if the parameter is absent.
     * @exception NumberFormatException if the value is not a number.
     */
    public double getDouble(String name) throws IlvParameterException {
        return Double.parseDouble(getString(name).trim());
    }

    /**
     * Returns the value of a parameter as a boolean: <code>true</code> when
     * it is "true", ignoring case.
     * @exception IlvParameterException if the parameter is absent.
     */
    public boolean getBoolean(String name) throws IlvParameterException {
        return Boolean.valueOf(getString(name).trim()).booleanValue();
    }

    /**
     * Returns the value of a parameter as a boolean, or <code>defaultValue</code> if it is absent.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String value = request.getParameter(name);
        return (value == null) ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    /**
     * Returns the value of a parameter split at the given delimiters, for
     * example <code>"zoom(1,2)"</code> with <code>",()"</code> gives
     * <code>{"zoom", "1", "2"}</code>.
     * @exception IlvParameterException if the parameter is absent or has no token.
     */
    public String[] getStringArray(String name, String delimiters) throws IlvParameterException {
        StringTokenizer tokenizer = new StringTokenizer(getString(name), delimiters);
        List<String> tokens = new ArrayList<String>();
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken().trim());
        }
        if (tokens.isEmpty()) {
            throw new IlvParameterException("Empty parameter \"" + name + "\"");
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
