package ilog.views.util.servlet.internal;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes values as JavaScript object literals, with single-quoted strings.
 */
public final class IlvServletUtil {

    private IlvServletUtil() {
    }

    /**
     * Writes a map as a JavaScript object: one <code>'key' : value</code>
     * member per entry, separated by commas. Strings are quoted and escaped,
     * numbers and booleans written as they are, maps and collections nested.
     * @param writer the writer.
     * @param map the map.
     * @param membersOnly <code>true</code> to write the members only, without
     * the enclosing braces.
     */
    public static void writeJSONMap(PrintWriter writer, Map<?, ?> map, boolean membersOnly) {
        if (!membersOnly) {
            writer.print("{ ");
        }
        Iterator<? extends Map.Entry<?, ?>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<?, ?> entry = iter.next();
            // Every key is written as a quoted string, so a null key becomes 'null'.
            writeString(writer, String.valueOf(entry.getKey()));
            writer.print(" : ");
            writeValue(writer, entry.getValue());
            // Separators go only between entries, so there is no trailing comma, and an empty map
            // gives "{  }".
            if (iter.hasNext()) {
                writer.println(",");
            }
        }
        if (!membersOnly) {
            writer.print(" }");
        }
    }

    private static void writeValue(PrintWriter writer, Object value) {
        if (value == null) {
            writer.print("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            writer.print(value);
        } else if (value instanceof Map) {
            writeJSONMap(writer, (Map<?, ?>) value, false);
        } else if (value instanceof Collection) {
            writer.print('[');
            Iterator<?> iter = ((Collection<?>) value).iterator();
            while (iter.hasNext()) {
                writeValue(writer, iter.next());
                if (iter.hasNext()) {
                    writer.print(',');
                }
            }
            writer.print(']');
        } else {
            // Any other object is written as the quoted text of its toString().
            writeString(writer, value.toString());
        }
    }

    private static void writeString(PrintWriter writer, String s) {
        // Two extra chars for the quotes; escapes make the buffer grow as needed.
        StringBuffer buffer = new StringBuffer(s.length() + 2);
        buffer.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            // The delimiter and the backslash must be escaped. The double quote is escaped too,
            // which JavaScript reads back unchanged.
            case '\'':
            case '"':
            case '\\':
                buffer.append('\\').append(c);
                break;
            case '\n':
                buffer.append("\\n");
                break;
            case '\r':
                buffer.append("\\r");
                break;
            case '\t':
                buffer.append("\\t");
                break;
            default:
                if (c < 0x20 || c > 0x7e) {
                    buffer.append("\\u");
                    String hex = Integer.toHexString(c);
                    for (int j = hex.length(); j < 4; j++) {
                        buffer.append('0');
                    }
                    buffer.append(hex);
                } else {
                    buffer.append(c);
                }
            }
        }
        buffer.append('\'');
        writer.print(buffer.toString());
    }
}
