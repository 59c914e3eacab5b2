/*
 * Stand-in for the jTDS JDBC driver of SQL Server (database/MSSQLDatabase.java): answers the
 * jdbc:jtds:sqlserver://host[:port][/database][;instance=NAME][;databaseName=DB] URLs with a
 * connection to StandinDatabases (H2). Registered through META-INF/services/java.sql.Driver; since
 * DriverManager tries the drivers in order and goes on to the next one when a driver throws, it
 * removes every registration of the real jTDS driver, so no jtds: URL ever reaches the network.
 */
package stubs.mssql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

public class StandinDriver implements Driver {

    private static final String PREFIX = "jdbc:jtds:sqlserver://";

    static {
        try {
            DriverManager.registerDriver(new StandinDriver());
            // MSSQLDatabase registers the real driver when it loads: load it first, so that the
            // sweep below removes that registration as well.
            Class.forName("lorlenex.database.MSSQLDatabase");
        } catch (Throwable e) {
            // not in the program (or it failed to load): connect() sweeps again
        }
        dropRealDriver();
    }

    private static void dropRealDriver() {
        for (Driver d : Collections.list(DriverManager.getDrivers())) {
            if (d.getClass().getName().equals("net.sourceforge.jtds.jdbc.Driver")) {
                try {
                    DriverManager.deregisterDriver(d);
                } catch (SQLException e) {
                    // stays registered behind this driver
                }
            }
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        dropRealDriver();
        String[] parts = url.substring(PREFIX.length()).split(";");
        String host = parts[0];
        String database = null;
        if (host.indexOf('/') >= 0) {
            database = host.substring(host.indexOf('/') + 1);
            host = host.substring(0, host.indexOf('/'));
        }
        // The port is dropped, unlike jTDS, which connects to it: every port of a host reaches the
        // same instance.
        if (host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        Properties p = new Properties();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                p.setProperty(parts[i].substring(0, eq).trim().toLowerCase(Locale.ROOT), parts[i].substring(eq + 1));
            }
        }
        if (info != null) {
            for (String key : info.stringPropertyNames()) {
                p.setProperty(key.toLowerCase(Locale.ROOT), info.getProperty(key));
            }
        }
        return StandinDatabases.open(host, p.getProperty("instance"), p.getProperty("databasename", database),
                p.getProperty("user"), p.getProperty("password"));
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Always empty in this stub, whereas jTDS lists its connection properties here.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 3;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
