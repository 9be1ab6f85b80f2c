package ilog.views.util.beans.editor;

import java.beans.PropertyEditorSupport;

/**
 * A property editor of an <code>int</code> property that takes one of a few
 * values, each with a tag (its name in style sheets and as text) and a
 * localized text (its name in user interfaces).
 */
public abstract class IlvTaggedIntValueEditor extends PropertyEditorSupport {

    private int[] values;
    private String[] tags;
    private String[] localizedTexts;

    /**
     * Sets the values, their tags and their localized texts.
     * @param values the values
     * @param tags the tags, one per value
     * @param localizedTexts the localized texts, one per value
     */
    protected void setValues(int[] values, String[] tags, String[] localizedTexts) {
        if (values.length != tags.length || values.length != localizedTexts.length) {
            throw new IllegalArgumentException("values, tags and texts differ in length");
        }
        this.values = (int[]) values.clone();
        this.tags = (String[]) tags.clone();
        this.localizedTexts = (String[]) localizedTexts.clone();
    }

    /**
     * Returns the localized texts of the values, in the order of the values.
     * Each call returns the same strings, so that they can be compared with
     * <code>==</code>.
     * @return the texts; the array must not be modified
     */
    public String[] getValuesAsLocalizedText() {
        return localizedTexts;
    }

    /**
     * Returns the tags of the values.
     */
    public String[] getTags() {
        return (String[]) tags.clone();
    }

    /**
     * Returns the tag of the current value, or <code>null</code>.
     */
    public String getAsText() {
        Object value = getValue();
        if (value instanceof Integer) {
            int v = ((Integer) value).intValue();
            for (int i = 0; i < values.length; i++) {
                if (values[i] == v) {
                    return tags[i];
                }
            }
        }
        return null;
    }

    /**
     * Sets the value from its tag or its localized text.
     * @throws IllegalArgumentException if the text is neither
     */
    public void setAsText(String text) {
        for (int i = 0; i < values.length; i++) {
            if (tags[i].equals(text) || localizedTexts[i].equals(text)) {
                setValue(new Integer(values[i]));
                return;
            }
        }
        throw new IllegalArgumentException("unknown value " + text);
    }
}
