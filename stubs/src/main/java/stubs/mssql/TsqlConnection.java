/*
 * Stand-in for a SQL Server session: a java.sql.Connection over an H2 connection that rewrites the
 * T-SQL forms H2 lacks before handing the SQL on (translate), switches H2 databases on USE, and
 * runs T-SQL batches with DECLARE / SET @var / EXEC ... @var OUTPUT itself (executeBatch).
 * Everything else goes to H2 unchanged. Functions and procedures H2 lacks are in Routines.
 */
package stubs.mssql;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TsqlConnection implements InvocationHandler {

    private static final Pattern USE = Pattern.compile("(?is)\\s*USE\\s+\\[?([^\\]\\s;]+)\\]?\\s*;?\\s*");
    private static final Pattern SYSDATABASES = Pattern.compile("(?i)\\bmaster\\s*\\.\\s*(?:dbo\\s*)?\\.\\s*sysdatabases\\b");
    private static final Pattern MASTER_DBO = Pattern.compile("(?i)\\bmaster\\.dbo\\.");
    // convert(integer, convert(datetime, x)): the SQL Server day number of a date
    private static final Pattern DAY_NUMBER = Pattern.compile(
            "(?i)\\bconvert\\s*\\(\\s*int(?:eger)?\\s*,\\s*convert\\s*\\(\\s*datetime\\s*,\\s*([^()]*?)\\s*\\)\\s*\\)");
    // CONVERT(varchar(10), GETDATE(), style): today's date as text, compared with datetime columns
    private static final Pattern TODAY = Pattern.compile(
            "(?i)\\bconvert\\s*\\(\\s*n?varchar\\s*\\(\\s*10\\s*\\)\\s*,\\s*getdate\\s*\\(\\s*\\)\\s*,\\s*\\d+\\s*\\)");
    private static final Pattern UPDATE = Pattern.compile("(?is)\\s*UPDATE\\s+([\\w.]+)\\s+SET\\s");
    private static final Pattern DECLARE = Pattern.compile("(?is)DECLARE\\s+(@\\w+)\\s+.+");
    private static final Pattern SET_VAR = Pattern.compile("(?is)SET\\s+(@\\w+)\\s*=\\s*(.+)");
    private static final Pattern EXEC = Pattern.compile("(?is)EXEC(?:UTE)?\\s+(\\w+)\\s+(.*)");
    private static final Pattern OUTPUT_ARG = Pattern.compile("(?is)(@\\w+)\\s+OUT(?:PUT)?");
    private static final Pattern VAR = Pattern.compile("@\\w+");
    private static final Pattern LITERAL = Pattern.compile("\0(\\d+)\0");

    private final File server;
    private Connection h2;
    private Boolean autoCommit;
    private Integer isolation;

    private TsqlConnection(File server) {
        this.server = server;
    }

    static Connection open(File server, String database) throws SQLException {
        TsqlConnection c = new TsqlConnection(server);
        c.use(database);
        return (Connection) proxy(Connection.class, c);
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(TsqlConnection.class.getClassLoader(), new Class<?>[] {type}, handler);
    }

    private static Object call(Object target, Method m, Object[] a) throws Throwable {
        try {
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Object nothing(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        return type == long.class ? (Object) 0L : null;
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
        String name = m.getName();
        if (name.equals("prepareStatement") || name.equals("prepareCall")) {
            Matcher use = USE.matcher((String) a[0]);
            if (use.matches()) {
                String database = use.group(1);
                // USE runs when the statement is executed
                return proxy(m.getReturnType(), (p, pm, pa) -> {
                    if (pm.getName().startsWith("execute")) {
                        use(database);
                    }
                    // Every call on this statement answers false, 0 or null, so executeQuery
                    // returns null and getConnection gives null, unlike a JDBC driver, which
                    // throws on executeQuery for SQL that returns no result set and always gives
                    // its connection.
                    return nothing(pm.getReturnType());
                });
            }
            a[0] = translate((String) a[0]);
        } else if (name.equals("nativeSQL")) {
            return translate((String) a[0]);
        } else if (name.equals("createStatement")) {
            return statement((Statement) call(h2, m, a));
        } else if (name.equals("setAutoCommit")) {
            autoCommit = (Boolean) a[0];
        } else if (name.equals("setTransactionIsolation")) {
            // H2's snapshot REPEATABLE_READ hides the session's own new rows from MAX(key), so
            // "SELECT MAX(id) + 1" would hand out an id twice; SQL Server's (lock-based) one shows
            // them, as H2's READ_COMMITTED does.
            isolation = Math.min((Integer) a[0], Connection.TRANSACTION_READ_COMMITTED);
            // getTransactionIsolation then reports the lowered level, unlike SQL Server, which
            // keeps REPEATABLE_READ or SERIALIZABLE when asked for it.
            a[0] = isolation;
        }
        return call(h2, m, a);
    }

    /** USE database: the session goes on in another H2 database of the same instance. */
    private void use(String database) throws SQLException {
        String stored = StandinDatabases.find(server, database);
        if (stored == null) {
            throw new SQLException("Database '" + database + "' does not exist. Make sure that the name is entered correctly.",
                    "S1000", 911);
        }
        Connection next = StandinDatabases.h2(server, stored);
        if (autoCommit != null) {
            next.setAutoCommit(autoCommit);
        }
        if (isolation != null) {
            next.setTransactionIsolation(isolation);
        }
        if (h2 != null) {
            // Closing the old H2 connection also closes the statements and result sets opened on
            // it, unlike SQL Server, where USE keeps the same session and everything open on it.
            h2.close();
        }
        h2 = next;
    }

    private Statement statement(Statement first) {
        List<String> batch = new ArrayList<>();
        Statement[] st = {first};
        return (Statement) proxy(Statement.class, (p, m, a) -> {
            String name = m.getName();
            if (name.equals("addBatch")) {
                batch.add((String) a[0]);
                return null;
            } else if (name.equals("clearBatch")) {
                batch.clear();
                return null;
            } else if (name.equals("executeBatch")) {
                try {
                    return runBatch(st[0], batch);
                } finally {
                    batch.clear();
                }
            } else if (name.startsWith("execute") && a != null && a[0] instanceof String) {
                Matcher use = USE.matcher((String) a[0]);
                if (use.matches()) {
                    use(use.group(1));
                    // The fresh statement drops settings made on the old one, such as query
                    // timeout, fetch size and max rows, unlike SQL Server, where the statement
                    // keeps them across USE.
                    st[0] = h2.createStatement();
                    return nothing(m.getReturnType());
                }
                a[0] = translate((String) a[0]);
            }
            return call(st[0], m, a);
        });
    }

    /**
     * Runs a T-SQL batch: DECLARE @v, SET @v = expr, EXEC proc args with @v OUTPUT arguments (the
     * procedure is then an H2 table function whose one row holds the OUTPUT values in order), and
     * any other statement with the @ variables replaced by their values.
     */
    private int[] runBatch(Statement st, List<String> batch) throws SQLException {
        Map<String, Object> vars = new HashMap<>();
        int[] counts = new int[batch.size()];
        for (int i = 0; i < counts.length; i++) {
            List<String> literals = new ArrayList<>();
            String sql = mask(batch.get(i), literals).trim().replaceFirst(";\\s*$", "");
            Matcher m;
            if ((m = DECLARE.matcher(sql)).matches()) {
                vars.put(m.group(1).toLowerCase(Locale.ROOT), null);
            } else if ((m = SET_VAR.matcher(sql)).matches()) {
                String var = m.group(1).toLowerCase(Locale.ROOT);
                values(var, vars); // fails when not declared
                try (ResultSet rs = st.executeQuery(translate(unmask("SELECT " + values(m.group(2), vars), literals)))) {
                    vars.put(var, rs.next() ? rs.getObject(1) : null);
                }
            } else if ((m = EXEC.matcher(sql)).matches() && OUTPUT_ARG.matcher(m.group(2)).find()) {
                List<String> outputs = new ArrayList<>();
                StringBuilder args = new StringBuilder();
                for (String arg : m.group(2).split(",")) {
                    Matcher out = OUTPUT_ARG.matcher(arg.trim());
                    if (out.matches()) {
                        outputs.add(out.group(1).toLowerCase(Locale.ROOT));
                        values(out.group(1), vars); // fails when not declared
                        arg = "NULL";
                    }
                    args.append(args.length() == 0 ? "" : ", ").append(values(arg.trim(), vars));
                }
                String call = "SELECT * FROM " + m.group(1) + "(" + args + ")";
                try (ResultSet rs = st.executeQuery(unmask(call, literals))) {
                    if (rs.next()) {
                        for (int k = 0; k < outputs.size(); k++) {
                            vars.put(outputs.get(k), rs.getObject(k + 1));
                        }
                    }
                }
            } else {
                st.execute(translate(unmask(values(sql, vars), literals)));
                counts[i] = Math.max(st.getUpdateCount(), 0);
            }
        }
        return counts;
    }

    /** The text with every @variable replaced by its value as an SQL literal. */
    private static String values(String sql, Map<String, Object> vars) throws SQLException {
        Matcher m = VAR.matcher(sql);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String var = m.group().toLowerCase(Locale.ROOT);
            if (!vars.containsKey(var)) {
                throw new SQLException("Must declare the scalar variable \"" + m.group() + "\".", "S0001", 137);
            }
            Object v = vars.get(var);
            String literal = v == null ? "NULL" : v instanceof Number ? v.toString()
                    : "'" + v.toString().replace("'", "''") + "'";
            m.appendReplacement(b, Matcher.quoteReplacement(literal));
        }
        return m.appendTail(b).toString();
    }

    /** The T-SQL text turned into H2 SQL where H2 lacks the form; string literals stay as they are. */
    String translate(String sql) {
        List<String> literals = new ArrayList<>();
        String s = mask(sql, literals);
        if (SYSDATABASES.matcher(s).find()) {
            StringBuilder list = new StringBuilder();
            for (String name : StandinDatabases.databases(server)) {
                list.append(list.length() == 0 ? "" : ", ").append("('").append(name.replace("'", "''")).append("')");
            }
            s = SYSDATABASES.matcher(s).replaceAll(Matcher.quoteReplacement("(VALUES " + list + ") AS sysdatabases(name)"));
        }
        s = MASTER_DBO.matcher(s).replaceAll("");
        s = DAY_NUMBER.matcher(s).replaceAll("DATEDIFF(DAY, TIMESTAMP '1900-01-01 00:00:00', CONVERT(DATETIME, $1))");
        s = TODAY.matcher(s).replaceAll("CAST(CURRENT_DATE AS TIMESTAMP)");
        Matcher update = UPDATE.matcher(s);
        int from = update.lookingAt() ? topLevel(s, "FROM", update.end()) : -1;
        if (from >= 0) {
            // UPDATE t SET ... FROM ... [WHERE ...]: the rows of t that the FROM clause yields
            s = s.substring(0, from) + "WHERE _ROWID_ IN (SELECT " + update.group(1) + "._ROWID_ " + s.substring(from) + ")";
        }
        return unmask(s, literals);
    }

    /** Where the keyword stands outside parentheses from start on, or -1. */
    private static int topLevel(String s, String keyword, int start) {
        int depth = 0;
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && s.regionMatches(true, i, keyword, 0, keyword.length())
                    && !Character.isLetterOrDigit(s.charAt(i - 1))
                    && (i + keyword.length() == s.length() || !Character.isLetterOrDigit(s.charAt(i + keyword.length())))) {
                return i;
            }
        }
        return -1;
    }

    /** Replaces each string literal by \0n\0, keeping it in literals. */
    private static String mask(String sql, List<String> literals) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c != '\'') {
                b.append(c);
                continue;
            }
            int j = i + 1;
            while (j < sql.length() && (sql.charAt(j) != '\'' || (j + 1 < sql.length() && sql.charAt(j + 1) == '\''))) {
                j += sql.charAt(j) == '\'' ? 2 : 1;
            }
            literals.add(sql.substring(i, Math.min(j + 1, sql.length())));
            b.append('\0').append(literals.size() - 1).append('\0');
            i = j;
        }
        return b.toString();
    }

    private static String unmask(String s, List<String> literals) {
        Matcher m = LITERAL.matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, Matcher.quoteReplacement(literals.get(Integer.parseInt(m.group(1)))));
        }
        return m.appendTail(b).toString();
    }
}
