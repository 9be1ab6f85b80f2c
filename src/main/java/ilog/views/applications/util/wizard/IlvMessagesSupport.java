package ilog.views.applications.util.wizard;

import ilog.views.util.swing.IlvSwingUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of a resource bundle, in the locale of the user interface.
 */
public class IlvMessagesSupport
{
    private ResourceBundle bundle;

    /**
     * Loads a bundle.
     * @param baseName The base name of the bundle
     * @throws MissingResourceException If the bundle does not exist
     */
    public IlvMessagesSupport(String baseName)
    {
        bundle = ResourceBundle.getBundle(baseName, IlvSwingUtil.getDefaultLocale());
    }

    /**
     * Returns the message of a key.
     * @return The message, or the key itself when the bundle does not have it
     */
    public String getMessage(String key)
    {
        return bundle.containsKey(key) ? bundle.getString(key) : key;
    }
}
