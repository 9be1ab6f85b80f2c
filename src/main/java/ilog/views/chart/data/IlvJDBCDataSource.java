package ilog.views.chart.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A data source reading its data sets from the result of a SQL query.
 * The query runs when the table is first needed after the connection
 * parameters have changed; its result is kept in memory. Numeric columns
 * hold <code>Double</code> values, date and time columns
 * <code>java.util.Date</code> values, and the other columns strings.
 */
public class IlvJDBCDataSource extends IlvSwingTableDataSource
{
    /**
     * The parameters of a connection and its query.
     */
    public static final class ConnectionParams
    {
        private final String driver;
        private final String url;
        private final String user;
        private final String password;
        private final String query;

        ConnectionParams(String driver, String url, String user, String password, String query)
        {
            this.driver = driver;
            this.url = url;
            this.user = user;
            this.password = password;
            this.query = query;
        }
    }

    private String driverClassname;
    private String databaseURL;
    private String userName;
    private String password;
    private String query;
    private boolean stale;

    /**
     * Creates a data source with no connection.
     */
    public IlvJDBCDataSource()
    {
    }

    /**
     * Returns the query, or <code>null</code>.
     */
    public String getQuery()
    {
        return query;
    }

    /**
     * Sets the query; it runs when the data is next needed.
     */
    public void setQuery(String query)
    {
        this.query = query;
        setStale();
    }

    /**
     * Returns the user name, or <code>null</code>.
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Sets the user name of the connection.
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
        setStale();
    }

    /**
     * Returns the password, or <code>null</code>.
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Sets the password of the connection.
     */
    public void setPassword(String password)
    {
        this.password = password;
        setStale();
    }

    /**
     * Returns the URL of the database, or <code>null</code>.
     */
    public String getDatabaseURL()
    {
        return databaseURL;
    }

    /**
     * Sets the URL of the database.
     */
    public void setDatabaseURL(String databaseURL)
    {
        this.databaseURL = databaseURL;
        setStale();
    }

    /**
     * Sets the class name of the JDBC driver, loaded before connecting; it
     * may be <code>null</code> for a driver found by the driver manager.
     */
    public void setDriverClassname(String driverClassname)
    {
        this.driverClassname = driverClassname;
        setStale();
    }

    /**
     * Returns the connection parameters and the query.
     */
    public ConnectionParams getConnectionParams()
    {
        return new ConnectionParams(driverClassname, databaseURL, userName, password, query);
    }

    /**
     * Sets the connection parameters and the query, and runs the query.
     * @throws ClassNotFoundException If the driver class cannot be loaded
     * @throws SQLException If the connection or the query fails
     */
    public void setConnectionParams(ConnectionParams params)
        throws SQLException, ClassNotFoundException
    {
        driverClassname = params.driver;
        databaseURL = params.url;
        userName = params.user;
        password = params.password;
        query = params.query;
        setTableModel(load());
    }

    /**
     * Sets the table, for example the result of the query already read; the
     * query does not run again until a parameter changes.
     */
    public void setTableModel(TableModel tableModel)
    {
        stale = false;
        super.setTableModel(tableModel);
    }

    /**
     * Returns the result of the query, running it if a parameter has changed.
     * @throws IllegalStateException If the query fails
     */
    public TableModel getTableModel()
    {
        if (stale && databaseURL != null && query != null) {
            try {
                setTableModel(load());
            } catch (Exception e) {
                stale = false;
                throw new IllegalStateException("Cannot read " + databaseURL + ": " + e.getMessage(), e);
            }
        }
        return super.getTableModel();
    }

    private void setStale()
    {
        stale = true;
    }

    private TableModel load() throws SQLException, ClassNotFoundException
    {
        if (driverClassname != null && driverClassname.length() > 0)
            Class.forName(driverClassname);
        Connection connection = DriverManager.getConnection(databaseURL, userName, password);
        try {
            Statement statement = connection.createStatement();
            try {
                return createTableModel(statement.executeQuery(query));
            } finally {
                statement.close();
            }
        } finally {
            connection.close();
        }
    }

    /**
     * Reads all the rows of a result set into a table, and closes it.
     * Numeric columns hold <code>Double</code> values, date and time columns
     * <code>java.util.Date</code> values, and the other columns strings.
     * @throws SQLException If the result set cannot be read
     */
    public static TableModel createTableModel(ResultSet result) throws SQLException
    {
        return new ResultTableModel(result);
    }

    /**
     * The rows of a result set, read at once.
     */
    private static final class ResultTableModel extends AbstractTableModel
    {
        private String[] names;
        private Class[] classes;
        private List rows = new ArrayList();

        ResultTableModel(ResultSet result) throws SQLException
        {
            ResultSetMetaData meta = result.getMetaData();
            int count = meta.getColumnCount();
            names = new String[count];
            classes = new Class[count];
            for (int c = 0; c < count; c++) {
                names[c] = meta.getColumnLabel(c + 1);
                classes[c] = getClassOf(meta.getColumnType(c + 1));
            }
            while (result.next()) {
                Object[] row = new Object[count];
                for (int c = 0; c < count; c++) {
                    if (classes[c] == Double.class) {
                        double d = result.getDouble(c + 1);
                        row[c] = result.wasNull() ? null : new Double(d);
                    } else if (classes[c] == Date.class) {
                        java.sql.Timestamp t = result.getTimestamp(c + 1);
                        row[c] = (t != null) ? new Date(t.getTime()) : null;
                    } else {
                        row[c] = result.getString(c + 1);
                    }
                }
                rows.add(row);
            }
            result.close();
        }

        private static Class getClassOf(int sqlType)
        {
            switch (sqlType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return Double.class;
            case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE: case Types.TIMESTAMP_WITH_TIMEZONE:
                return Date.class;
            default:
                return String.class;
            }
        }

        public int getRowCount()
        {
            return rows.size();
        }

        public int getColumnCount()
        {
            return names.length;
        }

        public String getColumnName(int column)
        {
            return names[column];
        }

        public Class getColumnClass(int column)
        {
            return classes[column];
        }

        public Object getValueAt(int row, int column)
        {
            return ((Object[]) rows.get(row))[column];
        }
    }
}
