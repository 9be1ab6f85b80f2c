package ilog.views.chart.beans.editor;

import ilog.views.util.beans.editor.IlvTaggedIntValueEditor;

import java.lang.reflect.Field;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A tagged value editor whose values are declared by its subclass as public
 * static fields: <code>ENUM_INT_VALUES</code> (the values),
 * <code>ENUM_TAGS</code> (their tags), and optionally
 * <code>ENUM_RESOURCE_PREFIX</code>: the localized text of a value is the
 * entry prefix + tag of the bundle
 * <code>ilog.views.chart.beans.editor.editors</code>, or else its tag.
 */
public abstract class IlvIntEnumEditor extends IlvTaggedIntValueEditor {

    private static final String BUNDLE = "ilog.views.chart.beans.editor.editors";

    /**
     * Reads the values and tags of the subclass.
     */
    protected IlvIntEnumEditor() {
        int[] values = (int[]) getStatic("ENUM_INT_VALUES");
        String[] tags = (String[]) getStatic("ENUM_TAGS");
        String prefix = (String) getStatic("ENUM_RESOURCE_PREFIX");
        String[] texts = new String[tags.length];
        ResourceBundle bundle = null;
        if (prefix != null) {
            try {
                bundle = ResourceBundle.getBundle(BUNDLE, java.util.Locale.getDefault(),
                                                  IlvIntEnumEditor.class.getClassLoader());
            } catch (MissingResourceException e) {
                bundle = null;
            }
        }
        for (int i = 0; i < tags.length; i++) {
            texts[i] = tags[i];
            if (bundle != null) {
                try {
                    texts[i] = bundle.getString(prefix + tags[i]);
                } catch (MissingResourceException e) {
                    texts[i] = tags[i];
                }
            }
        }
        setValues(values, tags, texts);
    }

    // The value of a public static field of the subclass, or null
    private Object getStatic(String name) {
        try {
            Field field = getClass().getField(name);
            return field.get(null);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
