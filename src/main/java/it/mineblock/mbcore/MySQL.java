/*
 * Wraps one JDBC connection to a MySQL server and builds statements against a single table, named
 * by the prefix joined directly to the table name. connect stores the server details and opens the
 * connection and a shared Statement; each query method then checks the connection and calls
 * reconnect when it is closed. Raw SQL runs through executeQuery, executeUpdate and createTable on
 * the shared Statement. Inserts, deletes, lookups and updates instead build placeholder queries
 * from parallel arrays of column names and values and run them through prepare. Every query method
 * retries up to a count of attempts, keeps the last SQLException in a shared field and logs it
 * once the attempts run out; executeUpdate then returns false, executeQuery, lineExists and the
 * single-value and list lookups return null, and the void writes just return. Column and table
 * names go into the SQL text as given, and only values are bound.
 */
package it.mineblock.mbcore;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.UUID;

public class MySQL {

    /**
     * Shared by executeQuery, executeUpdate and createTable. connect and reconnect create it on
     * the current connection, and it stays null until one of them succeeds in opening a
     * connection.
     */
    private Statement statement;
    /**
     * Opened by openConnection. The placeholder methods prepare a new statement on it for each
     * attempt instead of using the shared Statement.
     */
    private Connection connection;
    /**
     * The SQL table name is prefix followed by table with nothing added between them: prefix "mb_"
     * and table "users" give mb_users. An empty prefix leaves the table name alone.
     */
    private String prefix, table;
    /**
     * Number of attempts each operation makes before giving up, not a time span. Each operation
     * counts down its own copy, so failures leave it as it is.
     */
    private int timeout;
    /**
     * Kept by connect so that reconnect can open a new connection without the caller passing the
     * details again.
     */
    private String host, database, username, password;
    private int port;
    /**
     * Holds the failure of the operation in progress. printQuery clears it before the attempts,
     * each caught SQLException overwrites it, and printException logs whichever one came last.
     */
    private Exception lastException;

    /**
     * Takes the prefix and the number of attempts directly. The overloads below fill in an empty
     * prefix and a default of 3 attempts.
     */
    public MySQL(String prefix, String table, int timeout) {
        this.prefix = prefix;
        this.table = table;
        this.timeout = timeout;
    }

    /**
     * Uses the default of 3 attempts.
     */
    public MySQL(String prefix, String table) {
        this.prefix = prefix;
        this.table = table;
        this.timeout = 3;
    }

    /**
     * No prefix, so the table name is used exactly as given.
     */
    public MySQL(String table, int timeout) {
        this.prefix = "";
        this.table = table;
        this.timeout = timeout;
    }

    /**
     * Empty prefix and the default of 3 attempts.
     */
    public MySQL(String table) {
        this.prefix = "";
        this.table = table;
        this.timeout = 3;
    }

    /**
     * Affects only statements built after this call. No table is renamed or created here.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * Changes the count used by the overloads that take no timeout argument. A call already
     * running keeps the count it started with.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getTable() {
        return this.table;
    }

    public int getTimeout() {
        return this.timeout;
    }

    private void printException(Exception e) {
        // Null when no attempt was made, as with a count of zero: there is nothing to log.
        if (e == null) return;
        // Logged at warning level, while connect logs a failed connection at severe. The stack
        // trace is printed only in debug mode.
        Reference.getLogger(Errors.EXCEPTION.getError(e), "warning");
        if (Reference.debug) e.printStackTrace();
    }

    private void printQuery(String query) {
        // Every operation calls this before its attempts, so the failure logged at its end is its
        // own and not one left by an earlier call.
        lastException = null;
        // Only the query text is logged. Placeholder queries keep their ? marks in the log, so the
        // bound values never appear there.
        if (Reference.mysqlLogging) {
            Reference.getLogger("&dMySQL: &5" + query, "info");
        }
    }

    // Prepares a query and binds each parameter as a string value
    private PreparedStatement prepare(String query, ArrayList<Object> parameters) throws SQLException {
        // Needed because the placeholder methods use the connection directly, not the shared
        // Statement. The SQLException thrown here counts as one failed attempt in the caller's
        // loop.
        if (connection == null) throw new SQLException("No connection");
        PreparedStatement prepared = connection.prepareStatement(query);
        // JDBC numbers placeholders from 1, hence i + 1, and the list must follow the order of the
        // ? marks. Every value but null, which binds as SQL NULL, goes through String.valueOf, so
        // Booleans are turned into 1 or 0 first and bind as "1" or "0" rather than "true" or
        // "false".
        for (int i = 0; i < parameters.size(); i++) {
            Object parameter = parameters.get(i);
            prepared.setString(i + 1, parameter == null ? null : String.valueOf(parameter instanceof Boolean ? CoreUtils.parseBoolean((Boolean) parameter) : parameter));
        }
        // The caller owns the returned statement. Every placeholder method closes it with
        // try-with-resources.
        return prepared;
    }

    private void openConnection() throws ClassNotFoundException, SQLException {
        // An open connection is reused as it is. Only a closed or missing one leads to a new
        // DriverManager connection.
        if (isConnectionOpen()) return;
        // Loading the Connector/J driver class registers it with DriverManager. Without the driver
        // on the classpath this throws ClassNotFoundException.
        Class.forName("com.mysql.jdbc.Driver");
        connection = DriverManager.getConnection("jdbc:mysql://" + this.host + ":" + this.port + "/" + this.database + "?zeroDateTimeBehavior=convertToNull",
                this.username, this.password);
    }

    /**
     * Call this before any query, since the details stored here are the ones reconnect uses later.
     * If a connection is already open, openConnection keeps it, so new details take effect only
     * after the next reconnect.
     */
    public void connect(String host, int port, String database, String username, String password) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
        try {
            openConnection();
            // Reached only when a connection exists. If openConnection throws, the shared
            // Statement keeps whatever value it had before.
            statement = connection.createStatement();
        } catch(ClassNotFoundException | SQLException e) {
            // The failure is logged, not rethrown. The caller learns about it only when later
            // operations use up their attempts.
            Reference.getLogger(Errors.EXCEPTION.getError(e), "severe");
            if (Reference.debug) e.printStackTrace();
        }
    }

    public boolean isConnectionOpen() throws SQLException {
        // A null connection counts as closed. isClosed reports true only after close has been
        // called, so a link the server dropped still looks open here; the next statement then
        // fails and uses up an attempt. isClosed can itself throw, and inside the retry loops that
        // also counts as an attempt.
        return connection != null && !connection.isClosed();
    }

    public void reconnect() {
        try {
            // Closing first is what forces a new connection, because openConnection returns at
            // once while the old connection still counts as open. There is none to close when the
            // first connect failed.
            if (connection != null) connection.close();
            openConnection();
            // The shared Statement belongs to the old connection, so it is made again.
            statement = connection.createStatement();
        } catch (SQLException | ClassNotFoundException e) {
            // A failure here is printed only in debug mode. The caller's next statement then runs
            // on the closed connection, or finds none, throws SQLException and uses up one retry.
            if (Reference.debug) e.printStackTrace();
        }
    }

    /**
     * Runs raw SQL on the shared Statement and returns its ResultSet, or null after every attempt
     * fails or when the count is zero.
     */
    public ResultSet executeQuery(String query) {
        printQuery(query);
        int timeout = this.timeout;
        // The loop runs while the count is not zero. A negative count never reaches zero, so it
        // keeps retrying until a statement succeeds. removeLine, lineExists and set test for a
        // count above zero instead.
        while (timeout != 0) try {
            // reconnect logs nothing outside debug mode. If it fails, this attempt fails below and
            // is counted.
            if (!isConnectionOpen()) reconnect();
            // The Statement stays null when no connection was ever opened. Throwing here turns
            // that case into a counted attempt instead of a NullPointerException.
            if (statement == null) throw new SQLException("No connection");
            // The ResultSet belongs to the shared Statement. JDBC closes a statement's open result
            // when the statement runs again, so the next executeQuery, executeUpdate or
            // createTable call closes it, and so does a reconnect. Read it before making another
            // call.
            return statement.executeQuery(query);
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        // With a count of zero nothing was tried and lastException is still null, so nothing is
        // logged.
        printException(lastException);
        return null;
    }

    /**
     * Runs any SQL that returns no rows on the shared Statement. true means it ran without an
     * SQLException, not that any row changed.
     */
    public boolean executeUpdate(String query) {
        printQuery(query);
        int timeout = this.timeout;
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            if (statement == null) throw new SQLException("No connection");
            statement.executeUpdate(query);
            return true;
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return false;
    }

    /**
     * Builds the CREATE statement from column definitions joined by commas. With prefix "mb_",
     * table "users" and args {"id INT", "name TEXT"}, the result is CREATE TABLE IF NOT EXISTS
     * mb_users (id INT, name TEXT);. IF NOT EXISTS leaves an existing table unchanged, even when
     * its columns differ.
     */
    public void createTable(String[] args, int timeout) {
        StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE IF NOT EXISTS ").append(prefix).append(table).append(" (");
        for (int i = 0; i < args.length; i++) {
            query.append(args[i]);
            if (i != args.length - 1) query.append(", ");
        }
        query.append(");");
        // The query is logged once, and all attempts run the same text.
        printQuery(query.toString());
        // The timeout parameter serves as the countdown itself. A count of zero sends nothing, and
        // a negative count retries until the statement succeeds.
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            if (statement == null) throw new SQLException("No connection");
            statement.executeUpdate(query.toString());
            return;
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
    }

    public void createTable(String[] args) {
        createTable(args, timeout);
    }

    /**
     * Inserts one row, naming the given columns and binding one placeholder per value. Null values
     * bind as SQL NULL.
     */
    public void addLine(String[] columns, Object[] values, int timeout) {
        // When the two arrays differ in length, the mismatch is logged and nothing is sent, so no
        // attempt is made.
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("INSERT INTO ").append(prefix).append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            query.append(columns[i]);
            if (i != columns.length - 1) query.append(", ");
        }
        query.append(") VALUES (");
        for (int i = 0; i < values.length; i++) {
            // Booleans are replaced inside the caller's own array, so after the call that array
            // holds 1 or 0 where true or false was.
            if (values[i] instanceof Boolean) {
                if ((Boolean) values[i]) values[i] = 1;
                else values[i] = 0;
            }
            // For columns {"name", "online"} and values {"abc", true}, the query is INSERT INTO
            // mb_users (name, online) VALUES (?, ?); with parameters "abc" and 1, which prepare
            // binds as "abc" and "1".
            query.append("?");
            parameters.add(values[i]);
            if (i != values.length - 1) query.append(", ");
        }
        query.append(");");
        printQuery(query.toString());
        // Tests for a count that is not zero, like executeQuery, so a negative count retries until
        // the insert succeeds.
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            // Each attempt prepares a new statement, and try-with-resources closes it even when
            // executeUpdate throws, so a failed attempt leaves no open statement behind.
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                prepared.executeUpdate();
            }
            return;
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
    }

    /**
     * Uses the configured number of attempts.
     */
    public void addLine(String[] columns, Object[] values) {
        addLine(columns, values, timeout);
    }

    /**
     * Inserts a row with just this one column set.
     */
    public void addLine(String column, Object value, int timeout) {
        addLine(new String[] {column}, new Object[] {value}, timeout);
    }

    public void addLine(String column, Object value) {
        addLine(column, value, timeout);
    }

    /**
     * Deletes every row in which all the given columns match, joined with AND. A count of zero or
     * less makes no attempt and logs nothing, because lastException stays null.
     */
    public void removeLine(String[] columns, Object[] values, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("DELETE FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            // A null value becomes IS NULL, because = NULL matches no row in SQL. No placeholder
            // is added for it, so the parameter list can be shorter than values: {"uuid", "rank"}
            // with {"x", null} gives WHERE (uuid = ? AND rank IS NULL) and one parameter, "x".
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                // Booleans are not converted here; prepare turns them into "1" or "0" when it
                // binds them.
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout > 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                // The number of deleted rows is not checked, so a delete that matches no row still
                // counts as success.
                prepared.executeUpdate();
            }
            return;
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
    }

    public void removeLine(String[] columns, Object[] values) {
        removeLine(columns, values, timeout);
    }

    public void removeLine(String column, Object value, int timeout) {
        removeLine(new String[] {column}, new Object[] {value}, timeout);
    }

    /**
     * Same as the three-argument single-column form with the configured count.
     */
    public void removeLine(String column, Object value) {
        removeLine(new String[] {column}, new Object[] {value}, timeout);
    }

    /**
     * Reports whether at least one row matches all the given values. It has three results: true,
     * false, or null when the arrays differ in length or every attempt fails.
     */
    public Boolean lineExists(String[] columns, Object[] values, int timeout) {
        if (columns.length != values.length) {
            // A mismatch here is logged with the syntax-error message, where the other methods use
            // the array-length one.
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.DB_SYNTAX_ERROR.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout > 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                // next is true exactly when the query returned a row. The ResultSet is closed
                // together with its statement when the try block ends.
                return result.next();
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    /**
     * Uses the configured number of attempts; the single-column forms below wrap their arguments
     * in one-element arrays.
     */
    public Boolean lineExists(String[] columns, Object[] values) {
        return lineExists(columns, values, timeout);
    }

    public Boolean lineExists(String column, Object value, int timeout) {
        return lineExists(new String[] {column}, new Object[] {value}, timeout);
    }

    public Boolean lineExists(String column, Object value) {
        return lineExists(column, value, timeout);
    }

    /**
     * Reads the search column from the row-th matching row, counted from 1 through absolute. A
     * negative row counts back from the end, so -1 is the last row. Row 0, or a row past the end,
     * gives null.
     */
    public Short getShort(String[] columns, Object[] values, String search, int row, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                // JDBC getShort returns 0 for SQL NULL, so a stored NULL comes back as 0, not
                // null.
                if (result.absolute(row)) return result.getShort(search);
                return null;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public Short getShort(String[] columns, Object[] values, String search, int row) {
        return getShort(columns, values, search, row, timeout);
    }

    /**
     * With no row given, the first matching row is read.
     */
    public Short getShort(String[] columns, Object[] values, String search) {
        return getShort(columns, values, search, 1, timeout);
    }

    public Short getShort(String column, Object value, String search, int row, int timeout) {
        return getShort(new String[] {column}, new Object[] {value}, search, row, timeout);
    }

    public Short getShort(String column, Object value, String search, int row) {
        return getShort(column, value, search, row, timeout);
    }

    public Short getShort(String column, Object value, String search) {
        return getShort(column, value, search, 1, timeout);
    }

    /**
     * Same query and row rules as getShort. getInt returns 0 for SQL NULL, so null from this
     * method means only a missing row, a length mismatch or failed attempts.
     */
    public Integer getInt(String[] columns, Object[] values, String search, int row, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                // With row 3 and only two matching rows, absolute(3) returns false and the method
                // returns null without retrying.
                if (result.absolute(row)) return result.getInt(search);
                return null;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public Integer getInt(String[] columns, Object[] values, String search, int row) {
        return getInt(columns, values, search, row, timeout);
    }

    public Integer getInt(String[] columns, Object[] values, String search) {
        return getInt(columns, values, search, 1, timeout);
    }

    public Integer getInt(String column, Object value, String search, int row, int timeout) {
        return getInt(new String[] {column}, new Object[] {value}, search, row, timeout);
    }

    public Integer getInt(String column, Object value, String search, int row) {
        return getInt(column, value, search, row, timeout);
    }

    public Integer getInt(String column, Object value, String search) {
        return getInt(column, value, search, 1, timeout);
    }

    /**
     * Same query and row rules as getShort. SQL NULL reads as 0.
     */
    public Long getLong(String[] columns, Object[] values, String search, int row, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                if (result.absolute(row)) return result.getLong(search);
                return null;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public Long getLong(String[] columns, Object[] values, String search, int row) {
        return getLong(columns, values, search, row, timeout);
    }

    public Long getLong(String[] columns, Object[] values, String search) {
        return getLong(columns, values, search, 1, timeout);
    }

    public Long getLong(String column, Object value, String search, int row, int timeout) {
        return getLong(new String[] {column}, new Object[] {value}, search, row, timeout);
    }

    public Long getLong(String column, Object value, String search, int row) {
        return getLong(column, value, search, row, timeout);
    }

    public Long getLong(String column, Object value, String search) {
        return getLong(column, value, search, 1, timeout);
    }

    /**
     * Same query and row rules as getShort. SQL NULL reads as 0.0.
     */
    public Float getFloat(String[] columns, Object[] values, String search, int row, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                if (result.absolute(row)) return result.getFloat(search);
                return null;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public Float getFloat(String[] columns, Object[] values, String search, int row) {
        return getFloat(columns, values, search, row, timeout);
    }

    public Float getFloat(String[] columns, Object[] values, String search) {
        return getFloat(columns, values, search, 1, timeout);
    }

    public Float getFloat(String column, Object value, String search, int row, int timeout) {
        return getFloat(new String[] {column}, new Object[] {value}, search, row, timeout);
    }

    public Float getFloat(String column, Object value, String search, int row) {
        return getFloat(column, value, search, row, timeout);
    }

    public Float getFloat(String column, Object value, String search) {
        return getFloat(column, value, search, 1, timeout);
    }

    /**
     * Same query and row rules as getShort. SQL NULL reads as 0.0.
     */
    public Double getDouble(String[] columns, Object[] values, String search, int row, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                if (result.absolute(row)) return result.getDouble(search);
                return null;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public Double getDouble(String[] columns, Object[] values, String search, int row) {
        return getDouble(columns, values, search, row, timeout);
    }

    public Double getDouble(String[] columns, Object[] values, String search) {
        return getDouble(columns, values, search, 1, timeout);
    }

    public Double getDouble(String column, Object value, String search, int row, int timeout) {
        return getDouble(new String[] {column}, new Object[] {value}, search, row, timeout);
    }

    public Double getDouble(String column, Object value, String search, int row) {
        return getDouble(column, value, search, row, timeout);
    }

    public Double getDouble(String column, Object value, String search) {
        return getDouble(column, value, search, 1, timeout);
    }
    /**
     * Same query and row rules as getShort. Unlike the numeric readers, getString returns null for
     * SQL NULL, so null can also mean the stored value was NULL.
     */
    public String getString(String[] columns, Object[] values, String search, int row, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                if (result.absolute(row)) return result.getString(search);
                return null;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public String getString(String[] columns, Object[] values, String search, int row) {
        return getString(columns, values, search, row, timeout);
    }

    public String getString(String[] columns, Object[] values, String search) {
        return getString(columns, values, search, 1, timeout);
    }

    public String getString(String column, Object value, String search, int row, int timeout) {
        return getString(new String[] {column}, new Object[] {value}, search, row, timeout);
    }

    public String getString(String column, Object value, String search, int row) {
        return getString(column, value, search, row, timeout);
    }

    public String getString(String column, Object value, String search) {
        return getString(column, value, search, 1, timeout);
    }

    /**
     * Same query and row rules as getShort. JDBC getBoolean returns false for SQL NULL and for a
     * numeric 0, and true for other numbers, which matches the 1 and 0 that addLine and set store
     * for Booleans.
     */
    public Boolean getBoolean(String[] columns, Object[] values, String search, int row, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                // A NullPointerException thrown while reading is dropped, and the method falls
                // through to return null.
                if (result.absolute(row)) try {
                    return result.getBoolean(search);
                } catch (NullPointerException ignored) {}
                return null;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public Boolean getBoolean(String[] columns, Object[] values, String search, int row) {
        return getBoolean(columns, values, search, row, timeout);
    }

    public Boolean getBoolean(String[] columns, Object[] values, String search) {
        return getBoolean(columns, values, search, 1, timeout);
    }

    public Boolean getBoolean(String column, Object value, String search, int row, int timeout) {
        return getBoolean(new String[] {column}, new Object[] {value}, search, row, timeout);
    }

    public Boolean getBoolean(String column, Object value, String search, int row) {
        return getBoolean(column, value, search, row, timeout);
    }

    public Boolean getBoolean(String column, Object value, String search) {
        return getBoolean(column, value, search, 1, timeout);
    }

    /**
     * Reads the column as text and parses it as a UUID. SQL NULL and a missing row both give null.
     */
    public UUID getUUID(String[] columns, Object[] values, String search, int row, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                String rawUUID;
                // UUID.fromString throws IllegalArgumentException on text that is not a UUID. Only
                // SQLException is caught, so that exception reaches the caller and no retry
                // happens.
                if (result.absolute(row) && (rawUUID = result.getString(search)) != null) return UUID.fromString(rawUUID);
                return null;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public UUID getUUID(String[] columns, Object[] values, String search, int row) {
        return getUUID(columns, values, search, row, timeout);
    }

    public UUID getUUID(String[] columns, Object[] values, String search) {
        return getUUID(columns, values, search, 1, timeout);
    }

    public UUID getUUID(String column, Object value, String search, int row, int timeout) {
        return getUUID(new String[] {column}, new Object[] {value}, search, row, timeout);
    }

    public UUID getUUID(String column, Object value, String search, int row) {
        return getUUID(column, value, search, row, timeout);
    }

    public UUID getUUID(String column, Object value, String search) {
        return getUUID(column, value, search, 1, timeout);
    }

    /**
     * Same query and row rules as getShort. getTimestamp gives null both for SQL NULL and, because
     * of the connection option, for zero dates.
     */
    public Timestamp getTimestamp(String[] columns, Object[] values, String search, int row, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();
                if (result.absolute(row)) return result.getTimestamp(search);
                return null;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public Timestamp getTimestamp(String[] columns, Object[] values, String search, int row) {
        return getTimestamp(columns, values, search, row, timeout);
    }

    public Timestamp getTimestamp(String[] columns, Object[] values, String search) {
        return getTimestamp(columns, values, search, 1, timeout);
    }

    public Timestamp getTimestamp(String column, Object value, String search, int row, int timeout) {
        return getTimestamp(new String[] {column}, new Object[] {value}, search, row, timeout);
    }

    public Timestamp getTimestamp(String column, Object value, String search, int row) {
        return getTimestamp(column, value, search, row, timeout);
    }

    public Timestamp getTimestamp(String column, Object value, String search) {
        return getTimestamp(column, value, search, 1, timeout);
    }

    /**
     * Returns the search column from every matching row. An empty list means no row matched; null
     * means a length mismatch or that every attempt failed.
     */
    public ArrayList<Object> getArrayList(String[] columns, Object[] values, String search, int timeout) {
        if (columns.length != values.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return null;
        }
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ").append(prefix).append(table).append(" WHERE (");
        for (int i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        while (timeout != 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                ResultSet result = prepared.executeQuery();

                // Values are collected in the order the server returns the rows. The query has no
                // ORDER BY, so nothing in it fixes which value ends up last, and the getLast
                // methods depend on that.
                ArrayList<Object> list = new ArrayList<>();
                while (result.next()) list.add(result.getObject(search));
                // Each getObject value keeps the Java type the driver picks for that column.
                return list;
            }
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
        return null;
    }

    public ArrayList<Object> getArrayList(String[] columns, Object[] values, String search) {
        return getArrayList(columns, values, search, timeout);
    }

    public ArrayList<Object> getArrayList(String column, Object value, String search, int timeout) {
        return getArrayList(new String[]{column}, new Object[] {value}, search, timeout);
    }

    public ArrayList<Object> getArrayList(String column, Object value, String search) {
        return getArrayList(column, value, search, timeout);
    }

    /**
     * Works for any numeric type the driver returns, by narrowing through shortValue. A stored
     * 40000 wraps to 40000 - 65536 = -25536.
     */
    private static Short toShort(Object value) {
        return value == null ? null : ((Number) value).shortValue();
    }

    /**
     * Expects the column to come back as a String. Any other type throws ClassCastException, and
     * malformed text throws IllegalArgumentException.
     */
    private static UUID toUUID(Object value) {
        return value == null ? null : UUID.fromString((String) value);
    }

    /**
     * Takes the last element of getArrayList. No matching row means an empty list, and get(-1)
     * throws IndexOutOfBoundsException. A short is converted from the driver's number and a UUID
     * parsed from its text, as getShort and getUUID do; the other casts hold only when the
     * driver's getObject type for the column matches the return type.
     */
    public Short getLastShort(String[] columns, Object[] values, String search, int timeout) {
        // When getArrayList returns null, after a length mismatch or failed attempts, array.size()
        // throws NullPointerException. No failure is turned into a null return here.
        ArrayList<Object> array = getArrayList(columns, values, search, timeout);
        return toShort(array.get(array.size() - 1));
    }

    public Short getLastShort(String[] columns, Object[] values, String search) {
        // Uses the configured number of attempts through the getArrayList overload that takes no
        // timeout.
        ArrayList<Object> array = getArrayList(columns, values, search);
        return toShort(array.get(array.size() - 1));
    }

    public Short getLastShort(String column, Object value, String search, int timeout) {
        ArrayList<Object> array = getArrayList(column, value, search, timeout);
        return toShort(array.get(array.size() - 1));
    }

    public Short getLastShort(String column, Object value, String search) {
        ArrayList<Object> array = getArrayList(column, value, search);
        return toShort(array.get(array.size() - 1));
    }

    public Integer getLastInt(String[] columns, Object[] values, String search, int timeout) {
        ArrayList<Object> array = getArrayList(columns, values, search, timeout);
        // Throws ClassCastException unless the driver returned this column as an Integer. A SQL
        // NULL in the last row gives null.
        return (Integer) array.get(array.size() - 1);
    }

    public Integer getLastInt(String[] columns, Object[] values, String search) {
        ArrayList<Object> array = getArrayList(columns, values, search);
        // Same as above, with the configured number of attempts.
        return (Integer) array.get(array.size() - 1);
    }

    public Integer getLastInt(String column, Object value, String search, int timeout) {
        ArrayList<Object> array = getArrayList(column, value, search, timeout);
        return (Integer) array.get(array.size() - 1);
    }

    public Integer getLastInt(String column, Object value, String search) {
        ArrayList<Object> array = getArrayList(column, value, search);
        return (Integer) array.get(array.size() - 1);
    }

    public Long getLastLong(String[] columns, Object[] values, String search, int timeout) {
        ArrayList<Object> array = getArrayList(columns, values, search, timeout);
        // Throws ClassCastException unless the driver returned this column as a Long, so an
        // Integer value from a narrower column does not convert.
        return (Long) array.get(array.size() - 1);
    }

    public Long getLastLong(String[] columns, Object[] values, String search) {
        ArrayList<Object> array = getArrayList(columns, values, search);
        return (Long) array.get(array.size() - 1);
    }

    public Long getLastLong(String column, Object value, String search, int timeout) {
        ArrayList<Object> array = getArrayList(column, value, search, timeout);
        return (Long) array.get(array.size() - 1);
    }

    public Long getLastLong(String column, Object value, String search) {
        ArrayList<Object> array = getArrayList(column, value, search);
        return (Long) array.get(array.size() - 1);
    }

    public Float getLastFloat(String[] columns, Object[] values, String search, int timeout) {
        ArrayList<Object> array = getArrayList(columns, values, search, timeout);
        // The cast needs an actual Float. A Double returned for the column throws instead of
        // narrowing, unlike toShort.
        return (Float) array.get(array.size() - 1);
    }

    public Float getLastFloat(String[] columns, Object[] values, String search) {
        ArrayList<Object> array = getArrayList(columns, values, search);
        return (Float) array.get(array.size() - 1);
    }

    public Float getLastFloat(String column, Object value, String search, int timeout) {
        ArrayList<Object> array = getArrayList(column, value, search, timeout);
        return (Float) array.get(array.size() - 1);
    }

    public Float getLastFloat(String column, Object value, String search) {
        ArrayList<Object> array = getArrayList(column, value, search);
        return (Float) array.get(array.size() - 1);
    }

    public Double getLastDouble(String[] columns, Object[] values, String search, int timeout) {
        ArrayList<Object> array = getArrayList(columns, values, search, timeout);
        // The cast needs an actual Double from the driver. A SQL NULL in the last row gives null.
        return (Double) array.get(array.size() - 1);
    }

    public Double getLastDouble(String[] columns, Object[] values, String search) {
        ArrayList<Object> array = getArrayList(columns, values, search);
        return (Double) array.get(array.size() - 1);
    }

    public Double getLastDouble(String column, Object value, String search, int timeout) {
        ArrayList<Object> array = getArrayList(column, value, search, timeout);
        return (Double) array.get(array.size() - 1);
    }

    public Double getLastDouble(String column, Object value, String search) {
        ArrayList<Object> array = getArrayList(column, value, search);
        return (Double) array.get(array.size() - 1);
    }

    public String getLastString(String[] columns, Object[] values, String search, int timeout) {
        ArrayList<Object> array = getArrayList(columns, values, search, timeout);
        // The cast needs a String from the driver. Numbers are not converted to text here, unlike
        // getString.
        return (String) array.get(array.size() - 1);
    }

    public String getLastString(String[] columns, Object[] values, String search) {
        ArrayList<Object> array = getArrayList(columns, values, search);
        return (String) array.get(array.size() - 1);
    }

    public String getLastString(String column, Object value, String search, int timeout) {
        ArrayList<Object> array = getArrayList(column, value, search, timeout);
        return (String) array.get(array.size() - 1);
    }

    public String getLastString(String column, Object value, String search) {
        ArrayList<Object> array = getArrayList(column, value, search);
        return (String) array.get(array.size() - 1);
    }

    public UUID getLastUUID(String[] columns, Object[] values, String search, int timeout) {
        ArrayList<Object> array = getArrayList(columns, values, search, timeout);
        // Parsed through toUUID, so a null value gives null and text that is not a UUID throws.
        return toUUID(array.get(array.size() - 1));
    }

    public UUID getLastUUID(String[] columns, Object[] values, String search) {
        ArrayList<Object> array = getArrayList(columns, values, search);
        return toUUID(array.get(array.size() - 1));
    }

    public UUID getLastUUID(String column, Object value, String search, int timeout) {
        ArrayList<Object> array = getArrayList(column, value, search, timeout);
        return toUUID(array.get(array.size() - 1));
    }

    public UUID getLastUUID(String column, Object value, String search) {
        ArrayList<Object> array = getArrayList(column, value, search);
        return toUUID(array.get(array.size() - 1));
    }

    public Timestamp getLastTimestamp(String[] columns, Object[] values, String search, int timeout) {
        ArrayList<Object> array = getArrayList(columns, values, search, timeout);
        // The cast needs a Timestamp from the driver for this column.
        return (Timestamp) array.get(array.size() - 1);
    }

    public Timestamp getLastTimestamp(String[] columns, Object[] values, String search) {
        ArrayList<Object> array = getArrayList(columns, values, search);
        return (Timestamp) array.get(array.size() - 1);
    }

    public Timestamp getLastTimestamp(String column, Object value, String search, int timeout) {
        ArrayList<Object> array = getArrayList(column, value, search, timeout);
        return (Timestamp) array.get(array.size() - 1);
    }

    public Timestamp getLastTimestamp(String column, Object value, String search) {
        ArrayList<Object> array = getArrayList(column, value, search);
        return (Timestamp) array.get(array.size() - 1);
    }

    /**
     * Updates the columnsToEdit to newObjects in every row where all the columns match their
     * values. For {"coins", "vip"}, {50, true}, {"uuid"} and {"x"}, the query is UPDATE t SET
     * coins =?, vip =? WHERE (uuid = ?); with parameters 50, 1, "x".
     */
    public void set(String[] columnsToEdit, Object[] newObjects, String[] columns, Object[] values, int timeout) {
        // Both pairs of arrays must match in length. Otherwise the mismatch is logged and nothing
        // is sent.
        if (columns.length != values.length || columnsToEdit.length != newObjects.length) {
            Reference.getLogger(Errors.EXCEPTION.getError(Errors.ARRAYS_LENGTH.getError()), "severe");
            return;
        }
        int i;
        ArrayList<Object> parameters = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append("UPDATE ").append(prefix).append(table).append(" SET ");
        for (i = 0; i < columnsToEdit.length; i++) {
            query.append(columnsToEdit[i]).append(" =?");
            // A null new value keeps its placeholder and binds as SQL NULL, which sets the column
            // to NULL. In the WHERE part, a null becomes IS NULL instead.
            Object object = newObjects[i];
            // Booleans become 1 or 0 only in the parameter list, so the caller's newObjects array
            // is left unchanged, unlike in addLine.
            if (object instanceof Boolean) {
                if ((Boolean) object) parameters.add(1);
                else parameters.add(0);
            } else parameters.add(object);
            if (i != columnsToEdit.length - 1) query.append(", ");
        }
        // The WHERE parameters are added after the SET ones. This order has to match the order of
        // the ? marks in the text, since prepare binds by position.
        query.append(" WHERE (");
        for (i = 0; i < columns.length; i++) {
            if (values[i] == null) query.append(columns[i]).append(" IS NULL");
            else {
                query.append(columns[i]).append(" = ?");
                parameters.add(values[i]);
            }
            if (i != columns.length - 1) query.append(" AND ");
        }
        query.append(");");
        printQuery(query.toString());
        // A count of zero or less makes no attempt. A failed update leaves the rows as they were
        // and is logged only after the last attempt.
        while (timeout > 0) try {
            if (!isConnectionOpen()) reconnect();
            try (PreparedStatement prepared = prepare(query.toString(), parameters)) {
                prepared.executeUpdate();
            }
            // The number of updated rows is not checked, so an update that matches no row still
            // returns normally.
            return;
        } catch (SQLException e) {
            lastException = e;
            timeout--;
        }
        printException(lastException);
    }

    /**
     * Uses the configured number of attempts.
     */
    public void set(String[] columnsToEdit, Object[] newObjects, String[] columns, Object[] values) {
        set(columnsToEdit, newObjects, columns, values, timeout);
    }

    /**
     * Sets one column in every row that matches all the given columns.
     */
    public void set(String columnToEdit, Object newObject, String[] columns, Object[] values, int timeout) {
        set(new String[] {columnToEdit}, new Object[] {newObject}, columns, values, timeout);
    }

    public void set(String columnToEdit, Object newObject, String[] columns, Object[] values) {
        set(new String[] {columnToEdit}, new Object[] {newObject}, columns, values, timeout);
    }

    /**
     * Sets several columns in every row where the one column matches the value.
     */
    public void set(String[] columnsToEdit, Object[] newObjects, String column, Object value, int timeout) {
        set(columnsToEdit, newObjects, new String[] {column}, new Object[] {value}, timeout);
    }

    public void set(String[] columnsToEdit, Object[] newObjects, String column, Object value) {
        set(columnsToEdit, newObjects, new String[] {column}, new Object[] {value}, timeout);
    }

    /**
     * Single column to set and single column to match, with the given number of attempts.
     */
    public void set(String columnToEdit, Object newObject, String column, Object value, int timeout) {
        set(new String[] {columnToEdit}, new Object[] {newObject}, new String[] {column}, new Object[] {value}, timeout);
    }

    /**
     * Same as the previous form with the configured number of attempts.
     */
    public void set(String columnToEdit, Object newObject, String column, Object value) {
        set(new String[]{columnToEdit}, new Object[]{newObject}, new String[]{column}, new Object[]{value}, timeout);
    }
}
