/*
 * Embedded Derby store. connect opens, or creates, a database under Constants.DB_DIR with
 * auto-commit off and read-committed isolation, and sends Derby's error log to a stream that
 * discards it. Every query, update and updateBatch first runs checkConnection, which reconnects
 * when the connection is missing, closed or invalid. Binding and row copying are then left to the
 * inherited setParams and dump. update counts INSERT and DELETE statements, so callers can ask
 * isOptimized whether 1000 has been reached and reset the count with setOptimized.
 */
package lorlenex.database;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;

import lorlenex.constants.Constants;
import lorlenex.exceptions.DbException;
import lorlenex.utils.LogFactory;

public class DerbyDatabase extends AbstractDatabase {

    private static Log log = LogFactory.getLogger(DerbyDatabase.class);
    
    /**
     * Threshold at which isOptimized turns false.
     */
    private static final int MAX_UPDATE_OPERATION_COUNT = 1000;
    
    public static final String USERNAME = "";
    
    public static final String PASSWORD = "";
    
    public static final String DB_NAME = Constants.DB_DIR + "/shoper_editor";
    
    public static final String DB_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
    
    /**
     * With ";create=true", Derby creates the database on first connect if it does not exist.
     */
    public static final String DB_URL = "jdbc:derby:" + DB_NAME + ";create=true";

    private int updateOperationCount = 0;
    
    /**
     * Makes connect do nothing while a connection is already open; checkConnection clears it
     * before it reconnects.
     */
    private boolean connected = false;

    /**
     * Połączenie z bazą
     * 
     * @throws DbException
     */
    public void connect() throws DbException {
        if (!connected) {
            try {
                log.debug("Connecting to db...");
                
                long time = System.currentTimeMillis();

                // Derby resolves this property by reflection to a static method that returns its
                // error stream. It must be set before the driver boots, and renaming
                // disableDerbyLogFile would stop it from resolving.
                System.setProperty("derby.stream.error.method",
                        "lorlenex.database.DerbyDatabase.disableDerbyLogFile");

                Class.forName(DB_DRIVER);

                conn = DriverManager.getConnection(DB_URL, USERNAME, PASSWORD);               
                
                // Callers must call commit() or rollback(), because nothing here commits.
                conn.setAutoCommit(false);
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                   
                // Set only after the connection is fully set up, so any failure leaves it false
                // and the next call tries again. Every exception is wrapped in DbException.
                connected = true;
                
                log.debug("Db connecting time: "
                        + (System.currentTimeMillis() - time) + "ms");
            } catch (Exception ex) {
                throw new DbException(ex);
            }
        }
    }

    /**
     * Sprawdza połączenie i ew. wykonuje ponowne połaczenie
     * 
     * @throws Exception
     */
    public void checkConnection() throws Exception {
        // When the connection is open, isValid may block for up to TIMEOUT seconds before it
        // reports a dead connection.
        if (conn == null || conn.isClosed()
                || !conn.isValid(TIMEOUT)) {
            connected = false;
            connect();
        }
    }

    /**
     * Wyłącza możliwość logowania do pliku logu derby
     * 
     * @return ostream
     */
    public static OutputStream disableDerbyLogFile() {
        // write ignores every byte, so anything Derby logs is discarded.
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
            }
        };
    }

    public Result query(String query, Object[] params) throws SQLException {
        // A reconnect failure is rethrown as SQLException, so callers handle only one exception
        // type.
        try {
            checkConnection();
        } catch (Exception ex) {
            throw new SQLException(ex);
        }

        PreparedStatement stmt = conn.prepareStatement(query);
        setParams(stmt, params);

        ResultSet rs = null;

        rs = stmt.executeQuery();

        Result result = dump(rs);

        stmt.close();
        rs.close();

        return result;
    }

    public Result query(String query) throws SQLException {
        return query(query, null);
    }

    public Result query(String query, Object[] params, int maxRows)
            throws SQLException {
        try {
            checkConnection();
        } catch (Exception ex) {
            throw new SQLException(ex);
        }

        PreparedStatement stmt = conn.prepareStatement(query);

        // Caps the number of rows fetched; in JDBC, 0 means no limit.
        stmt.setMaxRows(maxRows);

        setParams(stmt, params);

        ResultSet rs = null;

        rs = stmt.executeQuery();

        Result result = dump(rs);

        stmt.close();
        rs.close();

        return result;
    }

    /**
     * Each string runs as-is without parameters, in array order, within the open uncommitted
     * transaction. These statements are not counted toward updateOperationCount.
     */
    public void updateBatch(String[] queries) throws SQLException {
        try {
            checkConnection();
        } catch (Exception ex) {
            throw new SQLException(ex);
        }

        Statement stmt = conn.createStatement();

        for (String query : queries) {
            stmt.addBatch(query);
        }

        stmt.executeBatch();

        stmt.close();
    }

    public void update(String query) throws SQLException {
        update(query, null);
    }

    public void update(String query, Object[] params) throws SQLException {
        try {
            checkConnection();
        } catch (Exception ex) {
            throw new SQLException(ex);
        }

        PreparedStatement stmt = conn.prepareStatement(query);

        setParams(stmt, params);

        stmt.executeUpdate();

        stmt.close();

        // The prefix test is case-sensitive, so a lowercase "insert" or one with leading
        // whitespace is not counted, and UPDATE statements never are. For example, after 999
        // counted statements isOptimized is still true, and the 1000th makes it false.
        if (query.startsWith("INSERT") || query.startsWith("DELETE")) {
            updateOperationCount++;
        }
    }

    public boolean isOptimized() {
        return updateOperationCount < MAX_UPDATE_OPERATION_COUNT;
    }

    public void setOptimized() {
        updateOperationCount = 0;
    }

    public int getUpdateOperationCount() {
        return updateOperationCount;
    }

    public void setUpdateOperationCount(int value) {
        updateOperationCount = value;
    }
}
