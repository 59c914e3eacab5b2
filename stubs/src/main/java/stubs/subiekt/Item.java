/*
 * Stand-in for a Subiekt GT Sfera goods item (Towar, with its units TwMiary and bar codes
 * TwKodyKreskowe): a row of tw__Towar with its prices (tw_Cena, one tc_CenaBruttoN per price level
 * of vwPoziomyCen), features (tw_CechaTw) and, for a new item, a zero stock in every warehouse
 * (tw_Stan). Changes are written by zapisz().
 */
package stubs.subiekt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com4j.Com4jObject;
import gt.insert.Towar;
import gt.insert.TowarRodzajEnum;
import gt.insert.TwCecha;
import gt.insert.TwCechy;
import gt.insert.TwCena;
import gt.insert.TwCeny;
import gt.insert.TwKodyKreskowe;
import gt.insert.TwMiary;

/**
 * Holds one goods row of tw__Towar as a case-insensitive column map, plus a second map of the
 * columns set since the last save, and one gross price per price level, with the levels read in
 * order from vwPoziomyCen when the object is built. load fills the row and the prices from
 * tw_Cena, while the setters and the Price objects from ceny() change only memory until zapisz().
 * zapisz() inserts the row when it has no tw_Id yet and adds a tw_Stan row for each warehouse;
 * otherwise it updates the changed columns, then deletes and rewrites the item's price row. The
 * item also serves as its own units and bar code objects.
 */
public class Item extends ComObject implements Towar, TwMiary, TwKodyKreskowe {

    private final SubiektApp app;
    private final Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> changed = new LinkedHashMap<>();
    private final List<Object> levels = new ArrayList<>();
    private final Double[] prices;

    /** A new item of the kind, active, with the first VAT rate and no prices yet. */
    Item(SubiektApp app, TowarRodzajEnum rodzaj) {
        this(app);
        set("tw_Rodzaj", rodzaj.comEnumValue());
        set("tw_Zablokowany", 0);
        set("tw_IdVatSp", app.value("SELECT MIN(vat_Id) FROM sl_StawkaVAT"));
        set("tw_JednMiary", rodzaj == TowarRodzajEnum.gtaTowarRodzajUsluga ? "us\u0142." : "szt.");
    }

    private Item(SubiektApp app) {
        this.app = app;
        for (Object[] level : app.rows("SELECT ident FROM vwPoziomyCen ORDER BY ident")) {
            levels.add(level[0]);
        }
        prices = new Double[levels.size()];
    }

    /** The item whose column holds the value; fails as Sfera does when there is none. */
    static Item load(SubiektApp app, String column, Object value) {
        Map<String, Object> stored = app.row("SELECT * FROM tw__Towar WHERE " + column + " = ?", value);
        if (stored == null) {
            throw new SferaException("Nie znaleziono towaru: " + value, FAIL);
        }
        Item item = new Item(app);
        item.row.putAll(stored);
        Map<String, Object> price = app.row("SELECT * FROM tw_Cena WHERE tc_IdTowar = ?", stored.get("tw_Id"));
        for (int i = 0; price != null && i < item.prices.length; i++) {
            Number p = (Number) price.get("tc_CenaBrutto" + item.levels.get(i));
            item.prices[i] = p == null ? null : p.doubleValue();
        }
        return item;
    }

    private void set(String column, Object value) {
        row.put(column, value);
        changed.put(column, value);
    }

    private String text(String column) {
        Object v = row.get(column);
        return v == null ? "" : v.toString();
    }

    /** Price level 1, the price a new document position starts with. */
    Double price() {
        return prices.length == 0 ? null : prices[0];
    }

    public void zapisz() {
        Integer id = (Integer) row.get("tw_Id");
        if (id == null) {
            id = app.insert("tw__Towar", changed);
            row.put("tw_Id", id);
            app.update("INSERT INTO tw_Stan (st_TowId, st_MagId) SELECT ?, mag_Id FROM sl_Magazyn", id);
        } else {
            app.update("tw__Towar", "tw_Id", id, changed);
        }
        changed.clear();
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("tc_IdTowar", id);
        for (int i = 0; i < prices.length; i++) {
            price.put("tc_CenaBrutto" + levels.get(i), prices[i]);
        }
        app.update("DELETE FROM tw_Cena WHERE tc_IdTowar = ?", id);
        app.insert("tw_Cena", price);
    }

    public Object aktywny() {
        return ((Number) row.get("tw_Zablokowany")).intValue() == 0;
    }

    public void aktywny(boolean aktywny) {
        set("tw_Zablokowany", aktywny ? 0 : 1);
    }

    public void nazwa(String nazwa) {
        set("tw_Nazwa", nazwa);
    }

    public Object nazwa() {
        return text("tw_Nazwa");
    }

    public void opis(String opis) {
        set("tw_Opis", opis);
    }

    public Object opis() {
        return text("tw_Opis");
    }

    public void symbol(String symbol) {
        set("tw_Symbol", symbol);
    }

    public Object symbol() {
        return text("tw_Symbol");
    }

    public TwCeny ceny() {
        List<Com4jObject> list = new ArrayList<>();
        for (int i = 0; i < prices.length; i++) {
            list.add(new Price(i));
        }
        return new ComList(list);
    }

    public Object identyfikator() {
        return row.get("tw_Id");
    }

    public TwMiary miary() {
        return this;
    }

    public void podstawowa(String jednostka) {
        set("tw_JednMiary", jednostka);
    }

    public void pkWiU(String pkWiU) {
        set("tw_PKWiU", pkWiU);
    }

    public Object pkWiU() {
        return text("tw_PKWiU");
    }

    public Object grupaId() {
        return row.get("tw_IdGrupa");
    }

    public Com4jObject cechy() {
        List<Com4jObject> list = new ArrayList<>();
        for (Object[] cecha : app.rows("SELECT cht_IdCecha FROM tw_CechaTw WHERE cht_IdTowar = ?", row.get("tw_Id"))) {
            list.add(new Feature(cecha[0]));
        }
        return new ComList(list);
    }

    public Object rodzaj() {
        return row.get("tw_Rodzaj");
    }

    public TwKodyKreskowe kodyKreskowe() {
        return this;
    }

    public Object podstawowy() {
        return text("tw_PodstKodKresk");
    }

    public Object producentId() {
        return row.get("tw_IdProducenta");
    }

    public Object sprzedazVatId() {
        return row.get("tw_IdVatSp");
    }

    public Object sprzedazJm() {
        return text("tw_JednMiary");
    }

    public Object charakterystyka() {
        return text("tw_Charakter");
    }

    /** Stand-in for the Sfera price and feature collections (TwCeny, TwCechy). */
    static class ComList extends ComObject implements TwCeny, TwCechy {
        private final List<Com4jObject> items;

        ComList(List<Com4jObject> items) {
            this.items = items;
        }

        public Iterator<Com4jObject> iterator() {
            return items.iterator();
        }
    }

    /** Stand-in for the Sfera price of one price level (TwCena). */
    class Price extends ComObject implements TwCena {
        private final int level;

        Price(int level) {
            this.level = level;
        }

        public void brutto(Double brutto) {
            prices[level] = brutto;
        }
    }

    /** Stand-in for the Sfera feature of an item (TwCecha). */
    static class Feature extends ComObject implements TwCecha {
        private final Object id;

        Feature(Object id) {
            this.id = id;
        }

        public Object id() {
            return id;
        }
    }
}
