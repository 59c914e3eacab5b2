/*
 * Stand-in for a Subiekt GT Sfera contractor (Kontrahent) with its phone list (KhTelefony,
 * KhTelefon): a row of kh__Kontrahent, its main address (adr__Ewid type 1), for a new contractor
 * also the delivery address (type 11) with the same data, a version of each saved address in
 * adr_Historia, and its phones in kh_Telefon. Changes are written by zapisz().
 */
package stubs.subiekt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com4j.Com4jObject;
import gt.insert.KhTelefon;
import gt.insert.KhTelefony;
import gt.insert.Kontrahent;
import gt.insert.SlownikEnum;
import gt.insert.TelefonTypEnum;

public class Contractor extends ComObject implements Kontrahent, KhTelefony {

    private static final String HISTORY = "INSERT INTO adr_Historia (adrh_IdAdresu, adrh_Nazwa, adrh_NazwaPelna, adrh_NIP,"
            + " adrh_Telefon, adrh_Ulica, adrh_Kod, adrh_Miejscowosc, adrh_IdWojewodztwo, adrh_IdPanstwo)"
            + " SELECT adr_Id, adr_Nazwa, adr_NazwaPelna, adr_NIP, adr_Telefon, adr_Ulica, adr_Kod, adr_Miejscowosc,"
            + " adr_IdWojewodztwo, adr_IdPanstwo FROM adr__Ewid WHERE adr_IdObiektu = ? AND adr_TypAdresu IN (1, ?)";

    private final SubiektApp app;
    private Integer id;
    private Object nazwa;
    private final Map<String, Object> kh = new LinkedHashMap<>();
    private final Map<String, Object> adr = new LinkedHashMap<>();
    private final List<Phone> phones = new ArrayList<>();

    Contractor(SubiektApp app) {
        this.app = app;
    }

    static Contractor load(SubiektApp app, Object symbolOrId) {
        Map<String, Object> row = app.row("SELECT kh_Id, adr_Nazwa FROM kh__Kontrahent LEFT JOIN adr__Ewid ON"
                + " (adr_IdObiektu = kh_Id AND adr_TypAdresu = 1) WHERE " + Contractors.column(symbolOrId) + " = ?", symbolOrId);
        if (row == null) {
            throw new SferaException("Nie znaleziono kontrahenta: " + symbolOrId, FAIL);
        }
        Contractor c = new Contractor(app);
        c.id = (Integer) row.get("kh_Id");
        c.nazwa = row.get("adr_Nazwa");
        for (Object[] phone : app.rows("SELECT tel_Nazwa FROM kh_Telefon WHERE tel_IdKh = ? ORDER BY tel_Id", c.id)) {
            c.phones.add(new Phone(phone[0]));
        }
        return c;
    }

    /** Dictionary values: an identifier, or gtaBrak for none. */
    private static Object entry(Object value) {
        return value instanceof SlownikEnum ? null : value;
    }

    public void zapisz() {
        if (id == null) {
            id = app.insert("kh__Kontrahent", kh);
            adr.put("adr_IdObiektu", id);
            adr.put("adr_TypAdresu", 1);
            app.insert("adr__Ewid", adr);
            adr.put("adr_TypAdresu", 11);
            app.insert("adr__Ewid", adr);
            app.update(HISTORY, id, 11);
        } else {
            app.update("kh__Kontrahent", "kh_Id", id, kh);
            if (!adr.isEmpty()) {
                List<Object> params = new ArrayList<>(adr.values());
                params.add(id);
                app.update("UPDATE adr__Ewid SET " + String.join(" = ?, ", adr.keySet())
                        + " = ? WHERE adr_IdObiektu = ? AND adr_TypAdresu = 1", params.toArray());
                app.update(HISTORY, id, 1);
            }
        }
        kh.clear();
        adr.clear();
        for (Phone phone : phones) {
            if (!phone.values.isEmpty()) {
                phone.values.put("tel_IdKh", id);
                app.insert("kh_Telefon", phone.values);
                phone.values.clear();
            }
        }
    }

    public void nip(String nip) {
        adr.put("adr_NIP", nip);
    }

    public void symbol(String symbol) {
        kh.put("kh_Symbol", symbol);
    }

    public void typ(int typ) {
        kh.put("kh_Typ", typ);
    }

    public void kodPocztowy(String kodPocztowy) {
        adr.put("adr_Kod", kodPocztowy);
    }

    public void nazwa(String nazwa) {
        this.nazwa = nazwa;
        adr.put("adr_Nazwa", nazwa);
    }

    public Object nazwa() {
        return nazwa == null ? "" : nazwa;
    }

    public void nazwaPelna(String nazwaPelna) {
        adr.put("adr_NazwaPelna", nazwaPelna);
    }

    public void wojewodztwo(Object wojewodztwo) {
        adr.put("adr_IdWojewodztwo", entry(wojewodztwo));
    }

    public void miejscowosc(String miejscowosc) {
        adr.put("adr_Miejscowosc", miejscowosc);
    }

    public void email(String email) {
        kh.put("kh_EMail", email);
    }

    public void ulica(String ulica) {
        adr.put("adr_Ulica", ulica);
    }

    public void nrDomu(String nrDomu) {
        adr.put("adr_NrDomu", nrDomu);
    }

    public void nrLokalu(String nrLokalu) {
        adr.put("adr_NrLokalu", nrLokalu);
    }

    public void panstwo(Object panstwo) {
        adr.put("adr_IdPanstwo", entry(panstwo));
    }

    public void wlascicielPesel(String pesel) {
        kh.put("kh_PESEL", pesel);
    }

    public KhTelefony telefony() {
        return this;
    }

    public void grupaId(Integer grupaId) {
        kh.put("kh_IdGrupa", grupaId);
    }

    public Object identyfikator() {
        return id;
    }

    /**
     * An empty body in this stub: in Sfera, Zamknij closes the object, but here nothing changes,
     * so the object keeps any unsaved changes and can still be used.
     */
    public void zamknij() {
    }

    // ---- KhTelefony: numbered from 1

    public int liczba() {
        return phones.size();
    }

    public Com4jObject element(int index) {
        return phones.get(index - 1);
    }

    public Com4jObject dodaj(String nazwa) {
        Phone phone = new Phone(nazwa);
        phone.values.put("tel_Nazwa", nazwa);
        phones.add(phone);
        return phone;
    }

    /** Stand-in for a Sfera contractor phone (KhTelefon); a new one is saved with its contractor. */
    static class Phone extends ComObject implements KhTelefon {
        private final Object nazwa;
        final Map<String, Object> values = new LinkedHashMap<>();

        Phone(Object nazwa) {
            this.nazwa = nazwa;
        }

        public Object nazwa() {
            return nazwa;
        }

        public void numer(String numer) {
            values.put("tel_Numer", numer);
        }

        public void typ(TelefonTypEnum typ) {
            values.put("tel_Typ", typ.comEnumValue());
        }

        public void podstawowy(boolean podstawowy) {
            values.put("tel_Podstawowy", podstawowy ? 1 : 0);
        }
    }
}
