/*
 * Stand-in for the Subiekt GT Sfera contractor collection and manager (Kontrahenci,
 * KontrahenciManager): the rows of kh__Kontrahent, found by symbol (text) or identifier (number).
 */
package stubs.subiekt;

import com4j.Com4jObject;
import gt.insert.Kontrahenci;
import gt.insert.KontrahenciManager;
import gt.insert.Kontrahent;

public class Contractors extends ComObject implements Kontrahenci, KontrahenciManager {

    private final SubiektApp app;

    Contractors(SubiektApp app) {
        this.app = app;
    }

    static String column(Object symbolOrId) {
        return symbolOrId instanceof Number ? "kh_Id" : "kh_Symbol";
    }

    public boolean istnieje(String symbol) {
        return istnieje((Object) symbol);
    }

    public boolean istnieje(Object symbolOrId) {
        return app.value("SELECT kh_Id FROM kh__Kontrahent WHERE " + column(symbolOrId) + " = ?", symbolOrId) != null;
    }

    public Kontrahent wczytajKontrahenta(String symbol) {
        return Contractor.load(app, symbol);
    }

    public Kontrahent dodajKontrahenta() {
        return new Contractor(app);
    }

    public Com4jObject wczytaj(Object id) {
        return Contractor.load(app, id);
    }
}
