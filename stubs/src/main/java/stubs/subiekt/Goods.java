/*
 * Stand-in for the Subiekt GT Sfera goods collection and manager (Towary, TowaryManager): the rows
 * of tw__Towar, found by symbol.
 */
package stubs.subiekt;

import com4j.Com4jObject;
import gt.insert.Towar;
import gt.insert.TowarRodzajEnum;
import gt.insert.Towary;
import gt.insert.TowaryManager;

public class Goods extends ComObject implements Towary, TowaryManager {

    private final SubiektApp app;

    Goods(SubiektApp app) {
        this.app = app;
    }

    public boolean istnieje(String symbol) {
        return app.value("SELECT tw_Id FROM tw__Towar WHERE tw_Symbol = ?", symbol) != null;
    }

    public Com4jObject wczytaj(String symbol) {
        return Item.load(app, "tw_Symbol", symbol);
    }

    public int liczba() {
        return ((Number) app.value("SELECT COUNT(*) FROM tw__Towar")).intValue();
    }

    public Towar dodajUsluge() {
        return new Item(app, TowarRodzajEnum.gtaTowarRodzajUsluga);
    }

    public Towar dodajTowar() {
        return new Item(app, TowarRodzajEnum.gtaTowarRodzajTowar);
    }

    public Towar wczytajTowar(String symbol) {
        return Item.load(app, "tw_Symbol", symbol);
    }
}
