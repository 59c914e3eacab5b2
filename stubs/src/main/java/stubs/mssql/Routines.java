/*
 * Stand-in for what SQL Server has and H2 lacks, as H2 Java functions (CREATE ALIAS in the seed
 * scripts): DATALENGTH and fn_varbintohexstr, and the WF-Mag stored procedures that WfmagDao calls,
 * which keep their orders in the tables zamowienie and pozycja_zamowienia.
 */
package stubs.mssql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class Routines {

    private Routines() {
    }

    /** DATALENGTH(x): the size in bytes, as int like SQL Server. */
    public static Integer datalength(byte[] value) {
        return value == null ? null : value.length;
    }

    /** fn_varbintohexstr(x): "0x" and the bytes in lower-case hex. */
    public static String fnVarbintohexstr(byte[] value) {
        if (value == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("0x");
        for (byte x : value) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }

    private static ResultSet query(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement s = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            s.setObject(i + 1, params[i]);
        }
        return s.executeQuery();
    }

    private static void update(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                s.setObject(i + 1, params[i]);
            }
            s.executeUpdate();
        }
    }

    /** RM_DodajZamowienie: a new order of the client; p4, p6 and p7 are not kept. */
    public static void dodajZamowienie(Connection c, Integer idFirmy, Integer idKontrahenta, Integer idMagazynu,
            Integer p4, Integer dataWystawienia, Integer p6, Integer p7, String ceny) throws SQLException {
        update(c, "INSERT INTO zamowienie (id_zamowienia, id_firmy, id_kontrahenta, id_magazynu, data_wystawienia, ceny)"
                + " SELECT COALESCE(MAX(id_zamowienia), 0) + 1, ?, ?, ?, ?, ? FROM zamowienie",
                idFirmy, idKontrahenta, idMagazynu, dataWystawienia, ceny);
    }

    /** RM_DodajPozycjeZamowienia (20 arguments): a line of the order; the unnamed ones are not kept. */
    public static void dodajPozycjeZamowienia(Connection c, Integer p1, Integer idZamowienia, Integer idArtykulu,
            String jednostka, Double ilosc, Integer p6, Integer p7, Integer p8, Double cenaNetto, Double cenaBrutto,
            Integer p11, Integer p12, Integer p13, String rodzaj, Double rabat, String... rest) throws SQLException {
        update(c, "INSERT INTO pozycja_zamowienia (id_pozycji, id_zamowienia, id_artykulu, jednostka, ilosc, cena_netto,"
                + " cena_brutto, rodzaj, rabat) SELECT COALESCE(MAX(id_pozycji), 0) + 1, ?, ?, ?, ?, ?, ?, ?, ?"
                + " FROM pozycja_zamowienia", idZamowienia, idArtykulu, jednostka, ilosc, cenaNetto, cenaBrutto, rodzaj, rabat);
    }

    /**
     * JL_PobierzFormatNumeracji_Server: its last four (OUTPUT) arguments come back as the one row,
     * the numbering set up for the document type idTypu.
     */
    public static ResultSet pobierzFormatNumeracji(Connection c, Integer idFirmy, Integer p2, Integer idTypu,
            Integer p4, String formatNum, Integer okres, Integer parametr1, Integer parametr2) throws SQLException {
        return query(c, "SELECT format_numeracji, okres_numeracji, parametr1, parametr2 FROM typ_dokumentu_magazynowego"
                + " WHERE id_typu = ?", idTypu);
    }

    /**
     * RM_ZatwierdzZamowienie (29 arguments): accepts the order; numer '<auto>' gives it the next
     * number of its company in the format, whose "<NR>" is replaced by that number.
     */
    public static void zatwierdzZamowienie(Connection c, Integer idZamowienia, Integer p2, Integer p3, String numer,
            String format, String... rest) throws SQLException {
        if (numer == null || numer.trim().equals("<auto>")) {
            try (ResultSet rs = query(c, "SELECT COUNT(*) + 1 FROM zamowienie WHERE zatwierdzone = 1 AND id_firmy ="
                    + " (SELECT id_firmy FROM zamowienie WHERE id_zamowienia = ?)", idZamowienia)) {
                rs.next();
                numer = format == null ? rs.getString(1) : format.replace("<NR>", rs.getString(1));
            }
        }
        update(c, "UPDATE zamowienie SET numer = ?, zatwierdzone = 1 WHERE id_zamowienia = ?", numer.trim(), idZamowienia);
    }
}
