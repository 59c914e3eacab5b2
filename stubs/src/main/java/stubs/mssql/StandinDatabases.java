/*
 * Stand-in for the SQL Server instances on this machine that hold the WF-Mag, Optima and Subiekt GT
 * databases. Each instance is a folder, each of its databases an H2 database (MSSQLServer mode):
 *   <dir>/<INSTANCE>/<database>.mv.db
 * <dir> is the system property mssql.standin.dir, default ${user.home}/.mssql-standin; INSTANCE is
 * the ";instance=" of the URL in upper case (MSSQLSERVER without one). Only this machine's names
 * reach it (localhost, 127.0.0.1, ".", "(local)", its own host name and addresses).
 * On first use an instance gets the databases "master" and, from stubs/mssql/*.sql, WFMAG_DEMO
 * (WF-Mag), CDN_Demo (Optima) and SUBIEKT_DEMO (Subiekt GT).
 * The one server login is the system properties mssql.standin.user / mssql.standin.password
 * (default sa / sa); a wrong one fails with "Login failed for user '...'.". A connection without a
 * login (no or empty user) is Windows authentication, which the stand-in accepts.
 * open() is also the entry point for the Subiekt GT ADODB/COM stand-in.
 */
package stubs.mssql;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.h2.tools.RunScript;

public final class StandinDatabases {

    private static final String[][] SEEDS = {
        {"WFMAG_DEMO", "wfmag.sql"}, {"CDN_Demo", "optima.sql"}, {"SUBIEKT_DEMO", "subiekt.sql"}};

    private StandinDatabases() {
    }

    /**
     * A connection to the database (null: master) of host\instance, after the login check, with
     * the T-SQL translation of TsqlConnection. user null or "" means Windows authentication.
     */
    public static Connection open(String host, String instance, String database, String user, String password)
            throws SQLException {
        File server = server(host, instance);
        if (user != null && !user.isEmpty() && !(user.equalsIgnoreCase(System.getProperty("mssql.standin.user", "sa"))
                && System.getProperty("mssql.standin.password", "sa").equals(password))) {
            throw new SQLException("Login failed for user '" + user + "'.", "28000", 18456);
        }
        return TsqlConnection.open(server, database == null || database.isEmpty() ? "master" : database);
    }

    private static synchronized File server(String host, String instance) throws SQLException {
        checkHost(host);
        String name = instance == null || instance.isEmpty() ? "MSSQLSERVER" : instance.toUpperCase(Locale.ROOT);
        if (!name.matches("[A-Z0-9_$#-]+")) {
            throw new SQLException("Server " + host + " has no instance named " + instance + ".", "08001");
        }
        File dir = new File(System.getProperty("mssql.standin.dir",
                System.getProperty("user.home") + File.separator + ".mssql-standin"), name);
        if (!new File(dir, "master.mv.db").exists()) {
            dir.mkdirs();
            for (String[] seed : SEEDS) {
                create(dir, seed[0], seed[1]);
            }
            create(dir, "master", null);
        }
        return dir;
    }

    private static void checkHost(String host) throws SQLException {
        if (host.equals(".") || host.equalsIgnoreCase("(local)")) {
            return;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (IOException e) {
            throw new SQLException("Unknown server host name '" + host + "'.", "08S01");
        }
        try {
            if (address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null) {
                return;
            }
        } catch (IOException e) {
            // not a local address
        }
        throw new SQLException("Network error IOException: Connection refused", "08S01");
    }

    private static void create(File server, String database, String seed) throws SQLException {
        try (Connection c = h2(server, database)) {
            if (seed != null) {
                try (Reader r = new InputStreamReader(
                        StandinDatabases.class.getResourceAsStream("/stubs/mssql/" + seed), StandardCharsets.UTF_8)) {
                    RunScript.execute(c, r);
                }
            }
        } catch (IOException e) {
            throw new SQLException(e);
        }
    }

    static Connection h2(File server, String database) throws SQLException {
        return new org.h2.Driver().connect("jdbc:h2:file:" + new File(server, database).getAbsolutePath()
                + ";MODE=MSSQLServer", new Properties());
    }

    /** The databases of the instance, sorted by name. */
    static List<String> databases(File server) {
        List<String> names = new ArrayList<>();
        for (String file : server.list()) {
            if (file.endsWith(".mv.db")) {
                names.add(file.substring(0, file.length() - ".mv.db".length()));
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** The stored name of a database, matched regardless of case as SQL Server does, or null. */
    static String find(File server, String database) {
        for (String name : databases(server)) {
            if (name.equalsIgnoreCase(database)) {
                return name;
            }
        }
        return null;
    }
}
