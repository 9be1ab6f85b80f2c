package ilog.views.builder.data;

import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.builder.IlvBuilder;
import ilog.views.builder.wizard.IlvBuilderWizard;
import ilog.views.chart.data.IlvJDBCDataSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A panel running a SQL query on a JDBC database: the driver class, the URL
 * of the database, the user, the password and the query, with a preview of
 * the result. The Connect button connects, if needed, and runs the query.
 * It fires the bound property <code>configStatus</code>, true when the
 * result of the current settings has been read and false otherwise.
 * <p>
 * The connection stays open until a connection setting changes or
 * {@link #dispose} is called. The last settings saved by
 * {@link #saveModifiedConfig} (all but the password) fill the panels
 * created afterwards; they are kept in the <code>jdbcConnection</code>
 * child of the preferences of the application.
 */
public class IlvJDBCConnectorPanel extends JPanel
{
    private static final String PREFERENCES_KEY = "jdbcConnection";

    private IlvBuilder builder;
    private JTextField driverField = new JTextField(25);
    private JTextField urlField = new JTextField(25);
    private JTextField userField = new JTextField(25);
    private JPasswordField passwordField = new JPasswordField(25);
    private JTextArea queryArea = new JTextArea(3, 25);
    private JLabel statusLabel = new JLabel(" ");
    private PreviewTable previewTable = new PreviewTable(new DefaultTableModel());

    private Connection connection;
    private String connectionKey;

    // The settings of the result read, or null
    private String driver;
    private String url;
    private String user;
    private String password;
    private String query;
    private TableModel tableModel;

    /**
     * Creates the panel.
     * @param builder The builder, whose preferences hold the last settings
     */
    public IlvJDBCConnectorPanel(IlvBuilder builder)
    {
        super(new BorderLayout(0, 8));
        this.builder = builder;
        setOpaque(false);
        driverField.setName("driver");
        urlField.setName("url");
        userField.setName("user");
        passwordField.setName("password");
        queryArea.setName("query");
        queryArea.setLineWrap(true);
        JButton connect = new JButton(IlvBuilderWizard.getMessage("JDBCConnector.Connect"));
        connect.setName("connect");
        connect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    connect();
                }
            });

        JPanel form = new JPanel(new GridBagLayout());
        form.setOpaque(false);
        addRow(form, 0, "JDBCConnector.Driver", driverField);
        addRow(form, 1, "JDBCConnector.URL", urlField);
        addRow(form, 2, "JDBCConnector.User", userField);
        addRow(form, 3, "JDBCConnector.Password", passwordField);
        addRow(form, 4, "JDBCConnector.Query", new JScrollPane(queryArea));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 5;
        c.anchor = GridBagConstraints.WEST;
        form.add(connect, c);
        add(form, BorderLayout.NORTH);

        JScrollPane pane = new JScrollPane(previewTable);
        pane.setPreferredSize(new Dimension(350, 120));
        add(pane, BorderLayout.CENTER);
        statusLabel.setName("status");
        add(statusLabel, BorderLayout.SOUTH);

        IlvSettingsElement saved = getSavedSettings(false);
        if (saved != null) {
            driverField.setText(saved.getString("driver"));
            urlField.setText(saved.getString("url"));
            userField.setText(saved.getString("user"));
            queryArea.setText(saved.getString("query"));
        }
        DocumentListener edits = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    settingsChanged();
                }
                public void removeUpdate(DocumentEvent e) {
                    settingsChanged();
                }
                public void changedUpdate(DocumentEvent e) {
                    settingsChanged();
                }
            };
        driverField.getDocument().addDocumentListener(edits);
        urlField.getDocument().addDocumentListener(edits);
        userField.getDocument().addDocumentListener(edits);
        passwordField.getDocument().addDocumentListener(edits);
        queryArea.getDocument().addDocumentListener(edits);
    }

    private static void addRow(JPanel form, int row, String key, Component field)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 0, 2, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        form.add(new JLabel(IlvBuilderWizard.getMessage(key)), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        form.add(field, c);
    }

    /**
     * Fills the settings from configurations and runs the query. This panel
     * reads one table: the first configuration is used.
     * @param query The queries
     * @param id The identifiers of the tables
     * @param user The user names
     * @param password The passwords
     * @param url The URLs of the databases
     * @param modelDefId The identifier of the table definition
     */
    public void addConfiguration(String[] query, String[] id, String[] user, String[] password,
                                 String[] url, String modelDefId)
    {
        if (query.length == 0)
            return;
        urlField.setText(url[0]);
        userField.setText(user[0]);
        passwordField.setText(password[0]);
        queryArea.setText(query[0]);
        connect();
    }

    /**
     * Returns whether the result of the current settings has been read.
     */
    public boolean areModelsConfigured()
    {
        return tableModel != null;
    }

    /**
     * Connects if needed, runs the query and shows its result.
     */
    private void connect()
    {
        String newDriver = driverField.getText().trim();
        String newUrl = urlField.getText().trim();
        String newUser = userField.getText();
        String newPassword = new String(passwordField.getPassword());
        String newQuery = queryArea.getText().trim();
        TableModel model = null;
        String error = null;
        try {
            String key = newDriver + '\n' + newUrl + '\n' + newUser + '\n' + newPassword;
            if (connection == null || !key.equals(connectionKey)) {
                dispose();
                if (newDriver.length() > 0)
                    Class.forName(newDriver);
                connection = DriverManager.getConnection(newUrl, newUser, newPassword);
                connectionKey = key;
            }
            Statement statement = connection.createStatement();
            try {
                model = IlvJDBCDataSource.createTableModel(statement.executeQuery(newQuery));
            } finally {
                statement.close();
            }
        } catch (ClassNotFoundException e) {
            error = IlvBuilderWizard.getMessage("JDBCConnector.NoDriver") + " " + e.getMessage();
        } catch (SQLException e) {
            error = e.getLocalizedMessage();
        }
        if (model != null) {
            driver = newDriver;
            url = newUrl;
            user = newUser;
            password = newPassword;
            query = newQuery;
        }
        setTableModel(model);
        statusLabel.setForeground(error != null ? Color.red : getForeground());
        statusLabel.setText(error != null ? error : " ");
    }

    private void settingsChanged()
    {
        if (tableModel != null)
            setTableModel(null);
    }

    private void setTableModel(TableModel model)
    {
        boolean old = tableModel != null;
        tableModel = model;
        previewTable.setModel((model != null) ? model : new DefaultTableModel());
        firePropertyChange("configStatus", Boolean.valueOf(old), Boolean.valueOf(model != null));
    }

    /**
     * Saves the settings of the result read, but the password, in the
     * preferences; they fill the panels created afterwards.
     */
    public void saveModifiedConfig()
    {
        if (tableModel == null)
            return;
        IlvSettingsElement saved = getSavedSettings(true);
        if (saved != null) {
            saved.setString("driver", driver);
            saved.setString("url", url);
            saved.setString("user", user);
            saved.setString("query", query);
        }
    }

    private IlvSettingsElement getSavedSettings(boolean create)
    {
        if (builder == null)
            return null;
        IlvSettingsElement preferences =
            builder.getApplication().selectElement("preferences", null, null);
        if (preferences == null)
            return null;
        IlvSettingsElement saved = preferences.getChild(PREFERENCES_KEY, null, null);
        if (saved == null && create) {
            saved = new IlvSettingsElement(PREFERENCES_KEY);
            preferences.addChild(saved);
        }
        return saved;
    }

    /**
     * Closes the connection, if any.
     */
    public void dispose()
    {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                // the connection is unusable anyway
            }
            connection = null;
            connectionKey = null;
        }
    }

    /**
     * Returns the URL of the database of the result read, or <code>null</code>.
     * @param id The identifier of the table; this panel reads a single table
     */
    public String getURL(String id)
    {
        return url;
    }

    /**
     * Returns the driver class of the result read, or <code>null</code>.
     * @param id The identifier of the table; this panel reads a single table
     */
    public String getDriverClass(String id)
    {
        return driver;
    }

    /**
     * Returns the user name of the result read, or <code>null</code>.
     * @param id The identifier of the table; this panel reads a single table
     */
    public String getUserName(String id)
    {
        return user;
    }

    /**
     * Returns the password of the result read, or <code>null</code>.
     * @param id The identifier of the table; this panel reads a single table
     */
    public String getUserPassword(String id)
    {
        return password;
    }

    /**
     * Returns the query of the result read, or <code>null</code>.
     * @param id The identifier of the table; this panel reads a single table
     */
    public String getQuery(String id)
    {
        return query;
    }

    /**
     * Returns the result read, or <code>null</code>.
     * @param id The identifier of the table; this panel reads a single table
     */
    public TableModel getTableModel(String id)
    {
        return tableModel;
    }
}
