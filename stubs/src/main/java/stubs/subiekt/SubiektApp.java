/*
 * Stand-in for a running Subiekt GT reached through Sfera: the Subiekt object with its
 * application window (Aplikacja, Okno), company database (Baza), operators (Uzytkownicy) and
 * document manager (SuDokumentyManager). Everything is kept in the Subiekt company database of
 * the SQL Server stand-in (stubs.mssql), which the ADODB stand-in (Baza.polaczenie()) queries too,
 * so what is written through one is read back through the other. Statements commit at once.
 */
package stubs.subiekt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com4j.Com4jObject;
import gt.adodb._Connection;
import gt.insert.Aplikacja;
import gt.insert.AutentykacjaEnum;
import gt.insert.Baza;
import gt.insert.Kontrahenci;
import gt.insert.KontrahenciManager;
import gt.insert.Okno;
import gt.insert.SuDokument;
import gt.insert.SuDokumentyManager;
import gt.insert.Subiekt;
import gt.insert.Towary;
import gt.insert.TowaryManager;
import gt.insert.Uzytkownicy;
import gt.insert.Uzytkownik;
import stubs.mssql.StandinDatabases;

public class SubiektApp extends ComObject implements Subiekt, Aplikacja, Okno, Baza, Uzytkownicy, SuDokumentyManager {

    private final Connection db;
    private final String serwer;
    private final AutentykacjaEnum autentykacja;
    private final String nazwa;
    private final String operator;
    private boolean widoczne;
    private Integer magazynId;
    private final Goods goods = new Goods(this);
    private final Contractors contractors = new Contractors(this);

    private SubiektApp(Connection db, String serwer, AutentykacjaEnum autentykacja, String nazwa, String operator) {
        this.db = db;
        this.serwer = serwer;
        this.autentykacja = autentykacja;
        this.nazwa = nazwa;
        this.operator = operator;
    }

    /**
     * Opens the company database (server "HOST\INSTANCE"; the stand-in's SQL logins are not
     * involved, Subiekt connects with Windows authentication) and logs the operator in.
     */
    static SubiektApp start(String serwer, AutentykacjaEnum autentykacja, String baza, String operator, String haslo,
            boolean visible) {
        int slash = serwer.indexOf('\\');
        SubiektApp app;
        try {
            app = new SubiektApp(StandinDatabases.open(slash < 0 ? serwer : serwer.substring(0, slash),
                    slash < 0 ? null : serwer.substring(slash + 1), baza, null, null), serwer, autentykacja, baza, operator);
        } catch (SQLException e) {
            throw new SferaException(e);
        }
        if (!haslo.equals(app.value("SELECT uz_Haslo FROM pd_Uzytkownik WHERE uz_Nazwa = ?", operator))) {
            app.zakoncz();
            throw new SferaException("Nieprawid\u0142owa nazwa operatora lub has\u0142o.", FAIL);
        }
        app.widoczne = visible;
        return app;
    }

    // ---- SQL on the company database

    synchronized List<Object[]> rows(String sql, Object... params) {
        try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery()) {
            List<Object[]> rows = new ArrayList<>();
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new SferaException(e);
        }
    }

    /** The first row as column name (any case) to value, or null. */
    synchronized Map<String, Object> row(String sql, Object... params) {
        try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery()) {
            if (!rs.next()) {
                return null;
            }
            Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                row.put(md.getColumnLabel(i), rs.getObject(i));
            }
            return row;
        } catch (SQLException e) {
            throw new SferaException(e);
        }
    }

    /** The first value of the first row, or null. */
    Object value(String sql, Object... params) {
        List<Object[]> rows = rows(sql, params);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    synchronized int update(String sql, Object... params) {
        try (PreparedStatement st = prepare(sql, params)) {
            return st.executeUpdate();
        } catch (SQLException e) {
            throw new SferaException(e);
        }
    }

    /** INSERT of the given columns; answers the new identity value. */
    synchronized Integer insert(String table, Map<String, Object> values) {
        String sql = "INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(values.size(), "?")) + ")";
        try (PreparedStatement st = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            int i = 1;
            for (Object v : values.values()) {
                st.setObject(i++, v);
            }
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                return keys.next() ? keys.getInt(1) : null;
            }
        } catch (SQLException e) {
            throw new SferaException(e);
        }
    }

    /** UPDATE of the given columns of the row whose key column holds id. */
    void update(String table, String key, Object id, Map<String, Object> values) {
        if (values.isEmpty()) {
            return;
        }
        List<Object> params = new ArrayList<>(values.values());
        params.add(id);
        update("UPDATE " + table + " SET " + String.join(" = ?, ", values.keySet()) + " = ? WHERE " + key + " = ?",
                params.toArray());
    }

    /** A statement of the ADODB stand-in, run as sent. */
    synchronized void execute(String sql) {
        try (Statement st = db.createStatement()) {
            st.execute(sql);
        } catch (SQLException e) {
            throw new SferaException(e);
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        if (!isOpen()) {
            throw new SQLException("Subiekt GT zosta\u0142 zamkni\u0119ty.");
        }
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            st.setObject(i + 1, params[i]);
        }
        return st;
    }

    synchronized boolean isOpen() {
        try {
            return !db.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    /** The warehouse of new documents: the one set by magazynId, else the first. */
    Integer magazyn() {
        return magazynId != null ? magazynId : (Integer) value("SELECT MIN(mag_Id) FROM sl_Magazyn");
    }

    // ---- Subiekt

    public Baza baza() {
        return this;
    }

    public String operatorNazwa() {
        return operator;
    }

    public Uzytkownicy uzytkownicy() {
        return this;
    }

    public Aplikacja aplikacja() {
        return this;
    }

    /**
     * Only closes the database connection, since there is no Subiekt process here to end as
     * Sfera's Zakoncz does.
     */
    public synchronized void zakoncz() {
        try {
            db.close();
        } catch (SQLException e) {
            throw new SferaException(e);
        }
    }

    public Kontrahenci kontrahenci() {
        return contractors;
    }

    public KontrahenciManager kontrahenciManager() {
        return contractors;
    }

    public Towary towary() {
        return goods;
    }

    public TowaryManager towaryManager() {
        return goods;
    }

    public void magazynId(Integer magazynId) {
        this.magazynId = magazynId;
    }

    public SuDokumentyManager suDokumentyManager() {
        return this;
    }

    /**
     * Always false in this stub, where no call runs in the background; in Sfera this reports
     * whether Subiekt is busy.
     */
    public boolean zajeta() {
        return false;
    }

    // ---- Aplikacja, Okno

    public Okno okno() {
        return this;
    }

    /**
     * Only a stored flag with no window behind it; in Subiekt this shows or hides the application
     * window.
     */
    public void widoczne(boolean widoczne) {
        this.widoczne = widoczne;
    }

    public boolean widoczne() {
        return widoczne;
    }

    // ---- Baza

    public String serwer() {
        return serwer;
    }

    public AutentykacjaEnum autentykacja() {
        return autentykacja;
    }

    public String nazwa() {
        return nazwa;
    }

    /** The SQL login of the database: none with Windows authentication. */
    public String uzytkownik() {
        return autentykacja == AutentykacjaEnum.gtaAutentykacjaMieszana ? "sa" : "";
    }

    public _Connection polaczenie() {
        return new AdoConnection(this);
    }

    // ---- Uzytkownicy

    public Com4jObject wczytaj(String operatorName) {
        final Object haslo = value("SELECT uz_Haslo FROM pd_Uzytkownik WHERE uz_Nazwa = ?", operatorName);
        if (haslo == null) {
            throw new SferaException("Nie znaleziono operatora " + operatorName + ".", FAIL);
        }
        return new Operator(haslo);
    }

    /** Stand-in for the Sfera operator object (Uzytkownik). */
    static class Operator extends ComObject implements Uzytkownik {
        private final Object haslo;

        Operator(Object haslo) {
            this.haslo = haslo;
        }

        public Object haslo() {
            return haslo;
        }
    }

    // ---- SuDokumentyManager

    public SuDokument dodajZK() {
        return new Document(this);
    }
}
