package ilog.views.util.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * An editable table read from CSV text. Fields are separated by a separator
 * character and may be quoted with <code>"</code> (a quote in a quoted field
 * is doubled). The first line may hold the column names. A column whose
 * non-empty fields all are numbers in the number locale holds
 * <code>Double</code> values; the other columns hold strings.
 */
public class IlvCSVTableModel extends AbstractTableModel
{
    private String[] names;
    private Class[] classes;
    private List rows = new ArrayList();
    private Locale numberLocale;

    /**
     * Reads a table.
     * @param in The CSV text; it is read to its end but not closed
     * @param separator The field separator, such as <code>','</code>
     * @param header Whether the first line holds the column names
     * @param numberLocale The locale of the numbers
     * @throws IOException If the text cannot be read
     */
    public IlvCSVTableModel(Reader in, char separator, boolean header, Locale numberLocale)
        throws IOException
    {
        this.numberLocale = numberLocale;
        List lines = readLines(in, separator);
        int count = 0;
        for (int i = 0; i < lines.size(); i++)
            count = Math.max(count, ((String[]) lines.get(i)).length);
        names = new String[count];
        int first = 0;
        if (header && !lines.isEmpty()) {
            String[] h = (String[]) lines.get(0);
            System.arraycopy(h, 0, names, 0, h.length);
            first = 1;
        }
        for (int c = 0; c < count; c++) {
            if (names[c] == null || names[c].length() == 0)
                names[c] = getColumnName(c);
        }
        classes = new Class[count];
        for (int c = 0; c < count; c++) {
            boolean numbers = true;
            for (int i = first; i < lines.size() && numbers; i++) {
                String[] line = (String[]) lines.get(i);
                if (c < line.length && line[c].length() > 0)
                    numbers = parse(line[c]) != null;
            }
            classes[c] = numbers ? Double.class : String.class;
        }
        for (int i = first; i < lines.size(); i++) {
            String[] line = (String[]) lines.get(i);
            Object[] row = new Object[count];
            for (int c = 0; c < line.length; c++) {
                if (line[c].length() > 0)
                    row[c] = (classes[c] == Double.class) ? (Object) parse(line[c]) : line[c];
            }
            rows.add(row);
        }
    }

    /**
     * Returns the locale of the numbers.
     */
    public Locale getNumberLocale()
    {
        return numberLocale;
    }

    private Double parse(String text)
    {
        String t = text.trim();
        ParsePosition pos = new ParsePosition(0);
        Number n = NumberFormat.getInstance(numberLocale).parse(t, pos);
        return (n != null && pos.getIndex() == t.length() && t.length() > 0)
            ? new Double(n.doubleValue()) : null;
    }

    private static List readLines(Reader in, char separator) throws IOException
    {
        BufferedReader reader = new BufferedReader(in);
        List lines = new ArrayList();
        List fields = new ArrayList();
        StringBuffer field = new StringBuffer();
        boolean quoted = false;
        boolean any = false;
        int ch;
        while ((ch = reader.read()) != -1) {
            char c = (char) ch;
            if (quoted) {
                if (c == '"') {
                    reader.mark(1);
                    int next = reader.read();
                    if (next == '"') {
                        field.append('"');
                    } else {
                        quoted = false;
                        if (next != -1)
                            reader.reset();
                    }
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                any = true;
            } else if (c == separator) {
                fields.add(field.toString());
                field.setLength(0);
                any = true;
            } else if (c == '\n' || c == '\r') {
                if (c == '\r') {
                    reader.mark(1);
                    if (reader.read() != '\n')
                        reader.reset();
                }
                if (any || field.length() > 0) {
                    fields.add(field.toString());
                    lines.add(fields.toArray(new String[fields.size()]));
                }
                fields.clear();
                field.setLength(0);
                any = false;
            } else {
                field.append(c);
            }
        }
        if (any || field.length() > 0) {
            fields.add(field.toString());
            lines.add(fields.toArray(new String[fields.size()]));
        }
        return lines;
    }

    /**
     * Returns the number of rows, without the header line.
     */
    public int getRowCount()
    {
        return rows.size();
    }

    /**
     * Returns the number of columns.
     */
    public int getColumnCount()
    {
        return names.length;
    }

    /**
     * Returns the name of a column: the one of the header line, or else the
     * default name (A, B, ...).
     */
    public String getColumnName(int column)
    {
        return (names != null && names[column] != null) ? names[column] : super.getColumnName(column);
    }

    /**
     * Returns <code>Double</code> for the numeric columns and
     * <code>String</code> for the others.
     */
    public Class getColumnClass(int column)
    {
        return classes[column];
    }

    /**
     * Returns a value: a <code>Double</code>, a string, or <code>null</code>
     * for an empty field.
     */
    public Object getValueAt(int row, int column)
    {
        return ((Object[]) rows.get(row))[column];
    }

    /**
     * Returns true: the cells can be edited.
     */
    public boolean isCellEditable(int row, int column)
    {
        return true;
    }

    /**
     * Sets a value; in a numeric column, a string is parsed in the number
     * locale, and a text that is not a number is refused.
     */
    public void setValueAt(Object value, int row, int column)
    {
        if (classes[column] == Double.class && value != null && !(value instanceof Double)) {
            value = (value instanceof Number)
                ? new Double(((Number) value).doubleValue()) : parse(value.toString());
            if (value == null)
                return;
        }
        ((Object[]) rows.get(row))[column] = value;
        fireTableCellUpdated(row, column);
    }
}
